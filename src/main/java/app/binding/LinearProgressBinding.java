/*
 * Gives typed access to the progress bar and three text views of the linear progress layout. bind
 * casts the root first, then looks up the children in a fixed order and throws naming the first
 * absent one; inflate builds the tree and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class LinearProgressBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final TextView messageText;
   public final ProgressBar progressBar;
   public final TextView percentText;
   public final TextView titleText;

   private LinearProgressBinding(LinearLayout rootView, LinearLayout progressLayout, ProgressBar progressBar, TextView titleText, TextView messageText, TextView percentText) {
      super();
      this.rootView = rootView;
      this.progressBar = progressBar;
      this.titleText = titleText;
      this.messageText = messageText;
      this.percentText = percentText;
   }

   public static LinearProgressBinding bind(View view) {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when children are missing.
      LinearLayout layout = (LinearLayout)view;
      int id = ViewIds.progress_bar;
      ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, id);
      if (progressBar != null) {
         // The title comes from progress_title_text and, below, percentText comes from
         // detail_text, so field names and layout IDs differ here.
         id = ViewIds.progress_title_text;
         TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
         if (titleText != null) {
            id = ViewIds.message_text;
            TextView messageText = (TextView)ViewBindings.findChildViewById(view, id);
            if (messageText != null) {
               id = ViewIds.detail_text;
               TextView percentText = (TextView)ViewBindings.findChildViewById(view, id);
               if (percentText != null) {
                  // The root is passed twice: once as rootView and once for the progressLayout
                  // parameter.
                  return new LinearProgressBinding(layout, layout, progressBar, titleText, messageText, percentText);
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static LinearProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated without attaching; with attachToParent true, parent must not be null because
      // addView is called on it.
      View view = inflater.inflate(LayoutIds.linear_progress, parent, false);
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
