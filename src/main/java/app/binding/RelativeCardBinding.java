/*
 * Gives typed access to the thumbnail, artwork, title and subtitle of the relative card layout.
 * bind looks up the four children in a fixed order and throws naming the first absent ID; inflate
 * builds the tree and delegates to bind.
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

import com.google.android.material.imageview.ShapeableImageView;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

public final class RelativeCardBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final ShapeableImageView artwork;
   public final AppCompatTextView subtitleText;
   public final AppCompatImageView thumbnail;
   public final AppCompatTextView titleText;

   /**
    * Receives the root twice, as rootView and as cardLayout, because bind passes the same layout
    * for both.
    */
   private RelativeCardBinding(RelativeLayout rootView, AppCompatImageView thumbnail, ShapeableImageView artwork, RelativeLayout cardLayout, AppCompatTextView titleText, AppCompatTextView subtitleText) {
      super();
      this.rootView = rootView;
      this.thumbnail = thumbnail;
      this.artwork = artwork;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
   }

   public static RelativeCardBinding bind(View view) {
      // The thumbnail is read from card_thumbnail, the title from card_title_text and the subtitle
      // from detail_text.
      int id = ViewIds.card_thumbnail;
      AppCompatImageView thumbnail = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
      if (thumbnail != null) {
         id = ViewIds.artwork;
         ShapeableImageView artwork = (ShapeableImageView)ViewBindings.findChildViewById(view, id);
         if (artwork != null) {
            // The root is cast midway, after the thumbnail and artwork are found. A wrong root
            // type therefore surfaces as ClassCastException only when those two views exist;
            // otherwise the missing-view error comes first.
            RelativeLayout layout = (RelativeLayout)view;
            id = ViewIds.card_title_text;
            AppCompatTextView titleText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
               id = ViewIds.detail_text;
               AppCompatTextView subtitleText = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
               if (subtitleText != null) {
                  return new RelativeCardBinding(layout, thumbnail, artwork, layout, titleText, subtitleText);
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static RelativeCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated without attaching; setting attachToParent to true needs a non-null parent for
      // addView.
      View view = inflater.inflate(LayoutIds.relative_card, parent, false);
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
