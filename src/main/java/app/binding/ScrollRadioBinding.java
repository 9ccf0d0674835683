/*
 * Binds a ScrollView holding two RadioGroups of MaterialRadioButtons to typed fields. inflate
 * builds the tree from R.layout.scroll_radio and passes its root to bind. bind requires nine ids
 * to resolve before a binding is made: three first-group buttons, four second-group buttons and
 * both groups. The first id that fails is named in the thrown exception. The binding exposes both
 * groups and three of the second-group buttons as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ScrollRadioBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialRadioButton secondGroup10RadioButton;

  @NonNull
  public final MaterialRadioButton secondGroup20RadioButton;

  @NonNull
  public final MaterialRadioButton secondGroup7RadioButton;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioGroup radioGroup2;

  private ScrollRadioBinding(@NonNull ScrollView rootView,
      @NonNull MaterialRadioButton firstGroup1RadioButton,
      @NonNull MaterialRadioButton firstGroup2RadioButton,
      @NonNull MaterialRadioButton firstGroup3RadioButton,
      @NonNull MaterialRadioButton secondGroup10RadioButton,
      @NonNull MaterialRadioButton secondGroup14RadioButton,
      @NonNull MaterialRadioButton secondGroup20RadioButton,
      @NonNull MaterialRadioButton secondGroup7RadioButton, @NonNull RadioGroup radioGroup1,
      @NonNull RadioGroup radioGroup2) {
    this.rootView = rootView;
    this.secondGroup10RadioButton = secondGroup10RadioButton;
    this.secondGroup20RadioButton = secondGroup20RadioButton;
    this.secondGroup7RadioButton = secondGroup7RadioButton;
    this.radioGroup1 = radioGroup1;
    this.radioGroup2 = radioGroup2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so the parent only supplies layout params, then adds the root when asked.
   * attachToParent true requires a non-null parent, or addView fails.
   */
  @NonNull
  public static ScrollRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scroll_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollRadioBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookup order is first_group_1, 2 and 3, then the second-group buttons, then radio_group_1
    // and radio_group_2, so all buttons are checked before the groups. If radio_group_1 is absent,
    // seven button lookups have passed and id holds R.id.radio_group_1 when the block breaks.
    missingId: {
      id = R.id.first_group_1_radio_button;
      MaterialRadioButton firstGroup1RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup1RadioButton == null) {
        break missingId;
      }

      id = R.id.first_group_2_radio_button;
      MaterialRadioButton firstGroup2RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup2RadioButton == null) {
        break missingId;
      }

      id = R.id.first_group_3_radio_button;
      MaterialRadioButton firstGroup3RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup3RadioButton == null) {
        break missingId;
      }

      id = R.id.second_group_10_radio_button;
      // The second-group ids are looked up as 10, 14, 20, 7, not in numeric order, which decides
      // which id is reported when several are absent.
      MaterialRadioButton secondGroup10RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup10RadioButton == null) {
        break missingId;
      }

      id = R.id.second_group_14_radio_button;
      MaterialRadioButton secondGroup14RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup14RadioButton == null) {
        break missingId;
      }

      id = R.id.second_group_20_radio_button;
      MaterialRadioButton secondGroup20RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup20RadioButton == null) {
        break missingId;
      }

      id = R.id.second_group_7_radio_button;
      MaterialRadioButton secondGroup7RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup7RadioButton == null) {
        break missingId;
      }

      id = R.id.radio_group_1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.radio_group_2;
      RadioGroup radioGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup2 == null) {
        break missingId;
      }

      // Throws ClassCastException unless bind receives a ScrollView, the root type of this layout.
      return new ScrollRadioBinding((ScrollView) rootView, firstGroup1RadioButton,
          firstGroup2RadioButton, firstGroup3RadioButton, secondGroup10RadioButton,
          secondGroup14RadioButton, secondGroup20RadioButton, secondGroup7RadioButton, radioGroup1,
          radioGroup2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
