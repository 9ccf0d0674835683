/*
 * Shows the folders found by a music scan as a checkable list and saves the unchecked ones as
 * folders to filter out. onCreate reads the scan count and scan duration from the launching Intent
 * and builds the list. It then starts background loads on the view model, whose LiveData observers
 * refresh the adapter and the title. Checking a folder or using the select-all row sums the songs
 * of the checked folders, and that sum drives the confirm button text and the select-all state.
 * Confirming stores the filter set and scan duration, sends a broadcast and finishes the screen.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.FolderAdapter
import com.example.music.base.ui.ad.AdEvent
import app.ui.util.AdEventHub
import app.ui.util.countDigits
import app.ui.util.createCheckedColorStateList
import app.ui.util.saveFilterFolders
import app.ui.util.saveScanDuration
import app.ui.util.tintDrawable
import app.viewmodel.SelectFolderFilterViewModel
import com.example.music.base.core.model.Genre
import lib.common.ui.utils.DisplayUtils
import lib.music.data.media.store.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity for choosing which scanned music folders are kept.
 * Unchecked folders are saved as filtered out.
 */
class ScanFilterFolderActivity : AppCompatActivity() {

    /**
     * Holds the static entry point plus private extension helpers that the listeners and observers
     * call; as members of the companion they can reach private members of the activity such as
     * scanNum.
     */
    companion object Starter {

        /**
         * Callers pass the scanned song count and scan duration, and these extra keys must match
         * the ones read in getIntentData.
         */
        fun start(context: Context, scanNum: Int, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderActivity::class.java)
            intent.run {
                putExtra("scan_num", scanNum)
                putExtra("scan_duration", scanDuration)
            }
            context.startActivity(intent)
        }

