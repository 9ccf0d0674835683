/*
 * Grants and uses Storage Access Framework access to a removable storage volume, turning absolute
 * paths under its root into document URIs for checks, deletion and renaming.
 * checkOrRequestPermission resolves a path through findFileUri and, if that fails,
 * requestPermission starts a volume access intent or the tree picker. The host fragment must pass
 * its activity results to onActivityResult, which persists the grant, caches the tree URI and
 * saves it in preferences. Lookups need mSdPath, which initSd fills on a background coroutine, so
 * lookups made before then return null.
 */
package app.res.misc

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

// SAF 权限的相关操作类

object SAFUtils {

    /**
     * Request code for the volume access intent used on API 24 to 28; onActivityResult accepts it
     * as well.
     */
    private const val SELECT_ROOT_FOLDER = 12110

    /**
     * Request code for the document tree picker; onActivityResult persists its result too.
     */
    private const val SAF_CUSTOM_CODE = 12111

    /**
     * The callback runs only when the path already resolves; otherwise the request flow starts and
     * the callback is not called later, since the grant arrives through onActivityResult.
     */
    fun checkOrRequestPermission(
        fragment: Fragment,
        path: String,
        hasPermission: () -> Unit
    ) {
        val context = fragment.requireContext()
        if (!this.hasPermission(path, context)) {
            requestPermission(fragment, path)
        } else {
            hasPermission()
        }
    }

    /**
     * True only when a persisted tree exists and the path names an existing document in it, so a
     * missing file or a root still loading gives false.
     */
    fun hasPermission(path: String, context: Context): Boolean {
        return findFileUri(context, path) != null
    }

    private var isScopedStorage: Boolean = false

    /**
     * Set by onActivityResult; getPersistedUri returns it without checking persisted permissions
     * again.
     */
    private var cachedTreeUri: Uri? = null

    /**
     * Absolute root of the removable volume, or an empty string when none was found; every lookup
     * is made relative to it.
     */
    private lateinit var mSdPath: String

    /**
     * Returns true only when the root is already known; otherwise it starts initSd and returns
     * false before the value is set.
     */
    private fun ensureSdPath(context: Context): Boolean {
        if (!::mSdPath.isInitialized) {
            Log.d("SAFUtils", "初始化checkSdPath")
            initSd(context)
            return false
        }
        return true
    }

    fun setSdPath(d: String) {
        mSdPath = d
    }

    fun getSdPath(): String {
        return mSdPath
    }

    /**
     * True for a non-empty path outside /storage/emulated/0 that File cannot write; the first
     * branch also needs a version below Android 11. A path that does not exist is not writable, so
     * it counts too.
     */
    fun needsSafAccess(path: String): Boolean {
        val needsSafAccess = if (isScopedStorage) {
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !isAndroid11OrLater() && !File(
                path,
            ).canWrite()
        } else {
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !File(
                path,
            ).canWrite()
        }
        return needsSafAccess
    }

