/*
 * Binds the progress list item layout, a ConstraintLayout with a check box, three
 * ShapeableImageView circles, a ProgressBar and three text views, to typed public fields. inflate
 * builds the tree from R.layout.progress_item and passes it to bind. bind looks up the eight
 * children by id and returns a binding only when all are found; otherwise it throws with the first
 * missing id. Compared with the detail binding, it has no message view, and its second circle is a
 * ShapeableImageView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final ShapeableImageView firstCircle;

  @NonNull
  public final ShapeableImageView secondCircle;

  @NonNull
  public final ShapeableImageView thirdCircle;

  @NonNull
  public final ProgressBar progress;

  /**
   * Filled from R.id.progress_title, so the field name does not match its id.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * Bound to R.id.title_progress, a separate id from progress_title.
   */
  @NonNull
  public final AppCompatTextView titleProgress;

  @NonNull
  public final AppCompatTextView titleSubtitle;

  private ProgressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull ShapeableImageView firstCircle,
      @NonNull ShapeableImageView secondCircle, @NonNull ShapeableImageView thirdCircle,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView titleProgress, @NonNull AppCompatTextView titleSubtitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.firstCircle = firstCircle;
    this.secondCircle = secondCircle;
    this.thirdCircle = thirdCircle;
    this.progress = progress;
    this.title = title;
    this.titleProgress = titleProgress;
    this.titleSubtitle = titleSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so the parent only lends layout params, then adds the root when
   * attachToParent is true. That case needs a non-null parent, or addView fails.
   */
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Eight lookups run in order: check_box, first_circle, second_circle, third_circle, progress,
    // progress_title, title_progress, title_subtitle. If progress is absent, four lookups succeed,
    // id is R.id.progress at the break, and the rest are skipped.
    missingId: {
      id = R.id.check_box;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.first_circle;
      ShapeableImageView firstCircle = ViewBindings.findChildViewById(rootView, id);
      if (firstCircle == null) {
        break missingId;
      }

      id = R.id.second_circle;
      ShapeableImageView secondCircle = ViewBindings.findChildViewById(rootView, id);
      if (secondCircle == null) {
        break missingId;
      }

      id = R.id.third_circle;
      ShapeableImageView thirdCircle = ViewBindings.findChildViewById(rootView, id);
      if (thirdCircle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_progress;
      AppCompatTextView titleProgress = ViewBindings.findChildViewById(rootView, id);
      if (titleProgress == null) {
        break missingId;
      }

      id = R.id.title_subtitle;
      AppCompatTextView titleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root handed to bind is a ConstraintLayout.
      return new ProgressItemBinding((ConstraintLayout) rootView, checkBox, firstCircle,
          secondCircle, thirdCircle, progress, title, titleProgress, titleSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
