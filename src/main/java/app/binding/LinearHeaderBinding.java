/*
 * Gives typed access to the icon, title, subtitle and recycler view inside the linear header
 * layout. bind looks up the four children by ID in a fixed order and throws naming the first one
 * that is missing; inflate creates the tree and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class LinearHeaderBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final ImageView icon;
   public final AppCompatTextView subtitleText;
   public final RecyclerView recyclerView;
   public final AppCompatTextView titleText;

   private LinearHeaderBinding(LinearLayout rootView, ImageView icon, RecyclerView recyclerView, AppCompatTextView titleText, AppCompatTextView subtitleText) {
      super();
      this.rootView = rootView;
      this.icon = icon;
      this.recyclerView = recyclerView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
   }

   /**
    * id is overwritten before each lookup, so on failure it holds the ID that came back null. For
    * example, if the icon and recycler view are found but the title is not, the message names
    * title_text and the subtitle is never searched.
    */
   public static LinearHeaderBinding bind(View view) {
      int id = ViewIds.icon;
      ImageView icon = (ImageView)ViewBindings.findChildViewById(view, id);
      if (icon != null) {
         id = ViewIds.header_recycler_view;
         RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
         if (recyclerView != null) {
            id = ViewIds.title_text;
            AppCompatTextView titleText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
               id = ViewIds.subtitle_text;
               AppCompatTextView subtitleText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
               if (subtitleText != null) {
                  // The root is cast only after all four children are found, so a root that is not
                  // a LinearLayout throws ClassCastException here.
                  return new LinearHeaderBinding((LinearLayout)view, icon, recyclerView, titleText, subtitleText);
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static LinearHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent gives the inflater layout params; addView attaches the view only when requested,
      // which needs a non-null parent.
      View view = inflater.inflate(LayoutIds.linear_header, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
