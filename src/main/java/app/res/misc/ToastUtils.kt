/*
 * Shows short toasts from string resources through the application context rather than the
 * caller's; show is an alias for showToast.
 */
package app.res.misc

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Toast消息弹出的工具类
 */


object ToastUtils {
    // 弹出Toast自定义消息
    @JvmStatic
    fun showToast(context: Context, @StringRes messageId: Int) {
        Toast.makeText(context.applicationContext, messageId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, @StringRes messageId: Int) = showToast(context, messageId)
}
