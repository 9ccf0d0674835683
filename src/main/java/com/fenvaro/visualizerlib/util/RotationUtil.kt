/*
 * A companion-object helper, callable without an instance, that reads the layout direction from
 * the default locale rather than from any view's configuration.
 */
package com.fenvaro.visualizerlib.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

class RotationUtil {
    companion object {
        /** True when the current locale lays text out right to left. */
        fun isRtl(): Boolean =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
}
