/*
 * Lets the user name a new playlist and optionally fills it with the given song ids. A text
 * watcher keeps the clear icon and the save button's look in step with whether the field is empty.
 * On save, the trimmed name is checked for emptiness, length and clashes with existing playlists
 * before MusicPlaylistUtils creates it. Success broadcasts UPDATE_PLAYLIST, shows a toast,
 * dismisses the dialog and then notifies the optional PlaylistCreatedListener.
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

import app.data.query.MusicPlaylistUtils;
import lib.music.data.media.store.model.Playlist;
import app.musicplayer.ui.ViewUtils;
import app.ui.base2.BaseDialog;
import app.res.misc.ToastUtils;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;

import java.util.List;

public class CreatePlaylistDialog extends BaseDialog {
    private Activity activity;
    private long[] songIds;   // 新建后要加入的歌曲 id, null 表示仅创建空列表
    /**
     * Null when the dialog is built through newInstance; the save path checks for null before
     * calling it.
     */
    private PlaylistCreatedListener listener;

    public interface PlaylistCreatedListener {
        void onPlaylistCreated();  // 歌单创建成功后回调
    }

    public CreatePlaylistDialog(Activity activity, long[] songIds, PlaylistCreatedListener listener) {
        super(activity);
        this.activity = activity;
        this.songIds = songIds;
        this.listener = listener;
    }

    public static CreatePlaylistDialog newInstance(Activity activity, long[] songIds) {
        return new CreatePlaylistDialog(activity, songIds, null);
    }

    public static CreatePlaylistDialog newInstanceWithListener(Activity activity, long[] songIds, PlaylistCreatedListener listener) {
        return new CreatePlaylistDialog(activity, songIds, listener);
    }

    @Override
    protected int getLayoutId() { return R.layout.create_playlist; }

    @Override
    protected void initViews(View view) {
        final EditText playlist = view.findViewById(R.id.playlist);
        TextView cancel = view.findViewById(R.id.cancel);
        final TextView save = view.findViewById(R.id.save);

        // 输入框监听: 有内容时显示清除按钮 + "保存"变可用
        playlist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The save click handler repeats the empty check itself, so it does not depend on
                // this state.
                if (TextUtils.isEmpty(s)) {
                    ViewUtils.setClearIcon(playlist, R.drawable.ic_all_delete, false);
                    setEnabledAlpha(save, false);
                } else {
                    ViewUtils.setClearIcon(playlist, R.drawable.ic_all_delete, true);
                    setEnabledAlpha(save, true);
                }
            }
        });
        // Setting the text after the watcher is attached fires afterTextChanged with an empty
        // string, so the dialog opens with the clear icon hidden and save in its disabled look.
        playlist.setText("");
        setInputField(playlist);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Trimmed, so "  Rock  " is checked and stored as "Rock", and a name made only of
                // spaces counts as empty.
                String name = playlist.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showToast(activity, R.string.name_is_null);
                } else if (name.length() >= 100) {
                    ToastUtils.showToast(activity, R.string.name_limit);
                } else {
                    // 校验重名
                    boolean exists = false;
                    // The comparison uses equals, so it is exact and case-sensitive: "rock" does
                    // not clash with "Rock".
                    List<Playlist> existing = PlaylistRepository.getPlaylists(activity, true);
                    for (int i = 0; i < existing.size(); i++) {
                        if (name.equals(existing.get(i).getName())) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        ToastUtils.showToast(activity, R.string.the_name_exist);
                    } else {
                        // The returned id is the target for the songs; with songIds null the new
                        // playlist stays empty.
                        long newId = MusicPlaylistUtils.getPlaylistId(activity, name);
                        if (songIds != null) {
                            MusicPlaylistUtils.addSongsToPlaylist(activity, songIds, newId);
                        }
                        activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        ToastUtils.showToast(activity, R.string.add_success);
                        dismiss();
                        // Runs after dismiss, so the listener sees the dialog already closed.
                        if (listener != null) {
                            listener.onPlaylistCreated();
                        }
                    }
                }
            }
        });
    }
}
