/*
 * A plain holder filled through setters for one saved cut. Only the title can be read back through
 * this class.
 */
package com.fenvaro.musiclib.ringtone;

/**
 * A saved cut as it is described to the media store and to the user.
 */
public class Media {
    /**
     * The id is kept as a string, not a number.
     */
    private String id;
    private String path;
    private String title;
    private String displayName;
    private String artist;
    private String album;
    private int duration;
    /**
     * Each of these flags is set on its own, so one cut can be marked for several uses at once.
     */
    private boolean music;
    private boolean ringTone;
    private boolean notification;
    private boolean alarm;
    private boolean contact;

    public void setID(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The setter keeps the spelling setArist, so callers must use that exact name.
     */
    public void setArist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setRingTone(boolean ringTone) {
        this.ringTone = ringTone;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }
}
