/*
 * Records one video's membership in one playlist: listId identifies the entry, videoId and
 * playlistId refer to the video and the playlist, and updateTime stamps the entry. As a Parcelable
 * it writes four longs that CREATOR reads back in the same order, and it compares by all four
 * fields.
 */
package app.playlist

import android.os.Parcel
import android.os.Parcelable

class VideoPlaylist : Parcelable {

    val listId: Long

    val videoId: Long

    val playlistId: Long

    var updateTime: Long

    /**
     * listId defaults to 0 when omitted, while videoId, playlistId and updateTime must always be
     * passed.
     */
    constructor(listId: Long = 0, videoId: Long, playlistId: Long, updateTime: Long) {
        this.listId = listId
        this.videoId = videoId
        this.playlistId = playlistId
        this.updateTime = updateTime
    }

    /**
     * Equality includes updateTime, so the same video in the same playlist with a different
     * timestamp is a different value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoPlaylist) return false
        if (listId != other.listId) return false
        if (videoId != other.videoId) return false
        if (playlistId != other.playlistId) return false
        return updateTime == other.updateTime
    }

    override fun hashCode(): Int {
        var result = listId.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + playlistId.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoPlayList(lId=$listId, vId=$videoId, pId=$playlistId, updateTime=$updateTime)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(listId)
            writeLong(videoId)
            writeLong(playlistId)
            writeLong(updateTime)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<VideoPlaylist> {
            override fun createFromParcel(parcel: Parcel): VideoPlaylist {
                // The positional order (listId, videoId, playlistId, updateTime) matches the write
                // order in writeToParcel. All four are longs, so swapping two reads would exchange
                // ids without any error.
                return VideoPlaylist(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<VideoPlaylist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
