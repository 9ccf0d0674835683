/*
 * Keeps a local video table in step with the platform MediaStore and serves sorted, filtered video
 * lists, folder summaries and playlist operations, mostly as LiveData run on the IO dispatcher.
 * The full scan, scanVideo(), reads every MediaStore video and updates or inserts rows keyed by
 * media id. It then deletes non-private rows that the pass did not match, and launches background
 * restores from a private folder and a recycle-bin folder back into shared storage. Each restore
 * passes what it copies to the single-uri scanVideo, which registers it. Restore progress is kept
 * in the application's preferences DataStore as a set of processed paths plus a completed flag, so
 * later runs skip finished work. The small classes after the main class wrap rename, delete and
 * playlist-removal steps, and read or write those same restore keys.
 */
package video.repository

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.sqlite.db.SimpleSQLiteQuery
import app.playlist.Playlist
import app.playlist.VideoItem
import app.playlist.VideoPlaylist
import app.media.video.storage.FileCopier
import app.media.video.util.SingletonHolder
import app.json.fallback.error.InvalidValueException
import app.json.fallback.FallbackAdapter
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import okio.buffer
import okio.source
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.LiveDataScope
import app.json.fallback.error.AdapterException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Built through the companion singleton holder at the end of the class, which passes the
 * Application to this constructor.
 */
class VideoDataSource(mApplication: Application) {

    /**
     * Assigned only in the init block at the end of the class. Property initialisers above that
     * block, such as database, read the constructor parameter of the same name, which shadows this
     * field there.
     */
    private val mApplication: Application
    /**
     * Opened once per instance. Every DAO used below, for videos, private videos, playlists and
     * playlist links, is reached through this object.
     */
    val database: VideoStoreDatabase =  VideoStoreDatabase.getInstance(mApplication)
    /**
     * Exposes the application to the command classes below, such as RenameVideoCoroutine, which
     * need its content resolver.
     */
    val application: Application get() = mApplication

    // Pool of five threads used by saveVideoAsync
    private val scope = newFixedThreadPoolContext(5, "video info")

    /**
     * MIME types that both scan paths skip. Matching is exact string equality, so a value that
     * differs in case or carries parameters is not excluded.
     */
    private val excludedMimeTypes = arrayOf(
        "video/avi", "video/x-flv", "video/x-ms-wmv"
    )

    /**
     * Linear check against the exclusion list. A null mimeType returns false, because no entry in
     * the list is null.
     */
    private fun isExcludedMimeType(mimeType:String):Boolean{
        for (item in excludedMimeTypes) {
            if (TextUtils.equals(mimeType, item)) {
                return true
            }
        }
        return false
    }

    /**
     * Reads "<dir>/.config" as a JSON object and returns null when the file is absent. The
     * unchecked cast assumes string keys and values. restorePrivateWithConfig treats each key as a
     * destination path and each value as the stored source.
     */
    private fun readConfig(file: File): Map<String,String>? {
        val configFile = File(file,".config")
        if (!configFile.exists()) return null
        // A fresh Moshi instance is built per call, with a FallbackAdapter registered for Map and
        // given an empty HashMap.
        val moshi: Moshi = Moshi.Builder()
            .add(
                FallbackAdapter.create(Map::class.java, HashMap<String,String>())
            )
            .build()
        val jsonAdapter: JsonAdapter<Map<*, *>> =  moshi.adapter<Map<*, *>>(Map::class.java)
        // Reads the whole file through an Okio buffered source. Parse errors are not caught here
        // and reach the caller's catch block.
        return jsonAdapter.fromJson(FileInputStream(configFile).source().buffer()) as Map<String,String>?
    }



