/*
 * Binds the progress detail layout, a ConstraintLayout with a check box, three circle images, a
 * ProgressBar and four text views, to typed public fields. inflate builds the tree from
 * R.layout.progress_detail and hands it to bind. bind fetches the nine children by id in order and
 * either returns a binding holding all of them or throws naming the first absent id. The message
 * view is a MaterialTextView and the second circle a plain AppCompatImageView. Each field's
 * declared type must match the layout's widget, or the typed assignment after lookup throws
 * ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ProgressDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final ShapeableImageView firstCircle;

  @NonNull
  public final AppCompatImageView secondCircle;

  @NonNull
  public final ShapeableImageView thirdCircle;

  @NonNull
  public final ProgressBar progress;

  /**
   * Read from R.id.progress_title, not R.id.title as in the check-box bindings.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * Comes from R.id.progress_message; the field and id names differ, so renaming either side needs
   * care.
   */
  @NonNull
  public final MaterialTextView titleMessage;

  @NonNull
  public final AppCompatTextView titleProgress;

  @NonNull
  public final AppCompatTextView titleSubtitle;

  private ProgressDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull ShapeableImageView firstCircle,
      @NonNull AppCompatImageView secondCircle, @NonNull ShapeableImageView thirdCircle,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView title,
      @NonNull MaterialTextView titleMessage, @NonNull AppCompatTextView titleProgress,
      @NonNull AppCompatTextView titleSubtitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.firstCircle = firstCircle;
    this.secondCircle = secondCircle;
    this.thirdCircle = thirdCircle;
    this.progress = progress;
    this.title = title;
    this.titleMessage = titleMessage;
    this.titleProgress = titleProgress;
    this.titleSubtitle = titleSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so the parent only supplies layout params, then adds the root when asked.
   * attachToParent true requires a non-null parent, or addView fails.
   */
  @NonNull
  public static ProgressDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDetailBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Nine lookups run check_box, first_circle, second_circle, third_circle, progress,
    // progress_title, progress_message, title_progress, title_subtitle. If progress_message is
    // absent, six lookups have passed, id holds R.id.progress_message at the break, and the last
    // two are never tried.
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
      AppCompatImageView secondCircle = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.progress_message;
      MaterialTextView titleMessage = ViewBindings.findChildViewById(rootView, id);
      if (titleMessage == null) {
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

      // Throws ClassCastException if bind was given a root that is not a ConstraintLayout.
      return new ProgressDetailBinding((ConstraintLayout) rootView, checkBox, firstCircle,
          secondCircle, thirdCircle, progress, title, titleMessage, titleProgress, titleSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
