/*
 * Parses .lrc lyrics into LyricLine objects sorted by start time. fetchLyrics picks a file and
 * reads it line by line as UTF-8. It collects each time tag that opens a line and adds one
 * LyricLine per tag, with the text after the last tag. A missing or unreadable file gives an empty
 * or partial list, never an exception.
 */
package unnamed;

import android.content.Context;

import com.ralvoza.equalizerplayer.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads .lrc lyric files: the one beside the song (same name, ".lrc"), else the one named after
 * the title in the lyric folder. Lines such as "[01:02.50]text" give a line at 62500 ms.
 */
public class LyricProvider implements LyricSource {
    /**
     * Minutes and seconds are required; a fraction after '.' or ':' is optional, and metadata tags
     * such as [ar:...] do not match.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public LyricProvider(Context context) {
    }

    @Override
    public List<LyricLine> fetchLyrics(Context context, String title, String lyricPath) {
        File file = lyricPath != null ? new File(lyricPath) : null;
        // A null path, or one that is not an existing regular file, falls back to
        // lrcDir/title.lrc.
        if (file == null || !file.isFile()) {
            file = new File(MainActivity.lrcDir, title + ".lrc");
        }
        List<LyricLine> lines = new ArrayList<>();
        if (!file.isFile()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags packed at the very start count: each match must begin where the last
                // one ended, so "[00:01.00][00:05.00]hi" gives two times and a line that starts
                // with text gives none.
                while (m.find() && m.start() == end) {
                    String fraction = m.group(3) == null ? "0" : m.group(3);
                    // The fraction is scaled by its digit count: "5" becomes 500 ms, "50" becomes
                    // 500 ms and "500" stays 500; e.g. [01:02.5] gives 60000 + 2000 + 500 = 62500.
                    long millis = Long.parseLong(fraction) * (fraction.length() == 2 ? 10 : fraction.length() == 1 ? 100 : 1);
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + millis);
                    end = m.end();
                }
                for (long time : times) {
                    // One entry per collected time, all with the same text; a line with tags only
                    // gives entries with empty text.
                    lines.add(new LyricLine(time, line.substring(end).trim()));
                }
            }
        } catch (IOException e) {
            // Lines read before the error are kept, then sorted and returned as usual.
            Logger.log("LyricProvider", "could not read " + file + ": " + e.getMessage());
        }
        // Puts the entries from repeated tags in time order; Collections.sort is stable, so equal
        // times keep their file order.
        Collections.sort(lines, Comparator.comparingLong(LyricLine::getStartTime));
        return lines;
    }
}