    /**
     * Runs in GlobalScope on IO, so it outlives the caller; scanVideo() emits before this work
     * finishes. It looks for Movies/VPrivate/<packageName>. With a non-empty config it restores
     * entry by entry; otherwise it falls back to name-based restore with the private keys.
     */
    private fun restorePrivateToSDCard() {
          GlobalScope.launch(Dispatchers.IO) {
              try {
                  val moviesPublicDir = File(
                      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                      "VPrivate"
                  )
                  val privateCacheDir = File(moviesPublicDir, mApplication.packageName)
                  // Both branches do the same work. On Q and above they run only under legacy
                  // external storage, where direct File paths into shared storage still work.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      if (Environment.isExternalStorageLegacy()) {
                          if (moviesPublicDir.exists() && privateCacheDir.exists()) {
                              val config = readConfig(privateCacheDir)
                              // A missing config (null) and an empty one are handled the same way.
                              // isRecycledBin=false makes the fallback read and write the
                              // private_restore_* keys.
                              if (config == null || config.isEmpty()) {
                                  restoreVideoWithoutConfig(privateCacheDir,false)
                              } else {
                                  restorePrivateWithConfig(privateCacheDir,config)
                              }
                          }
                      }
                  } else {
                      if (moviesPublicDir.exists() && privateCacheDir.exists()) {
                          val config = readConfig(privateCacheDir)
                          if (config == null || config.isEmpty()) {
                              restoreVideoWithoutConfig(privateCacheDir,false)
                          } else {
                              restorePrivateWithConfig(privateCacheDir,config)
                          }
                      }
                  }
              } catch (e: Exception) {
                  e.printStackTrace()
              }
        }
    }

    /**
     * Merges rows from the private-video table into the main video table. An id with no main row
     * gets a new VideoItem built from the private row, and that private row is deleted. An id that
     * already has a main row only marks that row private, and its private row stays.
     */
    private fun restorePrivateVideoToDB(){
        database.runInTransaction(Runnable {
            GlobalScope.launch(Dispatchers.IO){
                val privateVideoDao = database.privateVideoDao()
                val oldVideoList = privateVideoDao.getAll()
                // The table is loaded once and indexed by id, so each private row is matched
                // without a query.
                val map = LinkedHashMap<Long,VideoItem>()
                val list = database.videoDao().getAllVideos()
                for (item in list) {
                    map[item.id] = item
                }
                for (privateVideo in oldVideoList) {
                    // Set before either branch, so both the VideoItem built from it and the flag
                    // copied in the else branch carry true.
                    privateVideo.isPrivateVideo = true
                    val videoItem = map[privateVideo.id]
                    if(videoItem == null){
                        database.videoDao().insert(VideoItem(privateVideo))
                        privateVideoDao.delete(privateVideo.id)
                    }else{
                        // The flag was set to true two lines up, so this always writes true.
                        videoItem.isPrivateVideo = privateVideo.isPrivateVideo?:false
                        database.videoDao().update(videoItem)
                    }
                }
            }
        })
    }

    /**
     * Returns at once when private_restore_completed is set. After each successful copy, the
     * entry's value is added to private_restore_list and written back straight away. A run that
     * stops midway therefore resumes by skipping every value already in the set.
     */
    private suspend fun restorePrivateWithConfig(privateCacheDir:File,config:Map<String,String>){
        try {
            val isRestoreCompleted = mApplication.dataStore.data.map {
                it[booleanPreferencesKey("private_restore_completed")] ?: false
            }.first()
            if (isRestoreCompleted) return
            // Copied into a HashSet because the set read from DataStore is not mutable and gets
            // added to below.
            val needRemoveSet = HashSet(
                mApplication.dataStore.data.map {
                    it[stringSetPreferencesKey("private_restore_list")] ?: emptySet()
                }.first()
            )
            val iterator = config.entries.iterator()
            while (iterator.hasNext()){
                val entry = iterator.next()
                if(needRemoveSet.contains(entry.value)) continue
                // On Q and above the value is treated as an encoded string: the text after the
                // last "%2F" is URL-decoded and looked up inside privateCacheDir. Example:
                // "a%2Fb%2Fclip%20one.mp4" gives "clip%20one.mp4", then "clip one.mp4", so the
                // source is privateCacheDir/clip one.mp4. A value with no "%2F" is used as a plain
                // path.
                val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val url = entry.value.substringAfterLast("%2F", "")
                    if(TextUtils.isEmpty(url)){
                        File(entry.value)
                    }else{
                        var decodeUrl:String = url
                        try {
                            // If decoding throws, the raw, still-encoded segment is used as the
                            // file name.
                            decodeUrl = URLDecoder.decode(url, "UTF-8")
                        }catch (e : Exception){
                            e.printStackTrace()
                        }
                        File(privateCacheDir, decodeUrl)
                    }
                } else {
                    File(entry.value)
                }
                // Entries whose source file is missing are neither recorded nor counted, so the
                // directory is never marked complete while they remain.
                if (file.exists()) {
                    val destFile = File(entry.key)
                    // Skips destinations whose canonical path lies inside the app's own data
                    // directory. The trailing separator stops a sibling such as "<dataDir>-x" from
                    // matching.
                    if (destFile.canonicalPath.startsWith(File(mApplication.applicationInfo.dataDir).canonicalPath + File.separator)) continue
                    // On Q and above only the destination's file name is used. insertVideo places
                    // the copy under Movies through the content resolver, and a non-null uri
                    // counts as success.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Environment.isExternalStorageLegacy()) {
                            val contentValues = ContentValues()
                            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME,destFile.name)
                            val uri = FileCopier.insertVideo(
                                mApplication.contentResolver,
                                file.path,
                                Environment.DIRECTORY_MOVIES,
                                contentValues
                            )
                            if(uri != null){
                                needRemoveSet.add(entry.value)
                                mApplication.dataStore.edit {
                                    it[stringSetPreferencesKey("private_restore_list")] = needRemoveSet
                                }
                                scanVideo(uri)
                            }
                        }
                    } else {
                        // Before Q the bytes are copied to the destination path. The code then
                        // suspends until MediaScannerConnection reports back, so the new file has
                        // a MediaStore entry before it is passed to scanVideo.
                        if (FileCopier.copy(file.inputStream(), destFile.outputStream())) {
                            val (path, uri) = suspendCancellableCoroutine<Pair<String?, Uri?>> { cont ->
                                MediaScannerConnection.scanFile(
                                    mApplication, arrayOf(destFile.path), arrayOf("video/*")
                                ) { p, u -> cont.resume(Pair(p, u)) }
                            }
                            // Recorded as done once the copy succeeds, even if the scanner returns
                            // neither a uri nor a path.
                            needRemoveSet.add(entry.value)
                            mApplication.dataStore.edit {
                                it[stringSetPreferencesKey("private_restore_list")] = needRemoveSet
                            }
                            // When the scanner gives no uri but does give a path, that path is
                            // parsed as a Uri and scanned instead.
                            if (uri == null) {
                                if (!path.isNullOrEmpty()) {
                                    scanVideo(Uri.parse(path))
                                }
                            } else {
                                scanVideo(uri)
                            }
                        }
                    }
                }
            }
            // Completion needs both equal sizes and every config value present in the set.
            // Example: values {a,b} with set {a,c} have equal sizes, but count is 1, so the flag
            // is not set.
            if (needRemoveSet.size == config.values.size) {
                val values = config.values
                val size = values.size
                var count = 0
                for (item in values) {
                    if(needRemoveSet.contains(item)) {
                        count++
                    }
                }
                if (size == count) {
                    mApplication.dataStore.edit {
                        it[booleanPreferencesKey("private_restore_completed")] = true
                    }
                    // File.delete removes a directory only when it is empty, so leftover files
                    // keep it in place.
                    privateCacheDir.delete()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Restores from the hidden directory "<external
     * root>/.<packageName>/.nomedia/video/recycleBin" using the recycle_bin_restore_* keys. On Q
     * and above it runs only under legacy external storage, as the private restore does.
     */
    private fun restoreRecycleBinToSDCard() {
        GlobalScope.launch(Dispatchers.IO){
            try {
                val cacheDir = File( Environment.getExternalStorageDirectory(),
                    ".${mApplication.packageName}/.nomedia/video/recycleBin")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        restoreVideoWithoutConfig(cacheDir,true)
                    }
                } else {
                    restoreVideoWithoutConfig(cacheDir,true)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Name-based restore used when there is no config, and for the recycle bin. isRecycledBin
     * chooses which pair of DataStore keys holds the completed flag and the processed-path set.
     */
    private suspend fun restoreVideoWithoutConfig(cacheDir:File,isRecycledBin:Boolean){
        if (!cacheDir.exists()) return
        var kPut: String = "private_restore_completed"
        var kSet: String = "private_restore_list"
        if (isRecycledBin) {
            kPut = "recycle_bin_restore_completed"
            kSet = "recycle_bin_restore_list"
        }
        val isRestoreCompleted = mApplication.dataStore.data.map {
            it[booleanPreferencesKey(kPut)] ?: false
        }.first()
        if(isRestoreCompleted) return
        // A null listing (not a directory, or an I/O error) or an empty one returns without
        // touching either key. Only regular files are considered.
        val files = cacheDir.listFiles(FileFilter { it.isFile }) ?: return
        if (files.isEmpty()) return
        val restored = HashSet(
            mApplication.dataStore.data.map {
                it[stringSetPreferencesKey(kSet)] ?: emptySet()
            }.first()
        )
        for (item in files) {
            // The processed set is keyed by the source path (item.path), not the target. A second
            // run therefore skips a source whose copy already succeeded.
            if (!item.exists() || restored.contains(item.path)) continue
            // For recycle-bin files the target is the item itself. Otherwise the target path is
            // the source path cut at its last "_": "/x/clip.mp4_17" becomes "/x/clip.mp4". Names
            // without "_" are skipped.
            val file: File = if (isRecycledBin) {
                item
            } else {
                val newPath = item.path.substringBeforeLast("_", "")
                if (TextUtils.isEmpty(newPath)) continue
                File(newPath)
            }
            // Same two storage paths as restorePrivateWithConfig: on Q and above, a MediaStore
            // insert named after the target file; before Q, a byte copy, a scanner callback, then
            // scanVideo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME,file.name)
                    val uri = FileCopier.insertVideo(
                        mApplication.contentResolver,
                        item.path,
                        Environment.DIRECTORY_MOVIES,
                        contentValues
                    )
                    if(uri != null){
                        restored.add(item.path)
                        mApplication.dataStore.edit {
                            it[stringSetPreferencesKey(kSet)] = restored
                        }
                        scanVideo(uri)
                    }
                }
            } else {
                if (FileCopier.copy(item.inputStream(),file.outputStream())) {
                    val (path, uri) = suspendCancellableCoroutine<Pair<String?, Uri?>> { cont ->
                        MediaScannerConnection.scanFile(
                            mApplication, arrayOf(file.path), arrayOf("video/*")
                        ) { p, u -> cont.resume(Pair(p, u)) }
                    }
                    restored.add(item.path)
                    mApplication.dataStore.edit {
                        it[stringSetPreferencesKey(kSet)] = restored
                    }
                    if (uri == null) {
                        if (!path.isNullOrEmpty()) {
                            scanVideo(Uri.parse(path))
                        }
                    } else {
                        scanVideo(uri)
                    }
                }
            }
        }
        // Once every listed file is in the set, the completed flag is written. It can be written
        // as false when the sizes match but the set holds other paths. An attempt is then made to
        // delete the directory.
        if (restored.size == files.size) {
            var completed = true
            for (item in files) {
                if(!restored.contains(item.path)){
                    completed = false
                    break
                }
            }
            mApplication.dataStore.edit {
                it[booleanPreferencesKey(kPut)] = completed
            }
            cacheDir.delete()
        }
    }

    /**
     * Refreshes the rows for one content uri, either from a restore or from removeVideo. Unlike
     * the full scan, it takes the title from MediaStore TITLE, never deletes rows, and leaves a
     * null isPrivateVideo as it is.
     */
    private fun scanVideo(uri: Uri) {
        GlobalScope.launch (Dispatchers.IO){
            try {
                val projection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED
                )
                // A null cursor, for example from an unknown uri, ends the coroutine quietly.
                val cursor = mApplication.contentResolver.query(
                    uri, projection, null, null, MediaStore.Video.Media.TITLE
                ) ?: return@launch
                val idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val displayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                val titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
                val sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
                val durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
                val widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
                val heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
                val mimeTypeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
                val dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)
                // The whole video table is loaded and indexed by id on every call, so a single-uri
                // refresh still reads every row.
                if (cursor.moveToFirst()) {
                    val videoMap = LinkedHashMap<Long,VideoItem>()
                    val oldVideoList = database.videoDao().getAllVideos()
                    for (item in oldVideoList) {
                        videoMap[item.id] = item
                    }
                    do {
                        // continue inside do-while jumps to the while condition, so moveToNext
                        // still advances past the skipped row.
                        val mimeType = cursor.getString(mimeTypeIndex)
                        if(isExcludedMimeType(mimeType)) continue
                        val id = cursor.getLong(idIndex)
                        val data = cursor.getString(dataIndex)
                        val targetUri:Uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,id)
                        // Each row is kept only if a stream can be opened on its content uri and
                        // its DATA path is non-empty.
                        if(!isUriReadable(mApplication,targetUri) || TextUtils.isEmpty(data)) continue
                        val displayName = cursor.getString(displayNameIndex)
                        val title = cursor.getString(titleIndex)
                        val dateModified = cursor.getLong(dateModifiedIndex)
                        // A zero or negative MediaStore size is replaced with the on-disk length
                        // of the file at the DATA path.
                        var size = cursor.getLong(sizeIndex)
                        if (size <= 0L) {
                            size = File(data).length()
                        }
                        val items = videoMap[id]
                        if(items != null) {
                            var isChanged = false
                            // A changed path also moves the folder fields, but only when the new
                            // parent directory differs from the stored folder path.
                            if(!TextUtils.equals(items.path,data)){
                                items.path = data
                                val parentFile = File(data).parentFile
                                if (parentFile != null) {
                                    if (!TextUtils.equals(parentFile.path, items.folderPath)) {
                                        items.folderPath = parentFile.path
                                        items.folderName = parentFile.name
                                    }
                                }
                                isChanged = true
                            }
                            if (!TextUtils.equals(items.displayName, displayName)) {
                                items.displayName = displayName
                                isChanged = true
                            }
                            if (!TextUtils.equals(items.title, title)) {
                                items.title = title
                                isChanged = true
                            }
                            if (items.size != size) {
                                items.size = size
                                isChanged = true
                            }
                            if (items.dateModified != dateModified) {
                                items.dateModified = dateModified
                                isChanged = true
                            }
                            // A watched video (lastWatchTime not Long.MIN_VALUE) loses its recent
                            // flag. An unwatched one is re-rated: it is recent when its stored
                            // dateTaken lies within 604800000 ms before now. A future dateTaken
                            // counts as not recent.
                            if (items.lastWatchTime != Long.MIN_VALUE && items.isRecentAdded) {
                                items.isRecentAdded = false
                                isChanged = true
                            } else if (items.lastWatchTime == Long.MIN_VALUE) {
                                val currentTime = System.currentTimeMillis()
                                val dateTaken = items.dateTaken
                                val isRecentAdded = System.currentTimeMillis() - 604800000 <= dateTaken && dateTaken <= currentTime
                                if (isRecentAdded != items.isRecentAdded) {
                                    items.isRecentAdded = isRecentAdded
                                    isChanged = true
                                }
                            }
                            if (isChanged) {
                                database.videoDao().update(items)
                            }
                            // Queued on the thread pool even when nothing changed, so every
                            // matched row is written again.
                            saveVideoAsync(items)
                            continue
                        }
                        // Rows whose path has no parent directory are not inserted.
                        val parent = File(data).parentFile?: continue
                        // The extension is the text after the last dot, in lower case: "Clip.MP4"
                        // gives "mp4". A name with no dot yields the whole name.
                        val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                        val duration = cursor.getLong(durationIndex)
                        val width = cursor.getInt(widthIndex)
                        val height = cursor.getInt(heightIndex)
                        val dateTaken = cursor.getLong(dateTakenIndex)
                        // DATE_ADDED is in seconds and is scaled to milliseconds; a positive
                        // DATE_TAKEN replaces it. Example: DATE_ADDED 1700 with DATE_TAKEN 0
                        // stores 1700000.
                        var dateAdded = cursor.getLong(dateAddedIndex) * 1000
                        if (dateTaken > 0L) {
                            dateAdded = dateTaken
                        }
                        val currentTime = System.currentTimeMillis()
                        val isRecentAdded = System.currentTimeMillis() - 604800000 <= dateAdded && dateAdded <= currentTime
                        val videoItem = VideoItem(
                            id,
                            targetUri.toString(),
                            data,
                            displayName,
                            title,
                            extension,
                            size,
                            duration,
                            width,
                            height,
                            mimeType,
                            dateAdded,
                            dateModified,
                            parent.name,
                            parent.path,
                            isRecentAdded
                        )
                        database.videoDao().insert(videoItem)
                        saveVideoAsync(videoItem)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fire-and-forget insert on the five-thread pool, so callers neither wait for it nor see its
     * errors.
     */
    private fun saveVideoAsync(video: VideoItem) {
        GlobalScope.launch(scope) {
            database.videoDao().insert(video)
        }
    }

    /**
     * moveVideosToFolder launches its own coroutine and returns at once, so the Any() emitted here
     * follows that launch rather than the database updates.
     */
    fun moveVideos(videos: List<VideoItem>, path:String) = liveData(Dispatchers.IO) {
        moveVideosToFolder(videos, path)
        emit(Any())
    }

    /**
     * Removes only database rows; the files are untouched. A new MainScope is created per call,
     * and the call returns before any delete runs.
     */
    fun deleteVideos(videoList: List<VideoItem>){
        if(videoList.isEmpty()) return
        MainScope().launch (Dispatchers.IO){
            for (video in videoList) {
                database.videoDao().delete(video)
            }
        }
    }

    /**
     * Same row-only delete as deleteVideos, but it runs inside the LiveData block and emits once
     * every delete has returned.
     */
    fun removeVideos(videoList:List<VideoItem>) = liveData(Dispatchers.IO) {
        for (video in videoList) {
           database.videoDao().delete(video)
        }
        emit(Any())
    }

    /**
     * Deletes the rows of every video whose folder path is in the list. Files and directories on
     * disk are left alone.
     */
    fun deleteFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        val videoItems = database.videoDao().getVideosInFolders(folderPathList)
        for (videoItem in videoItems) {
            database.videoDao().delete(videoItem)
        }
        emit(Any())
    }

    /**
     * One-shot snapshot that emits once; later table changes are not observed.
     */
    fun getVideosInFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        emit(database.videoDao().getVideosInFolders(folderPathList))
    }

    /**
     * Runs exactly the same query as getVideosInFolders.
     */
    fun getVideosByFolderPaths(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        emit(database.videoDao().getVideosInFolders(folderPathList))
    }

    /**
     * The folder path is quoted with sqlEscapeString (it's → 'it''s'). order goes into the SQL
     * unquoted, so callers must pass a column name. The private filter is written as 1 or 0.
     */
    fun getVideosByFolder(folderPath:String, order: String, asc: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val sortOrder = if(asc) "ASC" else "DESC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return database.videoDao().getFolderVideosRaw(
            SimpleSQLiteQuery("SELECT * FROM video WHERE folder_path = ${DatabaseUtils.sqlEscapeString(folderPath)}" +
                    " and is_private_video = $isPrivateVideo" +
                    " ORDER BY $order $sortOrder")
        )
    }

    /**
     * Synchronous DAO call, with the private flag passed as 1 or 0.
     */
    fun getLatestVideo(isPrivate: Boolean): VideoItem? {
        return database.videoDao().getLatest(if (isPrivate) 1 else 0)
    }

    /**
     * If building the query throws, the caller gets a MutableLiveData that never holds a value.
     */
    fun getVideos(order: String, asc: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val sortOrder = if(asc) "ASC" else "DESC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return try {
            database.videoDao().getVideosRaw(
                SimpleSQLiteQuery("SELECT * FROM video WHERE is_private_video = $isPrivateVideo ORDER BY $order $sortOrder")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            MutableLiveData()
        }
    }

    fun getVideoByUri(uri: Uri): LiveData<VideoItem> {
        return database.videoDao().getByUri(uri.toString())
    }

    /**
     * Probes access by opening and at once closing a stream. A null stream or any exception gives
     * false.
     */
    fun isUriReadable(context: Context,uri: Uri):Boolean{
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)?: return false
            inputStream.close()
            true
        }catch (e:Exception){
            e.printStackTrace()
            false
        }
    }

    /**
     * Fire-and-forget update of title, display name and path for one id.
     */
    fun updateRenameVideo(videoId: Long, title: String, displayName: String, path: String) {
        MainScope().launch(Dispatchers.IO) {
            database.videoDao().updateRenamed(videoId, title, displayName, path)
        }
    }

    /**
     * Does nothing when uri is null. Otherwise it deletes the row and rescans the uri, each in a
     * coroutine of its own.
     */
    fun removeVideo(video: VideoItem, uri: Uri?) {
       uri?.let {
           deleteVideos(listOf(video))
           scanVideo(it)
        }
    }

    /**
     * Only the folder fields change; item.path and the file on disk stay as they are. The passed
     * objects are changed in place before they are written.
     */
    fun moveVideosToFolder(videoList: List<VideoItem>, path:String) {
        if(videoList.isEmpty()) return
            MainScope().launch(Dispatchers.IO){
                val targetFolder = File(path)
                for (item in videoList) {
                    item.folderPath = targetFolder.path
                    item.folderName = targetFolder.name
                    database.videoDao().update(item)
                }
            }
    }

    /**
     * Sets only the title column; the file name and display name stay unchanged. Emits null on
     * success or the caught exception.
     */
    fun renameVideo(video: VideoItem, title: String): LiveData<Exception?> =  liveData (Dispatchers.IO){
        try {
            video.title = title
            database.videoDao().update(video)
            emit(null)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    /**
     * The inner query filters by private flag and orders the videos; the outer query groups them
     * by folder_path. It returns video_count per folder and the sum of recent_added. The two order
     * columns are inserted unquoted, like the other raw queries.
     */
    fun getFolders(folderOrder: String, folderSortOrder: Boolean, videoOrder: String, videoSortOrder: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val albumSortOrder = if(folderSortOrder) "ASC" else "DESC"
        val videoSort = if(videoSortOrder) "ASC" else "DESC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return database.videoDao().getFoldersRaw(
            SimpleSQLiteQuery("SELECT folder_path, folder_name, thumbnail, date_modified, COUNT(*) AS video_count, SUM(recent_added) AS video_recent_added_count FROM (SELECT * FROM video WHERE is_private_video = $isPrivateVideo ORDER BY $videoOrder $videoSort) GROUP BY folder_path ORDER BY $folderOrder $albumSortOrder")
        )
    }

    /**
     * Full MediaStore sync. Each readable, non-excluded video is matched by id, and changed fields
     * are updated or a new row is inserted. Matched ids are removed from videoMap, and whatever
     * remains is cleaned up afterwards. After the cursor is closed, the three restore steps are
     * launched and null is emitted.
     */
    fun scanVideo(): LiveData<Exception?> = liveData (Dispatchers.IO){
       try {
           val projection = arrayOf(
               MediaStore.Video.Media._ID,
               MediaStore.Video.Media.DATA,
               MediaStore.Video.Media.DISPLAY_NAME,
               MediaStore.Video.Media.SIZE,
               MediaStore.Video.Media.DURATION,
               MediaStore.Video.Media.WIDTH,
               MediaStore.Video.Media.HEIGHT,
               MediaStore.Video.Media.MIME_TYPE,
               MediaStore.Video.Media.DATE_TAKEN,
               MediaStore.Video.Media.DATE_ADDED,
               MediaStore.Video.Media.DATE_MODIFIED
           )
           // The query sorts by TITLE even though TITLE is not projected. A null cursor ends the
           // block without emitting anything.
           val cursor = mApplication.contentResolver.query(
               MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
               projection,
               null,
               null,
               MediaStore.Video.Media.TITLE
           ) ?: return@liveData
           val idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID)
           val dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
           val displayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
           val sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
           val durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
           val widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
           val heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
           val mimeTypeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
           val dateTakenIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
           val dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
           val dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)
           if (cursor.moveToFirst()) {
               val videoMap = LinkedHashMap<Long,VideoItem>()
               val oldVideoList = database.videoDao().getAllVideos()
               for (item in oldVideoList) {
                   videoMap[item.id] = item
               }
               do {
                   val mimeType = cursor.getString(mimeTypeIndex)
                   if(isExcludedMimeType(mimeType)) continue
                   val id = cursor.getLong(idIndex)
                   val data = cursor.getString(dataIndex)
                   val uri: Uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                   if(!isUriReadable(mApplication,uri) || TextUtils.isEmpty(data)) continue
                   val displayName = cursor.getString(displayNameIndex)
                   // Unlike the single-uri scan, the title comes from the display name without its
                   // last extension: "Clip.v2.mp4" gives "Clip.v2". A name with no dot is used
                   // whole.
                   val title = displayName.substringBeforeLast(".")
                   val dateModified = cursor.getLong(dateModifiedIndex)
                   var size = cursor.getLong(sizeIndex)
                   if (size <= 0L) {
                       size = File(data).length()
                   }
                   val items = videoMap[id]
                   if(items != null) {
                       // Only ids matched here leave the map. Rows skipped earlier for an excluded
                       // MIME type, an unreadable uri or an empty path stay in it and are treated
                       // as missing below.
                       videoMap.remove(id)
                       var isChanged = false
                       if(!TextUtils.equals(items.path,data)){
                           items.path = data
                           val parentFile = File(data).parentFile
                           if (parentFile != null) {
                               if (!TextUtils.equals(parentFile.path, items.folderPath)) {
                                   items.folderPath = parentFile.path
                                   items.folderName = parentFile.name
                               }
                           }
                           isChanged = true
                       }
                       if (!TextUtils.equals(items.displayName, displayName)) {
                           items.displayName = displayName
                           isChanged = true
                       }
                       if (!TextUtils.equals(items.title, title)) {
                           items.title = title
                           isChanged = true
                       }
                       if (items.dateModified != dateModified) {
                           items.dateModified = dateModified
                           isChanged = true
                       }
                       if (items.size != size) {
                           items.size = size
                           isChanged = true
                       }
                       if (items.lastWatchTime != Long.MIN_VALUE && items.isRecentAdded) {
                           items.isRecentAdded = false
                           isChanged = true
                       } else if (items.lastWatchTime == Long.MIN_VALUE) {
                           val currentTime = System.currentTimeMillis()
                           val dateTaken = items.dateTaken
                           val isRecentAdded = System.currentTimeMillis() - 604800000 <= dateTaken && dateTaken <= currentTime
                           if (isRecentAdded != items.isRecentAdded) {
                               items.isRecentAdded = isRecentAdded
                               isChanged = true
                           }
                       }
                       // A null private flag becomes false, which makes the row eligible for the
                       // cleanup below on later scans.
                       if (items.isPrivateVideo == null) {
                           items.isPrivateVideo = false
                           isChanged = true
                       }
                       if (isChanged) {
                           database.videoDao().update(items)
                       }
                       saveVideoAsync(items)
                       continue
                   }
                   val parent = File(data).parentFile?: continue
                   val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                   val duration = cursor.getLong(durationIndex)
                   val width = cursor.getInt(widthIndex)
                   val height = cursor.getInt(heightIndex)
                   var dateTaken = cursor.getLong(dateTakenIndex)
                   val dateAdded = cursor.getLong(dateAddedIndex)
                   // A missing DATE_TAKEN falls back to DATE_ADDED seconds times 1000; the result
                   // is stored as dateTaken. Example: DATE_ADDED 1700 gives 1700000.
                   if (dateTaken <= 0L) {
                       dateTaken = dateAdded * 1000
                   }
                   val currentTime = System.currentTimeMillis()
                   val isRecentAdded = System.currentTimeMillis() - 604800000 <= dateTaken && dateTaken <= currentTime
                   val videoItem = VideoItem(
                       id,
                       uri.toString(),
                       data,
                       displayName,
                       title,
                       extension,
                       size,
                       duration,
                       width,
                       height,
                       mimeType,
                       dateTaken,
                       dateModified,
                       parent.name,
                       parent.path,
                       isRecentAdded
                   )
                   database.videoDao().insert(videoItem)
                   saveVideoAsync(videoItem)
               } while (cursor.moveToNext())
               // Videos still in the map are no longer in the media store
               if (videoMap.isNotEmpty()) {
                   for (value in videoMap.values) {
                       val video = database.videoDao().getVideoById(value.id)
                       // The row is read again from the database, and only rows explicitly marked
                       // non-private are removed, together with their thumbnail file. Private rows
                       // and rows with a null flag are kept.
                       if (video != null && video.isPrivateVideo != null && !video.isPrivateVideo) {
                           database.videoDao().delete(video)
                           if(!TextUtils.isEmpty(video.thumbnail)){
                               val file = File(video.thumbnail)
                               if (file.exists()) {
                                   file.delete()
                               }
                           }
                       }
                   }
               }
           }
           cursor.close()
           // These three are launched, not awaited, so the emit(null) below comes before their
           // work and does not reflect any restore failures.
           restorePrivateToSDCard()
           restoreRecycleBinToSDCard()
           restorePrivateVideoToDB()
           emit(null)
       }catch (e : Exception){
           e.printStackTrace()
           // Any failure during the scan is both printed and emitted, so observers can tell it
           // apart from success (null).
           emit(e)
       }
   }

    fun getVideoById(id:Long): LiveData<VideoItem> {
      return database.videoDao().getById(id)
    }

    /**
     * Recomputes a playlist's count, total size and icon from its link rows. Links to missing or
     * private videos are only left out of the local list, not deleted from the link table.
     * Example: three links, one missing and two of size 10 and 20, give count 2 and size 30.
     */
    suspend fun refreshPlayListData(playList: Playlist) {
        val videoPlaylists = database.videoPlaylistDao().getByPlaylistId(playList.id)
        val removeList = ArrayList<VideoPlaylist>()
        var videoSize = 0L
        var thumbnail = ""
        for (videoPlaylist in videoPlaylists) {
            val video = database.videoDao().getVideoById(videoPlaylist.videoId)
            if(video == null){
                removeList.add(videoPlaylist)
                continue
            }
            if(video.isPrivateVideo){
                removeList.add(videoPlaylist)
                continue
            }
            videoSize += video.size
            if (thumbnail.isEmpty()) {
                // The icon is the first non-empty thumbnail among the counted videos; it ends up
                // empty when none of them has one.
                thumbnail = video.thumbnail
            }
        }
        videoPlaylists.removeAll(removeList)
        playList.videoSize = videoSize
        playList.videoCount = videoPlaylists.size
        if(!TextUtils.equals(playList.iconPath,thumbnail)){
            playList.iconPath = thumbnail
        }
        // A playlist with nothing left to count is deleted instead of being updated.
        if(playList.videoCount == 0) {
            database.playlistDao().delete(playList)
        }else{
            database.playlistDao().update(playList)
        }
    }

    /**
     * Refreshes every playlist one after another, then emits once. Playlists that end up empty are
     * deleted along the way.
     */
    fun refreshPlayListData(): LiveData<Unit> = liveData (Dispatchers.IO){
        val playLists = database.playlistDao().loadAllPlaylists()
        for (playList in playLists) {
            refreshPlayListData(playList)
        }
        emit(Unit)
    }

    /**
     * Fire-and-forget form of renameVideo. Failures are only printed.
     */
    fun renameVideoAsync(video: VideoItem, title: String){
      MainScope().launch (Dispatchers.IO){
            try {
                video.title = title
                database.videoDao().update(video)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The search text is wrapped in % and quoted, so "cat" becomes '%cat%'. No ESCAPE clause is
     * given, so % or _ typed by the user still act as wildcards.
     */
    fun searchVideos(query: String, order:String, asc: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val sortOrder = if (asc) "ASC" else "DESC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return database.videoDao().searchRaw(
            SimpleSQLiteQuery(
                "SELECT * FROM video " +
                        "WHERE title LIKE ${DatabaseUtils.sqlEscapeString("%$query%")} " +
                        "and is_private_video = $isPrivateVideo " +
                        "ORDER BY $order $sortOrder",
            )
        )
    }

    fun getPlayLists(): LiveData<List<Playlist>> {
        return database.playlistDao().observeAllPlaylists()
    }

    /**
     * Rejects any title already used by a playlist, including this one's own current title, by
     * emitting InvalidValueException without updating.
     */
    fun renamePlayList(playListId: Long, title: String): LiveData<Exception?> =  liveData (Dispatchers.IO){
        try{
            val old = database.playlistDao().getPlaylistByTitle(title)
            if(old != null) {
                emit(InvalidValueException());
                return@liveData
            }
            database.playlistDao().updatePlaylistTitle(playListId, title)
            emit(null)
        }catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    /**
     * A link is inserted only when none exists for the video and playlist pair; it is stamped with
     * the current time, which getPlayListVideos orders by. The full recount afterwards may delete
     * the playlist if no countable video remains.
     */
    fun attachVideosToPlayList(videoLists: List<VideoItem>, playList: Playlist): LiveData<Unit> = liveData (Dispatchers.IO){
        for (video in videoLists) {
            if (database.videoPlaylistDao().getByIds(playList.id, video.id).isEmpty()) {
                database.videoPlaylistDao().insert(VideoPlaylist(0,video.id,playList.id,System.currentTimeMillis()))
            }
        }
        refreshPlayListData(playList)
        emit(Unit)
    }

    /**
     * Any exception from the insert is emitted; null means the playlist was created.
     */
    fun createPlayList(title: String): LiveData<Exception?> = liveData (Dispatchers.IO){
        try {
            database.playlistDao().insert(Playlist(title = title));
            emit(null)
        }catch (e: Exception){
            e.printStackTrace()
            emit(e)
        }
    }

    /**
     * Deletes the playlist first and then every link row pointing to its id.
     */
    fun deletePlayList(playList: Playlist): LiveData<Exception?> = liveData (Dispatchers.IO){
       try {
           database.playlistDao().delete(playList);
           val videoPlayLists = database.videoPlaylistDao().getByPlaylistId(playList.id)
           database.videoPlaylistDao().deleteAll(videoPlayLists)
           emit(null)
       }catch (e: Exception){
           e.printStackTrace()
           emit(e)
       }
    }

    /**
     * Adjusts the stored totals in place instead of recounting. Only videos that were not yet
     * linked add to the count and size. Example: sizes 5, 7 and 9, with the 7 already linked, add
     * 2 to the count and 14 to the size. Emits the title and the number added.
     */
    fun addVideoToPlayList(playListId: Long, videoList: List<VideoItem>): LiveData<Pair<String, Int>> = liveData (Dispatchers.IO){
        val playList = database.playlistDao().getPlaylistById(playListId)!!
        var videoSize = 0L
        var videoCount = 0
        var thumbnail = ""
        for (video in videoList) {
            // The candidate icon is the first non-empty thumbnail in the list, whether or not that
            // video was already linked.
            if (thumbnail.isEmpty()) {
                thumbnail = video.thumbnail
            }
            val videoPlaylists = database.videoPlaylistDao().getByIds(playList.id, video.id);
            if (videoPlaylists.isEmpty()) {
                videoSize += video.size
                videoCount += 1
                database.videoPlaylistDao().insert(VideoPlaylist(0,video.id,playList.id,System.currentTimeMillis()))
            }
        }
        // An existing icon path is kept; the candidate is used only when the icon is null.
        playList.iconPath = playList.iconPath ?: thumbnail
        playList.videoCount += videoCount
        playList.videoSize += videoSize
        database.playlistDao().update(playList)
        emit(Pair(playList.title,videoCount))
    }

    /**
     * Lists a playlist's non-private videos through the link table, oldest link first, which is
     * the order they were added in. The id is a Long interpolated into the SQL.
     */
    fun getPlayListVideos(playListId: Long) =
        database.videoPlaylistDao().getVideosRaw(
            SimpleSQLiteQuery("select video.video_id,video.title,video.uri,video.path,video.display_name,video.extension,video.size,video.duration,video.mime_type,video.date_taken,video.date_modified,video.thumbnail,video.is_private_video,video.last_watch_time,video.last_playback_time,video.height,video.width,video.folder_path from video left join videoPlayList on video.video_id=videoPlayList.vId left join playlist on videoPlayList.pId=playlist.pId where playlist.pId = $playListId and video.is_private_video = 0 order by videoPlayList.updateTime asc")
        )

//重命名一个视频
class RenameVideoCoroutine(
	private val displayName: String,
	private val video: VideoItem,
	private val dataSource: VideoDataSource,
) {
	// Renames through MediaStore first and touches the file or database only when at least one row
	// was updated. Failures are emitted as AdapterException and thrown errors as themselves;
	// success emits null. The stored title becomes displayName, without the extension.
	suspend operator fun invoke(scope: LiveDataScope<Exception?>) {
		try {
			// The new name keeps the old extension: "Trip" with extension "mp4" gives "Trip.mp4".
			// The target path is that name inside the stored folder.
			val newName = "${displayName}.${video.extension}"
			val file = File(video.folderPath, newName)
			val values = ContentValues()
			values.put(MediaStore.Video.Media.DISPLAY_NAME, newName)
			// The DATA column is written only below Android R; from R on, only the display name is
			// sent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				values.put(MediaStore.Video.Media.DATA, file.path)
			}

			val rowsUpdated: Int = dataSource.application
				.contentResolver.update(
					ContentUris.withAppendedId(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id
					), values, MediaStore.Video.Media._ID + " = ?", arrayOf(video.id.toString())
				)


			if (rowsUpdated > 0) {
				// From R on, the MediaStore update is the whole rename, and only the database is
				// updated afterwards.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					dataSource.database.videoDao().updateRenamed(video.id, displayName, newName, file.path)
					scope.emit(null)
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On Q under legacy storage, the file is renamed directly and the database
					// changes only if renameTo succeeds. Without legacy storage, only the database
					// is updated.
					if (Environment.isExternalStorageLegacy()) {
						val oldFile = File(video.folderPath, video.displayName)
						if (oldFile.renameTo(file)) {
							dataSource.database.videoDao().updateRenamed(video.id, displayName, newName, file.path)
							scope.emit(null)
						} else {
							scope.emit(AdapterException())
						}
					} else {
						dataSource.database.videoDao().updateRenamed(video.id, displayName, newName, file.path)
						scope.emit(null)
					}
				} else {
					// Below Q, the file is renamed directly, the same as in the legacy branch on
					// Q.
					val oldFile = File(video.folderPath, video.displayName)
					if (oldFile.renameTo(file)) {
						dataSource.database.videoDao().updateRenamed(video.id, displayName, newName, file.path)
						scope.emit(null)

					} else {
						scope.emit(AdapterException())
					}
				}
			} else {
				// Zero rows updated, such as for an unknown id, is reported the same way as a
				// failed file rename.
				scope.emit(AdapterException())
			}
		} catch (e: Exception) {
			e.printStackTrace()
			scope.emit(e)
		}
	}
}

//删除多个视频
class DeleteVideosCoroutine(
	private val videos: List<VideoItem>, private val dataSource: VideoDataSource
) {
	/**
	 * For each video, deletes the file at its stored path if present, then its row, then its
	 * playlist links by video id. Stored playlist counts and sizes are not recounted here.
	 */
	suspend operator fun invoke() {
		videos.forEach {
			val file = File(it.path)
			if (file.exists()) {
				file.delete()
			}
			dataSource.database.videoDao().delete(it)
			dataSource.database.videoPlaylistDao().deleteById(it.id)
		}
	}
}

//把多个视频从播放列表中移除
class RemoveVideoToPlaylistCoroutine(
	private val videos: MutableList<VideoItem>,
	private val dataSource: VideoDataSource,
	private val playList: Playlist
) {
	/**
	 * Works on a snapshot of the caller's mutable list, so later changes to that list do not
	 * affect the removal. The emit runs right after the transaction, without waiting for the
	 * playlist refresh that is launched inside it.
	 */
	suspend operator fun invoke(scope: LiveDataScope<Unit>) {
		val copyVideos = arrayListOf<VideoItem>()
		copyVideos.addAll(videos)
		dataSource.database.runInTransaction {
			removeVideosFromPlaylist(copyVideos, dataSource, playList)
		}
		scope.emit(Unit)
	}

	companion object {

		private fun removeVideosFromPlaylist(
			videos: ArrayList<VideoItem>, dataSource: VideoDataSource, playList: Playlist
		) {
			// Walks the copy from last to first; the list itself is not modified.
			for (i in videos.size - 1 downTo 0) {
				dataSource.database.videoPlaylistDao().removeVideo(videos[i].id, playList.id)
			}

			// The recount runs in a separate coroutine that starts outside the transaction and may
			// finish after the caller has been notified.
			MainScope().launch(Dispatchers.IO) {
				dataSource.refreshPlayListData(playList)
			}
		}
	}
}

//是否完成私有化还原
class RestoreCompletedWriter(val completed: Boolean) {
	/**
	 * Meant to be passed to a DataStore edit. It writes the same completed key that
	 * restorePrivateWithConfig checks.
	 */
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[booleanPreferencesKey("private_restore_completed")] = completed
	}
}

