/*
 * Binds a layout whose FrameLayout root is returned both by getRoot and as content, with no child
 * lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.core.res.LayoutIds;

import java.util.Objects;

public final class FrameListBinding implements ViewBinding {
   private final FrameLayout rootView;
   public final FrameLayout content;

   private FrameListBinding(FrameLayout rootView, FrameLayout content) {
      super();
      this.rootView = rootView;
      this.content = content;
   }

   public static FrameListBinding bind(View view) {
      Objects.requireNonNull(view, "rootView");
      FrameLayout layout = (FrameLayout)view;
      // Beyond the null check, the cast above is the only check: a root that is not a FrameLayout
      // throws ClassCastException.
      return new FrameListBinding(layout, layout);
   }

   public static FrameListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent supplies layout params during inflation; attaching, if requested, goes through
      // addView and needs a non-null parent.
      View view = inflater.inflate(LayoutIds.frame_list, parent, false);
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
