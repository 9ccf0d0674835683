/*
 * Gives typed access to the thumbnail, action icon and duration text of the relative thumb layout.
 * bind finds the three children by ID in a fixed order and throws naming the first one that is
 * missing; inflate builds the tree and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class RelativeThumbBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final AppCompatImageView actionIcon;
   public final AppCompatTextView durationText;
   public final AppCompatImageView thumbnail;

   private RelativeThumbBinding(RelativeLayout rootView, AppCompatImageView thumbnail, AppCompatImageView actionIcon, AppCompatTextView durationText) {
      super();
      this.rootView = rootView;
      this.thumbnail = thumbnail;
      this.actionIcon = actionIcon;
      this.durationText = durationText;
   }

   public static RelativeThumbBinding bind(View view) {
      // id is updated before each lookup, so if the thumbnail is found but the action icon is not,
      // the message names action_icon and duration_text is never searched.
      int id = ViewIds.thumbnail;
      AppCompatImageView thumbnail = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
      if (thumbnail != null) {
         id = ViewIds.action_icon;
         AppCompatImageView actionIcon = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
         if (actionIcon != null) {
            id = ViewIds.duration_text;
            AppCompatTextView durationText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
            if (durationText != null) {
               // The root is cast only after all three children are found; a root that is not a
               // RelativeLayout throws ClassCastException here.
               return new RelativeThumbBinding((RelativeLayout)view, thumbnail, actionIcon, durationText);
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static RelativeThumbBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent supplies layout params only; attaching through addView when asked needs parent to
      // be non-null.
      View view = inflater.inflate(LayoutIds.relative_thumb, parent, false);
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
