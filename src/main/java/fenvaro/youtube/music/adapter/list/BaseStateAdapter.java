/*
 * Routes load outcomes for BaseData rows. When data is null or empty, the outcome goes to the
 * optional GenderChangeListener as onNoData, onLoadError or onLoadFailed. Otherwise it goes to the
 * adapter's load-more footer through loadMoreEnd or loadMoreFail. convert is empty, so
 * DefaultTrackListAdapter and other subclasses bind the rows.
 */
package fenvaro.youtube.music.adapter.list;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.BaseData;

import java.util.List;

import unnamed.GenderChangeListener;

public class BaseStateAdapter extends BaseQuickAdapter<BaseData, BaseViewHolder> {

    /**
     * Optional; while it is null the notify methods are silent.
     */
    public GenderChangeListener stateCallback;

    public BaseStateAdapter(@LayoutRes int layoutResId, @Nullable List<BaseData> data) {
        super(layoutResId, data);
    }

    public void setStateCallback(GenderChangeListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * For example, zero rows yields onNoData, while ten rows only mark the footer as ended.
     */
    public void loadMoreEndOrEmpty() {
        if (getData() == null || getData().size() <= 0) {
            notifyNoData();
        } else {
            loadMoreEnd();
        }
    }

    public void showFailureOrEmpty() {
        if (getData() == null || getData().size() <= 0) {
            notifyLoadError();
        } else {
            loadMoreFail();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, BaseData item) {
    }

    public void notifyLoadFailed() {
        if (stateCallback != null) {
            stateCallback.onLoadFailed();
        }
    }

    public void notifyLoadError() {
        if (stateCallback != null) {
            stateCallback.onLoadError();
        }
    }

    public void notifyNoData() {
        if (stateCallback != null) {
            stateCallback.onNoData();
        }
    }


    /**
     * Pairs onLoadFailed for an empty list with loadMoreFail for a non-empty one.
     */
    public void showLoadFailure() {
        if (getData() == null || getData().size() <= 0) {
            notifyLoadFailed();
        } else {
            loadMoreFail();
        }
    }
}
