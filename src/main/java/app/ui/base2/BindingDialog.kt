/*
 * Dialog base built on a view binding. onCreate removes the title, inflates the binding with the
 * dialog's own inflater, sets its root as content and passes that root to initViews. onStart makes
 * the window full width, content height and centered, with an optional transparent background.
 * show and dismiss call the keyboard helpers with inputField.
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
import androidx.viewbinding.ViewBinding
import app.ui.utils.KeyboardUtils

abstract class BindingDialog<T : ViewBinding> @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
        Dialog(context, themeResId) {
    // set Layout, get view inside
    protected abstract fun inflateBinding(inflater: LayoutInflater): T

    // bind view
    protected abstract fun initViews(view: View)
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: T

    protected open fun isTransparent() = false
    private var inputField: EditText? = null

    override fun dismiss() {
        KeyboardUtils.hideKeyboard(inputField)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        initViews(binding.root)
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
