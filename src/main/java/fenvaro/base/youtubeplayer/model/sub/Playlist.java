/*
 * A playlist with id, title, url, item count, flags and its BaseData items, made Parcelable so it
 * can pass between components. The no-arg constructor starts with an empty list. The Parcel
 * constructor and writeToParcel must share one field order, which differs from the declaration
 * order because number comes before url. The item list goes last: it is written with
 * writeTypedList and read back through BaseData.CREATOR.
 */
package fenvaro.base.youtubeplayer.model.sub;

import android.os.Parcel;
import android.os.Parcelable;

import fenvaro.base.youtubeplayer.model.BaseData;

import java.util.ArrayList;
import java.util.List;

public class Playlist implements Parcelable {

    /**
     * Starting with an empty list lets callers add items without a null check. setBaseDataList can
     * still replace it with null.
     */
    public Playlist() {
        baseDataList = new ArrayList<>();
    }

    public int id;
    public String title;
    public String url;
    public int number;
    public int inYoutbe;
    public int pageType;
    public String playlistId;
    public List<BaseData> baseDataList;

    /**
     * Reads in exactly the order writeToParcel writes. createTypedArrayList rebuilds each element
     * through BaseData.CREATOR, and it returns null if a null list was written.
     */
    public Playlist(Parcel in) {
        id = in.readInt();
        title = in.readString();
        number = in.readInt();
        url = in.readString();
        inYoutbe = in.readInt();
        pageType = in.readInt();
        playlistId = in.readString();
        baseDataList = in.createTypedArrayList(BaseData.CREATOR);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getNumber() {
        return number;
    }

    public int getInYoutbe() {
        return inYoutbe;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it change this playlist.
     */
    public List<BaseData> getBaseDataList() {
        return baseDataList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setInYoutbe(int inYoutbe) {
        this.inYoutbe = inYoutbe;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setBaseDataList(List<BaseData> baseDataList) {
        this.baseDataList = baseDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes each element through BaseData.writeToParcel, so BaseData's own field
     * order applies inside the list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeInt(number);
        parcel.writeString(url);
        parcel.writeInt(inYoutbe);
        parcel.writeInt(pageType);
        parcel.writeString(playlistId);
        parcel.writeTypedList(baseDataList);
    }
}
