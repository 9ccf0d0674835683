/*
 * View binding for dialog_update_tip: a CardView root with one required TextView, tv_ok. inflate
 * loads the layout, and bind looks up that view or throws a NullPointerException that names the
 * missing ID.
 */
package com.fenvaro.musicplayer5.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import cn.voilet.musicplaypro.R;

public final class UpdateTipBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvOk;

  private UpdateTipBinding(@NonNull CardView rootView, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to the parent only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      // The root view must be a CardView, or this cast throws ClassCastException.
      return new UpdateTipBinding((CardView) rootView, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
