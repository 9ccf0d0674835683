/*
 * Wraps an already inflated LinearLayout button row: bind looks up the button, its icon and its
 * label beneath the given root. It throws at the first id it cannot find, naming that id.
 * Otherwise it builds a binding that exposes the root and the button.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton button;

  private ButtonLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton button,
      @NonNull AppCompatImageView buttonIcon, @NonNull LinearLayout buttonLayout,
      @NonNull AppCompatTextView buttonLabel) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_icon;
      AppCompatImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      // The root view itself serves as buttonLayout, so this cast throws ClassCastException if
      // bind receives a root that is not a LinearLayout.
      LinearLayout buttonLayout = (LinearLayout) rootView;

      id = R.id.button_label;
      AppCompatTextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      return new ButtonLayoutBinding((LinearLayout) rootView, button, buttonIcon, buttonLayout,
          buttonLabel);
    }
    // For example, if the button and icon are found but the label is not, id still holds
    // R.id.button_label here and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
