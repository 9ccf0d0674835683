/*
 * Deletes a list of videos from shared storage and records each one as an encrypted item. On
 * Android 11 and later, it builds one MediaStore delete request covering every video's URI and
 * emits the IntentSender to the collector, so the deletion happens only when that sender is
 * launched. On older releases, it deletes each row by id, removes the file, and inserts or updates
 * the video in the database. The collector then gets null when at least one video was removed, an
 * UnexpectedTokenException when none were, or any caught exception.
 */
package video.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import app.json.fallback.error.UnexpectedTokenException
import app.playlist.VideoItem
import java.io.File

class DeleteEncryptedVideo(
    private val videos: List<VideoItem>,
    private val source: VideoDataSource,
    private val folderPath: String
) {

    suspend operator fun invoke(collector: LiveDataScope<Any?>) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ : buat delete request untuk SEMUA video
                val uris = videos.map { Uri.parse(it.uriString) }

                val intentSender = MediaStore.createDeleteRequest(
                    source.application.contentResolver,
                    uris
                )

                collector.emit(intentSender)
                // Returning here means no file or database change is made on these releases.
                return
            }

            // Android 10 ke bawah : delete langsung + update DB
            val deletedVideos = mutableListOf<VideoItem>()

            // A count of zero means no row matched the id, so that video's file and database
            // record are left untouched.
            videos.forEach { video ->
                val count = source.application.contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "_id=?",
                    arrayOf(video.id.toString())
                )

                if (count > 0) {
                    val videoFile = File(video.path)
                    if (videoFile.exists()) videoFile.delete()

                    deletedVideos.add(video)

                    // folderName and folderPath both receive the constructor's folderPath.
                    video.apply {
                        isEncrypted = true
                        originalName = video.displayName
                        originalUri = video.uriString
                        folderName = this@DeleteEncryptedVideo.folderPath
                        this.folderPath = this@DeleteEncryptedVideo.folderPath
                    }
                    val dao = source.database.videoDao()
                    // Looking up the id first chooses insert for videos not yet stored and update
                    // for ones already present.
                    val existing = dao.getVideoById(video.id)
                    if (existing == null) {
                        dao.insert(video)
                    } else {
                        dao.update(video)
                    }
                }
            }

            if (deletedVideos.isEmpty()) {
                collector.emit(UnexpectedTokenException())
            } else {
                collector.emit(null) // sukses
            }
        } catch (e: Exception) {
            e.printStackTrace()
            collector.emit(e)
        }
    }
}
