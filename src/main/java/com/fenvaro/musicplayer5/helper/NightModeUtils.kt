/*
 * Reads, applies and stores the app-wide AppCompat night mode, keeping the choice in MusicPrefs
 * under "night_mode". setNightMode applies a mode at once and saves it. initNightMode later reads
 * the saved value back in a coroutine and applies it. isNightMode reports whether the current
 * configuration is dark.
 */
package com.fenvaro.musicplayer5.helper

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.musicplayer.ui.MusicPrefs

object NightModeUtils {

    @JvmStatic
    fun initNightMode(context: Context?) {
        // A fresh MainScope is launched on the IO dispatcher for this one read; the cancel() at
        // the end cancels that scope once the work is done.
        MainScope().launch(Dispatchers.IO) {
            try {
                // With no stored value this falls back to MODE_NIGHT_NO; a stored value that is
                // not an Int fails the cast and is caught below.
                val nightMode = MusicPrefs.get(context, "night_mode", AppCompatDelegate.MODE_NIGHT_NO) as Int
                AppCompatDelegate.setDefaultNightMode(nightMode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cancel()
        }
    }

    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        // isNightModeActive exists from API 30; older releases mask uiMode's night bits and
        // compare them with UI_MODE_NIGHT_YES.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.resources.configuration.isNightModeActive
        } else {
            val nightModeFlags =
                context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES
        }
    }

    @JvmStatic
    fun setNightMode(context: Context?, mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
        MusicPrefs.put(context, "night_mode", mode)
    }
}
