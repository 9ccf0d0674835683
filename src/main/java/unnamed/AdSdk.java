package unnamed;

/** Holds the configuration given at application start. */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private AdConfig config;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(AdConfig config) {
        this.config = config;
    }
}
