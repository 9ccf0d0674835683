/*
 * Lists the videos whose titles match a search text, one text row each, and carries out rename,
 * delete and private-folder moves on them. onViewCreated fetches two activity-scoped view models
 * and then calls search, which observes the store's LiveData and refills the adapter on each
 * change. Operations end in the nested callback classes (dialog results, the FileOperator rename
 * listener, the SAF delete). These write to the store, edit the adapter's list and then call
 * refreshVideos to redraw and report the change to the host's ad config. Both view models are
 * lateinit, so every path that touches them must run after onViewCreated.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player2.ConfigProvider
import app.ui.model.AppViewModelFactory
import app.ui.model.VideoLibraryViewModel
import com.fenvaro.videostore.db.VideoStoreDatabase as VideoDatabase
import app.operation.FileOperator
import app.operation.bean.FileBean
import app.operation.listener.OperationListener
import app.operation.type.OperationType
import app.playlist.VideoItem
import app.progress.DialogUtils
import app.progress.ResultCallback
import app.res.StringResources
import app.res.misc.SAFUtils
import com.fenvaro.video.ui.activity.PrivateVideosActivity as EncryptActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.MediaItem
import unnamed.VideoViewModel
import java.io.File

class VideoFragment : Fragment() {

    companion object {
        /** A list of the videos whose title holds key; type 2 is the search screen's list. */
        fun newInstance(key: String, type: Int) = VideoFragment().apply {
            arguments = Bundle().apply { putString("search_key", key); putInt("type", type) }
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance;
     * search writes the current key into it.
     */
    lateinit var mVideoLibraryViewModel: VideoLibraryViewModel
    lateinit var mVideoStoreViewModel: VideoViewModel
    /**
     * Built with the fragment rather than the view, so the rows outlive a destroyed view and are
     * refilled by the next search.
     */
    val mVideoAdapter = VideoAdapter()
    /**
     * When non-null it is finished after a successful delete.
     */
    var actionMode: ActionMode? = null
    val fileBeans = mutableListOf<FileBean>()
    /**
     * The LiveData observed now, kept so that a new search can detach it.
     */
    private var results: LiveData<List<VideoItem>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = mVideoAdapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        mVideoLibraryViewModel = ViewModelProvider(activity, AppViewModelFactory(activity.application))
            .get(VideoLibraryViewModel::class.java)
        mVideoStoreViewModel = ViewModelProvider(activity, VideoViewModel.Factory(activity.application))
            .get(VideoViewModel::class.java)
        // A missing key becomes the empty string, which is passed to searchVideos as is.
        search(requireArguments().getString("search_key") ?: "")
    }

    /** Lists the videos whose title holds text, and follows the store while it changes. */
    fun search(text: String) {
        mVideoLibraryViewModel.searchKey = text
        // Detaching the previous query first means only the latest search can refill the rows;
        // otherwise a late change to an older query would overwrite them. viewLifecycleOwner
        // throws when no view exists, so search must not run before onCreateView or after
        // onDestroyView.
        results?.removeObservers(viewLifecycleOwner)
        results = mVideoStoreViewModel.searchVideos(text).also { live ->
            live.observe(viewLifecycleOwner) { videos ->
                mVideoAdapter.videos.run { clear(); addAll(videos) }
                mVideoAdapter.notifyDataSetChanged()
            }
        }
    }

    /** Takes the removed videos out of the rows. */
    fun setVideos(removed: List<VideoItem>) {
        // Matches by equality through a set and does not notify the adapter, so callers follow it
        // with refreshVideos.
        mVideoAdapter.videos.removeAll(removed.toSet())
    }

    /** Redraws the rows after an operation (0 delete, 1 rename, 2 hide) and tells the host app. */
    fun refreshVideos(operation: Int, videos: List<VideoItem>) {
        mVideoAdapter.notifyDataSetChanged()
        // Sends the affected videos and a copy of the remaining rows; when there is no source or
        // no adConfig, nothing is reported.
        ConfigProvider.getSource()?.adConfig?.onVideoListChanged(
            requireContext(), operation, videos.toMutableList<Parcelable>(), mVideoAdapter.videos.toMutableList<Parcelable>()
        )
    }

    /** The library model keeps the folders of the listed videos. */
    fun updateFolderList(folders: List<VideoItem>) {
        // The copy matters when folders is folderList itself, as VideosLoadedCallback passes:
        // clearing first would otherwise empty the source and add nothing back.
        val copy = folders.toList()
        mVideoLibraryViewModel.folderList.run { clear(); addAll(copy) }
    }

    /** The renamed videos take the new file's path, name and title. */
    fun updateAfterRename(operation: Int, videos: MutableList<VideoItem>, beans: List<FileBean>) {
        for (bean in beans) {
            val file = File(bean.newPath)
            // Every video takes the path of each bean in turn, so with several beans the last one
            // wins. Example: newPath /movies/clip.mp4 gives path /movies/clip.mp4, displayName
            // clip.mp4 and title clip.
            videos.forEach { it.path = file.path; it.displayName = file.name; it.title = file.nameWithoutExtension }
        }
        refreshVideos(operation, videos)
    }

    fun renameVideo(item: VideoItem, name: String, position: Int) {
        // The position travels in the listener so the row can be redrawn once the rename succeeds.
        FileOperator.rename(requireContext(), item, name, RenameOperationListener(this, item, position))
    }

    /** Without a PIN the private folder sets one up first, then hides the video. */
    private fun encryptVideo(item: VideoItem, position: Int) {
        // The item is wrapped in a MediaItem and sent as the "video" extra; position is not passed
        // on.
        startActivity(Intent(requireContext(), EncryptActivity::class.java).putExtra("video", MediaItem(item)))
    }

    private fun encryptWithPassword(item: VideoItem) {
        // The item is stored first, then removed from the rows and redrawn with operation 2, so
        // the report no longer lists it among the remaining rows.
        mVideoStoreViewModel.addToPrivate(item, true)
        setVideos(listOf(item))
        refreshVideos(2, listOf(item))
    }

    /** One row a video, showing its title. */
    class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val videos = ArrayList<VideoItem>()

        /**
         * Inflates the platform's single-TextView row, which is why binding casts itemView to
         * TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = videos[position].title
        }

        override fun getItemCount() = videos.size
    }

    private fun encryptWithCheck(password: String?, item: VideoItem, position: Int) {
        // TextUtils.isEmpty is true for null as well as "", so both take the setup path.
        if (TextUtils.isEmpty(password)) {
            // 没设置加密口令
            encryptVideo(item, position)
        } else {
            // 已设置加密口令，使用口令加密
            encryptWithPassword(item)
        }
    }

    private fun checkEncrypt(password: String?, position: Int) {
        // Without a PIN the user first sees the set-PIN prompt; its result goes to
        // EncryptDialogListener, which opens the same screen that the else branch opens directly.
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

        /**
         * The result is compared with the resource id android.R.string.ok; any other value,
         * including cancel, does nothing.
         */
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

        /**
         * Only the android.R.string.cancel id withdraws the pending authorization; other results
         * are ignored.
         */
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
            // The dialog's string result is the new name, paired with the item and row captured
            // when the dialog was built.
            fragment.renameVideo(item, result, position)
        }

    }


    class CancelListener :
        ResultCallback<Int> {

        override fun onResult(result: Int) {
            onCancel(result)
        }

        /**
         * Only the cancel id stops the running FileOperator work.
         */
        fun onCancel(which: Int) {
            // negative button 取消
            if (which == android.R.string.cancel) {
                FileOperator.cancelOperation()
            }
        }
    }


    /**
     * paths feed the SAF delete while videos drive the store and row updates, so both must
     * describe the same files.
     */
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
            // Any result other than -1 closes the dialog without touching files.
            if (which == -1) {
                // The files are deleted through SAF. The store, the list and the action mode are
                // updated only once that delete reports success.
                SAFUtils.delete(
                    fragment.requireContext(),
                    paths,
                    { success ->
                        if (success) {
                            fragment.mVideoStoreViewModel.deleteVideos(videos)
                            fragment.setVideos(videos)
                            // A copy of videos is reported with operation 0 for delete; if SAF
                            // reports failure none of this runs and the rows stay.
                            fragment.refreshVideos(0, videos.toList())
                            // 关闭多选模式
                            fragment.actionMode?.finish()
                        }
                    }
                )
            }
        }

    }


    /**
     * 列表项选择观察者，只准对有效文件进行选择
     */
    class VideoSelectionKeyProvider : SelectionTracker.SelectionPredicate<VideoItem>() {

        override fun canSetStateForKey(key: VideoItem, nextState: Boolean): Boolean {
            // Rows whose id is -1 or -999 can never change selection state.
            return key.id != -1L && key.id != -999L
        }

        override fun canSelectMultiple(): Boolean {
            return true
        }

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            // Rejects the RecyclerView.NO_POSITION and Int.MAX_VALUE positions.
            return position != RecyclerView.NO_POSITION && position != Int.MAX_VALUE
        }

    }

    class VideosLoadedCallback(private val fragment: VideoFragment) {
        /**
         * Rebuilds the folder list from the model's own folderList rather than from the argument;
         * this works because updateFolderList copies before clearing.
         */
        fun onVideosLoaded(it: List<Parcelable>) {

            // videos --> folders
            val uniqueFolders = fragment.mVideoLibraryViewModel.folderList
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
            if (operation == OperationType.RENAME) {
                // The callback may arrive off the main thread, so the toasts and the activity
                // launch run on the main dispatcher.
                MainScope().launch(Dispatchers.Main) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //检查是否为RecoverableSecurityException
                        if (exception is RecoverableSecurityException) {
                            try {
                                val intentSender =
                                    exception.userAction.actionIntent.getIntentSender()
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
                                // A failure to launch the consent screen is only printed; no toast
                                // is shown.
                                e.printStackTrace()
                            }

                        } else {
                            kotlin.run { Toast.makeText(fragment.requireContext(), StringResources.operationFailed, Toast.LENGTH_SHORT).show() }
                        }

                    } else {
                        // Before Android Q there is no consent route, so every error ends in a
                        // toast.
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

                    // Clearing first keeps only this rename's beans, even when several renames run
                    // one after another.
                    fragment.fileBeans.clear()
                    fragment.fileBeans.addAll(fileBeans)
                    // Each bean is written to both the view model and the database, then applied
                    // to the item; the toast shows once per bean.
                    for (fileBean in fileBeans) {

                        /*重命名成功后更新视频信息*/
                        fragment.mVideoStoreViewModel.updateVideo(
                            fileBean.oldPath,
                            fileBean.newPath,
                            fileBean.uri,
                            fileBean.size
                        )
                        VideoDatabase.getInstance(fragment.requireActivity().applicationContext)
                            .updateVideoName(item, fileBean.newPath)

                        fragment.updateAfterRename(1, mutableListOf(item), fileBeans)
                        // refreshVideos has already redrawn all rows; this also marks the renamed
                        // row's position as changed.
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
