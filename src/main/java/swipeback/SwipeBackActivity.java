/*
 * Activity base that makes the window and decor backgrounds transparent and builds a full-size
 * SwipeBackLayout in onCreate. It attaches the layout in onPostCreate, which runs after the
 * subclass's onCreate. It also gives BaseFragment a background resource id, where 0 makes the
 * fragment fall back to the theme, and tells whether the fragment back stack is empty.
 */
package swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity的侧滑返回父类
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeLayout;
    private int backgroundResId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the whole onCreate chain, so the subclass's content view is
        // already in place when the layout attaches.
        swipeLayout.attachToActivity(this);
    }

    int getBackgroundResId() {
        return backgroundResId;
    }

    void initLayout() {
        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view's background is cleared too, so neither the window nor the decor paints
        // one.
        getWindow().getDecorView().setBackgroundDrawable(null);

        swipeLayout = new SwipeBackLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout.setLayoutParams(params);
        swipeLayout.setEdgeLevel(SwipeBackLayout.EdgeLevel.MED);
    }

    public boolean isRootFragment() {
        // True when no fragment transaction is on the back stack.
        return getSupportFragmentManager().getBackStackEntryCount() < 1;
    }
}
