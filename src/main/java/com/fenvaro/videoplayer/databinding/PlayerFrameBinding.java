/*
 * Wraps the player frame layout. inflate() builds it from LayoutIds.playerFrame, adds it to the
 * parent if asked, and passes it to bind(). bind() finds the single FrameLayout child. The root
 * must be a RelativeLayout and ViewIds.frameLayout must exist beneath it, or bind() throws.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;

public final class PlayerFrameBinding implements ViewBinding {

    private final RelativeLayout root;

    public final FrameLayout frame;

    private PlayerFrameBinding(
            RelativeLayout root,
            FrameLayout frame
    ) {
        this.root = root;
        this.frame = frame;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static PlayerFrameBinding bind(View view) {
        int i = ViewIds.frameLayout;
        FrameLayout frame = ViewBindings.findChildViewById(view, i);
        if (frame == null) {
            // Names the missing id in the message, in the same way as the other bindings.
            String missingId = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs only after the frame is found, so a missing frame is reported before a
        // wrong root type.
        return new PlayerFrameBinding((RelativeLayout) view, frame);
    }

    public static PlayerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that the manual addView below decides attachment; parent
        // still supplies the layout params.
        View root = inflater.inflate(LayoutIds.playerFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
