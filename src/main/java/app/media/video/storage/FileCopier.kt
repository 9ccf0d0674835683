/*
 * Writes a local video file into MediaStore as a new row, reporting failure with a null uri, and
 * copies streams, reporting failure with false.
 */
package app.media.video.storage

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies video files back into shared storage.
 */
object FileCopier {

    /**
     * Inserts a MediaStore video row under relDir and writes the file at path into it. Returns
     * the new row's uri, or null when nothing was written.
     */
    @JvmStatic
    fun insertVideo(resolver: ContentResolver, path: String, relDir: String, values: ContentValues): Uri? {
        // Both keys are put into the caller's values, so that object comes back changed.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, relDir)
        // A pending row stays hidden from other apps until IS_PENDING is cleared below.
        values.put(MediaStore.Video.Media.IS_PENDING, 1)
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val output = resolver.openOutputStream(uri)
        // The file is opened only when an output stream exists; a false copy result removes the
        // half-written row.
        if (output == null || !copy(File(path).inputStream(), output)) {
            resolver.delete(uri, null, null)
            return null
        }
        // A fresh ContentValues, so the update touches only IS_PENDING.
        val done = ContentValues()
        done.put(MediaStore.Video.Media.IS_PENDING, 0)
        resolver.update(uri, done, null, null)
        return uri
    }

    @JvmStatic
    fun copy(input: InputStream, output: OutputStream): Boolean {
        return try {
            // use closes both streams whether copyTo finishes or throws.
            input.use { i -> output.use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
