/*
 * Gives typed access to each child view of the player controls layout, so callers skip repeated id
 * lookups. inflate() builds the view tree from LayoutIds.playerControls, attaches it to the parent
 * if asked, and hands the root to bind(). bind() looks up each required child in a fixed order. It
 * either returns an instance with every field set and non-null, or throws an exception naming the
 * first id it could not find. The root must itself be a ConstraintLayout, and it is stored twice:
 * once behind getRoot() and once as controlsLayout.
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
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
 * Field names do not follow the layout ids, so read bind() for the mapping before changing the
 * layout. For example, image3 holds ViewIds.imageView5 and overlayLayout holds
 * ViewIds.constraintLayout.
 */
public final class PlayerControlsBinding implements ViewBinding {

    /**
     * Same object as controlsLayout: the view that was passed to bind().
     */
    private final ConstraintLayout root;

    /**
     * Bound from ViewIds.imageButton.
     */
    public final AppCompatImageButton button;

    /**
     * image1 and image2 are bound from ViewIds.imageView1 and ViewIds.imageView2.
     */
    public final AppCompatImageView image1;

    public final AppCompatImageView image2;

    /**
     * image3 and image4 come from imageView5 and imageView7. image5 through image13 come from
     * imageView8 through imageView16 in sequence. image14 comes from imageView18.
     */
    public final AppCompatImageView image3;

    public final AppCompatImageView image4;

    public final AppCompatImageView image5;

    public final AppCompatImageView image6;

    public final AppCompatImageView image7;

    public final AppCompatImageView image8;

    public final AppCompatImageView image9;

    public final AppCompatImageView image10;

    public final AppCompatImageView image11;

    public final AppCompatImageView image12;

    public final AppCompatImageView image13;

    public final AppCompatImageView image14;

    /**
     * Bound from ViewIds.constraintLayout, which is a child found by id and not the root.
     */
    public final ConstraintLayout overlayLayout;

    /**
     * Bound from ViewIds.relativeLayout1.
     */
    public final RelativeLayout relativeLayout;

    /**
     * The root view itself, cast in bind() without any id lookup.
     */
    public final ConstraintLayout controlsLayout;

    /**
     * Bound from ViewIds.relativeLayout2.
     */
    public final RelativeLayout timeLayout;

    public final PreviewLayout previewLayout;

    public final PreviewSeekBar seekBar;

    /**
     * text1, text2 and text3 are bound from ViewIds.textView2, textView3 and textView8.
     */
    public final AppCompatTextView text1;

    public final AppCompatTextView text2;

    public final AppCompatTextView text3;

