/*
 * Process-wide player preferences held in memory and written through to MusicPrefs. load fills
 * every field from storage, and until it runs the fields keep their declared initial values; each
 * setter updates its field and writes the same key at once. The play mode cycles over the values 0
 * to 3, with a toast naming the new mode on each change.
 */
package app.musicplayer.ui;

import android.content.Context;

import app.musicplayer.Strings;
import app.res.misc.ToastUtils;

public class PlayerSettings {
    private static PlayerSettings instance;

    public int mode;
    /**
     * The initial 2 matches the default load passes, so a missing key and an instance that was
     * never loaded agree.
     */
    public int lastAddWeek = 2;
    public boolean clickedMarquee = false;
    public boolean clickedSlide = false;
    public boolean clickedHotApp = false;
    public boolean floatingOpen = false;
    public boolean showLyric;
    public boolean lockLyric;

    public static PlayerSettings getInstance() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                instance = new PlayerSettings();
            }
        }
        return instance;
    }

    public void load(Context context) {
        mode = MusicPrefs.getPlayMode(context);
        // Each cast depends on the default picking the matching getter in MusicPrefs: an Integer
        // for the week, a Boolean for each flag.
        lastAddWeek = (int) MusicPrefs.get(context, "last_add_week", 2);
        clickedMarquee = (boolean) MusicPrefs.get(context, "is_click_marquee", false);
        clickedSlide = (boolean) MusicPrefs.get(context, "is_click_slide", false);
        clickedHotApp = (boolean) MusicPrefs.get(context, "is_click_hotapp", false);
        floatingOpen = (boolean) MusicPrefs.get(context, "open_floating", false);
        showLyric = (boolean) MusicPrefs.get(context, "show_lyric", false);
        lockLyric = (boolean) MusicPrefs.get(context, "lock_lyric", false);
    }

    public void setMode(Context context, int newMode) {
        mode = newMode;
        MusicPrefs.setPlayMode(context, mode);
        // Modes outside 0 to 3 are still stored, but no toast is shown for them.
        switch (mode) {
            case 0:
                ToastUtils.show(context, Strings.playMode0);
                break;
            case 1:
                ToastUtils.show(context, Strings.playMode1);
                break;
            case 2:
                ToastUtils.show(context, Strings.playMode2);
                break;
            case 3:
                ToastUtils.show(context, Strings.playMode3);
                break;
        }
    }

    public void cycleMode(Context context) {
        // Wraps after the last mode: 3 becomes (3 + 1) % 4 = 0.
        setMode(context, (mode + 1) % 4);
    }

    public void setLastAddWeek(Context context, int week) {
        lastAddWeek = week;
        MusicPrefs.put(context, "last_add_week", lastAddWeek);
    }

    public void markMarqueeClicked(Context context) {
        // The click flags only ever turn on; a repeat call changes nothing and skips the write.
        if (!clickedMarquee) {
            clickedMarquee = true;
            MusicPrefs.put(context, "is_click_marquee", true);
        }
    }

    public void markSlideClicked(Context context) {
        if (!clickedSlide) {
            clickedSlide = true;
            MusicPrefs.put(context, "is_click_slide", true);
        }
    }

    public void markHotAppClicked(Context context) {
        if (!clickedHotApp) {
            clickedHotApp = true;
            MusicPrefs.put(context, "is_click_hotapp", true);
        }
    }

    public void setFloatingOpen(Context context, boolean open) {
        // Unlike the click flags, these setters write on every call, even when the value is
        // unchanged.
        floatingOpen = open;
        MusicPrefs.put(context, "open_floating", open);
    }

    public void setShowLyric(Context context, boolean show) {
        showLyric = show;
        MusicPrefs.put(context, "show_lyric", show);
    }

    public void setLockLyric(Context context, boolean lock) {
        lockLyric = lock;
        MusicPrefs.put(context, "lock_lyric", lock);
    }
}
