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
import okio.buffer
import okio.source

class VideoDataSource(mApplication: Application) {

    private val mApplication: Application
    private val database: VideoStoreDatabase =  VideoStoreDatabase.getInstance(mApplication)

    // Pool of five threads used by saveVideoAsync
    private val scope = newFixedThreadPoolContext(5, "video info")

    private val excludedMimeTypes = arrayOf(
        "video/avi", "video/x-flv", "video/x-ms-wmv"
    )

    private fun isExcludedMimeType(mimeType:String):Boolean{
        for (item in excludedMimeTypes) {
            if (TextUtils.equals(mimeType, item)) {
                return true
            }
        }
        return false
    }

    private fun readConfig(file: File): Map<String,String>? {
        val configFile = File(file,".config")
        if (!configFile.exists()) return null
        val moshi: Moshi = Moshi.Builder()
            .add(
                FallbackAdapter.newFactory(Map::class.java, HashMap<String,String>())
            )
            .build()
        val jsonAdapter: JsonAdapter<Map<*, *>> =  moshi.adapter<Map<*, *>>(Map::class.java)
        return jsonAdapter.fromJson(FileInputStream(configFile).source().buffer()) as Map<String,String>?
    }



    private fun restorePrivateToSDCard() {
          GlobalScope.launch(Dispatchers.IO) {
              try {
                  val moviesPublicDir = File(
                      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                      "VPrivate"
                  )
                  val privateCacheDir = File(moviesPublicDir, mApplication.packageName)
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      if (Environment.isExternalStorageLegacy()) {
                          if (moviesPublicDir.exists() && privateCacheDir.exists()) {
                              val config = readConfig(privateCacheDir)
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

    private fun restorePrivateVideoToDB(){
        database.runInTransaction(Runnable {
            GlobalScope.launch(Dispatchers.IO){
                val privateVideoDao = database.privateVideoDao()
                val oldVideoList = privateVideoDao.getAll()
                val map = LinkedHashMap<Long,VideoItem>()
                val list = database.videoDao().getAllVideos()
                for (item in list) {
                    map[item.id] = item
                }
                for (privateVideo in oldVideoList) {
                    privateVideo.isPrivateVideo = true
                    val videoItem = map[privateVideo.id]
                    if(videoItem == null){
                        database.videoDao().insert(VideoItem(privateVideo))
                        privateVideoDao.delete(privateVideo.id)
                    }else{
                        videoItem.isPrivateVideo = privateVideo.isPrivateVideo?:false
                        database.videoDao().update(videoItem)
                    }
                }
            }
        })
    }

    private suspend fun restorePrivateWithConfig(privateCacheDir:File,config:Map<String,String>){
        try {
            val isRestoreCompleted = mApplication.dataStore.data.map {
                it[booleanPreferencesKey("private_restore_completed")] ?: false
            }.first()
            if (isRestoreCompleted) return
            val needRemoveSet = HashSet(
                mApplication.dataStore.data.map {
                    it[stringSetPreferencesKey("private_restore_list")] ?: emptySet()
                }.first()
            )
            val iterator = config.entries.iterator()
            while (iterator.hasNext()){
                val entry = iterator.next()
                if(needRemoveSet.contains(entry.value)) continue
                val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val url = entry.value.substringAfterLast("%2F", "")
                    if(TextUtils.isEmpty(url)){
                        File(entry.value)
                    }else{
                        var decodeUrl:String = url
                        try {
                            decodeUrl = URLDecoder.decode(url, "UTF-8")
                        }catch (e : Exception){
                            e.printStackTrace()
                        }
                        File(privateCacheDir, decodeUrl)
                    }
                } else {
                    File(entry.value)
                }
                if (file.exists()) {
                    val destFile = File(entry.key)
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
                        if (FileCopier.copy(file.inputStream(), destFile.outputStream())) {
                            MediaScannerConnection.scanFile(
                                mApplication, arrayOf(destFile.path), arrayOf("video/*")
                            ) { path, uri ->
                                CoroutineScope(Dispatchers.IO).launch {
                                    needRemoveSet.add(entry.value)
                                    mApplication.dataStore.edit {
                                        it[stringSetPreferencesKey("private_restore_list")] = needRemoveSet
                                    }
                                    if (uri == null) {
                                        if (!TextUtils.isEmpty(path)) {
                                            scanVideo(Uri.parse(path))
                                        }
                                    } else {
                                        scanVideo(uri)
                                    }
                                }
                            }
                        }
                    }
                }
            }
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
                    privateCacheDir.delete()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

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
        val files = cacheDir.listFiles(FileFilter { it.isFile }) ?: return
        if (files.isEmpty()) return
        val restored = HashSet(
            mApplication.dataStore.data.map {
                it[stringSetPreferencesKey(kSet)] ?: emptySet()
            }.first()
        )
        for (item in files) {
            if (!item.exists() || restored.contains(item.path)) continue
            val file: File = if (isRecycledBin) {
                item
            } else {
                val newPath = item.path.substringBeforeLast("_", "")
                if (TextUtils.isEmpty(newPath)) continue
                File(newPath)
            }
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
                    MediaScannerConnection.scanFile(
                        mApplication, arrayOf(file.path), arrayOf("video/*")
                    ) { path, uri ->
                        CoroutineScope(Dispatchers.IO).launch {
                            restored.add(item.path)
                            mApplication.dataStore.edit {
                                it[stringSetPreferencesKey("private_restore_list")] = restored
                            }
                            if (uri == null) {
                                if (!TextUtils.isEmpty(path)) {
                                    scanVideo(Uri.parse(path))
                                }
                            } else {
                                scanVideo(uri)
                            }
                        }
                    }
                }
            }
        }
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
                        val targetUri:Uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,id)
                        if(!isUriReadable(mApplication,targetUri) || TextUtils.isEmpty(data)) continue
                        val displayName = cursor.getString(displayNameIndex)
                        val title = cursor.getString(titleIndex)
                        val dateModified = cursor.getLong(dateModifiedIndex)
                        var size = cursor.getLong(sizeIndex)
                        if (size <= 0L) {
                            size = File(data).length()
                        }
                        val items = videoMap[id]
                        if(items != null) {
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
                            if (items.size != size) {
                                items.size = size
                                isChanged = true
                            }
                            if (items.dateModified != dateModified) {
                                items.dateModified = dateModified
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
                        val dateTaken = cursor.getLong(dateTakenIndex)
                        var dateAdded = cursor.getLong(dateAddedIndex)
                        if (dateTaken > 0L) {
                            dateAdded = dateTaken / 1000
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

    private fun saveVideoAsync(video: VideoItem) {
        GlobalScope.launch(scope) {
            database.videoDao().insert(video)
        }
    }

    fun moveVideos(videos: List<VideoItem>, path:String) = liveData(Dispatchers.IO) {
        moveVideosToFolder(videos, path)
        emit(Any())
    }

    fun deleteVideos(videoList: List<VideoItem>){
        if(videoList.isEmpty()) return
        MainScope().launch (Dispatchers.IO){
            for (video in videoList) {
                database.videoDao().delete(video)
            }
        }
    }

    fun removeVideos(videoList:List<VideoItem>) = liveData(Dispatchers.IO) {
        for (video in videoList) {
           database.videoDao().delete(video)
        }
        emit(Any())
    }

    fun deleteFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        val videoItems = database.videoDao().getVideosInFolders(folderPathList)
        for (videoItem in videoItems) {
            database.videoDao().delete(videoItem)
        }
        emit(Any())
    }

    fun getVideosInFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        emit(database.videoDao().getVideosInFolders(folderPathList))
    }

    fun getVideosByFolderPaths(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        emit(database.videoDao().getVideosInFolders(folderPathList))
    }

    fun getVideosByFolder(folderPath:String, order: String, asc: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val sortOrder = if(asc) "ASC" else "DESC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return database.videoDao().getFolderVideosRaw(
            SimpleSQLiteQuery("SELECT * FROM video WHERE folder_path = ${DatabaseUtils.sqlEscapeString(folderPath)}" +
                    " and is_private_video = $isPrivateVideo" +
                    " ORDER BY $order $sortOrder")
        )
    }

    fun getLatestVideo(isPrivate: Boolean): VideoItem? {
        return database.videoDao().getLatest(if (isPrivate) 1 else 0)
    }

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

    fun updateRenameVideo(videoId: Long, title: String, displayName: String, path: String) {
        MainScope().launch(Dispatchers.IO) {
            database.videoDao().updateRenamed(videoId, title, displayName, path)
        }
    }

    fun removeVideo(video: VideoItem, uri: Uri?) {
       uri?.let {
           deleteVideos(listOf(video))
           scanVideo(it)
        }
    }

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

    fun getFolders(folderOrder: String, folderSortOrder: Boolean, videoOrder: String, videoSortOrder: Boolean, isPrivate: Boolean): LiveData<List<VideoItem>> {
        val albumSortOrder = if(folderSortOrder) "ASC" else "DESC"
        val videoSort = if(videoSortOrder) "DESC" else "ASC"
        val isPrivateVideo = if(isPrivate) "1" else "0"
        return database.videoDao().getFoldersRaw(
            SimpleSQLiteQuery("SELECT folder_path, folder_name, thumbnail, date_modified, COUNT(*) AS video_count, SUM(recent_added) AS video_recent_added_count FROM (SELECT * FROM video WHERE is_private_video = $isPrivateVideo ORDER BY $videoOrder $videoSort) GROUP BY folder_path ORDER BY $folderOrder $albumSortOrder")
        )
    }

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
                   val title = displayName.substringBeforeLast(".")
                   val dateModified = cursor.getLong(dateModifiedIndex)
                   var size = cursor.getLong(sizeIndex)
                   if (size <= 0L) {
                       size = File(data).length()
                   }
                   val items = videoMap[id]
                   if(items != null) {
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
           restorePrivateToSDCard()
           restoreRecycleBinToSDCard()
           restorePrivateVideoToDB()
           emit(null)
       }catch (e : Exception){
           e.printStackTrace()
           emit(e)
       }
   }

    fun getVideoById(id:Long): LiveData<VideoItem> {
      return database.videoDao().getById(id)
    }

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
                thumbnail = video.thumbnail
            }
        }
        videoPlaylists.removeAll(removeList)
        playList.videoSize = videoSize
        playList.videoCount = videoPlaylists.size
        if(!TextUtils.equals(playList.iconPath,thumbnail)){
            playList.iconPath = thumbnail
        }
        if(playList.videoCount == 0) {
            database.playlistDao().delete(playList)
        }else{
            database.playlistDao().update(playList)
        }
    }

    fun refreshPlayListData(): LiveData<Unit> = liveData (Dispatchers.IO){
        val playLists = database.playlistDao().getAllPlaylists()
        for (playList in playLists) {
            refreshPlayListData(playList)
        }
        emit(Unit)
    }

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
        return database.playlistDao().getAll()
    }

    fun renamePlayList(playListId: Long, title: String): LiveData<Exception?> =  liveData (Dispatchers.IO){
        try{
            val old = database.playlistDao().getByTitle(title)
            if(old != null) {
                emit(InvalidValueException());
                return@liveData
            }
            database.playlistDao().rename(playListId, title)
            emit(null)
        }catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    fun attachVideosToPlayList(videoLists: List<VideoItem>, playList: Playlist): LiveData<Unit> = liveData (Dispatchers.IO){
        for (video in videoLists) {
            if (database.videoPlaylistDao().getByIds(playList.id, video.id).isEmpty()) {
                database.videoPlaylistDao().insert(VideoPlaylist(0,video.id,playList.id,System.currentTimeMillis()))
            }
        }
        refreshPlayListData(playList)
        emit(Unit)
    }

    fun createPlayList(title: String): LiveData<Exception?> = liveData (Dispatchers.IO){
        try {
            database.playlistDao().insert(Playlist(title));
            emit(null)
        }catch (e: Exception){
            e.printStackTrace()
            emit(e)
        }
    }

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

    fun addVideoToPlayList(playListId: Long, videoList: List<VideoItem>): LiveData<Pair<String, Int>> = liveData (Dispatchers.IO){
        val playList = database.playlistDao().getById(playListId);
        var videoSize = 0L
        var videoCount = 0
        var thumbnail = ""
        for (video in videoList) {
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
        playList.iconPath = playList.iconPath ?: thumbnail
        playList.videoCount += videoCount
        playList.videoSize += videoSize
        database.playlistDao().update(playList)
        emit(Pair(playList.title,videoCount))
    }

    fun getPlayListVideos(playListId: Long) =
        database.videoPlaylistDao().getVideosRaw(
            SimpleSQLiteQuery("select video.video_id,video.title,video.uri,video.path,video.display_name,video.extension,video.size,video.duration,video.mime_type,video.date_taken,video.date_modified,video.thumbnail,video.is_private_video,video.last_watch_time,video.last_playback_time,video.height,video.width,video.folder_path from video left join videoPlayList on video.video_id=videoPlayList.vId left join playlist on videoPlayList.pId=playlist.pId where playlist.pId = $playListId and video.is_private_video = 0 order by videoPlayList.updateTime asc")
        )

    companion object : SingletonHolder<VideoDataSource, Application>(::VideoDataSource)

    init {
        this.mApplication = mApplication
    }
}
