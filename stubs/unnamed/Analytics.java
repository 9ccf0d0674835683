// Stand-in for the analytics SDK that the equalizer player reports events to (outside code that cannot be had):
// it writes each event to the log.
package unnamed;

public class Analytics {
    public static final Analytics instance = new Analytics();

    public void logEvent(String event) {
        Logger.log("Analytics", event);
    }

    public void track(String event) {
        Logger.log("Analytics", event);
    }

    public void onShowMenu() {
        Logger.log("Analytics", "menu");
    }

    public void record(String event) {
        Logger.log("Analytics", event);
    }

    public void log(String msg) {
        Logger.log("Analytics", msg);
    }

    public void debug(String msg) {
        Logger.log("Analytics", msg);
    }

    public void verbose(String msg) {
        Logger.log("Analytics", msg);
    }

    public void flush() {
    }
}
