package com.fenvaro.musicplayer5.helper.bridge;

/**
 * This application's entry in the plug-in registry.
 */
public class PluginBridge {
}
