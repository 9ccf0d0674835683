/*
 * Holds the state of a video library screen and keeps its sorting and layout choices in the
 * DataStore returned by LayoutUtil.getDataStore. Save methods write on the IO dispatcher inside
 * viewModelScope, and the liveData builders collect the same keys, so every later write re-emits
 * to observers. Sort choices are stored as "field-boolean" strings and read back through
 * parseSortPair. Permission flags and event values go through MutableLiveData and SingleLiveEvent
 * setters that callers drive directly.
 */
package app.ui.model

import android.app.Application
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.ads.util.LayoutUtil
import app.playlist.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoLibraryViewModel(private val app: Application) : AndroidViewModel(app) {

    private val storagePermission = MutableLiveData<Boolean>()
    /**
     * Each value passed to setStoragePermission is wrapped in a new LiveData by switchMap, so
     * observers get the latest flag; nothing is emitted before the first call.
     */
    val storagePermitted = storagePermission.switchMap { wrapStoragePermission(it) }

    private val showPrivateViewType = MutableLiveData<Int>()

    private val requestPermission = MutableLiveData<Int>()

    private val refreshTrigger = MutableLiveData<Long>()

    var isShowPrivate: Boolean = false

    private val layoutPermission = MutableLiveData<Boolean>()
    val layoutPermissionLive = layoutPermission.switchMap { wrapLayoutPermission(it) }

    private val lastVideoFolder = MutableLiveData<String>()

    /**
     * Starts at 0 so observers of viewTypeLive get a value before setViewType is ever called.
     */
    private val viewTypeState = MutableLiveData<Int>().apply { value = 0 }
    val viewTypeLive: LiveData<Int> = viewTypeState

    private val layoutPermissionFlag = SingleLiveEvent<Boolean>()
    val layoutPermissionFlagLive: LiveData<Boolean> = layoutPermissionFlag

    private val currentVideoFlag = SingleLiveEvent<Pair<android.net.Uri?, VideoItem>>()
    val currentVideoLive: LiveData<Pair<android.net.Uri?, VideoItem>> = currentVideoFlag

    /**
     * Emits the int under "view_type", or 0 when unset, and re-emits after each saveViewType write
     * while it is observed.
     */
    val sortedCount: LiveData<Int> = liveData(Dispatchers.IO) {
        LayoutUtil.getDataStore(app).data.collect { prefs ->
            val viewType = prefs[intPreferencesKey("view_type")] ?: 0
            emit(viewType)
        }
    }

    /**
     * Mirrors the int under "current_show_function", which saveCurrentFunction writes, with 0 as
     * the default.
     */
    val viewTypeCount: LiveData<Int> = liveData(Dispatchers.IO) {
        LayoutUtil.getDataStore(app).data.collect { prefs ->
            val value = prefs[intPreferencesKey("current_show_function")] ?: 0
            emit(value)
        }
    }

    val videoList: ArrayList<VideoItem> = ArrayList()
    val folderList: ArrayList<VideoItem> = ArrayList()
    var searchKey = ""
    var sortKey = ""

    /**
     * With no stored value, the default string parses to ("date_modified", false).
     */
    val sortByPairLive: LiveData<Pair<String, Boolean>> = liveData(Dispatchers.IO) {
        LayoutUtil.getDataStore(app).data.collect { prefs ->
            val key = prefs[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
            emit(parseSortPair(key))
        }
    }

    /**
     * The list is always ordered folder sort first, then video sort, so index 0 is the folder pair
     * and index 1 is the video pair.
     */
    val sortPairsLive: LiveData<List<Pair<String, Boolean>>> = liveData(Dispatchers.IO) {
        LayoutUtil.getDataStore(app).data.collect { prefs ->
            val folder = prefs[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
            val video = prefs[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
            emit(listOf(parseSortPair(folder), parseSortPair(video)))
        }
    }

    var currentPosition: Int = 0
    var currentVideo: VideoItem? = null

    init {
        SingleLiveEvent<Any>()
        showPrivateViewType.switchMap { wrapShowPrivate(it) }
        SingleLiveEvent<Any>()
        requestPermission.switchMap { wrapRequestPermission(it) }
        refreshTrigger.switchMap { wrapRefreshTrigger(it) }
        lastVideoFolder.switchMap { wrapLastFolder(it) }
        liveData(Dispatchers.IO) {
            LayoutUtil.getDataStore(app).data.collect { prefs ->
                val key = prefs[stringPreferencesKey("encrypted_video_sort_by")] ?: "date_modified-false"
                emit(parseSortPair(key))
            }
        }
        liveData(Dispatchers.IO) {
            LayoutUtil.getDataStore(app).data.collect { prefs ->
                val key = prefs[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
                emit(parseSortPair(key))
            }
        }
    }

    private fun wrapLastFolder(value: String?) = MutableLiveData(value).apply { this.value = value }

    private fun wrapShowPrivate(value: Int?) = MutableLiveData(value).apply { this.value = value }

    private fun wrapRefreshTrigger(value: Long?) = MutableLiveData(value).apply { this.value = value }

    private fun wrapRequestPermission(value: Int?) = MutableLiveData(value).apply { this.value = value }

    private fun wrapLayoutPermission(value: Boolean?) = MutableLiveData(value).apply { this.value = value }

    private fun wrapStoragePermission(value: Boolean?) = MutableLiveData(value).apply { this.value = value }

    /**
     * 解析排序键值 "字段-布尔值"，格式不符时返回默认排序
     */
    private fun parseSortPair(raw: String): Pair<String, Boolean> {
        // The separator is treated as a regex, so "size-true" splits into ["size", "true"]. A
        // field name that itself contains "-" yields more than two parts and falls back to the
        // default pair.
        val parts = TextUtils.split(raw, "-")
        // toBoolean is true only for "true" in any letter case, so a part such as "yes" reads as
        // descending (false).
        return if (parts.size == 2) parts[0] to parts[1].toBoolean() else "date_modified" to false
    }

    fun setStoragePermission(value: Boolean) {
        storagePermission.value = value
    }

    /**
     * The folder flag takes priority over the encrypted flag. For example, saveSort("title", true,
     * false, false) writes "title-true" to "video_sort_by", and then both sortByPairLive and
     * sortPairsLive re-emit ("title", true).
     */
    fun saveSort(sort: String, ascending: Boolean, isFolder: Boolean, isEncrypted: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            LayoutUtil.getDataStore(app).edit { prefs ->
                val key = if (isFolder) {
                    "folder_sort_by"
                } else {
                    if (isEncrypted) {
                        "encrypted_video_sort_by"
                    } else {
                        "video_sort_by"
                    }
                }
                prefs[stringPreferencesKey(key)] = "$sort-$ascending"
            }
        }
    }

    /**
     * The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * finishes.
     */
    fun saveViewType(value: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            LayoutUtil.getDataStore(app).edit { prefs ->
                prefs[intPreferencesKey("view_type")] = value
            }
        }
    }

    fun saveCurrentFunction(value: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            LayoutUtil.getDataStore(app).edit { prefs ->
                prefs[intPreferencesKey("current_show_function")] = value
            }
        }
    }

    /**
     * postValue can be called from any thread, and the new type reaches observers later on the
     * main thread.
     */
    fun setViewType(type: Int) { viewTypeState.postValue(type) }

    /**
     * Setting value directly must happen on the main thread, unlike setViewType.
     */
    fun setLayoutPermission(value: Boolean) { layoutPermissionFlag.value = value }

    /**
     * The uri may be null, but the item is always sent together with it as a single pair.
     */
    fun setCurrentVideoFlag(uri: android.net.Uri?, video: VideoItem) {
        currentVideoFlag.value = uri to video
    }
}
