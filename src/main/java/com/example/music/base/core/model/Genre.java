/*
 * Holds a folder's name, path and song count, fixed at construction, plus a mutable selection flag
 * that both the selected and the checked accessors read and write. It is passed between components
 * as a Parcel: writeToParcel writes the name, path and count, then the flag as 1 or 0, and CREATOR
 * reads the fields back in that same order.
 */
package com.example.music.base.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of the music library: its name, path and the songs in it; selected while its songs
 * are kept by the scan filter.
 */
public class Genre implements Parcelable {
    private String name;
    private String path;
    private int songCount;
    private boolean selected;

    public Genre(String name, String path, int songCount) {
        this.name = name;
        this.path = path;
        this.songCount = songCount;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSongCount() {
        return songCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(songCount);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString is the name and the
            // second is the path, matching the write order. The flag is read last because it was
            // written last; reordering either side would mix up the fields.
            Genre genre = new Genre(in.readString(), in.readString(), in.readInt());
            genre.selected = in.readInt() == 1;
            return genre;
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
