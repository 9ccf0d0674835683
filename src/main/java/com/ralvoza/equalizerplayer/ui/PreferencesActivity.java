package com.ralvoza.equalizerplayer.ui;

/** The name the main screen's menu opens the settings under: the settings screen itself. */
public class PreferencesActivity extends SettingsActivity {
}