    /**
     * Only bind() calls this, and only after every lookup has succeeded. Many parameters share a
     * type, so swapping two arguments in bind()'s call still compiles but binds the wrong views.
     */
    private PlayerControlsBinding(
            ConstraintLayout root,
            AppCompatImageButton button,
            AppCompatImageView image1,
            AppCompatImageView image2,
            AppCompatImageView image3,
            AppCompatImageView image4,
            AppCompatImageView image5,
            AppCompatImageView image6,
            AppCompatImageView image7,
            AppCompatImageView image8,
            AppCompatImageView image9,
            AppCompatImageView image10,
            AppCompatImageView image11,
            AppCompatImageView image12,
            AppCompatImageView image13,
            AppCompatImageView image14,
            ConstraintLayout overlayLayout,
            RelativeLayout relativeLayout,
            ConstraintLayout controlsLayout,
            RelativeLayout timeLayout,
            PreviewLayout previewLayout,
            PreviewSeekBar seekBar,
            AppCompatTextView text1,
            AppCompatTextView text2,
            AppCompatTextView text3
    ) {
        this.root = root;
        this.button = button;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.image7 = image7;
        this.image8 = image8;
        this.image9 = image9;
        this.image10 = image10;
        this.image11 = image11;
        this.image12 = image12;
        this.image13 = image13;
        this.image14 = image14;
        this.overlayLayout = overlayLayout;
        this.relativeLayout = relativeLayout;
        this.controlsLayout = controlsLayout;
        this.timeLayout = timeLayout;
        this.previewLayout = previewLayout;
        this.seekBar = seekBar;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Each step writes its id into i before searching. When a check fails, control drops out of
     * all the nested ifs with i still holding that id. For example, if imageView7 is absent, the
     * lookups stop there and the exception names imageView7, even if later views are also missing.
     * ViewBindings.findChildViewById searches the descendants of view, not view itself.
     */
    public static PlayerControlsBinding bind(View view) {
        int i = ViewIds.imageButton;
        AppCompatImageButton button = ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = ViewIds.imageView1;
            AppCompatImageView image1 = ViewBindings.findChildViewById(view, i);
            if (image1 != null) {
                i = ViewIds.imageView2;
                AppCompatImageView image2 = ViewBindings.findChildViewById(view, i);
                if (image2 != null) {
                    i = ViewIds.imageView5;
                    AppCompatImageView image3 = ViewBindings.findChildViewById(view, i);
                    if (image3 != null) {
                        i = ViewIds.imageView7;
                        AppCompatImageView image4 = ViewBindings.findChildViewById(view, i);
                        if (image4 != null) {
                            i = ViewIds.imageView8;
                            AppCompatImageView image5 = ViewBindings.findChildViewById(view, i);
                            if (image5 != null) {
                                i = ViewIds.imageView9;
                                AppCompatImageView image6 = ViewBindings.findChildViewById(view, i);
                                if (image6 != null) {
                                    i = ViewIds.imageView10;
                                    AppCompatImageView image7 = ViewBindings.findChildViewById(view, i);
                                    if (image7 != null) {
                                        i = ViewIds.imageView11;
                                        AppCompatImageView image8 = ViewBindings.findChildViewById(view, i);
                                        if (image8 != null) {
                                            i = ViewIds.imageView12;
                                            AppCompatImageView image9 = ViewBindings.findChildViewById(view, i);
                                            if (image9 != null) {
                                                i = ViewIds.imageView13;
                                                AppCompatImageView image10 = ViewBindings.findChildViewById(view, i);
                                                if (image10 != null) {
                                                    i = ViewIds.imageView14;
                                                    AppCompatImageView image11 = ViewBindings.findChildViewById(view, i);
                                                    if (image11 != null) {
                                                        i = ViewIds.imageView15;
                                                        AppCompatImageView image12 = ViewBindings.findChildViewById(view, i);
                                                        if (image12 != null) {
                                                            i = ViewIds.imageView16;
                                                            AppCompatImageView image13 = ViewBindings.findChildViewById(view, i);
                                                            if (image13 != null) {
                                                                i = ViewIds.imageView18;
                                                                AppCompatImageView image14 = ViewBindings.findChildViewById(view, i);
                                                                if (image14 != null) {
                                                                    i = ViewIds.constraintLayout;
                                                                    ConstraintLayout overlayLayout = ViewBindings.findChildViewById(view, i);
                                                                    if (overlayLayout != null) {
                                                                        i = ViewIds.relativeLayout1;
                                                                        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, i);
                                                                        if (relativeLayout != null) {
                                                                            // If view is not a ConstraintLayout, this cast
                                                                            // throws ClassCastException. Because it comes after
                                                                            // the relativeLayout1 check, a missing earlier child
                                                                            // is reported first.
                                                                            ConstraintLayout controlsLayout = (ConstraintLayout) view;
                                                                            i = ViewIds.relativeLayout2;
                                                                            RelativeLayout timeLayout = ViewBindings.findChildViewById(view, i);
                                                                            if (timeLayout != null) {
                                                                                i = ViewIds.previewLayout;
                                                                                PreviewLayout previewLayout = ViewBindings.findChildViewById(view, i);
                                                                                if (previewLayout != null) {
                                                                                    i = ViewIds.seekBar;
                                                                                    PreviewSeekBar seekBar = ViewBindings.findChildViewById(view, i);
                                                                                    if (seekBar != null) {
                                                                                        i = ViewIds.textView2;
                                                                                        AppCompatTextView text1 = ViewBindings.findChildViewById(view, i);
                                                                                        if (text1 != null) {
                                                                                            i = ViewIds.textView3;
                                                                                            AppCompatTextView text2 = ViewBindings.findChildViewById(view, i);
                                                                                            if (text2 != null) {
                                                                                                i = ViewIds.textView8;
                                                                                                AppCompatTextView text3 = ViewBindings.findChildViewById(view, i);
                                                                                                if (text3 != null) {
                                                                                                    // controlsLayout is passed twice: once as the root
                                                                                                    // and once as the controlsLayout field.
                                                                                                    return new PlayerControlsBinding(controlsLayout, button, image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, image11, image12, image13, image14, overlayLayout, relativeLayout, controlsLayout, timeLayout, previewLayout, seekBar, text1, text2, text3);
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
        // getResourceName turns the failed id into its full package:type/entry name, which makes
        // the message readable.
        String missingId = view.getResources().getResourceName(i);
        // bind() never returns null. Callers get either a complete binding or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated with attachToRoot false, so parent still supplies the layout params,
     * and is then added by hand only when attachToParent is true. In that case parent must be
     * non-null, or addView throws NullPointerException.
     */
    public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.playerControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs on the inflated root, whether or not it was attached.
        return bind(root);
    }

}
