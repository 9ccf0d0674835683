/*
 * Marks every given video as encrypted and saves its current display name and URI as the
 * originals. Both folder fields are set to the given folder name, and each video is inserted or
 * updated by id.
 */
package video.repository

import app.playlist.VideoItem

class UpdateEncryptedVideo(
    private val videos: MutableList<VideoItem>,
    private val folderName: String,
    private val source: VideoDataSource
) {

    suspend operator fun invoke() {
        videos.forEach { video ->
            video.apply {
                isEncrypted = true
                originalName = video.displayName
                originalUri = video.uriString
                this.folderName = this@UpdateEncryptedVideo.folderName
                folderPath = this@UpdateEncryptedVideo.folderName
            }
            val dao = source.database.videoDao()
            val existing = dao.getVideoById(video.id)
            if (existing == null) {
                dao.insert(video)
            } else {
                dao.update(video)
            }
        }

        // Empties the caller's list, so it is empty once this returns.
        videos.clear()
    }
}
