/*
 * String ids for permission prompts, play modes and ringtone results, read from app.R.
 */
package app.musicplayer;

import app.R;

public final class Strings {
    public static final int storageRationale = R.string.storage_rationale;
    public static final int recordAudioRationale = R.string.record_audio_rationale;
    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionConfirm = R.string.permission_confirm;
    public static final int permissionCancel = R.string.permission_cancel;
    /**
     * playMode0 to playMode3 hold order, loop, single and shuffle in that sequence. No array spans
     * them, so a lookup by number must switch over the four fields.
     */
    public static final int playMode0 = R.string.play_mode_order;
    public static final int playMode1 = R.string.play_mode_loop;
    public static final int playMode2 = R.string.play_mode_single;
    public static final int playMode3 = R.string.play_mode_shuffle;
    public static final int ringtoneSetSuccess = R.string.ringtone_set_success;
    public static final int ringtoneSetFailed = R.string.ringtone_set_failed;
}
