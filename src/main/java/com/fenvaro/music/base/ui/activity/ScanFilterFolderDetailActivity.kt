/*
 * Lists the songs of one folder chosen on the folder filter screen. The folder and scan duration
 * arrive as Intent extras, and the adapter starts from the view model's current song list. A
 * background load then asks the view model for that folder's songs, and the folderSongs observer
 * passes each new list to the adapter. The back button only finishes the activity.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.FolderDetailAdapter
import app.ui.util.AdEventHub
import app.viewmodel.ScanFilterFolderDetailViewModel
import com.example.music.base.core.model.Genre
import lib.music.data.media.store.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity for displaying details of a selected music folder.
 * Shows the songs within the selected folder.
 */
class ScanFilterFolderDetailActivity : AppCompatActivity() {

    companion object Starter {

        /**
         * These keys must match the ones read in getIntentData; folder is read back with
         * getParcelableExtra.
         */
        fun start(context: Context, folder: Genre, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderDetailActivity::class.java)
            intent.run {
                putExtra("folder",folder)
                putExtra("scan_duration", scanDuration)
            }
            context.startActivity(intent)
        }

        private fun ScanFilterFolderDetailActivity.onFolderDataChanged(songs: List<Song>) {
            adapter.updateData(songs)
        }
        private fun ScanFilterFolderDetailActivity.onBackClick(view: View) {
            finish()
        }
    }

    private val viewModel: ScanFilterFolderDetailViewModel by lazy {
        ViewModelProvider(this).get(ScanFilterFolderDetailViewModel::class.java)
    }

    private var folder: Genre? = null
    private var scanDuration = 0
    lateinit var adapter: FolderDetailAdapter

    private lateinit var adView: ViewGroup

    /**
     * Intent data is read before the load that uses it, the layout is set before any view lookup,
     * and the adapter is created before the observer that feeds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleSystemBarColor()
        getIntentData()
        setLayout()
        setAdView()
        initRecyclerView()
        initListener()
    }

    private fun getIntentData() {
        // Null when the extra is missing; then no songs are loaded and the list keeps its first
        // contents.
        folder = intent.getParcelableExtra("folder")
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun setAdView() {
        adView = findViewById<View>(R.id.ad_Layout) as ViewGroup
        // Looks up the same ad_Layout view that is stored in adView, which onDestroy detaches.
        AdEventHub.attachAd(this, findViewById<View>(R.id.ad_Layout) as ViewGroup)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // The !! requires folderSongs to hold a non-null list before the load begins.
        adapter = FolderDetailAdapter(viewModel.folderSongs.value!!)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        loadFolderDetailData(this)
    }

    private fun setLayout() {
        setContentView(R.layout.activity_scan_filter_folder_detail)
    }

    override fun onDestroy() {
        super.onDestroy()
        AdEventHub.detachAd(this, adView)
    }

    private fun initListener() {
        viewModel.folderSongs.observe(this) {
            onFolderDataChanged(it)
        }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            onBackClick(it)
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
     * Initializes data for the folder details view
     */
    private fun loadFolderDetailData(context: Context) {
        // Runs on Dispatchers.IO within lifecycleScope, so the load is cancelled along with the
        // activity.
        lifecycleScope.launch(Dispatchers.IO) {
            // A null folder skips the load entirely.
            folder?.let { folder ->
                viewModel.loadFolderMusicData(context, folder, scanDuration)
            }
        }
    }
}
