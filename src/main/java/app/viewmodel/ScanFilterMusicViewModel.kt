/*
 * Loads all songs for the scan-filter screen on an IO coroutine and exposes a loading flag.
 * loadData never changes that flag, so callers set isLoading around it.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import lib.music.data.media.store.model.Song
import app.ui.util.LyricFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanFilterMusicViewModel : ViewModel() {

    val songs = MutableLiveData<List<Song>>()
    val isLoadingState = MutableLiveData<Boolean>()

    init {
        songs.value = arrayListOf()
        isLoadingState.value = false
    }

    /**
     * Reads as false before any value exists; the setter assigns value directly, so it must run on
     * the main thread.
     */
    var isLoading: Boolean
        get() = isLoadingState.value ?: false
        set(value) {
            isLoadingState.value = value
        }

    /**
     * 加载歌曲数据
     */
    fun loadData(context: Context, startFilterFlag: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val allSongs = LyricFileUtils.querySongs(context, startFilterFlag)
            songs.postValue(allSongs) // 主线程安全更新
        }
    }
}
