/*
 * Binds the check-box detail layout, a ConstraintLayout with a check box, three circle images and
 * three text views, to typed public fields. inflate builds the view tree from
 * R.layout.check_box_detail and hands the root to bind. bind fetches each child by id in a fixed
 * order. It either returns a binding holding all seven views plus the root, or throws naming the
 * first id it could not find. The fields are final, so a binding stays tied to the views found at
 * bind time.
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

public final class CheckBoxDetailBinding implements ViewBinding {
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
  public final AppCompatTextView titleMessage;

  @NonNull
  public final AppCompatTextView titleSubtitle;

  private CheckBoxDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull ShapeableImageView firstCircle,
      @NonNull AppCompatImageView secondCircle, @NonNull ShapeableImageView thirdCircle,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView titleMessage,
      @NonNull AppCompatTextView titleSubtitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.firstCircle = firstCircle;
    this.secondCircle = secondCircle;
    this.thirdCircle = thirdCircle;
    this.title = title;
    this.titleMessage = titleMessage;
    this.titleSubtitle = titleSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the parent only supplies layout params, then adds the root
   * itself when asked. attachToParent true with a null parent fails at addView, so a parent is
   * required in that case.
   */
  @NonNull
  public static CheckBoxDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_box_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxDetailBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run check_box, first_circle, second_circle, third_circle, title, title_message,
    // title_subtitle. If the first two are found and second_circle is not, the break leaves id at
    // R.id.second_circle, and only that id is reported.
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

      id = R.id.title_message;
      AppCompatTextView titleMessage = ViewBindings.findChildViewById(rootView, id);
      if (titleMessage == null) {
        break missingId;
      }

      id = R.id.title_subtitle;
      AppCompatTextView titleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was handed a view other than a ConstraintLayout.
      return new CheckBoxDetailBinding((ConstraintLayout) rootView, checkBox, firstCircle,
          secondCircle, thirdCircle, title, titleMessage, titleSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
