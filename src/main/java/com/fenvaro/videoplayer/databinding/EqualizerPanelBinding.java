/*
 * Binds the equalizer panel layout to typed references to its controls. inflate builds the layout
 * for a parent, optionally attaches it, and passes the root to bind. bind walks a fixed list of
 * child ids, stops at the first one that is absent, and otherwise builds the binding through the
 * private constructor. The constructor keeps the root and ten of the controls in final fields, so
 * these references do not change after bind returns. A missing child ends in a
 * NullPointerException naming its id, and a root that is not a ConstraintLayout ends in a
 * ClassCastException.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;
import com.fenvaro.videoplayer.weidget.view.seekbar.VerticalSeekBar;
import com.fenvaro.videoplayer.weidget.view.seekbar.VerticalSeekBarWrapper;

/**
 * Instances come only from bind, because the constructor is private, so every field is filled with
 * a view that bind found.
 */
public final class EqualizerPanelBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar appSeekBarOne;

  @NonNull
  public final AppCompatSeekBar appSeekBarTwo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat switchControl;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * The five VerticalSeekBar fields are taken from ids seekBarOne to seekBarFive, one field per
   * id.
   */
  @NonNull
  public final VerticalSeekBar seekBarFive;

  @NonNull
  public final VerticalSeekBar seekBarFour;

  @NonNull
  public final VerticalSeekBar seekBarOne;

  @NonNull
  public final VerticalSeekBar seekBarThree;

  @NonNull
  public final VerticalSeekBar seekBarTwo;

  /**
   * Takes all 23 children bind found plus the root, but stores only ten of them. The tone
   * wrappers, the tone texts, textViewOne and the two tone labels must exist for bind to succeed,
   * yet the binding keeps no reference to them.
   */
  private EqualizerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull VerticalSeekBar seekBarOne,
      @NonNull VerticalSeekBar seekBarTwo, @NonNull VerticalSeekBar seekBarThree,
      @NonNull VerticalSeekBar seekBarFour, @NonNull VerticalSeekBar seekBarFive,
      @NonNull AppCompatSeekBar appSeekBarOne, @NonNull AppCompatSeekBar appSeekBarTwo,
      @NonNull VerticalSeekBarWrapper seekBarToneOne,
      @NonNull VerticalSeekBarWrapper seekBarToneTwo,
      @NonNull VerticalSeekBarWrapper seekBarToneThree,
      @NonNull VerticalSeekBarWrapper seekBarToneFour,
      @NonNull VerticalSeekBarWrapper seekBarToneFive, @NonNull SwitchCompat switchControl,
      @NonNull AppCompatTextView textToneFive, @NonNull AppCompatTextView textToneFour,
      @NonNull AppCompatTextView textToneOne, @NonNull AppCompatTextView textToneThree,
      @NonNull AppCompatTextView textToneTwo, @NonNull AppCompatTextView textViewOne,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView toneLabelFive,
      @NonNull AppCompatTextView toneLabelFour) {
    this.rootView = rootView;
    this.appSeekBarOne = appSeekBarOne;
    this.appSeekBarTwo = appSeekBarTwo;
    this.recyclerView = recyclerView;
    this.switchControl = switchControl;
    this.titleText = titleText;
    this.seekBarFive = seekBarFive;
    this.seekBarFour = seekBarFour;
    this.seekBarOne = seekBarOne;
    this.seekBarThree = seekBarThree;
    this.seekBarTwo = seekBarTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout, whose type was checked by the cast in bind before
    // construction.
    return rootView;
  }

  @NonNull
  public static EqualizerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from the
    // parent without adding the view. The view is then added by hand only when the caller asks for
    // it.
    View root = inflater.inflate(LayoutIds.equalizerPanel, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind then throws for a missing child, root has already been
      // added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EqualizerPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the one that was not found.
    int id;
    // Each failed lookup breaks out of this block to the throw below. The block is left normally
    // only through the return, once every lookup has succeeded.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing: the
      // first absent one in this sequence wins.
      id = ViewIds.recyclerView;
      // findChildViewById returns a generic View type, so if the view under this id is of another
      // class, the assignment to a typed local throws ClassCastException instead of reaching the
      // null check.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.seekBarOne;
      VerticalSeekBar seekBarOne = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOne == null) {
        break missingId;
      }

      id = ViewIds.seekBarTwo;
      VerticalSeekBar seekBarTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTwo == null) {
        break missingId;
      }

      id = ViewIds.seekBarThree;
      VerticalSeekBar seekBarThree = ViewBindings.findChildViewById(rootView, id);
      if (seekBarThree == null) {
        break missingId;
      }

      id = ViewIds.seekBarFour;
      VerticalSeekBar seekBarFour = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFour == null) {
        break missingId;
      }

      id = ViewIds.seekBarFive;
      VerticalSeekBar seekBarFive = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFive == null) {
        break missingId;
      }

      id = ViewIds.appSeekBarOne;
      AppCompatSeekBar appSeekBarOne = ViewBindings.findChildViewById(rootView, id);
      if (appSeekBarOne == null) {
        break missingId;
      }

      id = ViewIds.appSeekBarTwo;
      AppCompatSeekBar appSeekBarTwo = ViewBindings.findChildViewById(rootView, id);
      if (appSeekBarTwo == null) {
        break missingId;
      }

      // The five VerticalSeekBarWrapper lookups only check that the wrappers are present; none of
      // them reach a field.
      id = ViewIds.seekBarToneOne;
      VerticalSeekBarWrapper seekBarToneOne = ViewBindings.findChildViewById(rootView, id);
      if (seekBarToneOne == null) {
        break missingId;
      }

      id = ViewIds.seekBarToneTwo;
      VerticalSeekBarWrapper seekBarToneTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekBarToneTwo == null) {
        break missingId;
      }

      id = ViewIds.seekBarToneThree;
      VerticalSeekBarWrapper seekBarToneThree = ViewBindings.findChildViewById(rootView, id);
      if (seekBarToneThree == null) {
        break missingId;
      }

      id = ViewIds.seekBarToneFour;
      VerticalSeekBarWrapper seekBarToneFour = ViewBindings.findChildViewById(rootView, id);
      if (seekBarToneFour == null) {
        break missingId;
      }

      id = ViewIds.seekBarToneFive;
      VerticalSeekBarWrapper seekBarToneFive = ViewBindings.findChildViewById(rootView, id);
      if (seekBarToneFive == null) {
        break missingId;
      }

      id = ViewIds.switchControl;
      SwitchCompat switchControl = ViewBindings.findChildViewById(rootView, id);
      if (switchControl == null) {
        break missingId;
      }

      id = ViewIds.textToneFive;
      AppCompatTextView textToneFive = ViewBindings.findChildViewById(rootView, id);
      if (textToneFive == null) {
        break missingId;
      }

      id = ViewIds.textToneFour;
      AppCompatTextView textToneFour = ViewBindings.findChildViewById(rootView, id);
      if (textToneFour == null) {
        break missingId;
      }

      id = ViewIds.textToneOne;
      AppCompatTextView textToneOne = ViewBindings.findChildViewById(rootView, id);
      if (textToneOne == null) {
        break missingId;
      }

      id = ViewIds.textToneThree;
      AppCompatTextView textToneThree = ViewBindings.findChildViewById(rootView, id);
      if (textToneThree == null) {
        break missingId;
      }

      id = ViewIds.textToneTwo;
      AppCompatTextView textToneTwo = ViewBindings.findChildViewById(rootView, id);
      if (textToneTwo == null) {
        break missingId;
      }

      id = ViewIds.textViewOne;
      AppCompatTextView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.toneLabelFive;
      AppCompatTextView toneLabelFive = ViewBindings.findChildViewById(rootView, id);
      if (toneLabelFive == null) {
        break missingId;
      }

      id = ViewIds.toneLabelFour;
      AppCompatTextView toneLabelFour = ViewBindings.findChildViewById(rootView, id);
      if (toneLabelFour == null) {
        break missingId;
      }

      // The cast runs only after all 23 lookups pass, so a missing child is reported before a
      // wrong root type is.
      return new EqualizerPanelBinding((ConstraintLayout) rootView, recyclerView, seekBarOne,
          seekBarTwo, seekBarThree, seekBarFour, seekBarFive, appSeekBarOne, appSeekBarTwo,
          seekBarToneOne, seekBarToneTwo, seekBarToneThree, seekBarToneFour, seekBarToneFive,
          switchControl, textToneFive, textToneFour, textToneOne, textToneThree, textToneTwo,
          textViewOne, titleText, toneLabelFive, toneLabelFour);
    }
    // Reached only through a break, so id still holds the failing lookup. For example, if
    // recyclerView is found but seekBarOne is not, id equals ViewIds.seekBarOne and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than returning null, so callers never receive a
    // half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
