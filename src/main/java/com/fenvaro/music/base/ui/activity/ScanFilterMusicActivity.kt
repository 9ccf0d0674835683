/*
 * Runs a scan screen that plays back songs found by ScanFilterMusicViewModel as a live counter,
 * then opens ScanFilterFolderActivity with the result count and the chosen minimum duration. A
 * start click only sets viewModel.isLoading, and the UI changes are driven by the observed
 * isLoadingState. When scanning, the screen plays the Lottie animations and calls loadData with
 * filterDuration on an IO coroutine. Each songs emission is then replayed one item at a time into
 * the counter, and the last item stops the scan and navigates. setContentView must run before any
 * findCachedView call, because the cache keeps the first view it finds for each id.
 */
package com.fenvaro.music.base.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import lib.music.data.media.store.model.Song
import lib.common.ui.utils.DisplayUtils
import app.music.library.common.ui.R
import com.example.music.base.ui.ad.AdEvent
import app.ui.util.AdEventHub
import app.ui.util.LyricFileUtils
import app.ui.util.countDigits
import app.ui.util.tintDrawable
import app.viewmodel.ScanFilterMusicViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.fenvaro.music.base.ui.view.DurationPopupWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements DurationPopupWindow.DurationSelectedListener, so the popup reports the picked
 * duration back through onDurationSelected.
 */
class ScanFilterMusicActivity : AppCompatActivity(), DurationPopupWindow.DurationSelectedListener {
    companion object {
        /**
         * Starts the screen with a plain intent and no extras; all starting state comes from
         * LyricFileUtils and the view model.
         */
        fun start(context: Context) {
            val intent = Intent(context, ScanFilterMusicActivity::class.java)
            context.startActivity(intent)
        }
    }

