/*
 * Binds a layout whose root FrameLayout is itself the exposed container, so no child lookup takes
 * place.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.core.res.LayoutIds;

import java.util.Objects;

public final class FrameContainerBinding implements ViewBinding {
   private final FrameLayout rootView;
   public final FrameLayout container;

   private FrameContainerBinding(FrameLayout rootView, FrameLayout container) {
      super();
      this.rootView = rootView;
      this.container = container;
   }

   public static FrameContainerBinding bind(View view) {
      // A null view fails here with a NullPointerException whose message is rootView; a root of
      // another type fails at the cast below with ClassCastException.
      Objects.requireNonNull(view, "rootView");
      FrameLayout layout = (FrameLayout)view;
      return new FrameContainerBinding(layout, layout);
   }

   public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated without attaching; setting attachToParent to true needs a non-null parent for
      // addView.
      View view = inflater.inflate(LayoutIds.frame_container, parent, false);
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
