/*
 * Runnable that reads the song id, title and file name from its LyricLoader when it runs, not when
 * it is built, and passes them with false to loadLyric on the static MainActivity.instance. With
 * no instance set it does nothing.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** On the main thread: shows the lyric lines a LyricLoader fetched for its song. */
public class LyricUpdateTask implements Runnable {
    private final MainActivity.LyricLoader loader;

    public LyricUpdateTask(MainActivity.LyricLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (MainActivity.instance != null) {
            MainActivity.instance.loadLyric(MainActivity.LyricLoader.getSource(loader).songId,
                    MainActivity.LyricLoader.getSongTitle(loader), MainActivity.LyricLoader.getSafeFileName(loader), false);
        }
    }
}