    // 懒加载 ViewModel
    private val viewModel by lazy {
        // ViewModelProvider(this) scopes the view model to this activity, so a recreated activity
        // gets the same isLoading and songs.
        ViewModelProvider(this).get(ScanFilterMusicViewModel::class.java)
    }
    /**
     * Assigned in registerUpdateReceiver; onDestroy unregisters it, so that registration must have
     * happened in onCreate.
     */
    private lateinit var receiver: ScanUpdateReceiver
    /**
     * Set only in startScan and never cleared here; it only gates the empty-result branch of
     * onFoldersChanged.
     */
    private var scanRequested = false
    /**
     * Minimum duration shown with an "s" suffix; it is passed to loadData and to the results
     * screen.
     */
    private var filterDuration = 0
    /**
     * Offset of the "%1$" placeholder in the raw scan_music_num string, used as the start of the
     * count spans. If the string has no such placeholder, indexOf gives -1 and setSpan rejects the
     * range.
     */
    private var countStart = 0
    private var durationPopup: DurationPopupWindow? = null
    private lateinit var adView: ViewGroup
    /**
     * Maps a view id to the view from its first lookup for the whole activity lifetime.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * initView must run before setWidgetListener, because observers can fire at once and need
     * countStart and filterDuration already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColors()
        initLayout()
        initAdView()
        initView()
        initPlaceholder()
        setWidgetListener()
        registerUpdateReceiver()
    }

    private fun initAdView() {
        adView = findViewById(R.id.ad_Layout)
        AdEventHub.attachAd(this, findViewById(R.id.ad_Layout))
    }

    override fun onDestroy() {
        super.onDestroy()
        // resetPopup also calls showIdle, which cancels the Lottie animations before teardown.
        resetPopup()
        unregisterReceiver(receiver)
        AdEventHub.detachAd(this, adView)
    }

    @SuppressLint("SetTextI18n", "StringFormatMatches")
    override fun onDurationSelected(count: Int) {
        // The stored count only affects later scans, because a running loadData already received
        // its value.
        findCachedView<AppCompatTextView>(R.id.filter_duration).text = "${count}s"
        findCachedView<AppCompatTextView>(R.id.filter_tip).text =
            resources.getString(R.string.filter_duration_tip, count)
        filterDuration = count
    }

    private fun registerUpdateReceiver() {
        receiver = ScanUpdateReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("scan_filter_update_music")
        // Since API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, intentFilter)
        }
    }

    inner class ScanUpdateReceiver : BroadcastReceiver() {
        /**
         * Any broadcast with this action closes the screen, whether or not a scan is running.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "scan_filter_update_music") {
                finish()
            }
        }
    }

    private fun initLayout() {
        setContentView(R.layout.activity_scan_filter_music)
    }

    @SuppressLint("SetTextI18n")
    private fun updateScanProgress(progress: Int, item: Song) {
        try {
            // progress is a zero-based index, so the label is one-based while loading. For
            // example, index 4 shows 5, and once loading has stopped the label shows 0.
            val count = if (viewModel.isLoading) progress + 1 else 0
            val text = resources.getString(R.string.scan_music_num, count)
            // countDigits gives the span length, so 12 highlights two characters starting at
            // countStart.
            setCountText(text, countDigits(count))
            // 显示当前扫描的项目名称
            val name = resources.getString(R.string.scan_current_item)
            findCachedView<AppCompatTextView>(R.id.scan_item).text = name + item.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetPopup() {
        durationPopup = null
        showIdle(false)
    }

    private fun resetScanUi() {
        stopAnimations()
        // 重置静态UI元素到主题样式
        applyThemeDrawables()
        findCachedView<LottieAnimationView>(R.id.logo_animation).setImageResource(R.drawable.ic_scan_logo)
    }

    /**
     * Colors and enlarges the substring [countStart, countStart + length). The color is the int
     * from AdEventHub.getAdHeight, and the size is 24 dp converted to pixels.
     */
    private fun setCountText(text: String, length: Int) {
        val spanned = SpannableString(text)
        spanned.setSpan(
            ForegroundColorSpan(AdEventHub.getAdHeight(this)),
            countStart,
            countStart + length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanned.setSpan(
            AbsoluteSizeSpan(DisplayUtils.dpToPx(this, 24f)),
            countStart,
            countStart + length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findCachedView<AppCompatTextView>(R.id.scan_count).text = spanned
    }

    @SuppressLint("StringFormatMatches")
    private fun updateVisibility(scanning: Boolean) {
        // Refreshes the tip with the current filterDuration on every toggle, not only when a
        // duration is picked.
        findCachedView<AppCompatTextView>(R.id.filter_tip).text =
            resources.getString(R.string.filter_duration_tip, filterDuration)
        // The two groups swap using INVISIBLE rather than GONE, so the layout keeps its space and
        // nothing shifts.
        if (scanning) {
            findCachedView<AppCompatTextView>(R.id.scan_title).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.scan_item).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.scan_count).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_hint).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration_title).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration_label).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration).visibility = View.INVISIBLE
        } else {
            findCachedView<AppCompatTextView>(R.id.scan_title).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.scan_item).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.scan_count).visibility = View.INVISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_hint).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration_title).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration_label).visibility = View.VISIBLE
            findCachedView<AppCompatTextView>(R.id.filter_duration).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        applyThemeDrawables()
        // Reads the unformatted string so the placeholder position can be found before any number
        // replaces it.
        val text = resources.getString(R.string.scan_music_num)
        countStart = text.indexOf("%1$")
        val initialText = resources.getString(R.string.scan_music_num, 0)
        // The initial text holds the single digit 0, so the span length is 1.
        setCountText(initialText, 1)
        val duration = LyricFileUtils.getFilterDuration(this)
        findCachedView<AppCompatTextView>(R.id.filter_duration).text = "${duration}s"
        filterDuration = duration
        // Uses the view model state, so a recreated screen can reopen straight into the scanning
        // layout.
        updateVisibility(viewModel.isLoading)
    }

    private fun initPlaceholder() {}

    private fun setWidgetListener() {
        // The startScan listener set here is replaced by showScanning and showIdle as the state
        // changes.
        findCachedView<AppCompatTextView>(R.id.filter_duration).setOnClickListener { v ->
            showPopup(v)
        }
        findCachedView<AppCompatTextView>(R.id.startScan).setOnClickListener { v ->
            onStartClick(v)
        }
        findCachedView<AppCompatImageView>(R.id.close).setOnClickListener { v ->
            onCloseClick(v)
        }

        // 观察扫描结果与加载状态
        viewModel.songs.observe(this) { folders ->
            onFoldersChanged(folders)
        }
        // LiveData delivers these callbacks on the main thread while this activity is at least
        // started.
        viewModel.isLoadingState.observe(this) { scanning ->
            onScanningChanged(scanning)
        }
    }

    private fun showPopup(v: View) {
        // The popup is built once and reused, and the listener is wired only at creation.
        if (durationPopup == null) {
            durationPopup = DurationPopupWindow(this).also {
                it.setDurationListener(this)
            }
        }
        // Fades in the dim mask over 500 ms; onPopupDismissed fades it back out.
        findCachedView<View>(R.id.popup_mask).animate().alpha(1f).setDuration(500L)
        durationPopup?.showAtLocation(
            findCachedView<AppCompatTextView>(R.id.filter_duration),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
        )
        // The dismiss listener is set again on every show, replacing the previous one.
        durationPopup?.setOnDismissListener {
            onPopupDismissed()
        }
    }

    private fun onPopupDismissed() {
        findCachedView<View>(R.id.popup_mask).animate().alpha(0f).setDuration(500L)
    }

    private fun onStartClick(v: View) {
        startScan()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onFoldersChanged(folders: List<Song>) {
        // With a scan requested and no results, the scan ends at once and the results screen opens
        // with a count of 0.
        if (scanRequested && folders.isEmpty()) {
            // 没有扫描结果时结束扫描并进入结果页
            stopScan()
            navigateToFolders(folders)
        } else {
            // For example, with three songs the loop posts updates at about 50, 100 and 150 ms.
            // The update for index 2 is the last one, so it stops the scan and navigates. The loop
            // checks isLoading before each step, so a stop click skips the remaining updates and
            // the navigation.
            lifecycleScope.launch(Dispatchers.IO) {
                for (i in folders.indices) {
                    if (viewModel.isLoading) {
                        delay(50)
                        // View updates must run on the main thread, so each step is posted there
                        // from the IO loop.
                        GlobalScope.launch(Dispatchers.Main) {
                            updateScanProgress(i, folders[i])
                            if (i == folders.size - 1) {
                                stopScan()
                                navigateToFolders(folders)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onScanningChanged(isScanning: Boolean) {
        if (isScanning) {
            showScanning(isScanning)
        } else {
            showIdle(isScanning)
        }
    }

    private fun setStatusBarColors() {
        // Window status and navigation bar colors can only be set from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourcesCompat.getColor(resources, R.color.scan_background, null)
            window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.scan_background, null)
        }
    }

    private fun startAnimations() {
        findCachedView<LottieAnimationView>(R.id.bg_animation).setAnimation("bg_scan_music.json")
        findCachedView<LottieAnimationView>(R.id.bg_animation).repeatCount = ValueAnimator.INFINITE
        findCachedView<LottieAnimationView>(R.id.logo_animation).setAnimation("logo_scan_music.json")
        findCachedView<LottieAnimationView>(R.id.logo_animation).repeatCount = ValueAnimator.INFINITE
        // The "**" key path matches every layer, so the whole background animation is tinted with
        // the same int used for the count color.
        findCachedView<LottieAnimationView>(R.id.bg_animation).addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER
        ) {
            // 动态更新背景颜色
            PorterDuffColorFilter(
                AdEventHub.getAdHeight(this),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        findCachedView<LottieAnimationView>(R.id.bg_animation).playAnimation()
        // 播放 Logo 动画
        findCachedView<LottieAnimationView>(R.id.logo_animation).playAnimation()
    }

    /**
     * Only flips the flag; the scanning UI and loadData are expected to follow from the
     * isLoadingState observer.
     */
    private fun startScan() {
        scanRequested = true
        viewModel.isLoading = true
    }

    private fun showScanning(isScanning: Boolean) {
        // UI：停止按钮文本与点击事件
        findCachedView<AppCompatTextView>(R.id.startScan).text =
            resources.getString(R.string.stop_scan)
        // The animations start before loadData is launched, so they are already playing when the
        // first results arrive.
        startAnimations()
        updateVisibility(isScanning)
        // 启动扫描任务
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on an IO coroutine and receives the filterDuration value current at scan start.
            viewModel.loadData(
                findCachedView<AppCompatTextView>(R.id.startScan).context,
                filterDuration
            )
        }
        findCachedView<AppCompatTextView>(R.id.startScan).setOnClickListener { v ->
            onStopClick(v)
        }
    }

    private fun onStopClick(v: View) {
        stopScan()
    }

    private fun stopScan() {
        // Clearing the flag also halts the replay loop in onFoldersChanged.
        viewModel.isLoading = false
    }

    private fun showIdle(isScanning: Boolean) {
        findCachedView<AppCompatTextView>(R.id.startScan).text =
            resources.getString(R.string.start_scan)
        val initialText = resources.getString(R.string.scan_music_num, 0)
        // Resets the counter to 0 with a one-digit span, the same as initView.
        setCountText(initialText, 1)
        updateVisibility(isScanning)
        resetScanUi()
        // The main button now starts a new scan, replacing the stop listener set by showScanning.
        findCachedView<AppCompatTextView>(R.id.startScan).setOnClickListener { v ->
            onRescanClick(v)
        }
    }

    private fun onRescanClick(v: View) {
        startScan()
    }

    /**
     * 按当前主题动态设置布局中的 Drawable 和文本颜色
     */
    private fun applyThemeDrawables() {
        // 1. 背景动画视图
        ResourcesCompat.getDrawable(resources, R.drawable.bg_scan_animation, null)?.also {
            // If getDrawable returns null, let still runs with null, so the view's image is
            // cleared.
            tintDrawable(it, AdEventHub.getAdHeight(this))
        }.let {
            findCachedView<LottieAnimationView>(R.id.bg_animation).setImageDrawable(it)
        }

        // 2. 时长选择按钮
        findCachedView<AppCompatTextView>(R.id.filter_duration).apply {
            setTextColor(AdEventHub.getAdHeight(this@ScanFilterMusicActivity))
        }

        // 3. 主按钮背景
        ResourcesCompat.getDrawable(resources, R.drawable.bg_scan_button, null)?.also {
            tintDrawable(it, AdEventHub.getAdHeight(this))
        }.let {
            // The button's background is replaced by the tinted drawable, or by null if the
            // drawable could not be loaded.
            findCachedView<AppCompatTextView>(R.id.startScan).background = it
        }

    }

    private fun stopAnimations() {
        // Cancels both animations so resetScanUi can put back the static logo and background.
        findCachedView<LottieAnimationView>(R.id.bg_animation).cancelAnimation()
        findCachedView<LottieAnimationView>(R.id.logo_animation).cancelAnimation()
    }

    private fun navigateToFolders(b: List<Song>) {
        // The results screen opens only when the ad event calls onFinish, using the song count and
        // the filterDuration at that moment.
        AdEventHub.dispatchAdEvent(this, object : AdEvent {
            override fun onFinish() {
                ScanFilterFolderActivity.start(this@ScanFilterMusicActivity, b.size, filterDuration)
            }
        })
    }

    /**
     * 查找并缓存指定 ID 的视图
     */
    private fun <T : View> findCachedView(id: Int): T {
        // The cast is unchecked, so the requested T must match the real view class, or the caller
        // gets a ClassCastException.
        return (viewCache.getOrPut(id) { findViewById<T>(id) } as T)
    }
}