//读取指定名称的还原标记
class RestoreVideoFlagFlow(
	private val previousFlow: Flow<Preferences>, private val flagName: String
) : Flow<Boolean> {
	/**
	 * Maps each Preferences emission to the boolean stored under flagName, or false when absent;
	 * collecting with first() gives the current value.
	 */
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		previousFlow.collect(RestoreVideoFlagCollector(collector, flagName))
	}
}

class RestoreVideoFlagCollector(
	private val collector: FlowCollector<Boolean>, private val flagName: String
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// The key is rebuilt from flagName on every emission, so any of the *_restore_completed
		// names can be read.
		val restoreCompleted = value[booleanPreferencesKey(flagName)] ?: false
		collector.emit(restoreCompleted)
	}
}

//读取是否完成私有化还原
class PrivateRestoreFlow(private val previousFlow: Flow<Preferences>) : Flow<Boolean> {
	/**
	 * Same as RestoreVideoFlagFlow with the name fixed to private_restore_completed.
	 */
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		previousFlow.collect(PrivateRestoreCollector(collector))
	}
}

class PrivateRestoreCollector(
	private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
	/**
	 * An absent key reads as false, which restorePrivateWithConfig treats as not yet restored.
	 */
	override suspend fun emit(value: Preferences) {
		val pRestore =
			value[booleanPreferencesKey("private_restore_completed")] ?: false
		collector.emit(pRestore)
	}
}

