/*
 * Binds a card layout with an image, a thumbnail and two text lines. inflate builds the card for a
 * parent, optionally attaches it, and passes the root to bind. bind looks up four children and
 * casts the root to ConstraintLayout. The constructor then maps the two texts found under the card
 * title and subtitle ids to titleText and subtitleText. A missing child ends in a
 * NullPointerException naming its id.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;
import com.google.android.material.imageview.ShapeableImageView;

public final class ThumbnailCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ShapeableImageView thumbnailImage;

  /**
   * Holds the view found under ViewIds.cardTitleText, passed to the constructor as textViewOne.
   */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Holds the view found under ViewIds.cardSubtitleText, passed to the constructor as textviewtwo.
   */
  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * mediaItemLayout is the root itself, so it is not stored again; the two text parameters are
   * renamed into titleText and subtitleText.
   */
  private ThumbnailCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull ShapeableImageView thumbnailImage,
      @NonNull ConstraintLayout mediaItemLayout, @NonNull AppCompatTextView textViewOne,
      @NonNull AppCompatTextView textviewtwo) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.thumbnailImage = thumbnailImage;
    this.titleText = textViewOne;
    this.subtitleText = textviewtwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent supplies layout params; attachment happens
    // only through the addView below.
    View root = inflater.inflate(LayoutIds.thumbnailCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the one that was not found.
    int id;
    missingId: {
      id = ViewIds.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.thumbnailImage;
      ShapeableImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The root is cast here, between the lookups, so a root of another type throws
      // ClassCastException before the two text views are checked.
      ConstraintLayout mediaItemLayout = (ConstraintLayout) rootView;

      // These two lookups use card-specific ids, unlike titleText in the other bindings, which is
      // found under ViewIds.titleText.
      id = ViewIds.cardTitleText;
      AppCompatTextView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = ViewIds.cardSubtitleText;
      AppCompatTextView textviewtwo = ViewBindings.findChildViewById(rootView, id);
      if (textviewtwo == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object already held in
      // mediaItemLayout.
      return new ThumbnailCardBinding((ConstraintLayout) rootView, imageView, thumbnailImage,
          mediaItemLayout, textViewOne, textviewtwo);
    }
    // Only a break leads here, so id still holds the failed lookup; for example, a missing
    // subtitle reports the resource name of ViewIds.cardSubtitleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
