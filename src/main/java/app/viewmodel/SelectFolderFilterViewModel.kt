/*
 * Loads folders and the full song list in two independent IO coroutines, each posting to its own
 * LiveData, so the two lists may arrive in either order.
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

class SelectFolderFilterViewModel: ViewModel()  {
    val folders = MutableLiveData<List<Genre>>()
    val allSongs = MutableLiveData<List<Song>>()

    init {
        folders.value = arrayListOf()
        allSongs.value = arrayListOf()
    }

    fun loadAllMusicData(context: Context){
        viewModelScope.launch(Dispatchers.IO) {
            // Flag 0 is passed regardless of any filter flag used for folders.
            val songList = LyricFileUtils.querySongs(context, 0)
            allSongs.postValue(songList)
        }
    }

    /**
     * 加载文件夹数据，并将所有文件夹设为选中
     */
    fun loadFolderData(context: Context, startFilterFlag: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val allFolders = LyricFileUtils.queryFolders(context, startFilterFlag)
            // Marking happens before posting, so observers never see an unselected folder from
            // this load.
            allFolders.forEach { folder ->
                folder.setSelected(true)
            }
            folders.postValue(allFolders)
        }
    }
}
