/*
 * Concatenates the database videos of every listed folder path, in list order, and emits the
 * result once; an empty folder list emits an empty list.
 */
package video.repository

import androidx.lifecycle.LiveDataScope
import app.playlist.VideoItem

class GetVideosInFolder(
    private val folders: List<String>,
    private val source: VideoDataSource
) {

    suspend operator fun invoke(collector: LiveDataScope<List<VideoItem>>) {
        val videos = mutableListOf<VideoItem>()

        for (path in folders) {
            val folderVideos = source.database.videoDao().getVideosByFolder(path)
            videos.addAll(folderVideos)
        }

        // Emit gabungan
        collector.emit(videos)
    }
}