        private fun ScanFilterFolderActivity.onFolderListChanged(list: List<Genre>) {
            adapter.updateData(list)
        }
        private fun ScanFilterFolderActivity.onConfirmClick(view: View) {
            processAndSaveSelectedFolders(view)
        }
        private fun ScanFilterFolderActivity.onCancelClick(view: View) {
            finish()
        }
        private fun ScanFilterFolderActivity.updateTitleCount(songList: List<Song>) {
            // Clamps at zero: with 120 songs and scanNum 100 the title shows 20, while 80 songs
            // with scanNum 100 gives 0 rather than a negative count.
            val count = if (songList.size >= scanNum) songList.size - scanNum else 0
            findViewById<AppCompatTextView>(R.id.tv_title_number).text = resources
                .getString(R.string.string_folder_count, count)
        }
        private fun ScanFilterFolderActivity.onSelectAllClick(v: View) {
            toggleSelectAllFolders(v)
        }
    }

    /**
     * Created on first access through ViewModelProvider, so the same instance is returned across
     * configuration changes of this activity.
     */
    private val viewModel: SelectFolderFilterViewModel by lazy {
        ViewModelProvider(this).get(SelectFolderFilterViewModel::class.java)
    }
    private var scanNum = 0
    private var scanDuration = 0
    /**
     * Set in initRecyclerView; initListener and the observers use it, so that method must run
     * first.
     */
    lateinit var adapter: FolderAdapter

    private lateinit var adView: ViewGroup

    /**
     * Order matters: intent data must be read before scanNum and scanDuration are used, the
     * content view must be set before any findViewById, and the adapter must exist before
     * initListener registers callbacks on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleSystemBarColor()
        getIntentData()
        setLayout()
        setAdView()
        initRecyclerView()
        initView()
        initListener()
    }

    private fun getIntentData() {
        // Missing extras fall back to 0, so rb_all is then checked only when the checked folders
        // hold zero songs.
        scanNum = intent.getIntExtra("scan_num", 0)
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun setAdView() {
        adView = findViewById<View>(R.id.ad_Layout) as ViewGroup
        // The same adView is passed to detachAd in onDestroy.
        AdEventHub.attachAd(this, adView)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // The !! requires folders to already hold a non-null list before the background load
        // starts; later lists reach the adapter through updateData.
        adapter = FolderAdapter(viewModel.folders.value!!)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Both loads run on Dispatchers.IO within lifecycleScope, so they are cancelled if the
        // activity is destroyed before they finish.
        loadFolderData(this)
        loadAllMusicData(this)
    }

    private fun setLayout() {
        setContentView(R.layout.activity_scan_filter_folder)
    }

    override fun onDestroy() {
        super.onDestroy()
        AdEventHub.detachAd(this, adView)
    }

    /**
     * Sets highlighted text in title bar with number appearance
     */
    private fun setHighlightedText(content: String, len: Int, index: Int) {
        // Colors and enlarges the characters from index up to index + len, and this range must lie
        // within content for setSpan to accept it.
        val spannableString = SpannableString(content)
        val color = AdEventHub.getAdHeight(this)
        val blueSpan = ForegroundColorSpan(color)
        spannableString.setSpan(blueSpan, index, index + len, SPAN_EXCLUSIVE_EXCLUSIVE)
        val textSize = 24
        // Converts 24 dp to pixels for the current screen density.
        val sizeSpan = AbsoluteSizeSpan(DisplayUtils.dpToPx(this, textSize.toFloat()))
        spannableString.setSpan(sizeSpan, index, index + len, SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_title).text = spannableString
    }

    private fun initView() {
        val tips = resources.getString(R.string.scan_music_num)
        // Formatting leaves the text before the placeholder unchanged, so this index in the raw
        // template is also where the number starts in the formatted string. Example: for a
        // template beginning "Found %1$d", the index is 6 and len comes from countDigits(scanNum).
        val startIndex = tips.indexOf("%1$")
        val str = resources.getString(R.string.scan_music_num, scanNum)
        val len = countDigits(scanNum)
        setHighlightedText(str, len, startIndex)
        // buttonTintList needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val checkedColor = AdEventHub.getAdHeight(this)
            findViewById<RadioButton>(R.id.rb_all).buttonTintList = createCheckedColorStateList(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_base_button_select,
                    null
                ), checkedColor
            )
        }
        // The first state assumes every scanned song is selected, so rb_all starts checked.
        updateSelectedText(scanNum)
        updateSelectAllCheckbox(scanNum)
        val bgDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.custom_ripple_confirm_button, null)
        if (bgDrawable != null) {
            tintDrawable(bgDrawable, AdEventHub.getAdHeight(this))
        }
        // If the drawable is missing, the background is set to null.
        findViewById<AppCompatTextView>(R.id.tv_select).background = bgDrawable
    }

    /**
     * Saves the unchecked folders as filtered out together with the scan duration,
     * notifies listeners and closes the screen.
     */
    private fun processAndSaveSelectedFolders(view: View) {
        val folderList = viewModel.folders.value
        // Unchecked folders are the ones filtered out; if folders has no value yet, nothing is
        // saved and the screen stays open.
        val filterFolderList = folderList?.filterNot { it.isChecked }
        if (filterFolderList != null) {
            val folderNames = filterFolderList.map { it.name }
            // Turning the names into a set collapses any duplicate folder names.
            saveFilterFolders(this, folderNames.toSet())
            saveScanDuration(this, scanDuration)
            // Receivers of this action learn that the filter changed; finish runs only after the
            // values are saved.
            sendBroadcast(Intent("scan_filter_update_music"))
            AdEventHub.onAdDestroy(this)
            finish()
        }
    }

    private fun initListener() {
        // Both observers follow this activity's lifecycle and deliver only while it is started.
        viewModel.folders.observe(this){ folders ->
            onFolderListChanged(folders)
        }
        viewModel.allSongs.observe(this){ allSongs ->
            updateTitleCount(allSongs)
        }
        // Flips the tapped folder, redraws only that row, and sums songCount over all checked
        // folders; for example, checked folders with 30 and 12 songs give 42.
        adapter.setOnItemCheckListener { folderList, position ->
            folderList[position].isChecked = !folderList[position].isChecked
            adapter.notifyItemChanged(position)
            val selectedCategories = folderList.filter { it.isChecked }
            val selectedCount = selectedCategories.sumOf { it.songCount }
            updateSelectedText(selectedCount)
            updateSelectAllCheckbox(selectedCount)
        }
        // A tap on either the folder row or its name opens the detail screen; other view ids are
        // ignored.
        adapter.setOnViewClickListener { clickId, folderList, position ->
            if (clickId == R.id.rl_folder_name) {
                openFolderDetail(folderList[position])
            } else if (clickId == R.id.tv_scan_folder_name) {
                openFolderDetail(folderList[position])
            }
        }
        findViewById<RelativeLayout>(R.id.rl_select_all).setOnClickListener {
            onSelectAllClick(it)
        }
        findViewById<AppCompatTextView>(R.id.tv_select).setOnClickListener {
            onConfirmClick( it)
        }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun handleSystemBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourcesCompat.getColor(
                resources,
                R.color.color_base_system_bg,
                null
            )
            window.navigationBarColor = ResourcesCompat.getColor(
                resources,
                R.color.color_base_system_bg,
                null
            )
        }
    }

    /**
     * Navigates to the folder details screen
     */
    private fun openFolderDetail(category: Genre) {
        // The detail screen opens only when the ad event calls onFinish, and it receives this
        // screen's scanDuration.
        AdEventHub.dispatchAdEvent(this, object :
            AdEvent {
            override fun onFinish() {
                ScanFilterFolderDetailActivity.start(
                    this@ScanFilterFolderActivity,
                    category,
                    this@ScanFilterFolderActivity.scanDuration
                )
            }
        })
    }

    private fun updateSelectedText(selectedCount: Int) {
        findViewById<AppCompatTextView>(R.id.tv_select).text = resources
            .getString(R.string.string_selected_folder, selectedCount)
    }

    private fun updateSelectAllCheckbox(selectedCount: Int) {
        // Compares the summed songs, not the folder count, with scanNum: with scanNum 100, checked
        // folders totalling 100 songs check rb_all and a total of 99 clears it.
        findViewById<RadioButton>(R.id.rb_all).isChecked = selectedCount == scanNum
        findViewById<RadioButton>(R.id.rb_all).text = resources
            .getString(R.string.string_select_all, selectedCount)
    }

    /**
     * Loads all music in the background
     */
    private fun loadAllMusicData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadAllMusicData(context)
        }
    }

    /**
     * Loads the folder list in the background
     */
    private fun loadFolderData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadFolderData(context, scanDuration)
        }
    }

    /**
     * Selects or deselects all folders
     */
    private fun toggleSelectAllFolders(view: View) {
        // Does nothing until the folder list has a value.
        val folders = viewModel.folders.value ?: return
        folders.forEach { folder ->
            folder.isChecked = !findViewById<RadioButton>(R.id.rb_all).isChecked
        }
        // Passes the payload notify_check to onBindViewHolder for every row.
        adapter.notifyItemRangeChanged(0, folders.size, "notify_check")
        var selectSongSize = 0
        val selectCategories = folders.filter {
            it.isChecked
        }
        selectCategories.forEach {
            selectSongSize += it.songCount
        }
        // The label and rb_all are recomputed from the new sum, so rb_all ends up showing the
        // toggled state.
        updateSelectedText(selectSongSize)
        updateSelectAllCheckbox(selectSongSize)
    }
}
