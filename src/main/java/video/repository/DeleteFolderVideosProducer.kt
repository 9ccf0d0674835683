/*
 * Deletes every video recorded under the given folders. On Android 11 and later it only emits a
 * MediaStore delete request for the user to confirm. Older versions delete each MediaStore row,
 * file and thumbnail directly and then purge the database.
 */
package video.repository

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import app.json.fallback.error.UnexpectedTokenException
import app.playlist.VideoItem
import java.io.File

suspend fun LiveDataScope<Any?>.deleteFolderVideos(
    paths: List<String>,
    videoDataSource: VideoDataSource
) {
    val videoList = ArrayList<VideoItem>()
    for (path in paths) {
        videoList.addAll(videoDataSource.database.videoDao().getVideosByFolder(path))
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val contentResolver: ContentResolver = videoDataSource.application.contentResolver
        val uriList = arrayListOf<Uri>()
        for (item in videoList) {
            uriList.add(Uri.parse(item.uriString))
        }
        val deletePendingIntent =
            MediaStore.createDeleteRequest(contentResolver, uriList)
        // Nothing is removed from disk or the database on this branch; the caller has to launch
        // the emitted PendingIntent.
        emit(deletePendingIntent)
    } else {
        val videoIdList = ArrayList<VideoItem>()
        for (item in videoList) {
            // Only rows that MediaStore reports as removed count; the file, thumbnail and playlist
            // links are cleared for those videos alone.
            if (videoDataSource.application.contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "_id=?", arrayOf(item.id.toString())
                ) > 0
            ) {
                val file = File(item.path)
                if (file.exists()) {
                    file.delete()
                }
                videoIdList.add(item)
                val thumbFile = File(item.thumbnail)
                if (thumbFile.exists()) thumbFile.delete()
                videoDataSource.database.videoPlaylistDao().deleteById(item.id)
            }
        }
        // UnexpectedTokenException signals that no video could be deleted, which also happens when
        // the folders held no videos at all.
        if (videoIdList.isEmpty()) {
            emit(UnexpectedTokenException())
        } else {
            videoDataSource.database.videoDao().deleteVideos(videoIdList)
            emit(null)
        }
    }
}
