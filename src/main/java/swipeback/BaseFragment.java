/*
 * Fragment base that builds a SwipeBackLayout in onCreate and, through wrapView, puts the
 * fragment's view inside it so a swipe gesture can close the fragment. Once the activity exists,
 * it gives the content a background if it has none and makes it clickable. It saves its hidden
 * flag and restores it by transaction when recreated, and when customAnimation is set it uses one
 * loaded animation for every transition.
 */
package swipeback;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.kit.AnimRes;

/**
 * 侧滑关闭fragment
 */
public class BaseFragment extends Fragment {
    private Animation enterAnimation;
    /**
     * Package-private; when true, onCreateAnimation returns enterAnimation for both enter and exit
     * transitions.
     */
    boolean customAnimation = false;
    private SwipeBackLayout swipeLayout;

    /**
     * A wrapped view comes back as the SwipeBackLayout, so the background goes on its first child,
     * which is the fragment's own view.
     */
    private void attachBackground(View parent) {
        if (parent instanceof SwipeBackLayout) {
            View child = ((SwipeBackLayout) parent).getChildAt(0);
            applyBackground(child);
        } else {
            applyBackground(parent);
        }
    }

    private void createSwipeLayout() {
        swipeLayout = new SwipeBackLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout.setLayoutParams(params);
        swipeLayout.setBackgroundColor(Color.TRANSPARENT);
        swipeLayout.setEdgeLevel(SwipeBackLayout.EdgeLevel.MED);
    }

    private void applyBackground(View parent) {
        if (parent == null) {
            return;
        }

        Drawable parentBg = parent.getBackground();
        // A view that already has a background keeps it.
        if (parentBg == null) {
            int bgResId = 0;
            if (getActivity() instanceof SwipeBackActivity) {
                SwipeBackActivity ac = (SwipeBackActivity) getActivity();
                bgResId = ac.getBackgroundResId();
            }

            // 0 means the activity is not a SwipeBackActivity or has no resource set, so the
            // theme's window background is used instead.
            if (bgResId == 0) {
                parent.setBackgroundResource(getThemeBackgroundRes());
            } else {
                parent.setBackgroundResource(bgResId);
            }

        }
    }


    protected View wrapView(View view) {
        // swipeLayout is created in onCreate, so this must be called after onCreate.
        swipeLayout.attachToFragment(this, view);
        return swipeLayout;
    }

    /**
     * Get the window background resource id from the theme.
     */
    protected int getThemeBackgroundRes() {
        // Needs the fragment to be attached, because getActivity is used. Yields 0 if the theme
        // has no windowBackground resource.
        TypedArray array = getActivity().getTheme()
                .obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = array.getResourceId(0, 0);
        // TypedArray instances are pooled and must be recycled after use.
        array.recycle();
        return background;
    }

    /**
     * Set whether this fragment enables the swipe gesture
     */
    public void setGestureEnabled(boolean enabled) {
        // Needs onCreate to have run, because swipeLayout is null before that.
        swipeLayout.setEnableGesture(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View parent = getView();
        // A null view is handled, because applyBackground returns early on null.
        attachBackground(parent);

        if(parent != null) {
            // A clickable view takes touch events, so taps do not fall through to the views
            // beneath.
            parent.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // Restores the hidden flag saved in onSaveInstanceState, so a fragment hidden before
            // recreation stays hidden.
            boolean isHidden = savedInstanceState.getBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            if(isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }

            ft.commit();
        }

        // Loaded on every onCreate, even when customAnimation is false.
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), AnimRes.fragmentAnim);

        createSwipeLayout();

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return customAnimation ? enterAnimation : super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the change to hidden is passed on to the layout.
        if(hidden && swipeLayout != null) {
            swipeLayout.onFragmentHidden();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN", isHidden());
    }
}
