/*
 * Fills in missing metadata for one video and saves it only if something changed. Duration, width
 * and height are read only when stored as zero. A WebP thumbnail is written under the app's
 * external pictures "thumbnail" folder only when the thumbnail file doesn't exist. One
 * MediaMetadataRetriever is created lazily by the local retriever function, so a video with
 * complete fields and an existing thumbnail is never opened. The retriever is released on both the
 * normal and error paths. Errors are printed and not rethrown.
 */
package video.repository

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import app.playlist.VideoItem
import java.io.File
import java.io.FileOutputStream

class FetchVideoInfo(private val video: VideoItem, private val source : VideoDataSource){

    suspend operator fun invoke() {

        // Created on first use; stays null when no metadata or frame is needed
        var mmr: MediaMetadataRetriever? = null
        // Every call returns the same retriever; the first creates it, stores it in mmr and points
        // it at the video's content URI.
        fun retriever(): MediaMetadataRetriever =
            mmr ?: MediaMetadataRetriever().also { om ->
                mmr = om
                om.setDataSource(source.application, Uri.parse(video.uriString))
            }

        try {
            // Lets the final database write be skipped when no field was filled.
            var isUpdated = false

            // Zero counts as unknown; a null metadata value leaves the field at zero. A
            // non-numeric value throws in toLong and ends in the catch block without a database
            // write.
            if (video.duration == 0L) {
                val dur = retriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (dur != null) {
                    video.duration = dur.toLong()
                    isUpdated = true
                }
            }

            if (video.width == 0) {
                val wt = retriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                if (wt != null) {
                    video.width = wt.toInt()
                    isUpdated = true
                }
            }

            if (video.height == 0) {
                val ht = retriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                if (ht != null) {
                    video.height = ht.toInt()
                    isUpdated = true
                }
            }

            // Get/ Create Folder Thumbnail
            val thumbPath = File(
                source.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "thumbnail"
            )
            if (!thumbPath.exists()) thumbPath.mkdir()

            // Get/ Create File Thumbnail
            val thumb =
                if (TextUtils.isEmpty(video.thumbnail)) File(
                    thumbPath,
                    System.currentTimeMillis().toString()
                )
                else File(video.thumbnail)
            // An empty thumbnail field gets a new file named after the current time in
            // milliseconds. A stored path whose file is gone is regenerated at that same path.
            if (!thumb.exists()) {
                // Landscape or square videos, including width and height both still zero, get a
                // 720x480 frame and portrait ones get 480x720; for example, 1920x1080 takes this
                // branch and 1080x1920 the other.
                val bmp = if (video.width >= video.height) {
                    // From API 27 the retriever scales the frame itself. Before that, the full
                    // frame is fetched and ThumbnailUtils.extractThumbnail scales and crops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                        retriever().getScaledFrameAtTime(
                            -1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            720, 480
                        )
                    else {
                        val bm = retriever().getFrameAtTime(
                            -1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                        if (bm != null) ThumbnailUtils.extractThumbnail(
                            bm,
                            720, 480
                        ) else null
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                        retriever().getScaledFrameAtTime(
                            -1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            480, 720
                        )
                    else {
                        val bm = retriever().getFrameAtTime(
                            -1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                        if (bm != null) ThumbnailUtils.extractThumbnail(
                            bm,
                            480, 720
                        ) else null
                    }
                }

                if (bmp != null) {
                    val fOut = FileOutputStream(thumb)
                    // WEBP is deprecated from API 30, so newer releases use WEBP_LOSSY at quality
                    // 50 and older ones use WEBP at 75.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        @Suppress("DEPRECATION")
                        bmp.compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, fOut)
                    } else {
                        @Suppress("DEPRECATION")
                        bmp.compress(Bitmap.CompressFormat.WEBP, 75, fOut)
                    }
                    fOut.flush()
                    fOut.close()
                    // The path is recorded only after the bitmap is written; a null frame leaves
                    // the thumbnail field and isUpdated unchanged.
                    video.thumbnail = thumb.path

                    isUpdated = true
                }
            }

            // Releasing and clearing mmr before the database call keeps the catch block from
            // releasing it a second time if updateMetadata throws.
            mmr?.release()
            mmr = null

            if (isUpdated) {
                source.database.videoDao()
                    .updateMetadata(
                        id = video.id,
                        duration = video.duration,
                        width = video.width,
                        height = video.height,
                        thumbnail = video.thumbnail
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Releases the retriever only if it was created before the failure.
            mmr?.release()
        }
    }
}
