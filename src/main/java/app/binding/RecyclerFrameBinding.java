/*
 * Gives typed access to a FrameLayout screen with a header, a status area and a recycler view.
 * bind hands the header and status children to their own bindings, so their inner views are
 * reached through headerBinding and statusBinding. The root serves as both rootView and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class RecyclerFrameBinding implements ViewBinding {
   private final FrameLayout rootView;
   public final FrameLayout container;
   public final ImageTextBinding headerBinding;
   public final ButtonLayoutBinding statusBinding;
   public final RecyclerView recyclerView;

   private RecyclerFrameBinding(FrameLayout rootView, FrameLayout container, ImageTextBinding headerBinding, ButtonLayoutBinding statusBinding, RecyclerView recyclerView) {
      super();
      this.rootView = rootView;
      this.container = container;
      this.headerBinding = headerBinding;
      this.statusBinding = statusBinding;
      this.recyclerView = recyclerView;
   }

   public static RecyclerFrameBinding bind(View view) {
      // Cast before any lookup, so a root that is not a FrameLayout throws ClassCastException
      // first.
      FrameLayout layout = (FrameLayout)view;
      int id = ViewIds.header;
      View child = ViewBindings.findChildViewById(view, id);
      if (child != null) {
         // The found child is passed straight to ImageTextBinding.bind, so any failure inside that
         // call propagates from here before status is searched.
         ImageTextBinding headerBinding = ImageTextBinding.bind(child);
         id = ViewIds.status;
         child = ViewBindings.findChildViewById(view, id);
         if (child != null) {
            ButtonLayoutBinding statusBinding = ButtonLayoutBinding.bind(child);
            id = ViewIds.recycler_view;
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
               return new RecyclerFrameBinding(layout, layout, headerBinding, statusBinding, recyclerView);
            }
         }
      }

      // id holds the last ID searched, so if header is found but status is not, the message names
      // status.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(LayoutIds.recycler_frame, parent, false);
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
