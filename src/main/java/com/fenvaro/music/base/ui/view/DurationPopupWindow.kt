/*
 * Shows a popup of four radio choices for a filter duration (0, 30 or 60 seconds, or a custom
 * value) and reports the pick to a DurationSelectedListener. The constructor does all the setup:
 * it inflates the layout, tints the buttons, checks the button for the duration saved in
 * LyricFileUtils, configures the window and only then attaches listeners. The preset buttons
 * report through the radio group's change listener. The custom entry goes through a cover view,
 * which dismisses the popup and opens a CustomDurationDialog. That dialog's callback comes back
 * into this class to update the buttons and report the value.
 */
package com.fenvaro.music.base.ui.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import lib.base.music.core.ui.R
import app.ui.util.AdEventHub
import app.ui.util.LyricFileUtils
import app.ui.util.createCheckedColorStateList

class DurationPopupWindow constructor(context: Context) :
    PopupWindow(context), CustomDurationDialog.Callback {

    // -1 stands for a custom duration
    private val durations = listOf(0, 30, 60, -1)
    private lateinit var cancel: TextView
    private lateinit var radioGroup: RadioGroup
    private lateinit var rbCustom: RadioButton
    private lateinit var coverView: TextView
    /**
     * Holds the buttons in the same order as durations, so one index picks matching entries in
     * both lists; selectDuration relies on this.
     */
    private lateinit var rbs: List<RadioButton>
    private lateinit var view: View
    /**
     * Stays null until setDurationListener is called; a selection made before then is only shown
     * on the buttons and never reported.
     */
    private var durationListener: DurationSelectedListener? = null

    init {
        initViews(context)
    }

    @SuppressLint("InflateParams")
    private fun initViews(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.popup_filter_duration, null)
        cancel = view.findViewById(R.id.cancel)
        radioGroup = view.findViewById(R.id.radioGroup)
        val rb0: RadioButton = view.findViewById(R.id.rb_1)
        val rb30: RadioButton = view.findViewById(R.id.rb_2)
        val rb60: RadioButton = view.findViewById(R.id.rb_3)
        rbCustom = view.findViewById(R.id.rb_4)
        coverView = view.findViewById(R.id.cover_view)

        rbs = listOf(
            rb0,
            rb30,
            rb60,
            rbCustom,
        )
        tintRadioButtons(context)
        // Restoring runs before setListeners, so checking the saved button here does not fire the
        // change listener, notify anyone or dismiss the popup.
        restoreDuration(context)
        setupWindow()
        setListeners(context)
    }

    private fun restoreDuration(context: Context) {
        val duration = LyricFileUtils.getFilterDuration(context)
        selectDuration(context, duration)
    }

    private fun showCustomDurationDialog(context: Context) {
        val builder = CustomDurationDialog.Builder(context)
        builder.setThemeColor(
            AdEventHub.getAdHeight(context)
        )
        builder.setCallback(this)
        builder.create().show()
    }

    private fun setListeners(context: Context) {
        // The cover view, not rbCustom itself, receives the tap for a custom value; the dialog is
        // shown 500 ms after the popup is dismissed.
        coverView.setOnClickListener {
            dismiss()
            Handler().postDelayed({
                showCustomDurationDialog(context)
            }, 500)
        }
        // Only the three preset ids are handled. Checking rbCustom, as selectDuration does for a
        // custom value, falls through without notifying, so custom values are reported only
        // through onDurationSelected.
        radioGroup.setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.rb_1 -> {
                    selectDuration(context, durations[0])
                    notifyDurationSelected(durations[0])
                }

                R.id.rb_2 -> {
                    selectDuration(context, durations[1])
                    notifyDurationSelected(durations[1])
                }

                R.id.rb_3 -> {
                    selectDuration(context, durations[2])
                    notifyDurationSelected(durations[2])
                }
            }
        }
        cancel.setOnClickListener { dismiss() }
    }

    private fun setupWindow() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = view
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.PopupAnimation
    }

    @SuppressLint("SetTextI18n")
    private fun selectDuration(context: Context, duration: Int) {
        // Example: 30 maps to index 1 and checks the 30 button with empty cover text. 45 is not
        // listed, so it takes lastIndex 3, checks rbCustom and shows "45s". A saved -1 also lands
        // on index 3, but with empty text.
        val index: Int = if (durations.contains(duration))
            durations.indexOf(duration)
        else
            durations.lastIndex
        if (durations.contains(duration)) {
            rbs[index].isChecked = duration == durations[index]
            coverView.text = ""
        } else {
            rbs[index].isChecked = true
            coverView.text = "${duration}s"
        }
    }

    /**
     * Every reported selection also closes the popup.
     */
    private fun notifyDurationSelected(duration: Int) {
        durationListener?.onDurationSelected(duration)
        dismiss()
    }

    private fun tintRadioButtons(context: Context) {
        // buttonTintList exists only from API 21, so older devices keep the default button colors.
        // The color list is built from radio_unchecked and AdEventHub.getAdHeight(context), the
        // same value passed as the dialog's theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (button in rbs) {
                button.buttonTintList = createCheckedColorStateList(
                    ResourcesCompat.getColor(context.resources, R.color.radio_unchecked, null),
                    AdEventHub.getAdHeight(context))
            }
        }
    }

    /**
     * The custom dialog calls back here. This updates the buttons and cover text, reports the
     * value (which dismisses the popup again), then closes the dialog.
     */
    override fun onDurationSelected(context: Context, dialog: Dialog, duration: Int) {
        selectDuration(context, duration)
        notifyDurationSelected(duration)
        dialog.dismiss()
    }

    override fun onDialogDismissed(dialog: Dialog) {
        dialog.dismiss()
    }

    fun setDurationListener(durationSelected: DurationSelectedListener) {
        durationListener = durationSelected
    }

    interface DurationSelectedListener {
        fun onDurationSelected(duration: Int)
    }
}
