/*
 * Edits a song's title, album and artist. The fields are prefilled with the current values, and
 * confirm passes the raw text to saveChanges. saveChanges rejects blank or overlong fields with a
 * toast and leaves the dialog open. It writes through SongDeleteHelper.updateSongInfo only when at
 * least one value differs, and then dismisses.
 */
package com.fenvaro.musicplayer5.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Song;
import app.ui.base2.BaseDialog;
import com.fenvaro.musicplayer5.helper.SongDeleteHelper;

public class ModifyInfoDialog extends BaseDialog {
    private Activity activity;
    private Song song;

    public ModifyInfoDialog(Activity activity, Song song) {
        super(activity);
        this.activity = activity;
        this.song = song;
    }

    public static ModifyInfoDialog newInstance(Activity activity, Song song) {
        return new ModifyInfoDialog(activity, song);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_modify_info_dialog;
    }

    @Override
    protected void initViews(View view) {
        // Without a song no fields are filled and no listeners are set.
        if (song == null) return;
        final EditText title = view.findViewById(R.id.tv_title);
        final EditText album = view.findViewById(R.id.tv_album);
        final EditText artist = view.findViewById(R.id.tv_artist);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView confirm = view.findViewById(R.id.confirm);

        // 预填原值
        title.setText(song.getTitle());
        album.setText(song.getAlbum());
        artist.setText(song.getArtist());
        // 光标置末尾
        title.setSelection(title.getText().length());
        album.setSelection(album.getText().length());
        artist.setSelection(artist.getText().length());

        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                saveChanges(song, title.getText().toString(), album.getText().toString(), artist.getText().toString());
            }
        });
    }

    private void saveChanges(Song song, String newTitle, String newAlbum, String newArtist) {
        // 校验: 三项均非空且不超长
        if (newTitle.trim().isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newAlbum.trim().isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newArtist.trim().isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The length checks use the untrimmed text, so spaces count: 99 characters pass, 100 fail.
        if (newArtist.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newAlbum.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newTitle.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // 仅当有字段被真正修改时才执行更新
        if (!TextUtils.equals(song.getTitle(), newTitle) || !TextUtils.equals(song.getAlbum(), newAlbum) || !TextUtils.equals(song.getArtist(), newArtist)) {
            // The argument order here is title, artist, album, which differs from this method's
            // parameter order.
            SongDeleteHelper.updateSongInfo(activity, song.getId(), newTitle, newArtist, newAlbum, song.getPath());
        }
        dismiss();
    }
}
