/*
 * Abstract fragment base. onCreateView inflates the layout named by getLayoutId and passes it
 * through prepareContentView. onViewCreated then calls onViewReady for subclass setup, and
 * onResume applies the current ConfigManager config. setClickListeners sends clicks on the given
 * views to onItemClick along with the view id.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.musicplayer.ui.ConfigManager;

public abstract class BaseClickFragment extends app.music.player.fragment.BaseFragment {

    public abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        applyConfig(ConfigManager.getInstance().getConfig());
    }

    /**
     * Does nothing by default. Subclasses override it to handle clicks from views registered
     * through setClickListeners.
     */
    public void onItemClick(View view, int id) {
    }

    public abstract void onViewReady(View view);

    public void setClickListeners(View... views) {
        for (View view : views) {
            // Null entries are skipped, so views that may be absent can be passed as they are.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseClickFragment.this.onItemClick(view, view.getId());
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return prepareContentView(inflater.inflate(getLayoutId(), container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so base view setup is done before subclass code touches the view.
        onViewReady(view);
    }
}
