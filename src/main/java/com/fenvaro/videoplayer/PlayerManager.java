/*
 * A single process-wide object holds the A-B repeat state, read and written through plain
 * accessors. Each point has a set flag, a position and a fraction of the seek bar's maximum.
 * isValidSegment requires both points set with A before B, and clearSegment returns every loop
 * field to its start value.
 */
package com.fenvaro.videoplayer;

import app.playlist.VideoItem;

/**
 * The A-B repeat of the playing video: its two points, where the loop turns back (the progress
 * value) and whether it runs. The player seeks back to A whenever it reaches that value.
 */
public class PlayerManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this state.
     */
    private static final PlayerManager instance = new PlayerManager();

    private boolean aSet;
    private boolean bSet;
    private int aPosition;
    private int bPosition;
    /**
     * Boxed so that null can mean "no mark". They are null until setAPositionAndMax or
     * setBPositionAndMax runs, and null again after clearSegment.
     */
    private Float aFraction;
    private Float bFraction;
    private int progressValue;
    private boolean cycling;
    private boolean segmentDirty;
    private VideoItem currentVideo;

    public static PlayerManager getInstance() {
        return instance;
    }

    public boolean isASet() {
        return aSet;
    }

    public void setASet(boolean aSet) {
        this.aSet = aSet;
    }

    public boolean isBSet() {
        return bSet;
    }

    public void setBSet(boolean bSet) {
        this.bSet = bSet;
    }

    public int getAPosition() {
        return aPosition;
    }

    /**
     * Changes only the position; aFraction keeps its earlier value.
     */
    public void setAPosition(int aPosition) {
        this.aPosition = aPosition;
    }

    public int getBPosition() {
        return bPosition;
    }

    public Float getAFraction() {
        return aFraction;
    }

    public Float getBFraction() {
        return bFraction;
    }

    /**
     * For example, position 30000 with max 120000 gives 0.25, while max 0 or below gives 0 instead
     * of dividing by zero. The aSet flag is not touched and must be set separately.
     */
    public void setAPositionAndMax(int position, int max) {
        aPosition = position;
        aFraction = max > 0 ? position / (float) max : 0f;
    }

    public void setBPositionAndMax(int position, int max) {
        bPosition = position;
        bFraction = max > 0 ? position / (float) max : 0f;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public boolean isCycling() {
        return cycling;
    }

    public void setCycleActive(boolean active) {
        cycling = active;
    }

    public boolean isSegmentDirty() {
        return segmentDirty;
    }

    public void setSegmentDirty(boolean dirty) {
        segmentDirty = dirty;
    }

    /**
     * Equal positions fail, so a zero-length loop never counts as valid.
     */
    public boolean isValidSegment() {
        return aSet && bSet && aPosition < bPosition;
    }

    /**
     * currentVideo is left as it is, so clearing the loop does not forget the video.
     */
    public void clearSegment() {
        aSet = false;
        bSet = false;
        aPosition = 0;
        bPosition = 0;
        aFraction = null;
        bFraction = null;
        progressValue = 0;
        cycling = false;
        segmentDirty = false;
    }

    public VideoItem getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(VideoItem video) {
        currentVideo = video;
    }
}
