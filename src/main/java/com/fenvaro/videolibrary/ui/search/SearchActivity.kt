/*
 * Hosts a VideoFragment and passes each edit of the search field to it, so the fragment filters
 * its list as the user types. onCreate inflates the binding, themes the bars, sets up the toolbar
 * and attaches the fragment under a tag equal to the incoming search key before wiring the text
 * watcher, which holds on to that fragment. Every later callback uses the binding, so onCreate
 * must run first. A banner ad is shown, and later destroyed, only when the config source supplies
 * an ad config.
 */
package com.fenvaro.videolibrary.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.player2.AdConfig
import app.player2.ConfigProvider
import app.musicplayer.ui.PermissionHelper
import media.kit.player.ui.ThemeHelper
import unnamed.VideoViewModel as StoreViewModel
import unnamed.VideoViewModel.Factory as StoreViewModelFactory
import app.lib.video.R
import app.binding.CoordinatorScreenBinding
import app.ui.model.AppViewModelFactory
import app.ui.model.VideoLibraryViewModel
import app.ui.util.StatusBarHelper
import com.fenvaro.videolibrary.ui.SearchCallbacks
import com.fenvaro.videolibrary.ui.video.VideoFragment

class SearchActivity : AppCompatActivity(), SearchCallbacks {
    /**
     * Created on first access, which is the permission call in onCreate, and scoped to this
     * activity through the application-level factory.
     */
    private val libraryViewModel: VideoLibraryViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this, AppViewModelFactory(application)).get(VideoLibraryViewModel::class.java)
    }
    private val storeViewModel: StoreViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this, StoreViewModelFactory(application)).get(StoreViewModel::class.java)
    }

    /**
     * Read once when the activity is constructed; null when there is no source or it has no ad
     * config, and then both banner calls are skipped.
     */
    private var adHelper: AdConfig? = ConfigProvider.getSource()?.adConfig
    private lateinit var mBinding: CoordinatorScreenBinding

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
    /**
     * An open keyboard is dismissed first, so a second back press is needed to finish the screen.
     */
    override fun onBackPressed() {
        if (StatusBarHelper.isKeyboardShowing()) {
            StatusBarHelper.hideKeyboard(this, mBinding.searchInput)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = CoordinatorScreenBinding.inflate(layoutInflater)
        ThemeHelper.setThemeColor(
            this,
            false,
            ContextCompat.getColor(this, R.color.search_status_bar_color),
            ContextCompat.getColor(this, R.color.search_navigation_bar_color)
        )
        setContentView(mBinding.root)
        StatusBarHelper.setup(window)
        setSupportActionBar(mBinding.toolbar)
        mBinding.refreshLayout.isEnabled = false
        supportActionBar?.title = getString(R.string.video_search)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Reports whether storage permission is granted at the moment the screen is created.
        libraryViewModel.setLayoutPermission(PermissionHelper.hasStoragePermission(this))

        // start() sets no extra, so launches through it use an empty string as both the fragment
        // tag and the initial query.
        val searchKey = intent?.getStringExtra("search_key") ?: ""
        val transaction = supportFragmentManager.beginTransaction()
        // Reuse a fragment already tagged with the key, otherwise create a new one
        val fragment = supportFragmentManager.findFragmentByTag(searchKey)
            ?: VideoFragment.newInstance(searchKey, 2)
        // Replacing with the key as tag lets a later onCreate, for example after recreation, find
        // this same fragment.
        transaction.replace(R.id.content_frame, fragment, searchKey)
        transaction.commit()

        mBinding.searchInput.run {
            requestFocus()
            selectAll()
            customSelectionActionModeCallback
            // Posting through the view runs the keyboard call only once the field is attached and
            // 150 ms have passed.
            postDelayed({
                StatusBarHelper.showKeyboard(this@SearchActivity, this)
            }, 150)
        }

        mBinding.emptyPanel.visibility = View.VISIBLE
        mBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int){}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int){}
            override fun afterTextChanged(text: Editable?) {
                // The clear icon shows only while there is text, for example hidden again after it
                // clears the field.
                mBinding.coverImage.visibility = if(text.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Uses the fragment chosen in onCreate; if the tagged fragment is not a
                // VideoFragment the cast gives null and edits are ignored.
                val listFragment = fragment as? VideoFragment
                listFragment?.search(if (text.isNullOrEmpty()) "" else text.toString())
            }
        })

        mBinding.coverImage.setOnClickListener {
            mBinding.searchInput.text?.clear()
        }

        adHelper?.showBannerAd(
            this,
            mBinding.overlayFrame
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Removes any items so the toolbar shows only title and up button.
        menu?.clear()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelper?.destroyBannerAd(
            this,
            mBinding.overlayFrame
        )
    }

    override fun onStart() {
        super.onStart()
        // Attached while visible and released in onStop, so each start is matched by one release.
        mBinding.playbackItem.attachToActivity(this)
    }

    override fun onStop() {
        super.onStop()
        mBinding.playbackItem.release(this)
    }
}
