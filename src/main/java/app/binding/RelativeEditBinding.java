/*
 * Gives typed access to the single search field of the relative edit layout; bind requires it, and
 * inflate builds the tree and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class RelativeEditBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final AppCompatEditText searchField;

   private RelativeEditBinding(RelativeLayout rootView, AppCompatEditText searchField) {
      super();
      this.rootView = rootView;
      this.searchField = searchField;
   }

   public static RelativeEditBinding bind(View view) {
      int id = ViewIds.search_field;
      // A found view that is not an AppCompatEditText fails here with ClassCastException.
      AppCompatEditText searchField = (AppCompatEditText)ViewBindings.findChildViewById(view, id);
      if (searchField != null) {
         return new RelativeEditBinding((RelativeLayout)view, searchField);
      } else {
         // Thrown when search_field is absent, with a message that carries its resource name from
         // getResourceName.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      }
   }

   public static RelativeEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout params; when attaching is asked for, addView needs a non-null
      // parent.
      View view = inflater.inflate(LayoutIds.relative_edit, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
