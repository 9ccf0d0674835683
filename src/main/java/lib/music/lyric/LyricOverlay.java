/*
 * All state is static, so there is one overlay window per process. loadLyrics parses on a new
 * thread and calls back on the main thread. showOverlay builds the window once and starts a 300 ms
 * ticker, which asks the current DesktopLyricListener for the position, lines, size and colour.
 * applyLock hides the controls and lets touches pass through the window while it is locked.
 * releaseOverlay stops the ticker and drops the window, so the next showOverlay builds it again.
 */
package lib.music.lyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.lyriclibrary.view.TwoLyricView;

import app.musicplayer.ui.PlayerSettings;
import lib.music.lyric.listener.DesktopLyricListener;
import lib.music.lyric.load.callback.LyricCallback;
import unnamed.LyricLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics: reads a song's .lrc file (named after its id, else its title, in the lyric folder) and
 * shows the current line in a floating desktop window. Unlocked, the window carries its controls;
 * locked, it ignores touches.
 */
public class LyricOverlay {
    /**
     * Matches one time tag: minutes and seconds, then an optional fraction after a dot or a colon,
     * as in [01:02], [01:02.50] or [01:02:500].
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    /**
     * A main-looper handler, so lyric callbacks, the ticker and view updates all run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static WindowManager windowManager;
    private static LinearLayout window;
    private static TextView lineView;
    private static LinearLayout controls;
    private static DesktopLyricListener listener;

    public static void loadLyrics(Context context, long songId, String title, String dir, LyricCallback callback) {
        new Thread(() -> {
            // A null folder skips the file lookup and yields an empty list, which leads to
            // onEmpty.
            List<LyricLine> lines = dir == null ? new ArrayList<>() : parse(find(new File(dir), songId, title));
            handler.post(() -> {
                if (lines.isEmpty()) callback.onEmpty();
                else callback.onLoaded(lines);
            });
        }).start();
    }

    private static File find(File dir, long songId, String title) {
        File file = new File(dir, songId + ".lrc");
        // The file named after the id wins when it exists. Otherwise the title file is returned
        // even if it is missing, and parse then gives an empty list.
        return file.isFile() ? file : new File(dir, title + ".lrc");
    }

    static List<LyricLine> parse(File file) {
        List<LyricLine> lines = new ArrayList<>();
        if (!file.isFile()) return lines;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String row;
            while ((row = reader.readLine()) != null) {
                Matcher matcher = TAG.matcher(row);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags that follow one another from the start of the row count. find may skip
                // ahead, but a match that does not start where the previous one ended stops the
                // loop, so "Hi [00:01]" gives no times and the row is dropped.
                while (matcher.find() && matcher.start() == end) {
                    String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                    // Two fraction digits are hundredths and one digit is tenths; any other length
                    // is taken as milliseconds. So [00:05.5] and [00:05.50] both give 500 ms.
                    long millis = Long.parseLong(fraction) * (fraction.length() == 2 ? 10 : fraction.length() == 1 ? 100 : 1);
                    // Example: [01:02.50][02:10]Hello yields lines at 62500 and 130000 ms, both
                    // with the text Hello.
                    times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
                    end = matcher.end();
                }
                for (long time : times) lines.add(new LyricLine(time, row.substring(end).trim()));
            }
        } catch (Exception e) {
            // Any failure, such as a number too long for a long, ends the read but keeps the lines
            // parsed so far.
            e.printStackTrace();
        }
        // Rows with several tags add lines out of time order, so the list is sorted. The sort is
        // stable, so lines with equal times keep their file order.
        lines.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return lines;
    }

    public static void showOverlay(Context context, boolean locked, DesktopLyricListener lyricListener) {
        // The listener is replaced on every call, and the controls read this field when tapped, so
        // they act on the latest listener.
        listener = lyricListener;
        if (window == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            window = new LinearLayout(context);
            window.setOrientation(LinearLayout.VERTICAL);
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            lineView = new TextView(context);
            lineView.setGravity(Gravity.CENTER);
            window.addView(lineView);
            controls = new LinearLayout(context);
            controls.setBackgroundColor(0x99000000);
            window.addView(controls);
            addControl(context, R.string.fenvaro_prev_track, v -> listener.skipSong(false));
            addControl(context, R.string.fenvaro_play_description, v -> listener.togglePlay());
            addControl(context, R.string.fenvaro_next_track, v -> listener.skipSong(true));
            addControl(context, R.string.mp5_lyric_bigger, v -> listener.setLyricSize(listener.getLyricSize() + 2));
            // Each tap changes the size by 2, and shrinking stops at 10.
            addControl(context, R.string.mp5_lyric_smaller, v -> listener.setLyricSize(Math.max(10, listener.getLyricSize() - 2)));
            addControl(context, R.string.mp5_lyric_color, v -> listener.setLyricColor(nextColor(listener.getLyricColor())));
            addControl(context, R.string.mp5_lock, v -> {
                listener.lockLyrics();
                // The window locks itself at once; with the controls hidden and touches passing
                // through, unlocking goes through refreshOverlay or another showOverlay call.
                applyLock(true);
            });
            addControl(context, R.string.mp5_close, v -> listener.disableDesktopLyric());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            try {
                windowManager.addView(window, params);
            } catch (Exception e) {
                e.printStackTrace();
                // If the window cannot be added, it is reset so that the next call builds it
                // again, and neither the ticker nor the lock is applied.
                window = null;
                return;
            }
            // The ticker is posted only when the window is newly added, so only one ticker loop
            // runs at a time.
            handler.post(ticker);
        }
        applyLock(locked);
    }

    private static void addControl(Context context, int text, View.OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        // The padding is in raw pixels.
        button.setPadding(16, 16, 16, 16);
        button.setOnClickListener(click);
        controls.addView(button);
    }

    private static int nextColor(int color) {
        int[] colors = getDefaultLyricColors();
        for (int i = 0; i < colors.length; i++) {
            // Moves to the next default colour and wraps from the last to the first; a colour that
            // is not in the list restarts at the first.
            if (colors[i] == color) return colors[(i + 1) % colors.length];
        }
        return colors[0];
    }

    private static final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the loop; only a new showOverlay starts it
            // again.
            if (window == null || listener == null) return;
            List<LyricLine> lines = listener.getLyricsList();
            int line = TwoLyricView.lineAt(lines, listener.getCurrentPosition());
            // A negative index from lineAt shows the song title instead.
            lineView.setText(line >= 0 ? lines.get(line).getContent() : listener.getSongTitle());
            lineView.setTextSize(listener.getLyricSize());
            lineView.setTextColor(listener.getLyricColor());
            // Every value is read again on each tick, so changes to size and colour show within
            // 300 ms.
            handler.postDelayed(this, 300);
        }
    };

    private static void applyLock(boolean locked) {
        if (window == null) return;
        controls.setVisibility(locked ? View.GONE : View.VISIBLE);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        if (params == null) return;
        // FLAG_NOT_TOUCHABLE lets touches pass through to the windows below while the overlay is
        // locked.
        if (locked) params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        else params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(window, params);
    }

    public static void refreshOverlay() {
        applyLock(PlayerSettings.getInstance().lockLyric);
    }

    public static void releaseOverlay() {
        // The ticker is removed first, and window is nulled even if removal fails, so a later
        // showOverlay starts fresh.
        handler.removeCallbacks(ticker);
        if (window != null) {
            try {
                windowManager.removeViewImmediate(window);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        window = null;
    }

    public static float getDefaultLyricSize() {
        return 18f;
    }

    public static int[] getDefaultLyricColors() {
        // A new array on each call, so callers cannot change the defaults; nextColor cycles
        // through them in this order.
        return new int[]{0xFF2EC4B6, 0xFFFFFFFF, 0xFFFFCA28};
    }
}
