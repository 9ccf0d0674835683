/*
 * Gives typed access to the seven stat text views of the linear stats layout. bind finds them by
 * ID from stat_text_1 to stat_text_7 and throws naming the first one that is missing. inflate
 * creates the tree and delegates to bind, and getRoot returns the LinearLayout the lookups ran
 * against.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class LinearStatsBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final AppCompatTextView statText1;
   public final AppCompatTextView statText2;
   public final AppCompatTextView statText3;
   public final AppCompatTextView statText4;
   public final AppCompatTextView statText5;
   public final AppCompatTextView statText6;
   public final AppCompatTextView statText7;

   /**
    * Each parameter lands in the field with the same number, so statText1 matches stat_text_1
    * because bind passes them in order.
    */
   private LinearStatsBinding(LinearLayout rootView, AppCompatTextView statText1, AppCompatTextView statText2, AppCompatTextView statText3, AppCompatTextView statText4, AppCompatTextView statText5, AppCompatTextView statText6, AppCompatTextView statText7) {
      super();
      this.rootView = rootView;
      this.statText1 = statText1;
      this.statText2 = statText2;
      this.statText3 = statText3;
      this.statText4 = statText4;
      this.statText5 = statText5;
      this.statText6 = statText6;
      this.statText7 = statText7;
   }

   /**
    * The lookups run strictly in number order, each nested in the previous null check. id tracks
    * the ID just searched, so if stat_text_1 through stat_text_4 are found and stat_text_5 is not,
    * the message names stat_text_5, and stat_text_6 and stat_text_7 are never looked up. A found
    * view of another class fails with ClassCastException.
    */
   public static LinearStatsBinding bind(View view) {
      int id = ViewIds.stat_text_1;
      AppCompatTextView statText1 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
      if (statText1 != null) {
         id = ViewIds.stat_text_2;
         AppCompatTextView statText2 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
         if (statText2 != null) {
            id = ViewIds.stat_text_3;
            AppCompatTextView statText3 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
            if (statText3 != null) {
               id = ViewIds.stat_text_4;
               AppCompatTextView statText4 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
               if (statText4 != null) {
                  id = ViewIds.stat_text_5;
                  AppCompatTextView statText5 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
                  if (statText5 != null) {
                     id = ViewIds.stat_text_6;
                     AppCompatTextView statText6 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
                     if (statText6 != null) {
                        id = ViewIds.stat_text_7;
                        AppCompatTextView statText7 = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
                        if (statText7 != null) {
                           // The root is cast only after all seven are found; a root that is not a
                           // LinearLayout throws ClassCastException here.
                           return new LinearStatsBinding((LinearLayout)view, statText1, statText2, statText3, statText4, statText5, statText6, statText7);
                        }
                     }
                  }
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static LinearStatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout params to the inflater; attaching happens through addView when
      // asked and needs parent to be non-null.
      View view = inflater.inflate(LayoutIds.linear_stats, parent, false);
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
