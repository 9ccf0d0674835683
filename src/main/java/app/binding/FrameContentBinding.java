/*
 * Binds a layout whose root FrameLayout doubles as the content field, so bind only checks and
 * casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.core.res.LayoutIds;

import java.util.Objects;

public final class FrameContentBinding implements ViewBinding {
   private final FrameLayout rootView;
   public final FrameLayout content;

   private FrameContentBinding(FrameLayout rootView, FrameLayout content) {
      super();
      this.rootView = rootView;
      this.content = content;
   }

   public static FrameContentBinding bind(View view) {
      Objects.requireNonNull(view, "rootView");
      FrameLayout layout = (FrameLayout)view;
      // rootView and content are the same object, so changes made through either one affect a
      // single view.
      return new FrameContentBinding(layout, layout);
   }

   public static FrameContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater uses parent for layout params only; attaching happens through addView when
      // requested, which needs parent to be non-null.
      View view = inflater.inflate(LayoutIds.frame_content, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
