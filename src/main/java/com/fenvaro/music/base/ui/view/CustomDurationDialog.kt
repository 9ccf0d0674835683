package com.fenvaro.music.base.ui.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import lib.base.music.core.ui.R

/**
 * Dialog for typing a custom shortest song duration, in seconds.
 */
class CustomDurationDialog {
    interface Callback {
        fun onDurationSelected(context: Context, dialog: Dialog, duration: Int)
        fun onDialogDismissed(dialog: Dialog)
    }

    class Builder(private val context: Context) {
        private var themeColor = 0
        private var callback: Callback? = null

        fun setThemeColor(color: Int): Builder {
            themeColor = color
            return this
        }

        fun setCallback(callback: Callback): Builder {
            this.callback = callback
            return this
        }

        fun create(): Dialog {
            val input = EditText(context)
            input.inputType = InputType.TYPE_CLASS_NUMBER
            input.setHint(R.string.custom_duration_hint)
            val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.custom_duration_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
                    setTextColor(themeColor)
                    // An empty field keeps the dialog open.
                    setOnClickListener {
                        input.text.toString().toIntOrNull()?.let { callback?.onDurationSelected(context, dialog, it) }
                    }
                }
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                    setTextColor(themeColor)
                    setOnClickListener { callback?.onDialogDismissed(dialog) }
                }
            }
            return dialog
        }
    }
}
