/*
 * Binds a header layout that holds a title, a divider and a horizontal list. inflate creates the
 * layout for a parent, optionally attaches it, and passes the root to bind. bind looks up three
 * children, throws with the name of the first one missing, and otherwise casts the root to
 * LinearLayout and stores all three.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;

public final class HeaderListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final AppCompatTextView headTitle;

  @NonNull
  public final RecyclerView headerRecyclerView;

  private HeaderListBinding(@NonNull LinearLayout rootView, @NonNull View divider1,
      @NonNull AppCompatTextView headTitle, @NonNull RecyclerView headerRecyclerView) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.headTitle = headTitle;
    this.headerRecyclerView = headerRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout params from the
    // parent. Adding the view by hand then depends only on attachToParent.
    View root = inflater.inflate(LayoutIds.headerList, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so it stays in parent even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the one that was not found.
    int id;
    missingId: {
      id = ViewIds.headerRecyclerView;
      RecyclerView headerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (headerRecyclerView == null) {
        break missingId;
      }

      id = ViewIds.headTitle;
      AppCompatTextView headTitle = ViewBindings.findChildViewById(rootView, id);
      if (headTitle == null) {
        break missingId;
      }

      // The divider1 field is filled from the id named divider, not from an id of its own.
      id = ViewIds.divider;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all three lookups, so a missing child is reported before
      // a wrong root type is.
      return new HeaderListBinding((LinearLayout) rootView, divider1, headTitle, headerRecyclerView);
    }
    // Only a break reaches here, so id holds the child that was not found, and its resource name
    // becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
