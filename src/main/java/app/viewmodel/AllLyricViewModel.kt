/*
 * Holds the full lyric list, loaded off the main thread, and a filtered copy derived from it on
 * demand. loadData must deliver before filterByTitle or restoreFilter, which otherwise work on an
 * empty list.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.music.base.core.model.MusicItem
import com.example.music.base.core.repository.MusicRepository
import com.example.music.base.core.util.file.MusicFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllLyricViewModel: ViewModel() {
    val allLyrics = MutableLiveData<List<MusicItem>>()
    val filteredLyrics = MutableLiveData<List<MusicItem>>()

    fun matchesMusic(path: String, musicName: String): Boolean {
        return MusicFileUtils.matches(path, musicName)
    }

    fun loadData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val lyrics = MusicRepository.queryLyrics(context)
            allLyrics.postValue(lyrics)
        }
    }

    fun filterByTitle(title: String) {
        val origin = allLyrics.value ?: emptyList()
        // The match is case-sensitive on title or subtitle, and an empty query keeps every item.
        // Sets value directly, so call from the main thread.
        filteredLyrics.value = origin.filter {
            it.title().contains(title) || it.subtitle().contains(title)
        }
    }

    fun restoreFilter() {
        filteredLyrics.value = allLyrics.value ?: arrayListOf()
    }
}
