/*
 * Binds the check-box list item layout, a ConstraintLayout with a check box, three circle images,
 * a title and a subtitle, to typed public fields. inflate builds the tree from
 * R.layout.check_box_item and passes its root to bind. bind looks each child up by id and returns
 * a binding only when all six are found; otherwise it throws naming the first absent id. Unlike
 * the detail binding, it has no message text view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class CheckBoxItemBinding implements ViewBinding {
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
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView titleSubtitle;

  private CheckBoxItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull ShapeableImageView firstCircle,
      @NonNull AppCompatImageView secondCircle, @NonNull ShapeableImageView thirdCircle,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView titleSubtitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.firstCircle = firstCircle;
    this.secondCircle = secondCircle;
    this.thirdCircle = thirdCircle;
    this.title = title;
    this.titleSubtitle = titleSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so the parent only lends layout params, then adds the root when
   * attachToParent is true. In that case parent must be non-null or addView fails.
   */
  @NonNull
  public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Order is check_box, first_circle, second_circle, third_circle, title, title_subtitle. If
    // only title_subtitle is absent, all five earlier lookups succeed, id ends as
    // R.id.title_subtitle and the exception names it.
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

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_subtitle;
      AppCompatTextView titleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new CheckBoxItemBinding((ConstraintLayout) rootView, checkBox, firstCircle,
          secondCircle, thirdCircle, title, titleSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
