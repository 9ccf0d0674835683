/*
 * Binds the playback options layout: radio groups, radio buttons, labels, dividers and scrolling
 * containers. inflate builds the layout for a parent, optionally attaches it, and passes the root
 * to bind. bind looks up forty children in a fixed order and stops at the first one missing,
 * reporting its resource name in a NullPointerException. When every child is present, it casts the
 * root to LinearLayout and calls the private constructor, which keeps sixteen of the children in
 * final fields. Because every lookup is required, removing any listed id from the layout makes
 * bind throw, even for views the binding never exposes.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;
import com.fenvaro.videoplayer.weidget.view.ValueRadioButton;

/**
 * Built only by bind, so every exposed field refers to a view that was found under its id.
 */
public final class PlaybackOptionsBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Five divider fields; divider10 to divider13 come from matching ids, while divider14 comes from
   * the id named divider.
   */
  @NonNull
  public final View divider10;

  @NonNull
  public final View divider11;

  @NonNull
  public final View divider12;

  @NonNull
  public final View divider13;

  @NonNull
  public final View divider14;

  /**
   * The four RadioGroup fields each come from the id of the same name.
   */
  @NonNull
  public final RadioGroup radioGroupFour;

  @NonNull
  public final RadioGroup radioGroupOne;

  @NonNull
  public final RadioGroup radioGroupThree;

  @NonNull
  public final RadioGroup radioGroupTwo;

  /**
   * rbAll and rbCurrent are plain RadioButton fields, while rbTwo and rbTwoTimes are
   * ValueRadioButton fields. Looking up any of them under a view of another class fails with
   * ClassCastException.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbCurrent;

  /**
   * Of the twenty-one ValueRadioButton children bind looks up, only this one and rbTwoTimes become
   * fields.
   */
  @NonNull
  public final ValueRadioButton rbTwo;

  @NonNull
  public final ValueRadioButton rbTwoTimes;

  @NonNull
  public final AppCompatTextView tvLoopType;

  @NonNull
  public final AppCompatTextView tvLoopTypeTwo;

  /**
   * Takes the root and all forty looked-up children but stores only sixteen. The constraint
   * layout, the scroll views, the label texts and nineteen of the ValueRadioButtons are required
   * by bind yet kept nowhere, so code that needs them must find them again from getRoot.
   */
  private PlaybackOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull NestedScrollView contentLayoutInner,
      @NonNull LinearLayout contentLayout, @NonNull ValueRadioButton rbFifteenSeconds,
      @NonNull ValueRadioButton rbFiftySeconds, @NonNull ValueRadioButton rbFiveMinutes,
      @NonNull ValueRadioButton rbFiveSeconds, @NonNull ValueRadioButton rbHalfSpeed,
      @NonNull ValueRadioButton rbHour, @NonNull ValueRadioButton rbMinute,
      @NonNull ValueRadioButton rbNever, @NonNull ValueRadioButton rbNinetySeconds,
      @NonNull ValueRadioButton rbNormal, @NonNull ValueRadioButton rbOff,
      @NonNull ValueRadioButton rbOffTwo, @NonNull ValueRadioButton rbOneHundredTwentySeconds,
      @NonNull ValueRadioButton rbOnePointFive, @NonNull ValueRadioButton rbOnePointTwoFive,
      @NonNull ValueRadioButton rbOthers, @NonNull ValueRadioButton rbSingle,
      @NonNull ValueRadioButton rbTenSeconds, @NonNull ValueRadioButton rbThirtySeconds,
      @NonNull ValueRadioButton rbTwo, @NonNull ValueRadioButton rbTwoTimes,
      @NonNull RadioGroup radioGroupFour, @NonNull RadioGroup radioGroupOne,
      @NonNull RadioGroup radioGroupThree, @NonNull RadioGroup radioGroupTwo,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull RadioButton rbAll,
      @NonNull RadioButton rbCurrent, @NonNull AppCompatTextView tvLoopType,
      @NonNull AppCompatTextView tvLoopTypeTwo, @NonNull AppCompatTextView tvLabelOne,
      @NonNull AppCompatTextView tvLabelTwo, @NonNull View divider10, @NonNull View divider11,
      @NonNull View divider12, @NonNull View divider13, @NonNull View divider14) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider10 = divider10;
    this.divider11 = divider11;
    this.divider12 = divider12;
    this.divider13 = divider13;
    this.divider14 = divider14;
    this.radioGroupFour = radioGroupFour;
    this.radioGroupOne = radioGroupOne;
    this.radioGroupThree = radioGroupThree;
    this.radioGroupTwo = radioGroupTwo;
    this.rbAll = rbAll;
    this.rbCurrent = rbCurrent;
    this.rbTwo = rbTwo;
    this.rbTwoTimes = rbTwoTimes;
    this.tvLoopType = tvLoopType;
    this.tvLoopTypeTwo = tvLoopTypeTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout params while attach is false; the view joins
    // parent only through the addView call below.
    View root = inflater.inflate(LayoutIds.playbackOptions, parent, false);
    if (attachToParent) {
      // Added before bind runs, so a failure in bind leaves this view already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the one that was not found.
    int id;
    // Every lookup that fails breaks here to the throw; leaving the block normally is only
    // possible through the return once all forty views are found.
    missingId: {
      // Lookups run in this fixed order, so when several children are missing, the earliest one
      // here is the one reported.
      id = ViewIds.constraintLayout;
      // findChildViewById searches beneath rootView and returns a generic View type; a view of
      // another class under this id makes the assignment throw ClassCastException rather than
      // yield null.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ViewIds.contentLayoutInner;
      NestedScrollView contentLayoutInner = ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutInner == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The twenty-one ValueRadioButton lookups start here and run through rbTwoTimes; any one
      // that is absent stops bind.
      id = ViewIds.rbFifteenSeconds;
      ValueRadioButton rbFifteenSeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbFifteenSeconds == null) {
        break missingId;
      }

      id = ViewIds.rbFiftySeconds;
      ValueRadioButton rbFiftySeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbFiftySeconds == null) {
        break missingId;
      }

      id = ViewIds.rbFiveMinutes;
      ValueRadioButton rbFiveMinutes = ViewBindings.findChildViewById(rootView, id);
      if (rbFiveMinutes == null) {
        break missingId;
      }

      id = ViewIds.rbFiveSeconds;
      ValueRadioButton rbFiveSeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbFiveSeconds == null) {
        break missingId;
      }

      id = ViewIds.rbHalfSpeed;
      ValueRadioButton rbHalfSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rbHalfSpeed == null) {
        break missingId;
      }

      id = ViewIds.rbHour;
      ValueRadioButton rbHour = ViewBindings.findChildViewById(rootView, id);
      if (rbHour == null) {
        break missingId;
      }

      id = ViewIds.rbMinute;
      ValueRadioButton rbMinute = ViewBindings.findChildViewById(rootView, id);
      if (rbMinute == null) {
        break missingId;
      }

      id = ViewIds.rbNever;
      ValueRadioButton rbNever = ViewBindings.findChildViewById(rootView, id);
      if (rbNever == null) {
        break missingId;
      }

      id = ViewIds.rbNinetySeconds;
      ValueRadioButton rbNinetySeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbNinetySeconds == null) {
        break missingId;
      }

      id = ViewIds.rbNormal;
      ValueRadioButton rbNormal = ViewBindings.findChildViewById(rootView, id);
      if (rbNormal == null) {
        break missingId;
      }

      id = ViewIds.rbOff;
      ValueRadioButton rbOff = ViewBindings.findChildViewById(rootView, id);
      if (rbOff == null) {
        break missingId;
      }

      id = ViewIds.rbOffTwo;
      ValueRadioButton rbOffTwo = ViewBindings.findChildViewById(rootView, id);
      if (rbOffTwo == null) {
        break missingId;
      }

      id = ViewIds.rbOneHundredTwentySeconds;
      ValueRadioButton rbOneHundredTwentySeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbOneHundredTwentySeconds == null) {
        break missingId;
      }

      id = ViewIds.rbOnePointFive;
      ValueRadioButton rbOnePointFive = ViewBindings.findChildViewById(rootView, id);
      if (rbOnePointFive == null) {
        break missingId;
      }

      id = ViewIds.rbOnePointTwoFive;
      ValueRadioButton rbOnePointTwoFive = ViewBindings.findChildViewById(rootView, id);
      if (rbOnePointTwoFive == null) {
        break missingId;
      }

      id = ViewIds.rbOthers;
      ValueRadioButton rbOthers = ViewBindings.findChildViewById(rootView, id);
      if (rbOthers == null) {
        break missingId;
      }

      id = ViewIds.rbSingle;
      ValueRadioButton rbSingle = ViewBindings.findChildViewById(rootView, id);
      if (rbSingle == null) {
        break missingId;
      }

      id = ViewIds.rbTenSeconds;
      ValueRadioButton rbTenSeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbTenSeconds == null) {
        break missingId;
      }

      id = ViewIds.rbThirtySeconds;
      ValueRadioButton rbThirtySeconds = ViewBindings.findChildViewById(rootView, id);
      if (rbThirtySeconds == null) {
        break missingId;
      }

      id = ViewIds.rbTwo;
      ValueRadioButton rbTwo = ViewBindings.findChildViewById(rootView, id);
      if (rbTwo == null) {
        break missingId;
      }

      id = ViewIds.rbTwoTimes;
      ValueRadioButton rbTwoTimes = ViewBindings.findChildViewById(rootView, id);
      if (rbTwoTimes == null) {
        break missingId;
      }

      // The four radio groups are looked up after all radio buttons, so a missing button is
      // reported before a missing group.
      id = ViewIds.radioGroupFour;
      RadioGroup radioGroupFour = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupFour == null) {
        break missingId;
      }

      id = ViewIds.radioGroupOne;
      RadioGroup radioGroupOne = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupOne == null) {
        break missingId;
      }

      id = ViewIds.radioGroupThree;
      RadioGroup radioGroupThree = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupThree == null) {
        break missingId;
      }

      id = ViewIds.radioGroupTwo;
      RadioGroup radioGroupTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTwo == null) {
        break missingId;
      }

      id = ViewIds.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      // Unlike the earlier buttons, these two are typed as plain RadioButton, so any RadioButton
      // subclass under these ids passes.
      id = ViewIds.rbAll;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = ViewIds.rbCurrent;
      RadioButton rbCurrent = ViewBindings.findChildViewById(rootView, id);
      if (rbCurrent == null) {
        break missingId;
      }

      id = ViewIds.tvLoopType;
      AppCompatTextView tvLoopType = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopType == null) {
        break missingId;
      }

      id = ViewIds.tvLoopTypeTwo;
      AppCompatTextView tvLoopTypeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopTypeTwo == null) {
        break missingId;
      }

      // Both label texts must exist, but the constructor drops them.
      id = ViewIds.tvLabelOne;
      AppCompatTextView tvLabelOne = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelOne == null) {
        break missingId;
      }

      id = ViewIds.tvLabelTwo;
      AppCompatTextView tvLabelTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTwo == null) {
        break missingId;
      }

      id = ViewIds.divider10;
      View divider10 = ViewBindings.findChildViewById(rootView, id);
      if (divider10 == null) {
        break missingId;
      }

      id = ViewIds.divider11;
      View divider11 = ViewBindings.findChildViewById(rootView, id);
      if (divider11 == null) {
        break missingId;
      }

      id = ViewIds.divider12;
      View divider12 = ViewBindings.findChildViewById(rootView, id);
      if (divider12 == null) {
        break missingId;
      }

      id = ViewIds.divider13;
      View divider13 = ViewBindings.findChildViewById(rootView, id);
      if (divider13 == null) {
        break missingId;
      }

      // The last lookup reuses the id named divider, and its view becomes the divider14 field.
      id = ViewIds.divider;
      View divider14 = ViewBindings.findChildViewById(rootView, id);
      if (divider14 == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup has passed; a root of another type then
      // throws ClassCastException instead of a missing-view error.
      return new PlaybackOptionsBinding((LinearLayout) rootView, constraintLayout,
          contentLayoutInner, contentLayout, rbFifteenSeconds, rbFiftySeconds, rbFiveMinutes,
          rbFiveSeconds, rbHalfSpeed, rbHour, rbMinute, rbNever, rbNinetySeconds, rbNormal,
          rbOff, rbOffTwo, rbOneHundredTwentySeconds, rbOnePointFive, rbOnePointTwoFive,
          rbOthers, rbSingle, rbTenSeconds, rbThirtySeconds, rbTwo, rbTwoTimes, radioGroupFour,
          radioGroupOne, radioGroupThree, radioGroupTwo, horizontalScrollView, rbAll, rbCurrent,
          tvLoopType, tvLoopTypeTwo, tvLabelOne, tvLabelTwo, divider10, divider11, divider12,
          divider13, divider14);
    }
    // Reached only through a break, so id is the lookup that failed. For example, if every view up
    // to rbNever is found but rbNinetySeconds is not, id equals ViewIds.rbNinetySeconds and its
    // full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
