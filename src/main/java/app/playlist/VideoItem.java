/*
 * Carries one video's media store columns plus app-side values such as privateVideo, encrypted,
 * lastWatchTime, playCount and progress, and the two counts when it stands for a folder. Items are
 * built from the sixteen table columns, copied, and passed between components as a Parcelable, so
 * writeToParcel and CREATOR must stay in step field for field. Two items are equal when id, path
 * and folderPath agree, whatever their other fields hold.
 */
package app.playlist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the video table (and of a folder summary, which adds the two counts).
 */
public class VideoItem implements Parcelable {

    /**
     * The media store row id; getItemId and setItemId reach the same field.
     */
    private long id;
    /**
     * A content uri held as text; FileOperator parses it to update the row.
     */
    private String uriString;
    /**
     * The full file path, which FileOperator renames on older systems.
     */
    private String path;
    private String displayName;
    private String title;
    private String artist;
    /**
     * FileOperator puts a dot before this value, so it is held without a leading dot.
     */
    private String extension;
    private long size;
    private long duration;
    private int width;
    private int height;
    private String mimeType;
    private long dateTaken;
    private long dateModified;
    private String folderName;
    /**
     * The file's folder. FileOperator puts a renamed file here, and this is one of the three
     * fields that equality uses.
     */
    private String folderPath;
    private boolean recentAdded;
    /**
     * Starts empty. setThumbnail and the parcel reader turn null into empty, while the copy
     * constructor takes the other item's value as it is.
     */
    private String thumbnail = "";
    private boolean privateVideo;
    /**
     * Starts at Long.MIN_VALUE, below every time that can be set. Items given no watch time
     * therefore come first in ascending order of it and last in descending order.
     */
    private long lastWatchTime = Long.MIN_VALUE;
    private long lastPlaybackTime;
    private boolean encrypted;
    private String originalName;
    private String originalUri;
    private int videoCount;
    private int recentAddedCount;
    private int playCount;
    private int progress;

    /**
     * Leaves every field at its default (numbers 0, booleans false, strings null), except
     * thumbnail, which is empty, and lastWatchTime, which is Long.MIN_VALUE.
     */
    public VideoItem() {
    }

    /**
     * Sets the sixteen table columns only; artist and the fields after recentAdded keep their
     * defaults.
     */
    public VideoItem(long id, String uriString, String path, String displayName, String title,
                     String extension, long size, long duration, int width, int height,
                     String mimeType, long dateTaken, long dateModified, String folderName,
                     String folderPath, boolean recentAdded) {
        this.id = id;
        this.uriString = uriString;
        this.path = path;
        this.displayName = displayName;
        this.title = title;
        this.extension = extension;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.recentAdded = recentAdded;
    }

    /**
     * Takes the table columns through the main constructor, then copies thumbnail through progress
     * field by field; strings are shared, not duplicated.
     */
    public VideoItem(VideoItem other) {
        this(other.id, other.uriString, other.path, other.displayName, other.title, other.extension,
                other.size, other.duration, other.width, other.height, other.mimeType,
                other.dateTaken, other.dateModified, other.folderName, other.folderPath,
                other.recentAdded);
        thumbnail = other.thumbnail;
        privateVideo = other.privateVideo;
        lastWatchTime = other.lastWatchTime;
        lastPlaybackTime = other.lastPlaybackTime;
        encrypted = other.encrypted;
        originalName = other.originalName;
        originalUri = other.originalUri;
        videoCount = other.videoCount;
        recentAddedCount = other.recentAddedCount;
        playCount = other.playCount;
        progress = other.progress;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getItemId() { return id; }
    public void setItemId(long id) { this.id = id; }
    public String getUriString() { return uriString; }
    public void setUriString(String uriString) { this.uriString = uriString; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public boolean isRecentAdded() { return recentAdded; }
    public void setRecentAdded(boolean recentAdded) { this.recentAdded = recentAdded; }
    public String getThumbnail() { return thumbnail; }
    /**
     * Stores empty in place of null, so thumbnail stays non-null.
     */
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail == null ? "" : thumbnail; }
    public boolean isPrivateVideo() { return privateVideo; }
    public void setPrivateVideo(boolean privateVideo) { this.privateVideo = privateVideo; }
    public long getLastWatchTime() { return lastWatchTime; }
    public void setLastWatchTime(long lastWatchTime) { this.lastWatchTime = lastWatchTime; }
    public long getLastPlaybackTime() { return lastPlaybackTime; }
    public void setLastPlaybackTime(long lastPlaybackTime) { this.lastPlaybackTime = lastPlaybackTime; }
    public boolean isEncrypted() { return encrypted; }
    public void setEncrypted(boolean encrypted) { this.encrypted = encrypted; }
    public String getOriginalName() { return originalName; }
    public void setOriginalName(String originalName) { this.originalName = originalName; }
    public String getOriginalUri() { return originalUri; }
    public void setOriginalUri(String originalUri) { this.originalUri = originalUri; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public int getRecentAddedCount() { return recentAddedCount; }
    public void setRecentAddedCount(int recentAddedCount) { this.recentAddedCount = recentAddedCount; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof VideoItem)) return false;
        VideoItem other = (VideoItem) o;
        // Only id, path and folderPath count. Two copies of the same row that differ in title or
        // progress are equal, so list lookups and set membership survive metadata changes. Two
        // items with id 7 but different paths are not equal.
        return id == other.id && java.util.Objects.equals(path, other.path)
                && java.util.Objects.equals(folderPath, other.folderPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, as the equals and hashCode contract requires.
        return java.util.Objects.hash(id, path, folderPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format. CREATOR reads each value back in exactly this order, so a
        // field added here must be read at the same point there.
        out.writeLong(id);
        out.writeString(uriString);
        out.writeString(path);
        out.writeString(displayName);
        out.writeString(title);
        out.writeString(extension);
        out.writeLong(size);
        out.writeLong(duration);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(mimeType);
        out.writeLong(dateTaken);
        out.writeLong(dateModified);
        out.writeString(folderName);
        out.writeString(folderPath);
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        out.writeInt(recentAdded ? 1 : 0);
        // From here on come the app-side fields that the main constructor does not take.
        out.writeString(thumbnail);
        out.writeInt(privateVideo ? 1 : 0);
        out.writeLong(lastWatchTime);
        out.writeLong(lastPlaybackTime);
        out.writeInt(encrypted ? 1 : 0);
        out.writeString(originalName);
        out.writeString(originalUri);
        out.writeInt(videoCount);
        out.writeInt(recentAddedCount);
        out.writeInt(playCount);
        out.writeInt(progress);
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads take the first sixteen
            // written values in order. Their sequence must match both the constructor's parameter
            // list and writeToParcel.
            VideoItem item = new VideoItem(in.readLong(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(),
                    in.readInt(), in.readInt(), in.readString(), in.readLong(), in.readLong(),
                    in.readString(), in.readString(), in.readInt() == 1);
            // Goes through the setter, so a null thumbnail in the parcel becomes empty.
            item.setThumbnail(in.readString());
            // The remaining fields are set directly, in the order writeToParcel wrote them.
            item.privateVideo = in.readInt() == 1;
            item.lastWatchTime = in.readLong();
            item.lastPlaybackTime = in.readLong();
            item.encrypted = in.readInt() == 1;
            item.originalName = in.readString();
            item.originalUri = in.readString();
            item.videoCount = in.readInt();
            item.recentAddedCount = in.readInt();
            item.playCount = in.readInt();
            item.progress = in.readInt();
            return item;
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as Parcelable.Creator
            // requires.
            return new VideoItem[size];
        }
    };
}
