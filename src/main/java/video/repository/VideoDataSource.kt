package video.repository

import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.LiveDataScope
import app.json.fallback.error.AdapterException
import app.playlist.Playlist
import app.playlist.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

class VideoDataSource {

//重命名一个视频
class RenameVideoCoroutine(
	private val displayName: String,
	private val video: VideoItem,
	private val dataSource: VideoDataSource,
) {
	suspend operator fun invoke(scope: LiveDataScope<Exception?>) {
		try {
			// The extension is kept, so "clip" with "mp4" becomes "clip.mp4".
			val newName = "${displayName}.${video.extension}"
			val file = File(video.folder, newName)
			val values = ContentValues()
			values.put(MediaStore.Video.Media.DISPLAY_NAME, newName)
			// From R on only DISPLAY_NAME is sent. Below R the DATA path is set too, so the row
			// points at the new file name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				values.put(MediaStore.Video.Media.DATA, file.path)
			}

			val rowsUpdated: Int = dataSource.context
				.contentResolver.update(
					ContentUris.withAppendedId(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id
					), values, MediaStore.Video.Media._ID + " = ?", arrayOf(video.id.toString())
				)


			// No updated row means the rename failed, and nothing else is touched.
			if (rowsUpdated > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					dataSource.database.videoDao.updateRenamedVideo(video.id, displayName, newName, file.path)
					scope.emit(null)
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On Q with legacy storage the file is renamed by hand, as below Q.
					if (Environment.isExternalStorageLegacy()) {
						val oldFile = File(video.folder, video.fileName)
						// The stored record changes only after the file is renamed on disk. A
						// failed rename emits AdapterException.
						if (oldFile.renameTo(file)) {
							dataSource.database.videoDao.updateRenamedVideo(video.id, displayName, newName, file.path)
							scope.emit(null)
						} else {
							scope.emit(AdapterException())
						}
					} else {
						dataSource.database.videoDao.updateRenamedVideo(video.id, displayName, newName, file.path)
						scope.emit(null)
					}
				} else {
					val oldFile = File(video.folder, video.fileName)
					if (oldFile.renameTo(file)) {
						dataSource.database.videoDao.updateRenamedVideo(video.id, displayName, newName, file.path)
						scope.emit(null)

					} else {
						scope.emit(AdapterException())
					}
				}
			} else {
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
	suspend operator fun invoke() {
		videos.forEach {
			val file = File(it.path)
			// A missing file is skipped, but its record and playlist entries are still removed.
			if (file.exists()) {
				file.delete()
			}
			dataSource.database.videoDao.deleteVideo(it)
			dataSource.database.playListDao.deleteVideoFromAllPlayLists(it.id)
		}
	}
}

//把多个视频从播放列表中移除
class RemoveVideoToPlaylistCoroutine(
	private val videos: MutableList<VideoItem>,
	private val dataSource: VideoDataSource,
	private val playList: Playlist
) {
	suspend operator fun invoke(scope: LiveDataScope<Unit>) {
		// The removals work on a copy, so later changes to the caller's list don't affect them.
		val copyVideos = arrayListOf<VideoItem>()
		copyVideos.addAll(videos)
		// All removals commit together or not at all.
		dataSource.database.runInTransaction {
			removeVideosFromPlaylist(copyVideos, dataSource, playList)
		}
		scope.emit(Unit)
	}

	companion object {

		private fun removeVideosFromPlaylist(
			videos: ArrayList<VideoItem>, dataSource: VideoDataSource, playList: Playlist
		) {
			for (i in videos.size - 1 downTo 0) {
				dataSource.database.playListDao.removeVideo(videos[i].id, playList.id)
			}

			// The refresh runs in its own scope on IO and is not awaited, so the emit after the
			// transaction can come before it ends.
			MainScope().launch(Dispatchers.IO) {
				dataSource.refreshPlayListData(playList)
			}
		}
	}
}

//是否完成私有化还原
class RestoreCompletedWriter(val completed: Boolean) {
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[booleanPreferencesKey("private_restore_completed")] = completed
	}
}

//读取指定名称的还原标记
class RestoreVideoFlagFlow(
	private val previousFlow: Flow<Preferences>, private val flagName: String
) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		previousFlow.collect(RestoreVideoFlagCollector(collector, flagName))
	}
}

class RestoreVideoFlagCollector(
	private val collector: FlowCollector<Boolean>, private val flagName: String
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// A missing flag reads as false.
		val restoreCompleted = value[booleanPreferencesKey(flagName)] ?: false
		collector.emit(restoreCompleted)
	}
}

//读取是否完成私有化还原
class PrivateRestoreFlow(private val previousFlow: Flow<Preferences>) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		previousFlow.collect(PrivateRestoreCollector(collector))
	}
}

class PrivateRestoreCollector(
	private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		val pRestore =
			value[booleanPreferencesKey("private_restore_completed")] ?: false
		collector.emit(pRestore)
	}
}

class PrivateRestoreListFlow(private val previousFlow: Flow<Preferences>) : Flow<Set<String>> {
	override suspend fun collect(collector: FlowCollector<Set<String>>) {
		previousFlow.collect(PrivateRestoreListCollector(collector))
	}
}

class PrivateRestoreListCollector(
	private val collector: FlowCollector<Set<String>>,
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// A missing set reads as empty.
		val list = value[stringSetPreferencesKey("private_restore_list")] ?: setOf()
		collector.emit(list)
	}
}

class PrivateRestoreListWriter(private val set: HashSet<String>) {
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[stringSetPreferencesKey("private_restore_list")] = set
	}
}

/**
 * This writes the same key as PrivateRestoreListWriter and replaces the whole set.
 */
class NestedRestoreListWriter(private val set: HashSet<String>) {
	suspend operator fun invoke(editor: MutablePreferences) {
		editor[stringSetPreferencesKey("private_restore_list")] = set
	}
}


}
