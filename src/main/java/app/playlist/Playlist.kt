/*
 * Holds one playlist's record (id, title, optional icon path, video count, total size, update
 * time) and passes it between Android components as a Parcelable. Equality and hashing cover all
 * six fields. writeToParcel and CREATOR must keep the same field order, because a Parcel is read
 * back strictly in the order it was written.
 */
package app.playlist

import android.os.Parcel
import android.os.Parcelable

class Playlist : Parcelable {

    val id: Long

    var title: String

    var iconPath: String? = null

    var videoCount: Int = 0

    var videoSize: Long = 0

    var updateTime: Long = 0

    /**
     * Only title is required and every other field defaults to zero or null, so Playlist(title =
     * "x") starts with id 0.
     */
    constructor(id: Long = 0, title: String,
                iconPath: String? = null, videoCount: Int = 0,
                videoSize: Long = 0, updateTime: Long = 0) {
        this.id = id
        this.title = title
        this.iconPath = iconPath
        this.videoCount = videoCount
        this.videoSize = videoSize
        this.updateTime = updateTime
    }

    /**
     * Two playlists are equal only if all six fields match, so the same id with a newer updateTime
     * counts as a different value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Playlist) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (iconPath != other.iconPath) return false
        if (videoCount != other.videoCount) return false
        if (videoSize != other.videoSize) return false
        return updateTime == other.updateTime
    }

    /**
     * Folds the fields with the 31 multiplier in the same order as equals, and a null iconPath
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (iconPath?.hashCode() ?: 0)
        result = 31 * result + videoCount
        result = 31 * result + videoSize.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayList(pId=$id, title=$title, iconPath=$iconPath, videoCount=$videoCount, videoSize=$videoSize, updateTime=$updateTime)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each of these six writes is read back one-for-one in createFromParcel, so adding, removing
     * or reordering a field must change both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(id)
            writeString(title)
            writeString(iconPath)
            writeInt(videoCount)
            writeLong(videoSize)
            writeLong(updateTime)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Playlist> {
            override fun createFromParcel(parcel: Parcel): Playlist {
                return Playlist(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Playlist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
