/*
 * Offers three cover actions for one song through ArtUrlBuilder: restoring the default cover,
 * searching for one online, or picking a local image. Restoring broadcasts UPDATE_COVER at once.
 * The search and the local pick pass this dialog as the CoverUpdateListener, and onCoverUpdated
 * broadcasts only on success. The dialog dismisses itself as soon as an action starts, so the
 * callback works only through the stored activity.
 */
package com.fenvaro.musicplayer5.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import app.media.callback.CoverUpdateListener;
import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import app.ui.base2.BaseDialog;

public class CoverDialog extends BaseDialog implements CoverUpdateListener {
    private Activity activity;
    private Song song;

    public CoverDialog(Activity activity, Song song) {
        super(activity);
        this.activity = activity;
        this.song = song;
    }

    public static CoverDialog newInstance(Activity activity, Song song) {
        return new CoverDialog(activity, song);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_get_cover;
    }

    @Override
    protected void initViews(View view) {
        // With no song no click listeners are attached, so none of the three options responds.
        if (song == null) return;
        TextView reset = view.findViewById(R.id.tv_cover_reset);
        TextView searchOnline = view.findViewById(R.id.tv_cover_online);
        TextView selectLocal = view.findViewById(R.id.tv_cover_local);

        // 恢复默认封面
        reset.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ArtUrlBuilder.resetCover(activity, song.getId(), 0);
                // Reset is treated as done at once, so receivers of the broadcast reload covers
                // right away.
                activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_COVER"));
                dismiss();
            }
        });

        // 联网搜索封面
        searchOnline.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ArtUrlBuilder.searchCoverOnline(activity, song.getId(), song.getTitle(), 0, CoverDialog.this);
                // onCoverUpdated touches only the activity field and none of the dialog's views,
                // so it does not depend on the dialog still being shown.
                dismiss();
            }
        });

        // 从本地选择图片
        selectLocal.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ArtUrlBuilder.selectLocalCover(activity, song.getId(), 0, CoverDialog.this);
                dismiss();
            }
        });
    }

    @Override
    public void onCoverUpdated(boolean success, long albumId, String artistName, int updateCount, int totalCount) {
        // A failed update sends nothing; the album id, artist and count arguments are not used
        // here.
        if (success && activity != null) {
            activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_COVER"));
        }
    }
}
