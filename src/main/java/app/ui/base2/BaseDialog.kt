/*
 * Base dialog that inflates the subclass layout in onCreate and passes the root view to initViews.
 * In onStart it makes the window full width, content height and centered, with an optional
 * transparent background. An input field registered through setInputField has the keyboard helper
 * called after show and before dismiss.
 */
package app.ui.base2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import app.ui.utils.KeyboardUtils

abstract class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {
    protected abstract fun initViews(view: View)

    //set Layout id
    protected abstract fun getLayoutId(): Int

    //SetUp Alpha View
    protected fun setEnabledAlpha(textView: TextView, enabled: Boolean) {
        // Disabled text is drawn at half opacity and also stops taking clicks.
        textView.alpha = if (enabled) 1f else 0.5f
        textView.isEnabled = enabled
    }

    protected open fun isTransparent() = false
    private var inputField: EditText? = null

    protected fun setInputField(inputField: EditText?) {
        this.inputField = inputField
    }

    override fun dismiss() {
        KeyboardUtils.hideKeyboard(inputField)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The layout is inflated with no parent, so the window size set in onStart decides width
        // and height instead of the root's layout params.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        setContentView(view)
        initViews(view)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (isTransparent()) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun show() {
        super.show()
        KeyboardUtils.showKeyboard(inputField)
    }
}
