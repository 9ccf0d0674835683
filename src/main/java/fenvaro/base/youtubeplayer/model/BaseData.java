/*
 * Holds one video item's metadata and makes it Parcelable so it can pass between Android
 * components: ids, publish time, title, artist, thumbnail URLs at several qualities, counts and a
 * play number. writeToParcel writes the fields and the Parcel constructor reads them back, so the
 * two must keep the same order. CREATOR builds instances through that constructor, and Playlist
 * uses it to rebuild its item list.
 */
package fenvaro.base.youtubeplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseData implements Parcelable {

    public String channelId;
    public String id;
    public String publishedAt;
    public String videoId;
    public String thumbnails_url;
    /*** title 音乐标题 ***/
    public String title;
    public int playNumber;
    /*** artist 歌手 ***/
    public String artist;
    /*** 播放列表id ***/
    public String playlistId;
    /*** 高品质URL ***/
    public String highUrl;
    /*** 中品质URL ***/
    public String mediumUrl;
    /*** max品质URL ***/
    public String maxresUrl;
    /*** standardUrl品质URL***/
    public String standardUrl;
    /**
     * View, like and comment counts are kept as strings, not numbers, so any arithmetic needs
     * parsing first.
     */
    public String viewCount;
    public String likeCount;
    public String commentCount;

    public BaseData() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is not the declaration order: thumbnails_url is followed by highUrl,
     * maxresUrl, mediumUrl and standardUrl, and playNumber goes last as an int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(channelId);
        parcel.writeString(id);
        parcel.writeString(publishedAt);
        parcel.writeString(thumbnails_url);
        parcel.writeString(highUrl);
        parcel.writeString(maxresUrl);
        parcel.writeString(mediumUrl);
        parcel.writeString(standardUrl);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(playlistId);
        parcel.writeString(videoId);
        parcel.writeString(viewCount);
        parcel.writeString(likeCount);
        parcel.writeString(commentCount);
        parcel.writeInt(playNumber);
    }

    public static final Creator<BaseData> CREATOR = new Creator<BaseData>() {
        @Override
        public BaseData createFromParcel(Parcel parcel) {
            return new BaseData(parcel);
        }

        @Override
        public BaseData[] newArray(int size) {
            return new BaseData[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly. Every field but the last is a string, so
     * swapping two reads would silently put values into the wrong fields.
     */
    public BaseData(Parcel parcel) {
        channelId =  parcel.readString();
        id = parcel.readString();;
        publishedAt = parcel.readString();
        thumbnails_url = parcel.readString();
        highUrl = parcel.readString();;
        maxresUrl = parcel.readString();
        mediumUrl = parcel.readString();
        standardUrl = parcel.readString();;
        title = parcel.readString();;
        artist=parcel.readString();
        playlistId = parcel.readString();;
        videoId = parcel.readString();;
        viewCount = parcel.readString();;
        likeCount = parcel.readString();;
        commentCount = parcel.readString();;
        playNumber = parcel.readInt();
    }
}
