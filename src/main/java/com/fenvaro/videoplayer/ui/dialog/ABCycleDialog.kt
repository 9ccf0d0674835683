/*
 * Bottom-anchored dialog for picking the A and B points of a repeat segment of the current video
 * and turning that repeat off. A main-looper ticker refreshes a seek bar and time labels from the
 * player every second, skipping updates while the user drags; releasing the bar seeks the player.
 * The A and B buttons check the new point against the other one, then store it in PlayerManager
 * and redraw the preview markers. B's position is kept in savedProgress and written back through
 * setProgressValue when the view is destroyed, and the listener is told after each change.
 */
package com.fenvaro.videoplayer.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.fenvaro.videoplayer.PlayerColors
import com.fenvaro.videoplayer.PlayerDrawables
import com.fenvaro.videoplayer.PlayerManager
import com.fenvaro.videoplayer.PlayerStrings
import com.fenvaro.videoplayer.PlayerStyles
import com.fenvaro.videoplayer.databinding.PreviewControlsBinding
import com.fenvaro.videoplayer.util.DimenUtils
import com.fenvaro.videoplayer.util.TimeFormatter
import media.kit.player.ui.ThemeHelper
import unnamed.PlayerService as PlayerHelper

class ABCycleDialog : DialogFragment(), SeekBar.OnSeekBarChangeListener {
    private lateinit var mBinding: PreviewControlsBinding
    private var listener: ABCycleListener? = null
    private var landscape = false
    /**
     * Position of B while a repeat is set; 0 means nothing to write back in onDestroyView, so a B
     * at 0 cannot be told apart from no B.
     */
    private var savedProgress = 0

    fun interface ABCycleListener {
        fun onCycleChanged()
    }

