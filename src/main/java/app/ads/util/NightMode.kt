/*
 * Decides whether dark theme applies for an AppCompatDelegate night-mode setting. Follow-system,
 * unspecified and auto-battery read the current resources configuration, while auto-time and
 * MODE_NIGHT_NO give false.
 */
package app.ads.util

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

fun isNightMode(context: Context, modeSetting: Int): Boolean {
    return when (modeSetting) {
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED,
        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 可直接获取暗黑模式状态
            context.resources.configuration.isNightModeActive
        } else {
            // 低版本通过配置判断
            val uiMode = context.resources.configuration.uiMode
            (uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
        }
        // Any other value, including MODE_NIGHT_YES, counts as night mode.
        AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> true
    }
}
