/*
 * Immutable value pair that LyricProvider builds and sorts by start time; both fields are final
 * and are set only by the constructor.
 */
package unnamed;

/** One timed line of an .lrc lyric: its start time in milliseconds and its text. */
public class LyricLine {
    private final long startTime;
    private final String content;

    public LyricLine(long startTime, String content) {
        this.startTime = startTime;
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }
}
