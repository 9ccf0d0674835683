/*
 * Gives typed access to the child views of the progress overlay layout. inflate() builds the tree
 * from LayoutIds.progressOverlay, attaches it to the parent if asked, and calls bind(). bind()
 * resolves fourteen required children in a fixed order and throws on the first one it cannot find.
 * Because the constructor drops the first image, the returned instance exposes thirteen of them.
 * The root must be a ConstraintLayout and is kept only behind getRoot().
 */
package com.fenvaro.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.LayoutIds;
import com.fenvaro.videoplayer.ViewIds;

/**
 * The image fields are shifted relative to bind()'s locals. Field image1 holds imageView7, image2
 * holds imageView8, and image3 holds imageView17, while imageView3 is checked but discarded.
 */
public final class ProgressOverlayBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final AppCompatImageView image1;

    public final AppCompatImageView image2;

    public final AppCompatImageView image3;

    /**
     * layout1 to layout3 are bound from linearLayout1 to linearLayout3, and progress1 and
     * progress2 from progressBar1 and progressBar2.
     */
    public final LinearLayout layout1;

    public final LinearLayout layout2;

    public final LinearLayout layout3;

    public final ProgressBar progress1;

    public final ProgressBar progress2;

    /**
     * text1 to text4 are bound from textView1, textView4, textView5 and textView9.
     */
    public final AppCompatTextView text1;

    public final AppCompatTextView text2;

    public final AppCompatTextView text3;

    public final AppCompatTextView text4;

    /**
     * Bound from ViewIds.textView10 and typed as a plain TextView, so any TextView subclass
     * satisfies bind().
     */
    public final TextView label;

    // The first image view is required by bind() but not kept.
    private ProgressOverlayBinding(
            ConstraintLayout root,
            AppCompatImageView firstImage,
            AppCompatImageView image1,
            AppCompatImageView image2,
            AppCompatImageView image3,
            LinearLayout layout1,
            LinearLayout layout2,
            LinearLayout layout3,
            ProgressBar progress1,
            ProgressBar progress2,
            AppCompatTextView text1,
            AppCompatTextView text2,
            AppCompatTextView text3,
            AppCompatTextView text4,
            TextView label
    ) {
        // firstImage is intentionally not stored. Each of the following parameters moves into the
        // field of its own name, so the image fields line up with bind()'s image2, image3 and
        // image4.
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Each step records its id in i before searching. A failed check exits through all the nested
     * ifs with i still holding that id, so the exception names the first missing view in this
     * order. For example, if imageView17 is absent, the message names imageView17 even if later
     * views are missing too.
     */
    public static ProgressOverlayBinding bind(View view) {
        int i = ViewIds.imageView3;
        AppCompatImageView image1 = ViewBindings.findChildViewById(view, i);
        if (image1 != null) {
            i = ViewIds.imageView7;
            AppCompatImageView image2 = ViewBindings.findChildViewById(view, i);
            if (image2 != null) {
                i = ViewIds.imageView8;
                AppCompatImageView image3 = ViewBindings.findChildViewById(view, i);
                if (image3 != null) {
                    i = ViewIds.imageView17;
                    AppCompatImageView image4 = ViewBindings.findChildViewById(view, i);
                    if (image4 != null) {
                        i = ViewIds.linearLayout1;
                        LinearLayout layout1 = ViewBindings.findChildViewById(view, i);
                        if (layout1 != null) {
                            i = ViewIds.linearLayout2;
                            LinearLayout layout2 = ViewBindings.findChildViewById(view, i);
                            if (layout2 != null) {
                                i = ViewIds.linearLayout3;
                                LinearLayout layout3 = ViewBindings.findChildViewById(view, i);
                                if (layout3 != null) {
                                    i = ViewIds.progressBar1;
                                    ProgressBar progress1 = ViewBindings.findChildViewById(view, i);
                                    if (progress1 != null) {
                                        i = ViewIds.progressBar2;
                                        ProgressBar progress2 = ViewBindings.findChildViewById(view, i);
                                        if (progress2 != null) {
                                            i = ViewIds.textView1;
                                            AppCompatTextView text1 = ViewBindings.findChildViewById(view, i);
                                            if (text1 != null) {
                                                i = ViewIds.textView4;
                                                AppCompatTextView text2 = ViewBindings.findChildViewById(view, i);
                                                if (text2 != null) {
                                                    i = ViewIds.textView5;
                                                    AppCompatTextView text3 = ViewBindings.findChildViewById(view, i);
                                                    if (text3 != null) {
                                                        i = ViewIds.textView9;
                                                        AppCompatTextView text4 = ViewBindings.findChildViewById(view, i);
                                                        if (text4 != null) {
                                                            i = ViewIds.textView10;
                                                            TextView label = ViewBindings.findChildViewById(view, i);
                                                            if (label != null) {
                                                                // bind()'s local image1 goes to the constructor's
                                                                // firstImage, and locals image2 to image4 become
                                                                // fields image1 to image3. The root cast runs only
                                                                // after every child is found.
                                                                return new ProgressOverlayBinding((ConstraintLayout) view, image1, image2, image3, image4, layout1, layout2, layout3, progress1, progress2, text1, text2, text3, text4, label);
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
        // Turns the failed id into its resource name for the exception message.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without attaching so that parent still supplies the layout params, then adds the
     * view by hand when attachToParent is true. parent must be non-null in that case, or addView
     * throws NullPointerException.
     */
    public static ProgressOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.progressOverlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs on the inflated root, whether or not it was attached.
        return bind(root);
    }

}
