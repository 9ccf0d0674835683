/*
 * Binding version of the dialog fragment base. onCreateView inflates the binding, keeps it in
 * binding and returns its root, and onViewCreated then passes that root to initViews. When
 * isEdgeToEdge is true, onCreate picks a full-screen style and onStart makes the system bars
 * transparent. Otherwise the dialog is a bottom panel at full width and content height, with a
 * transparent background and its own animation.
 */
package app.ui.base2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import app.ui.R

abstract class BindingDialogFragment<T : ViewBinding> : DialogFragment() {
    // init view
    protected abstract fun initViews(view: View)

    // set Layout, get view inside
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): T
    /**
     * Assigned in onCreateView, so it is usable from initViews onward but not in onCreate.
     */
    protected lateinit var binding: T

    // make dialog transparent for full screen feature
    protected open fun isLightStatusBar() = true
    protected open fun isEdgeToEdge() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the dialog is created, which happens after onCreate.
        if (isEdgeToEdge()) setStyle(STYLE_NORMAL, R.style.DialogFullscreenEdgeToEdge_NoCorner)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A null dialog means the fragment is not shown as a dialog, and the request is skipped.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            if (isEdgeToEdge()) {
                // API 21 and up draws transparent bars itself; API 19 and 20 only get translucent
                // navigation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.parseColor("#00000000")
                    window.navigationBarColor = Color.parseColor("#00000000")
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
                // This overwrites the flags assigned above. True keeps only layout hide-navigation
                // and fullscreen. False also adds the light status and navigation bar flags.
                window.decorView.systemUiVisibility =
                    if (isLightStatusBar()) View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.setWindowAnimations(R.style.DialogAnimation)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
}
