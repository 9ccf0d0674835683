/*
 * Renames one video at a time on a single background thread: rename builds the target path and the
 * FileBean, queues the work, and the task reports success with that bean or failure with the
 * exception. The listener lives in one shared volatile field that every call replaces and
 * cancelOperation clears. Each result therefore goes to whichever listener is set when it is
 * ready, or to none.
 */
package app.operation

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.operation.bean.FileBean
import app.operation.listener.OperationListener
import app.operation.type.OperationType
import app.playlist.VideoItem
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/** Renames video files through the media store and tells a listener how it ended. */
object FileOperator {
    /**
     * One thread, so queued renames run one after another in call order.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Volatile
    private var listener: OperationListener? = null

    /** Renames the video's file to name, keeping its folder and extension. */
    fun rename(context: Context, video: VideoItem, name: String, listener: OperationListener) {
        this.listener = listener
        // Keeps the folder and extension and swaps the base name: folder /sdcard/Movies, name trip
        // and extension mp4 give /sdcard/Movies/trip.mp4.
        val target = File(video.folderPath, "$name.${video.extension}")
        val bean = FileBean(video.path, target.path, video.uriString, video.size)
        val resolver = context.applicationContext.contentResolver
        worker.execute {
            try {
                val values = ContentValues()
                values.put(MediaStore.Video.Media.DISPLAY_NAME, target.name)
                // From Q on the media store moves the file itself; before, it is moved here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (!File(video.path).renameTo(target)) throw IOException("cannot rename ${video.path}")
                    values.put(MediaStore.Video.Media.DATA, target.path)
                }
                // An update that changes zero rows is reported as an error, just like a failed
                // move.
                if (resolver.update(Uri.parse(video.uriString), values, null, null) == 0) throw IOException("no row ${video.uriString}")
                this.listener?.onOperateSuccess(OperationType.RENAME, listOf(bean))
            } catch (e: Exception) {
                // Every failure is reported without a pending intent.
                this.listener?.onOperateError(OperationType.RENAME, e, null)
            }
        }
    }

    /** The user refused the system's write consent: the operation waiting for it reports no more. */
    fun cancelAuthorization() = cancelOperation()

    /** The running operation reports to its listener no more. */
    fun cancelOperation() {
        listener = null
    }
}
