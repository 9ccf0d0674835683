/*
 * Deletes the given videos with their thumbnails and playlist links, emitting a PendingIntent when
 * the user must confirm, null when done, or the caught exception. On Android 11 and later, private
 * videos are removed from disk and the database directly, while ordinary ones go into a MediaStore
 * delete request. Before Android 11, each video is deleted in place.
 */
package video.repository

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import app.playlist.VideoItem
import java.io.File

suspend fun LiveDataScope<Any?>.deleteVideoAndThumbnail(
    videos: List<VideoItem>,
    videoDataSource: VideoDataSource
) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val contentResolver: ContentResolver = videoDataSource.application.contentResolver
            val mediaUriList = ArrayList<Uri>()
            val privateVideoList = ArrayList<VideoItem>()
            for (item in videos) {
                // isPrivateVideo decides the route: private files are handled without going
                // through MediaStore.
                if (item.isPrivateVideo) {
                    privateVideoList.add(item)
                } else {
                    mediaUriList.add(Uri.parse(item.uriString))
                }
            }
            // Ordinary videos need the user to confirm the deletion through MediaStore
            if (privateVideoList.isEmpty()) {
                // Database rows for ordinary videos are not removed on this path; only the
                // MediaStore request is emitted.
                val deletePendingIntent =
                    MediaStore.createDeleteRequest(contentResolver, mediaUriList)
                emit(deletePendingIntent)
            } else {
                for (item in privateVideoList) {
                    val file = File(item.path)
                    if (file.exists()) {
                        file.delete()
                    }
                    val thumbFile = File(item.thumbnail)
                    if (thumbFile.exists()) {
                        thumbFile.delete()
                    }
                    videoDataSource.database.videoPlaylistDao().deleteById(item.id)
                }
                // Only the private videos are dropped from the video table here; ordinary ones
                // wait for the user's confirmation.
                videoDataSource.database.videoDao().deleteVideos(privateVideoList)
                // Example: two private videos and one ordinary video give one request for the
                // single ordinary URI, emitted after both private ones are deleted.
                if (mediaUriList.isEmpty()) {
                    emit(null)
                } else {
                    emit(MediaStore.createDeleteRequest(contentResolver, mediaUriList))
                }
            }

        } else {
            val idList = ArrayList<VideoItem>()
            for (item in videos) {
                idList.add(item) //默认删除成功
                if (item.isPrivateVideo) //如果是私密文件直接删除不访问MediaSore
                {
                    val file = File(item.path)
                    if (file.exists()) {
                        file.delete()
                    }
                    val thumbFile = File(item.thumbnail)
                    if (thumbFile.exists()) {
                        thumbFile.delete()
                    }
                } else {
                    // Only a positive row count from MediaStore counts as deleted and clears the
                    // file and thumbnail; playlist links are cleared either way.
                    if (videoDataSource.application.contentResolver.delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            "_id=?", arrayOf(item.id.toString())
                        ) > 0
                    ) {
                        //现在已经从多媒体中删除
                        val file = File(item.path)
                        if (file.exists()) {
                            file.delete()
                        }
                        val thumbFile = File(item.thumbnail)
                        if (thumbFile.exists()) {
                            thumbFile.delete()
                        }
                    }
                }
                videoDataSource.database.videoPlaylistDao().deleteById(item.id)
            }
            // Every video is removed from the table, even one whose MediaStore delete returned
            // zero, so its file stays on disk while its record is gone.
            videoDataSource.database.videoDao().deleteVideos(idList)
            emit(null)
        }
    } catch (e: Exception) {
        // A failure midway leaves the earlier deletions in place and emits the exception instead
        // of null.
        e.printStackTrace()
        emit(e)
    }
}