    private fun isAndroid10(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    private fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * On API 24 to 28 asks for the volume holding the SD root, elsewhere opens the tree picker;
     * exceptions are printed and the request dropped. If the root is still unknown it only starts
     * loading it and returns, so access must be requested again.
     */
    private fun requestAccess(fragment: Fragment, path: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val context = fragment.context
                if (context != null && !ensureSdPath(context)) {
                    return
                }
                val file = File(getSdPath())
                val storageVolume =
                    (fragment.activity
                        ?.getSystemService(
                            Context.STORAGE_SERVICE,
                        ) as StorageManager
                        ).getStorageVolume(file)
                // A null directory name asks for the entire volume rather than one standard
                // folder.
                val createAccessIntent = storageVolume?.createAccessIntent(null)
                createAccessIntent?.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                )
                // When no volume contains the root, the intent is null and nothing is launched.
                if (createAccessIntent != null) {
                    fragment.startActivityForResult(createAccessIntent, SELECT_ROOT_FOLDER)
                }
            } else {
                launchTreePicker(fragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchTreePicker(fragment: Fragment) {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, SAF_CUSTOM_CODE)
    }

    /**
     * Only one tree is kept: each grant overwrites the single "uri" entry, written asynchronously
     * by apply.
     */
    private fun saveUri(context: Context, uri: String) {
        val sp: SharedPreferences =
            context.getSharedPreferences("safLibSp", Context.MODE_PRIVATE) ?: return
        sp.edit().putString("uri", uri).apply()
    }

    private fun getSavedUri(context: Context): String? {
        val sp: SharedPreferences =
            context.getSharedPreferences("safLibSp", Context.MODE_PRIVATE) ?: return null
        return sp.getString("uri", null)
    }

    /**
     * The in-memory URI wins; otherwise the saved string is used only while it matches a persisted
     * permission of the content resolver, so a revoked grant yields null.
     */
    private fun getPersistedUri(context: Context): Uri? {
        if (cachedTreeUri != null) {
            return cachedTreeUri
        }
        val savedUri = getSavedUri(context)
        if (savedUri != null) {
            val parse = Uri.parse(savedUri)
            val persistedUriPermissions = context.getContentResolver().persistedUriPermissions
            for (persistedUriPermission in persistedUriPermissions) {
                if (persistedUriPermission.getUri() == parse) {
                    return persistedUriPermission.uri
                }
            }
        }
        return null
    }

    // 获取sdCard绝体路径
    fun getSdCardPath(context: Context): String? {
        var externalSdCard: String? = null

        // Calls the hidden getVolumePaths through reflection and takes the second entry as the
        // card, so a single volume yields null. Only NoSuchMethodException is caught.
        try {
            // 反射调取
            val storageManager =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val getVolumePaths =
                StorageManager::class.java.getMethod("getVolumePaths")
            val obj = getVolumePaths.invoke(storageManager)

            val volumePaths = obj as Array<String>
            Log.d("SAFUtils", "saf,volumePath.size:${volumePaths?.size}")
            if (volumePaths.size > 1) {
                externalSdCard = volumePaths[1]
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return externalSdCard
    }

    /**
     * Stores a null result as an empty string, so a missing card still leaves mSdPath initialized.
     */
    fun initSd(context: Context) {
        getScope().launch {
            withContext(Dispatchers.IO) {
                var sdCardPath = getSdCardPath(context)
                if (sdCardPath.isNullOrEmpty()) {
                    sdCardPath = ""
                }
                setSdPath(sdCardPath)
            }
        }
    }

    // scope
    @get:JvmName("lazyScope")
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    /**
     * Main-thread scope with a SupervisorJob, so one failed job does not cancel the others; it is
     * never cancelled.
     */
    private fun getScope(): CoroutineScope {
        return scope
    }

    /**
     * On Android 10 an explanation dialog comes first and access is requested only after OK.
     */
    fun requestPermission(fragment: Fragment, path: String) {
        if (isAndroid10()) {
            val alertDialog =
                AlertDialog.Builder(fragment.context)
            alertDialog.setMessage(R.string.sd_card_permn_desc)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    requestAccess(
                        fragment,
                        path,
                    )
                }.show()
        } else {
            requestAccess(fragment, path)
        }
    }

    /**
     * Deletes on the IO dispatcher and calls result on the main thread. False only when no tree is
     * persisted or an outer exception occurs; unresolved or failing paths are skipped, so two
     * paths with one missing still report true.
     */
    fun delete(context: Context, sourceFilePaths: List<String>, result: (Boolean) -> Unit) {
        getScope().launch {
            val success = withContext(Dispatchers.IO) {
                var b = false
                try {
                    if (getPersistedUri(context) == null) {
                        return@withContext false
                    }
                    for (path in sourceFilePaths) {
                        try {
                            val filePaths = findFileUri(context, path)
                            if (filePaths != null) {
                                DocumentsContract.deleteDocument(context.contentResolver, filePaths)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    b = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                b
            }
            result(success)
        }
    }

    /**
     * Runs on the calling thread. True when renameDocument returns a new URI; false with no tree,
     * an unresolved path or an exception.
     */
    fun renameFile(context: Context, sourceFilePath: String, newName: String): Boolean {
        var b = false
        if (getPersistedUri(context) == null) {
            return false
        }
        try {
            val filePaths = findFileUri(context, sourceFilePath)
            val renameDocument =
                filePaths?.let {
                    DocumentsContract.renameDocument(
                        context.contentResolver,
                        it,
                        newName,
                    )
                }
            if (renameDocument != null) {
                b = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b
    }

    /**
     * Walks from the tree root with the path relative to mSdPath, so it assumes the granted tree
     * is the volume root; null while mSdPath is unset.
     */
    private fun findDocumentFile(documentFile: DocumentFile, path: String): DocumentFile? {
        if (!::mSdPath.isInitialized) {
            return null
        }
        var result: DocumentFile? = null
        val filePathTemp = documentFile.uri.path
        // The document part follows the last ":" of the tree URI path; an empty part means the
        // grant covers the volume root.
        val split = filePathTemp?.split(":")
        val lastPath = split?.last()
        val equalRoot = path == getSdPath()
        if (equalRoot) {
            // 判断是根目录
            if (lastPath.isNullOrEmpty()) {
                val sourceName = File(path).name
                val targetName = documentFile.name
                if (sourceName == targetName) {
                    result = documentFile
                }
            }
        } else {
            // 子文件目录
            val subPath = path.replace("${getSdPath()}/", "")
            val split1 = subPath.split("/")
            var conductor: DocumentFile? = documentFile
            for (index in split1) {
                val fileName = File(index).name
                // A missing segment leaves result null for the rest of the path.
                result = conductor?.findFile(fileName)
                conductor = result
            }
        }

        return result
    }

    /**
     * Null when no tree is persisted, the root is not yet known or no document matches;
     * findDocumentFile checks the root again, so the ensureSdPath result is not needed here.
     */
    fun findFileUri(
        context: Context,
        path: String,
    ): Uri? {
        var retuenUri: Uri? = null
        var rootFolderTreeUri = getPersistedUri(context) ?: return retuenUri
        ensureSdPath(context)
        // 获取到parentDocument
        val thisDocumentFile = DocumentFile.fromTreeUri(
            context,
            rootFolderTreeUri,
        )
        if (thisDocumentFile != null) {
            val foundDocumentFile = findDocumentFile(thisDocumentFile, path)
            Log.d("SAFUtils", "找回来的thisDocumentFile:$foundDocumentFile")
            retuenUri = foundDocumentFile?.uri
        }
        return retuenUri
    }

    // handle onActivityResult !!
    fun onActivityResult(
        fragment: Fragment,
        requestCode: Int,
        intent: Intent?,
    ) {
        // Other request codes return early, so the host can forward every result here.
        if (requestCode != SELECT_ROOT_FOLDER && requestCode != SAF_CUSTOM_CODE) {
            return
        }
        // A cancelled or denied request delivers no data, and a toast tells the user.
        if (intent?.data == null) {
            fragment.context?.let { ToastUtils.showToast(it, R.string.sd_card_permission_denied) }
        } else {
            val uri = intent.data
            // Write access is persisted too, as delete and rename need it.
            fragment.activity?.contentResolver?.takePersistableUriPermission(
                uri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            // Lets getPersistedUri return the grant at once, without reading preferences.
            cachedTreeUri = uri
            val context = fragment.requireContext()
            context?.let {
                saveUri(
                    it,
                    uri.toString(),
                )
            }
        }
    }
}
