/*
 * Gives typed access to a FrameLayout screen with a header, a status area, a recycler view and an
 * empty-state text. bind looks them up in that order, wraps header and status in their own
 * bindings and throws naming the first absent ID. The root fills both rootView and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class RecyclerTitleBinding implements ViewBinding {
   private final FrameLayout rootView;
   public final AppCompatTextView emptyText;
   public final FrameLayout container;
   public final ImageTextBinding headerBinding;
   public final ButtonLayoutBinding statusBinding;
   public final RecyclerView recyclerView;

   private RecyclerTitleBinding(FrameLayout rootView, FrameLayout container, ImageTextBinding headerBinding, ButtonLayoutBinding statusBinding, RecyclerView recyclerView, AppCompatTextView emptyText) {
      super();
      this.rootView = rootView;
      this.container = container;
      this.headerBinding = headerBinding;
      this.statusBinding = statusBinding;
      this.recyclerView = recyclerView;
      this.emptyText = emptyText;
   }

   public static RecyclerTitleBinding bind(View view) {
      // Cast before any lookup, so a root that is not a FrameLayout fails with ClassCastException
      // ahead of any missing-view error.
      FrameLayout layout = (FrameLayout)view;
      int id = ViewIds.header;
      View child = ViewBindings.findChildViewById(view, id);
      if (child != null) {
         ImageTextBinding headerBinding = ImageTextBinding.bind(child);
         id = ViewIds.status;
         child = ViewBindings.findChildViewById(view, id);
         if (child != null) {
            // Like the header above, the status child goes to its own bind call, and any exception
            // from it propagates unchanged.
            ButtonLayoutBinding statusBinding = ButtonLayoutBinding.bind(child);
            // The recycler view is looked up under title_recycler_view, not recycler_view.
            id = ViewIds.title_recycler_view;
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
               id = ViewIds.empty_text;
               AppCompatTextView emptyText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
               if (emptyText != null) {
                  return new RecyclerTitleBinding(layout, layout, headerBinding, statusBinding, recyclerView, emptyText);
               }
            }
         }
      }

      // id holds the ID of the failed lookup; if all views except the empty text are found, the
      // message names empty_text.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static RecyclerTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout params; addView attaches the view when asked and needs a
      // non-null parent.
      View view = inflater.inflate(LayoutIds.recycler_title, parent, false);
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
