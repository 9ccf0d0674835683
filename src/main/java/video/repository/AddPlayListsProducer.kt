/*
 * Adds a playlist named playName, stamped with the current time, and reports through the LiveData
 * scope: null on success, the exception otherwise.
 */
package video.repository

import androidx.lifecycle.LiveDataScope
import app.json.fallback.error.MissingFieldException
import app.playlist.Playlist

suspend fun LiveDataScope<Exception?>.addPlayLists(
    playName: String,
    videoDataSource: VideoDataSource
) {
    try {
        val playList= Playlist(
            title = playName,
            updateTime = System.currentTimeMillis()
        )
        // A title already in use is refused, so playlist titles stay unique.
        if(videoDataSource.database.playlistDao().getPlaylistByTitle(playName)!=null){
            emit(MissingFieldException())
            return
        }
        videoDataSource.database.playlistDao().insert(playList)
        emit(null)
    }catch (e:Exception){
        e.printStackTrace()
        emit(e)
    }
}
