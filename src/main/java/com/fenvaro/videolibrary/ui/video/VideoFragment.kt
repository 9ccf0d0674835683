package com.fenvaro.videolibrary.ui.video

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import app.database.VideoDatabase
import app.operation.FileOperator
import app.operation.bean.FileBean
import app.operation.listener.OperationListener
import app.operation.type.OperationType
import app.playlist.VideoItem
import app.progress.DialogUtils
import app.progress.ResultCallback
import app.res.StringResources
import app.res.misc.SAFUtils
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VideoFragment : Fragment() {

    /**
     * An empty or null password leads to the plain encrypt path. Otherwise the stored password is
     * used.
     */
    private fun encryptWithCheck(password: String?, item: VideoItem, position: Int) {
        if (TextUtils.isEmpty(password)) {
            // 没设置加密口令
            encryptVideo(item, position)
        } else {
            // 已设置加密口令，使用口令加密
            encryptWithPassword(item)
        }
    }

    private fun checkEncrypt(password: String?, position: Int) {
        // Without a password, the user is prompted to set one first. Only a positive answer in
        // that dialog opens EncryptActivity.
        if (TextUtils.isEmpty(password)) {
            val msg = requireContext().getString(StringResources.setPasswordPrompt)
            DialogUtils.showTipDialog(
                null,
                msg,
                parentFragmentManager,
                EncryptDialogListener(this, position)
            )
        } else {
            EncryptActivity.start(
                requireContext(),
                position,
                false
            )
        }
    }

    class EncryptDialogListener(
        private val fragment: VideoFragment,
        private val position: Int
    ) : ResultCallback<Int> {

        override fun onResult(result: Int) {
            onEncryptConfirmed(result)
        }

        fun onEncryptConfirmed(which: Int) {
            // positive button
            if (which == android.R.string.ok)
                EncryptActivity.start(
                    fragment.requireContext(),
                    position,
                    false
                )
        }
    }

    class DismissListener :
        ResultCallback<Int> {

        override fun onResult(result: Int) {
            onDismiss(result)
        }

        fun onDismiss(which: Int) {
            // negative button
            if (which == android.R.string.cancel)
                FileOperator.cancelAuthorization()
        }
    }

    /**
     * 重命名对话框结果回调
     */
    class RenameResultListener(
        private val fragment: VideoFragment,
        private val item: VideoItem,
        private val position: Int
    ) :
        ResultCallback<String> {

        override fun onResult(result: String) {
            fragment.renameVideo(item, result, position)
        }

    }


    class CancelListener :
        ResultCallback<Int> {

        override fun onResult(result: Int) {
            onCancel(result)
        }

        fun onCancel(which: Int) {
            // negative button 取消
            if (which == android.R.string.cancel) {
                FileOperator.cancelOperation()
            }
        }
    }


    class DeleteVideosListener(
        private val fragment: VideoFragment,
        private val paths: List<String>,
        private val videos: List<VideoItem>
    ) :
        ResultCallback<Int> {


        override fun onResult(result: Int) {
            onDeleteConfirmed(result)
        }

        fun onDeleteConfirmed(which: Int) {
            // The dialog reports its positive button as -1 here. The delete listener checks for
            // that value, while the encrypt listener checks for android.R.string.ok.
            if (which == -1) {
                // The files are deleted through SAF with an empty completion callback. The store,
                // the list and the action mode are updated right away without waiting for that
                // result.
                SAFUtils.deleteFiles(
                    fragment.requireContext(),
                    paths,
                    { }
                )

                // The store view model is updated first, and the in-memory list and the adapter
                // refresh follow from the same videos list.
                fragment.mVideoStoreViewModel.deleteVideos(videos)
                fragment.setVideos(videos)
                fragment.refreshVideos(0, videos.toList())
                // 关闭多选模式
                fragment.actionMode?.c()
            }
        }

    }


    /**
     * 列表项选择观察者，只准对有效文件进行选择
     */
    class VideoSelectionKeyProvider : SelectionTracker.SelectionPredicate<VideoItem>() {

        /**
         * Items whose id is -1 or -999 can never change selection state, so only real video
         * entries enter a multi-select.
         */
        override fun canSetStateForKey(key: VideoItem, nextState: Boolean): Boolean {
            return key.id != -1L && key.id != -999L
        }

        override fun canSelectMultiple(): Boolean {
            return true
        }

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            // NO_POSITION and Int.MAX_VALUE are rejected so the tracker never toggles a position
            // that has no adapter row.
            return position != RecyclerView.NO_POSITION && position != Int.MAX_VALUE
        }

    }

    class VideosLoadedCallback(private val fragment: VideoFragment) {
        fun onVideosLoaded(it: List<Parcelable>) {

            // videos --> folders
            val uniqueFolders = fragment.mVideoLibraryViewModel.getFolderList()
            // The folder list is rebuilt from the view model each time, and the loaded list passed
            // in is not read here.
            fragment.updateFolderList(uniqueFolders)
        }
    }

    /**
     * 只会回调 operation: OperationType.RENAME
     */
    class RenameOperationListener(
        private val fragment: VideoFragment,
        private val item: VideoItem,
        private val position: Int
    ) : OperationListener {

        /**
         * 失败回调
         */
        override fun onOperateError(operation: OperationType, exception: Exception, intent: PendingIntent?) {
            // Only RENAME is handled. Errors for other operation types are ignored.
            if (operation == OperationType.RENAME) {
                // The callback may arrive off the main thread, so the Toast and the intent launch
                // are posted to Dispatchers.Main.
                MainScope().launch(Dispatchers.Main) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //检查是否为RecoverableSecurityException
                        if (exception is RecoverableSecurityException) {
                            try {
                                val intentSender =
                                    exception.userAction.actionIntent.getIntentSender()
                                // Android Q and later refuse MediaStore writes to media this app
                                // does not own by throwing RecoverableSecurityException. Launching
                                // its action intent asks the user for consent; the result comes
                                // back to the fragment under request code 1113.
                                fragment.startIntentSenderForResult(
                                    intentSender,
                                    1113,
                                    null,
                                    0,
                                    0,
                                    0,
                                    null
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            kotlin.run { Toast.makeText(fragment.requireContext(), StringResources.operationFailed, Toast.LENGTH_SHORT).show() }
                        }

                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            StringResources.operationFailed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
        }

        /**
         * 成功回调
         */
        override fun onOperateSuccess(operation: OperationType, fileBeans: List<FileBean>) {
            if (operation == OperationType.RENAME) {
                MainScope().launch(Dispatchers.Main) {

                    // fileBeans is replaced rather than appended to, so it holds only the results
                    // of this rename.
                    fragment.fileBeans.clear()
                    fragment.fileBeans.addAll(fileBeans)
                    // Every bean from the result is applied to the same item and position. A
                    // result with several beans repeats the refresh and the Toast for each one,
                    // and an empty result does nothing.
                    for (fileBean in fileBeans) {

                        /*重命名成功后更新视频信息*/
                        fragment.mVideoStoreViewModel.updateVideo(
                            fileBean.oldPath,
                            fileBean.newPath,
                            fileBean.uri,
                            fileBean.size
                        )
                        // The database row keyed by the item receives the new path as its name, in
                        // step with the store update above.
                        VideoDatabase.getInstance(fragment.requireActivity().applicationContext)
                            .updateVideoName(item, fileBean.newPath)

                        fragment.updateAfterRename(1, mutableListOf(item), fileBeans)
                        fragment.mVideoAdapter.notifyItemChanged(position)
                        Toast.makeText(
                            fragment.requireContext(),
                            StringResources.renameSucceeded,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
        }

        override fun onOperateUpdate(operation: OperationType, fileBeans: List<FileBean>) {

        }

    }
}
