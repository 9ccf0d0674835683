/*
 * Standalone helpers for colours, keyboard visibility, drawable tinting and digit counting, with
 * no shared state.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.graphics.drawable.DrawableCompat

/** 设置ARGB颜色的透明度
 * @param color 带透明度位的颜色
 * @param alphaF 0~1的透明度范围：0 = 完全透明， 1 = 完全不透明
 * @return 处理后的颜色
 */
fun applyAlpha(color: Int, alphaF: Float): Int {
    val constrainedAlphaF = alphaF.coerceIn(0.0f, 1.0f)
    // Example: alphaF 0.5 gives 127 (127.5 truncated), so the result keeps the colour's RGB bits
    // under an alpha byte of 0x7F; the input's own alpha byte is dropped.
    val alpha = (constrainedAlphaF * 255).toInt()
    return (alpha shl 24) + (color and 0x00FFFFFF)
}

/** 获取数字的位数 */
fun countDigits(number: Int): Int {
    var number1 = number
    if(number1 == 0) return 1
    var count = 0
    // Divides by ten until zero, so 1234 gives 4; negative numbers skip the loop and give 0.
    while(number1 > 0){
        number1 /= 10
        count ++
    }
    return count
}

/** 隐藏键盘 */
fun Activity.hideKeyboard(): Boolean {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Returns false when no view has focus, since there is no window token to hide from.
    val focus = currentFocus ?: return false
    return imm.hideSoftInputFromWindow(focus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/** 显示键盘 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

fun createCheckedColorStateList(uncheckedColor: Int, checkedColor: Int): ColorStateList {
    // Android uses the first matching state set, so the negated unchecked entry pairs with the
    // first colour.
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_checked), // 未选中状态
        intArrayOf(android.R.attr.state_checked)  // 选中状态
    )
    val colors = intArrayOf(
        uncheckedColor, // 未选中时的图标颜色
        checkedColor    // 选中时的图标颜色
    )

    return ColorStateList(states, colors)
}

fun tintDrawable(drawable: Drawable, color: Int): Drawable {
    // 包裹成可染色的 Drawable
    val wrapped = DrawableCompat.wrap(drawable)
    // 设置颜色
    DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color))
    // The wrapped drawable may be a different object, so callers must use this return value.
    return wrapped
}