    companion object {
        private var TAG: String = ABCycleDialog::class.java.simpleName

        /**
         * The orientation travels in the arguments bundle so a recreated fragment reads the same
         * value in onCreate.
         */
        fun newInstance(landscape: Boolean): ABCycleDialog {
            val fragment = ABCycleDialog()
            val bundle = Bundle()
            bundle.putBoolean("landscape", landscape)
            fragment.arguments = bundle
            return fragment
        }

        val tag: String
            get() = TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            landscape = arguments.getBoolean("landscape", false)
        }
        // Style must be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NO_FRAME, PlayerStyles.abCycleDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.let { window ->
                if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                    // Lays the window out behind the system bars, with sticky immersive mode where
                    // the platform supports it.
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                } else {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                    val attributes = window.attributes
                    // On devices with a display cutout, lets the dialog extend into the cutout
                    // along the short edges.
                    attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.attributes = attributes
                }
            }
        }
        mBinding = PreviewControlsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    fun setOnCycleChangeListener(listener: ABCycleListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Writes B's position back to the manager, undoing the full-duration value set while the
        // dialog was open.
        if (savedProgress != 0) {
            val playerManager = PlayerManager.getInstance()
            playerManager?.setProgressValue(savedProgress)
        }
        // Runs on every teardown, so the listener hears of changes whichever way the dialog
        // closed.
        listener?.onCycleChanged()
        // Stops the self-reposting ticker; otherwise it would keep running and call requireContext
        // after the fragment is detached.
        handler.removeCallbacks(progressTicker)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Layout and padding are fixed from the landscape argument, so a rotation closes the
        // dialog rather than reflowing it.
        dismiss()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags need this; ticker updates already set the labels themselves.
        if (fromUser && seekBar != null) {
            setProgressAndDuration(progress, seekBar.max)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // While true, the ticker leaves the bar alone so it does not jump under the user's finger.
        tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        tracking = false
        if (seekBar != null) {
            val ctx = requireContext().applicationContext
            val playerHelper = PlayerHelper.getInstance(ctx)
            // Seeks once on release, not on every progress step.
            playerHelper.seekTo(seekBar.progress)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { w ->
            val attributes = w.attributes
            attributes.dimAmount = 0.6f
            val metrics = resources.displayMetrics

            if (!landscape) {
                w.setGravity(Gravity.BOTTOM)
                // Height is a share of the screen: on a 2000 px tall display, 660 px in portrait
                // and 920 px in landscape.
                w.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (metrics.heightPixels * 0.33).toInt()
                )
            } else {
                w.setGravity(Gravity.BOTTOM)
                w.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (metrics.heightPixels * 0.46).toInt()
                )
            }

            // Reassigning the attributes is what applies the dim amount set above.
            w.attributes = attributes
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            ThemeHelper.applyWindowStyle(w)
        }
    }

    /**
     * Main-looper handler, so the ticker touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var tracking = false

    private fun setProgressAndDuration(progress: Int, duration: Int) {
        // Max is set before progress, because SeekBar clamps progress to the current max.
        mBinding.seekBar.max = duration
        mBinding.seekBar.progress = progress

        // One pattern, chosen from the duration, is shared by both labels so their formats match.
        val pattern = TimeFormatter.getTimePattern(duration.toLong())
        mBinding.text1.text = TimeFormatter.formatTime(progress.toLong(), pattern)
        mBinding.text2.text = TimeFormatter.formatTime(duration.toLong(), pattern)
    }

    private val progressTicker = object : Runnable {
        override fun run() {
            val ctx = requireContext().applicationContext
            val playerHelper = PlayerHelper.getInstance(ctx)
            val video = playerHelper.currentVideo

            if (video != null && !tracking) {
                setProgressAndDuration(
                    progress = playerHelper.currentPosition,
                    duration = video.duration.toInt()
                )
            }
            // Reposts itself every second whether or not it updated, until onDestroyView removes
            // it.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ThemeHelper.applyTheme(requireActivity())
        val ctx = requireContext().applicationContext
        val playerHelper = PlayerHelper.getInstance(ctx)

        // First tick runs on the next loop pass, filling the bar without waiting a second.
        handler.post(progressTicker)

        mBinding.layout1.orientation = if (landscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        mBinding.layout2.orientation = if (landscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL

        val paddingBottom = if (landscape) 0 else DimenUtils.dpToPx(requireContext(), 10f)
        val paddingRight = if (landscape) DimenUtils.dpToPx(requireContext(), 20f) else 0
        mBinding.text3.setPadding(0, paddingBottom, paddingRight, 0)
        mBinding.text4.setPadding(0, paddingBottom, paddingRight, 0)

        // Uses the longer screen side whatever the current orientation.
        val width = if (ThemeHelper.getScreenHeight(requireContext()) > ThemeHelper.getScreenWidth(requireContext())) {
            ThemeHelper.getScreenHeight(requireContext())
        } else {
            ThemeHelper.getScreenWidth(requireContext())
        }

        var paddingBottom2 = if (landscape) DimenUtils.dpToPx(requireContext(), 15f) else DimenUtils.dpToPx(requireContext(), 38f)
        var paddingTop2 = if (landscape) DimenUtils.dpToPx(requireContext(), 15f) else DimenUtils.dpToPx(requireContext(), 23f)
        // In landscape, a quarter of the longer side is padded on each side: with 2400 px that is
        // 600 px each, leaving the middle half for the controls.
        var paddingLeft2 = if (landscape) width / 4 else 0
        var paddingRight2 = if (!landscape) 0 else width / 4

        mBinding.root.setPadding(paddingLeft2, paddingTop2, paddingRight2, paddingBottom2)

        mBinding.seekBar.progressDrawable =
            ContextCompat.getDrawable(requireContext(), PlayerDrawables.seekBarProgress)
        mBinding.button1.background =
            ContextCompat.getDrawable(requireContext(), PlayerDrawables.pointButtonBackground)
        mBinding.button2.background =
            ContextCompat.getDrawable(requireContext(), PlayerDrawables.pointButtonBackground)

        val playerManager = PlayerManager.getInstance()
        if (playerManager != null) {
            val video = playerHelper.currentVideo
            if (video != null) {
                val pattern = TimeFormatter.getTimePattern(video.duration)
                // Labels show the stored time when a point is set and the bare letter otherwise.
                if (playerManager.isASet) {
                    mBinding.text3.text = TimeFormatter.formatTime(
                        playerManager.aPosition.toLong(),
                        pattern
                    )
                } else {
                    mBinding.text3.text = "A"
                }

                if (playerManager.isBSet) {
                    mBinding.text4.text = TimeFormatter.formatTime(
                        playerManager.bPosition.toLong(),
                        pattern
                    )
                } else {
                    mBinding.text4.text = "B"
                }

                mBinding.previewLayout.updateA(playerManager.isASet, playerManager.aFraction)
                mBinding.previewLayout.updateB(playerManager.isBSet, playerManager.bFraction)
                // Repeat is active only when both points are set.
                playerManager.setCycleActive(playerManager.isASet && playerManager.isBSet)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBinding.image2.imageTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        if (playerManager.isCycling) PlayerColors.cycleOnTint else PlayerColors.cycleOffTint
                    )
                }
                mBinding.image2.background = ContextCompat.getDrawable(
                    requireContext(),
                    if (playerManager.isCycling) PlayerDrawables.cycleOnBackground else PlayerDrawables.cycleOffBackground
                )
                // While cycling, B is kept in savedProgress and the manager's progress value is
                // raised to the full duration for as long as the dialog is open.
                if (playerManager.isCycling) {
                    savedProgress = playerManager.bPosition
                    playerManager.setProgressValue(video.duration.toInt())
                }
            }
        }

        mBinding.image1.setOnClickListener {
            // onDestroyView also notifies the listener, so this path notifies it twice.
            dismiss()
            listener?.onCycleChanged()
        }

        mBinding.button1.setOnClickListener {
            val progress = mBinding.seekBar.progress
            val max = mBinding.seekBar.max
            val playerManager = PlayerManager.getInstance()
            if (playerManager != null) {
                playerManager.setCurrentVideo(playerHelper.currentVideo)
                // A must come before B and, when one is saved, before savedProgress: with B at
                // 30000, a bar at 35000 shows a toast and changes nothing.
                if (playerManager.isBSet) {
                    if ((progress >= playerManager.bPosition)
                        || (savedProgress != 0) && (progress >= savedProgress)
                    ) {
                        Toast.makeText(
                            requireContext(),
                            getString(PlayerStrings.invalidPointA),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }

                    // Both branches store the same A values and refresh its label and marker; they
                    // differ only in the order of setASet and the aPosition assignment.
                    playerManager.aPosition = progress
                    playerManager.setASet(true)
                    playerManager.setAPositionAndMax(progress, max)

                    val pattern = TimeFormatter.getTimePattern(max.toLong())
                    mBinding.text3.text = TimeFormatter.formatTime(progress.toLong(), pattern)
                    mBinding.previewLayout.updateA(playerManager.isASet, playerManager.aFraction)
                } else {
                    playerManager.setASet(true)
                    playerManager.aPosition = progress
                    playerManager.setAPositionAndMax(progress, max)

                    val pattern = TimeFormatter.getTimePattern(max.toLong())
                    mBinding.text3.text = TimeFormatter.formatTime(progress.toLong(), pattern)
                    mBinding.previewLayout.updateA(playerManager.isASet, playerManager.aFraction)
                }
            }
        }

        mBinding.button2.setOnClickListener {
            val progress = mBinding.seekBar.progress
            val max = mBinding.seekBar.max
            val playerManager = PlayerManager.getInstance()
            if (playerManager != null) {
                if (playerManager.isASet) {
                    // B must lie strictly after A; a position equal to A is rejected.
                    if (progress <= playerManager.aPosition) {
                        Toast.makeText(
                            requireContext(),
                            getString(PlayerStrings.invalidPointB),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }

                    playerManager.setBSet(true)
                    // Remembers B so onDestroyView writes it back through setProgressValue.
                    savedProgress = progress
                    playerManager.setProgressValue(max)
                    playerManager.setBPositionAndMax(progress, max)

                    val pattern = TimeFormatter.getTimePattern(max.toLong())
                    mBinding.text4.text = TimeFormatter.formatTime(progress.toLong(), pattern)
                    mBinding.previewLayout.updateB(playerManager.isBSet, playerManager.bFraction)
                } else {
                    // No A point yet: start the segment at the beginning
                    playerManager.setASet(true)
                    // A is pinned at 0 so that any B position is after it.
                    playerManager.aPosition = 0
                    playerManager.setAPositionAndMax(0, 0)

                    playerManager.setBSet(true)
                    savedProgress = progress
                    playerManager.setProgressValue(max)
                    playerManager.setBPositionAndMax(progress, max)

                    val pattern = TimeFormatter.getTimePattern(max.toLong())
                    mBinding.text3.text = TimeFormatter.formatTime(0, pattern)
                    mBinding.text4.text = TimeFormatter.formatTime(progress.toLong(), pattern)
                    mBinding.previewLayout.updateA(playerManager.isASet, playerManager.aFraction)
                    mBinding.previewLayout.updateB(playerManager.isBSet, playerManager.bFraction)
                }

                // Marked changed before the validity check. An invalid segment closes the dialog
                // with a toast, but the cycle flag and the listener below still run.
                playerManager.setSegmentDirty(true)

                if (!playerManager.isValidSegment) {
                    dismiss()
                    Toast.makeText(
                        requireContext(), getString(PlayerStrings.invalidSegment), Toast.LENGTH_SHORT
                    ).show()
                }

                playerManager.setCycleActive(playerManager.isASet && playerManager.isBSet)
                listener?.onCycleChanged()
            }
        }

        // Clicks do nothing unless a repeat is active.
        mBinding.image2.setOnClickListener {
            val playerManager = PlayerManager.getInstance()
            if (playerManager != null) {
                if (playerManager.isCycling) {
                    // After clearing, the markers, labels and tint are recomputed from the
                    // manager's new state rather than set directly.
                    playerManager.clearSegment()

                    mBinding.previewLayout.updateA(playerManager.isASet, playerManager.aFraction)
                    mBinding.previewLayout.updateB(playerManager.isBSet, playerManager.bFraction)
                    mBinding.text3.text = "A"
                    mBinding.text4.text = "B"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBinding.image2.imageTintList = ContextCompat.getColorStateList(
                            requireContext(),
                            if (playerManager.isCycling) PlayerColors.cycleOnTint else PlayerColors.cycleOffTint
                        )
                    }
                    mBinding.image2.background = ContextCompat.getDrawable(
                        requireContext(),
                        if (playerManager.isCycling) PlayerDrawables.cycleOnBackground else PlayerDrawables.cycleOffBackground
                    )

                    listener?.onCycleChanged()
                    dismiss()
                    Toast.makeText(
                        requireContext(), getString(PlayerStrings.cycleCleared), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Registered last, so the views it updates are already set up.
        mBinding.seekBar.setOnSeekBarChangeListener(this)
    }
}
