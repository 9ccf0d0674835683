/*
 * Shows read-only details of one song: title, album, artist, formatted duration and size, and file
 * path. A close button dismisses it. An edit button opens ModifyInfoDialog for the same song and
 * then dismisses this one.
 */
package com.fenvaro.musicplayer5.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Song;
import app.ui.base2.BaseDialog;
import shared.common.ui.util.TimeFormatter;

public class MusicDetailDialog extends BaseDialog {
    private Activity activity;
    private Song song;

    public MusicDetailDialog(Activity activity, Song song) {
        super(activity);
        this.activity = activity;
        this.song = song;
    }

    public static MusicDetailDialog newInstance(Activity activity, Song song) {
        return new MusicDetailDialog(activity, song);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_detail_dialog;
    }

    @Override
    protected void initViews(View view) {
        // With no song the views keep their layout defaults and neither button gets a listener.
        if (song == null) return;
        TextView title = view.findViewById(R.id.tv_title);
        TextView album = view.findViewById(R.id.tv_album);
        TextView artist = view.findViewById(R.id.tv_artist);
        TextView duration = view.findViewById(R.id.tv_time);
        TextView size = view.findViewById(R.id.tv_size);
        TextView filePath = view.findViewById(R.id.tv_path);
        TextView close = view.findViewById(R.id.cancel);
        TextView edit = view.findViewById(R.id.edit);

        // 填充歌曲详情
        title.setText(song.getTitle());
        album.setText(song.getAlbum());
        artist.setText(song.getArtist());
        // Duration and size are raw values from the Song, formatted by TimeFormatter for display.
        duration.setText(TimeFormatter.format(song.getDuration()));
        size.setText(TimeFormatter.formatSize(song.getSize()));
        filePath.setText(song.getPath());

        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        edit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The edit dialog is shown first and this one is then dismissed, so changes made
                // there never need to be reflected in this dialog's fields.
                ModifyInfoDialog.newInstance(activity, song).show();
                dismiss();
            }
        });
    }
}
