/*
 * Renames one video through the content resolver and, only when at least one row changes, stores
 * the new base name, display name and path in the database. The new name is the base name plus the
 * video's extension, so base "clip" with extension "mp4" gives "clip.mp4" inside the video's
 * folderPath.
 */
package video.repository

import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.playlist.VideoItem
import java.io.File

class UpdateRenameVideo(
    private val baseName: String,
    private val video: VideoItem,
    private val source: VideoDataSource
) {

    suspend operator fun invoke() {
        val newFileName = "$baseName.${video.extension}"
        val newDisplayName = newFileName
        val file = File(video.folderPath, newDisplayName)

        // Masukkan ke MediaStore
        val fileValue = ContentValues().apply {
            put(MediaStore.Video.VideoColumns.DISPLAY_NAME, newDisplayName)
            // Before API 30 the new path is also written to the DATA column; from API 30 only the
            // display name is sent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                put(MediaStore.Video.VideoColumns.DATA, file.path)
            }
        }

        // Private videos are addressed by their stored URI and others by id under the external
        // video table; the id selection applies in both cases.
        val fileUri = if (video.isPrivateVideo)
            Uri.parse(video.uriString)
        else
            ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                video.id
            )

        val result = source.application.contentResolver.update(
            fileUri, fileValue,
            "${MediaStore.Video.Media._ID} = ?",
            arrayOf(video.id.toString())
        )

        if (result > 0) {
            // Update metadata video
            source.database.videoDao()
                .updateRenamed(video.id, baseName, newDisplayName, file.path)
        }
    }
}
