/*
 * View binding for the activity_theme layout. inflate loads the layout and passes its root to
 * bind, which looks up eleven required child views by ID and keeps them in public final fields
 * next to the LinearLayout root. The first ID with no matching view stops the lookup, and its
 * resource name goes into a NullPointerException, so any binding that is built holds only non-null
 * views.
 */
package com.fenvaro.musicplayer5.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

public final class ThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bgDay;

  @NonNull
  public final View bgNight;

  @NonNull
  public final ConstraintLayout btnAuto;

  @NonNull
  public final CardView btnDay;

  @NonNull
  public final CardView btnNight;

  @NonNull
  public final CheckBox cbAuto;

  @NonNull
  public final SearchToolbar toolbar;

  @NonNull
  public final TextView tvAutoSubtitle;

  @NonNull
  public final TextView tvAutoTitle;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvNight;

  /**
   * Private, so instances come only from bind, which has already found every view.
   */
  private ThemeBinding(@NonNull LinearLayout rootView, @NonNull View bgDay, @NonNull View bgNight,
      @NonNull ConstraintLayout btnAuto, @NonNull CardView btnDay, @NonNull CardView btnNight,
      @NonNull CheckBox cbAuto, @NonNull SearchToolbar toolbar, @NonNull TextView tvAutoSubtitle,
      @NonNull TextView tvAutoTitle, @NonNull TextView tvDay,
      @NonNull TextView tvNight) {
    this.rootView = rootView;
    this.bgDay = bgDay;
    this.bgNight = bgNight;
    this.btnAuto = btnAuto;
    this.btnDay = btnDay;
    this.btnNight = btnNight;
    this.cbAuto = cbAuto;
    this.toolbar = toolbar;
    this.tvAutoSubtitle = tvAutoSubtitle;
    this.tvAutoTitle = tvAutoTitle;
    this.tvDay = tvDay;
    this.tvNight = tvNight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places getRoot into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply, then adds the root only when
    // asked. A true attachToParent therefore needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.activity_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the ID of the view that
    // was not found.
    int id;
    // Labeled block: any missing view breaks out to the exception below, and only a complete set
    // of views reaches the return.
    missingId: {
      id = R.id.bg_day;
      View bgDay = rootView.findViewById(id);
      if (bgDay == null) {
        break missingId;
      }

      id = R.id.bg_night;
      View bgNight = rootView.findViewById(id);
      if (bgNight == null) {
        break missingId;
      }

      id = R.id.btn_auto;
      ConstraintLayout btnAuto = rootView.findViewById(id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btn_day;
      CardView btnDay = rootView.findViewById(id);
      if (btnDay == null) {
        break missingId;
      }

      id = R.id.btn_night;
      CardView btnNight = rootView.findViewById(id);
      if (btnNight == null) {
        break missingId;
      }

      id = R.id.cb_auto;
      CheckBox cbAuto = rootView.findViewById(id);
      if (cbAuto == null) {
        break missingId;
      }

      id = R.id.toolbar;
      SearchToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_auto_subtitle;
      TextView tvAutoSubtitle = rootView.findViewById(id);
      if (tvAutoSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_auto_title;
      TextView tvAutoTitle = rootView.findViewById(id);
      if (tvAutoTitle == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_night;
      TextView tvNight = rootView.findViewById(id);
      if (tvNight == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is some other type fails here with a
      // ClassCastException.
      return new ThemeBinding((LinearLayout) rootView, bgDay, bgNight, btnAuto, btnDay, btnNight,
          cbAuto, toolbar, tvAutoSubtitle, tvAutoTitle, tvDay, tvNight);
    }
    // getResourceName turns the numeric ID into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
