/*
 * The fluent setters write into one Bundle under "title" and "path". build returns that same
 * Bundle, not a copy, so setter calls made after build still change it.
 */
package com.fenvaro.videoplayer.launch.config;

import android.os.Bundle;

/** What the host is handed to share the playing video: its title and path. */
public class ShareBuilder {
    private final Bundle bundle = new Bundle();

    public ShareBuilder setTitle(String title) {
        bundle.putString("title", title);
        return this;
    }

    public ShareBuilder setPath(String path) {
        bundle.putString("path", path);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
