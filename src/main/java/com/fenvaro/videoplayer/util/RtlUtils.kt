/*
 * Reads the layout direction from the context's current configuration, so the result changes with
 * it, for example with the locale.
 */
package com.fenvaro.videoplayer.util

import android.content.Context
import android.view.View

/** Whether the screen is laid out right to left. */
object RtlUtils {
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
