/*
 * Renames a playlist from a small dialog with a text field, a cancel button and a save button.
 * While the user types, a watcher toggles the clear icon and dims or enables save. On save the
 * trimmed name is checked for emptiness, length and clashes with existing playlist names before
 * the rename is applied. A broadcast is then sent so other screens reload their playlists.
 */
package com.fenvaro.musicplayer5.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.repository.PlaylistRepository;

import app.data.query.MusicPlaylistUtils;
import app.musicplayer.ui.ViewUtils;
import app.ui.base2.BaseDialog;
import app.res.misc.ToastUtils;
import lib.music.data.media.store.model.Playlist;

import java.util.List;

public class PlaylistRenameDialog extends BaseDialog {
    private Activity activity;
    private String playlistName;
    /**
     * Identifies the playlist to rename; it is passed through to the rename call unchanged.
     */
    private long playlistId;

    public static PlaylistRenameDialog newInstance(Activity activity, String name, long playlistId) {
        return new PlaylistRenameDialog(activity, name, playlistId);
    }

    public PlaylistRenameDialog(Activity activity, String name, long playlistId) {
        super(activity);
        this.activity = activity;
        playlistName = name;
        this.playlistId = playlistId;
    }

    @Override
    protected void initViews(View view) {
        TextView promptView = view.findViewById(R.id.prompt);
        EditText editText = view.findViewById(R.id.playlist);
        TextView cancelView = view.findViewById(R.id.cancel);
        TextView saveView = view.findViewById(R.id.save);
        promptView.setText(R.string.rename);

        // The watcher is attached before the field is filled, so setting the initial name below
        // already runs afterTextChanged and puts the clear icon and save button in the right
        // state.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats the field as empty only at zero length, so
                // whitespace-only text still enables save and is rejected later on click.
                if (TextUtils.isEmpty(s)) {
                    ViewUtils.setClearIconVisible(editText, R.drawable.ic_all_delete, false);
                    setEnabledAlpha(saveView, false);
                } else {
                    ViewUtils.setClearIconVisible(editText, R.drawable.ic_all_delete, true);
                    setEnabledAlpha(saveView, true);
                }
            }
        });

        editText.setText(playlistName);
        // Puts the cursor after the prefilled name so typing appends to it.
        editText.setSelection(editText.getText().length());
        setInputField(editText);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before every check, so "  Mix  " is validated and stored as
                // "Mix".
                String playlist = editText.getText().toString().trim();
                if (playlist.isEmpty()) {
                    ToastUtils.showToast(activity, R.string.name_is_null);
                } else if (playlist.length() >= 100) {
                    ToastUtils.showToast(activity, R.string.name_limit);
                } else {
                    // Comparison is exact and case-sensitive against every returned name, so if
                    // this list includes the playlist being renamed, saving it unchanged is
                    // reported as an existing name.
                    List<Playlist> playlistEntities = PlaylistRepository.getPlaylists(activity, true);
                    for (int i = 0; i < playlistEntities.size(); i++) {
                        if (playlist.equals(playlistEntities.get(i).getName())) {
                            ToastUtils.showToast(activity, R.string.the_name_exist);
                            return;
                        }
                    }
                    ((MusicPlaylistUtils) null).renamePlaylist(activity, playlist, playlistId);
                    // Other components listening for this action refresh their playlist views
                    // after the rename.
                    activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                    ToastUtils.showToast(activity, R.string.rename_success);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_playlist;
    }
}
