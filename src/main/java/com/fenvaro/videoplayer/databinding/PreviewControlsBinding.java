/*
 * Gives typed access to the child views of the preview controls layout. inflate() builds the tree
 * from LayoutIds.previewControls, attaches it to the parent if asked, and calls bind(). bind()
 * resolves each required child in a fixed order and throws on the first one it cannot find, so a
 * returned instance has every field non-null. The root must be a ConstraintLayout. This layout
 * uses the ids ViewIds.previewLayout, seekBar, textView2 and textView3, which
 * PlayerControlsBinding also binds, so the same widgets can be reached through either binding's
 * fields.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;
import com.fenvaro.videoplayer.weidget.view.preview.PreviewLayout;
import com.fenvaro.videoplayer.weidget.view.preview.PreviewSeekBar;

/**
 * Field names differ from the layout ids. image1 and image2 come from imageView4 and imageView6.
 * layout1 and layout2 come from linearLayout4 and linearLayout5. text1 to text4 come from
 * textView2, textView3, textView6 and textView7.
 */
public final class PreviewControlsBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final AppCompatButton button1;

    public final AppCompatButton button2;

    public final AppCompatImageView image1;

    public final AppCompatImageView image2;

    public final PreviewLayout previewLayout;

    public final LinearLayout layout1;

    public final LinearLayout layout2;

    public final PreviewSeekBar seekBar;

    public final AppCompatTextView text1;

    public final AppCompatTextView text2;

    public final AppCompatTextView text3;

    public final AppCompatTextView text4;

    /**
     * Typed as a plain View, so any widget class with ViewIds.divider satisfies bind().
     */
    public final View divider;

    /**
     * Only bind() calls this, after every lookup has succeeded. Several parameters share a type,
     * so the argument order in bind()'s call decides which view lands in which field.
     */
    private PreviewControlsBinding(
            ConstraintLayout root,
            AppCompatButton button1,
            AppCompatButton button2,
            AppCompatImageView image1,
            AppCompatImageView image2,
            PreviewLayout previewLayout,
            LinearLayout layout1,
            LinearLayout layout2,
            PreviewSeekBar seekBar,
            AppCompatTextView text1,
            AppCompatTextView text2,
            AppCompatTextView text3,
            AppCompatTextView text4,
            View divider
    ) {
        this.root = root;
        this.button1 = button1;
        this.button2 = button2;
        this.image1 = image1;
        this.image2 = image2;
        this.previewLayout = previewLayout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.seekBar = seekBar;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * i always holds the id of the lookup in progress. When a check fails, control falls through
     * every enclosing if to the throw, carrying that id. For example, with linearLayout5 absent,
     * the lookups stop after linearLayout4 and the message names linearLayout5.
     */
    public static PreviewControlsBinding bind(View view) {
        int i = ViewIds.button1;
        AppCompatButton button1 = ViewBindings.findChildViewById(view, i);
        if (button1 != null) {
            i = ViewIds.button2;
            AppCompatButton button2 = ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = ViewIds.imageView4;
                AppCompatImageView image1 = ViewBindings.findChildViewById(view, i);
                if (image1 != null) {
                    i = ViewIds.imageView6;
                    AppCompatImageView image2 = ViewBindings.findChildViewById(view, i);
                    if (image2 != null) {
                        i = ViewIds.previewLayout;
                        PreviewLayout previewLayout = ViewBindings.findChildViewById(view, i);
                        if (previewLayout != null) {
                            i = ViewIds.linearLayout4;
                            LinearLayout layout1 = ViewBindings.findChildViewById(view, i);
                            if (layout1 != null) {
                                i = ViewIds.linearLayout5;
                                LinearLayout layout2 = ViewBindings.findChildViewById(view, i);
                                if (layout2 != null) {
                                    i = ViewIds.seekBar;
                                    PreviewSeekBar seekBar = ViewBindings.findChildViewById(view, i);
                                    if (seekBar != null) {
                                        i = ViewIds.textView2;
                                        AppCompatTextView text1 = ViewBindings.findChildViewById(view, i);
                                        if (text1 != null) {
                                            i = ViewIds.textView3;
                                            AppCompatTextView text2 = ViewBindings.findChildViewById(view, i);
                                            if (text2 != null) {
                                                i = ViewIds.textView6;
                                                AppCompatTextView text3 = ViewBindings.findChildViewById(view, i);
                                                if (text3 != null) {
                                                    i = ViewIds.textView7;
                                                    AppCompatTextView text4 = ViewBindings.findChildViewById(view, i);
                                                    if (text4 != null) {
                                                        i = ViewIds.divider;
                                                        View divider = ViewBindings.findChildViewById(view, i);
                                                        if (divider != null) {
                                                            // The root cast happens only after every child is
                                                            // found. A root that is not a ConstraintLayout
                                                            // throws ClassCastException here rather than the
                                                            // missing-view exception.
                                                            return new PreviewControlsBinding((ConstraintLayout) view, button1, button2, image1, image2, previewLayout, layout1, layout2, seekBar, text1, text2, text3, text4, divider);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the numeric id into its resource name, so the message says which view was
        // missing.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without attaching, so parent still supplies the layout params, then adds the view
     * manually when attachToParent is true. parent must be non-null in that case, or addView
     * throws NullPointerException.
     */
    public static PreviewControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.previewControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