class PrivateRestoreListFlow(private val previousFlow: Flow<Preferences>) : Flow<Set<String>> {
	/**
	 * Emits the set of processed private restore values, or an empty set when none has been saved.
	 */
	override suspend fun collect(collector: FlowCollector<Set<String>>) {
		previousFlow.collect(PrivateRestoreListCollector(collector))
	}
}

class PrivateRestoreListCollector(
	private val collector: FlowCollector<Set<String>>,
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// The set returned is the one held in Preferences. restorePrivateWithConfig copies it into
		// a HashSet before adding to it.
		val list = value[stringSetPreferencesKey("private_restore_list")] ?: setOf()
		collector.emit(list)
	}
}

class PrivateRestoreListWriter(private val set: HashSet<String>) {
	/**
	 * Writes the whole set under private_restore_list, replacing whatever was stored there.
	 */
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[stringSetPreferencesKey("private_restore_list")] = set
	}
}

class NestedRestoreListWriter(private val set: HashSet<String>) {
	/**
	 * Writes the same key as PrivateRestoreListWriter, the private list, not either of the
	 * recycle-bin keys.
	 */
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[stringSetPreferencesKey("private_restore_list")] = set
	}
}

    /**
     * Instances are obtained through this companion, a SingletonHolder built from this class's
     * constructor and keyed by Application.
     */
    companion object : SingletonHolder<VideoDataSource, Application>(::VideoDataSource)

    init {
        /**
         * Runs after all the property initialisers above it. Methods called later read this
         * assigned field.
         */
        this.mApplication = mApplication
    }
}
