/*
 * Offers three lyric actions for one song, all keyed by its title through LyricFileUtils: online
 * search, picking a local file, and deletion after a confirmation prompt. Local pick and deletion
 * pass this dialog as the LyricBindListener, and onLyricBound broadcasts BIND_LYRIC only when a
 * lyric was selected. The online search leaves the dialog open, while the other two dismiss it as
 * soon as they start.
 */
package com.fenvaro.musicplayer5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import app.media.callback.LyricBindListener;
import lib.music.data.media.store.model.Song;
import app.ui.base2.BaseDialog;
import app.ui.util.LyricFileUtils;

public class LyricDialog extends BaseDialog implements LyricBindListener {
    private Activity activity;
    private Song song;

    /**
     * Protected, so code outside the package that is not a subclass must go through newInstance.
     */
    protected LyricDialog(Activity activity, Song song) {
        super(activity);
        this.activity = activity;
        this.song = song;
    }

    public static LyricDialog newInstance(Activity activity, Song song) {
        return new LyricDialog(activity, song);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lyric;
    }

    @Override
    protected void initViews(View view) {
        TextView reset = view.findViewById(R.id.reset);
        TextView online = view.findViewById(R.id.online);
        TextView local = view.findViewById(R.id.local);

        // 联网搜索歌词
        online.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Unlike the local and delete actions, this does not dismiss the dialog.
                searchOnlineLyric();
            }
        });

        // 从本地选择歌词文件
        local.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                selectLocalLyric();
                dismiss();
            }
        });

        // 删除歌词
        reset.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Built on the activity, so the confirmation stays up after this dialog is
                // dismissed below, and its positive button still calls resetLyric on this
                // instance.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.delete_lyric);
                builder.setMessage(R.string.delete_lyric_tip);
                builder.setNegativeButton(R.string.cancel_s, null);
                builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        resetLyric();
                    }
                });
                builder.show();
                dismiss();
            }
        });
    }

    private void searchOnlineLyric() {
        // Both guards quietly ignore the tap when the dialog was created without an activity or a
        // song.
        if (activity == null || song == null) return;
        LyricFileUtils.searchLyricOnline(activity, song.getTitle());
    }

    private void selectLocalLyric() {
        if (activity == null || song == null) return;
        LyricFileUtils.selectLocalLyric(activity, song.getTitle(), this);
    }

    private void resetLyric() {
        // Needs only the song because deletion is keyed by title, so there is no activity check
        // here.
        if (song == null) return;
        LyricFileUtils.deleteLyric(song.getTitle(), this);
    }

    @Override
    public void onLyricBound(boolean selected) {
        // When nothing was selected, or the activity is gone, no broadcast is sent.
        if (!selected || activity == null) return;
        activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.BIND_LYRIC"));
    }
}
