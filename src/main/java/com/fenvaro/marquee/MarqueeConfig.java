package com.fenvaro.marquee;

import android.graphics.Color;

/**
 * Look of the edge light and of its settings screen; Builder.apply makes a config the current one.
 */
public class MarqueeConfig {
    private static MarqueeConfig current = new Builder().build();
    int switchOnDrawable, switchOffDrawable;
    int textColor = Color.WHITE, darkTextColor = Color.GRAY, hintColor = Color.GRAY, titleColor = Color.WHITE,
            selectedColor = Color.WHITE, accentColor = Color.WHITE, backgroundColor = Color.BLACK, thumbColor = Color.WHITE;
    boolean borderEnabled, notchEnabled, cornerEnabled;
    int[] colors = {Color.CYAN, Color.GREEN, Color.YELLOW};

    public static MarqueeConfig get() {
        return current;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public static class Builder {
        private final MarqueeConfig config = new MarqueeConfig();

        public Builder setSwitchOnDrawable(int res) { config.switchOnDrawable = res; return this; }

        public Builder setSwitchOffDrawable(int res) { config.switchOffDrawable = res; return this; }

        public Builder setTextColor(int color) { config.textColor = color; return this; }

        public Builder setDarkTextColor(int color) { config.darkTextColor = color; return this; }

        public Builder setHintColor(int color) { config.hintColor = color; return this; }

        public Builder setTitleColor(int color) { config.titleColor = color; return this; }

        public Builder setSelectedColor(int color) { config.selectedColor = color; return this; }

        public Builder setAccentColor(int color) { config.accentColor = color; return this; }

        public Builder setBackgroundColor(int color) { config.backgroundColor = color; return this; }

        public Builder setThumbColor(int color) { config.thumbColor = color; return this; }

        public Builder setBorderEnabled(boolean enabled) { config.borderEnabled = enabled; return this; }

        public Builder setNotchEnabled(boolean enabled) { config.notchEnabled = enabled; return this; }

        public Builder setCornerEnabled(boolean enabled) { config.cornerEnabled = enabled; return this; }

        public Builder setStartColor(String color) { config.colors[0] = Color.parseColor(color); return this; }

        public Builder setCenterColor(String color) { config.colors[1] = Color.parseColor(color); return this; }

        public Builder setEndColor(String color) { config.colors[2] = Color.parseColor(color); return this; }

        MarqueeConfig build() {
            return config;
        }

        public void apply() {
            current = config;
        }
    }
}
