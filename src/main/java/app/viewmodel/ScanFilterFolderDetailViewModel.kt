/*
 * Loads the songs inside one folder on an IO coroutine and publishes them through folderSongs.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.music.base.core.model.Genre
import lib.music.data.media.store.model.Song
import app.ui.util.LyricFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanFilterFolderDetailViewModel: ViewModel() {
    val folderSongs = MutableLiveData<List<Song>>()

    init {
        // Observers get an empty list until loadFolderMusicData posts its result; nothing loads on
        // creation.
        folderSongs.value = arrayListOf()
        // 这个不加载数据的
    }

    fun loadFolderMusicData(context: Context, folder: Genre, startFilterFlag: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the folder's path and the passed flag reach the query.
            val songsInFolder = LyricFileUtils.querySongsInFolder(context, folder.path, startFilterFlag)
            folderSongs.postValue(songsInFolder)
        }
    }
}
