/*
 * Reaches the host app's ad and action hooks through a Delegate subclass, whose class name
 * AdsConfig supplies and which is created by reflection.
 */
package lib.music.tools.edit;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import lib.core.ads.config.AdsConfig;

/**
 * The editing tools' hooks into the host app, loaded from the class AdsConfig names.
 */
public class ToolsConfig {

    public abstract static class Delegate {
        public abstract void removeAd(Activity activity, ViewGroup viewGroup);

        public abstract void performAction(Context context, String action);

        public abstract void showAd(Activity activity, ViewGroup container);
    }

    public static Delegate getDelegate() {
        try {
            // Creates a new instance on every call, which needs a public no-argument constructor.
            // A missing class, a class of another type or any other failure gives null, so callers
            // must check the result.
            return (Delegate) Class.forName(AdsConfig.getBridgeClassName()).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
