/*
 * Base adapter for ArtistData lists that turns a finished or failed load into one of two things.
 * If rows are already present, it sets the list's own load-more footer state. If the list is null
 * or empty, it calls an optional GenderChangeListener. convert binds nothing, so subclasses such
 * as ArtistAdapter supply the row binding.
 */
package fenvaro.youtube.music.adapter.list;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.ArtistData;

import java.util.List;

import unnamed.GenderChangeListener;

public class ArtistStateAdapter extends BaseQuickAdapter<ArtistData, BaseViewHolder> {

    /**
     * May stay null, and every notify method checks it first, so with no callback set the
     * empty-list cases do nothing.
     */
    public GenderChangeListener stateCallback;

    public ArtistStateAdapter(@LayoutRes int layoutResId, @Nullable List<ArtistData> data) {
        super(layoutResId, data);
    }

    public void setStateCallback(GenderChangeListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * Call when paging has no more pages: zero rows gives onNoData, while ten rows only mark the
     * footer as ended.
     */
    public void loadMoreEndOrEmpty() {
        if (getData() == null || getData().size() <= 0) {
            notifyNoData();
        } else {
            loadMoreEnd();
        }
    }

    /**
     * Unlike showLoadFailure, an empty list reports onLoadError rather than onLoadFailed; a
     * non-empty list gets the same loadMoreFail footer.
     */
    public void showFailureOrEmpty() {
        if (getData() == null || getData().size() <= 0) {
            notifyLoadError();
        } else {
            loadMoreFail();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ArtistData item) {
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


    public void showLoadFailure() {
        if (getData() == null || getData().size() <= 0) {
            notifyLoadFailed();
        } else {
            loadMoreFail();
        }
    }
}
