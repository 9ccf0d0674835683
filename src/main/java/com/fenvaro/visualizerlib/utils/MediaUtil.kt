/*
 * Copies a picked image into the app's external pictures folder on Android 10 and later, after
 * deleting the previous copy, and returns the new file path or an empty string. isReady combines
 * the same API level check with the VisualizerMedia flag, and deleteFile removes a copy by path.
 */
package com.fenvaro.visualizerlib.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.fenvaro.visualizerlib.app.VisualizerMedia
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MediaUtil {
    companion object{
        /**
         * Shared by every call; each successful copy overwrites it with the new file name.
         */
        private var currentPath=""

        fun query(
            context: Context,
            imageUri: Uri?,
            previousSaveFileUri: Uri?
        ): String {
            // Stays empty unless the copy completes, so null input, older Android versions, a
            // missing directory or any failure all return an empty string.
            var saveFilePath=""
            //Delete previous backed images
            try {
                if(previousSaveFileUri!=null && previousSaveFileUri.toString()!=""){
                    // The URI text is used directly as a file path, such as a path returned
                    // earlier by query; errors are ignored.
                    val file = File(previousSaveFileUri.toString())
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }catch (e:Exception){}

            //Copy the picked image into the app's own pictures dir
            if (imageUri != null&&imageUri.toString()!="") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        val resolver =context.contentResolver
                        val saveBasePath= context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path?.let { File(it) }
                        if(saveBasePath==null){
                            return ""
                        }

                        if(!saveBasePath.exists()){
                            saveBasePath.mkdirs()
                        }

                        resolver.openFileDescriptor(imageUri, "r")?.use {
                            // Names the copy by the current milliseconds, so a time of 1234 gives
                            // /1234.png whatever the source format.
                            currentPath = "/" + System.currentTimeMillis() + ".png"
                            val fileInputStream = FileInputStream(it.fileDescriptor)
                            val fileOutputStream =
                                FileOutputStream(saveBasePath.path+currentPath)
                            // Reads until read returns -1; a 10000-byte image takes writes of
                            // 4096, 4096 and 1808 bytes.
                            val buffer = ByteArray(4096)
                            var count =fileInputStream.read(buffer)
                            while (count > 0) {
                                fileOutputStream.write(buffer, 0, count)
                                count = fileInputStream.read(buffer)
                            }
                            fileOutputStream.flush()
                            fileInputStream.close()
                            fileOutputStream.close()
                            // Set only after both streams close, so a copy that throws leaves the
                            // result empty.
                            saveFilePath= saveBasePath.path + currentPath
                        }

                    } catch (e: Exception) {
                        // The failure is shown as a toast and the empty path is returned.
                        e.printStackTrace()

                        Toast.makeText(
                            context,
                            "Unable to preview file. Please select another picture !",
                            Toast.LENGTH_LONG
                        ).show()

                    }
                }
            }
            return saveFilePath
        }

        /**
         * True only on Android 10 or later once VisualizerMedia.INSTANCE has been marked
         * initialized.
         */
        fun isReady(context: Context): Boolean {
            //Android 10 has forced partition storage limits
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && VisualizerMedia.INSTANCE.isInitialized()
        }

        fun getPicturesDir(context:Context): String? {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path
        }

        /**
         * Null, empty or missing paths are skipped and exceptions swallowed, so the caller gets no
         * result.
         */
        fun deleteFile(path: String?) {
            try {
                if(path!=null&&path!="") {
                    val file =  File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

}
