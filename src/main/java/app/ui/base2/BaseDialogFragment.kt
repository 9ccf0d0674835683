/*
 * Base dialog fragment that inflates the subclass layout in onCreateView and calls initViews from
 * onViewCreated. Clicks are routed to onViewClicked with the view id. isEdgeToEdge picks between
 * two window setups. The first is a full-screen style chosen in onCreate, with transparent system
 * bars set in onStart. The second is a bottom-anchored, full-width panel with a transparent
 * background and its own animation. onStart applies the setup each time the fragment starts.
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
import app.ui.R

abstract class BaseDialogFragment : DialogFragment() {
    // open Click listener
    open fun onViewClicked(view: View, viewId: Int) {}

    protected abstract fun initViews(view: View)

    // set Layout Id
    protected abstract fun getLayoutId(): Int

    // make dialog transparent for full screen feature
    protected open fun isLightStatusBar() = true
    protected open fun isEdgeToEdge() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate.
        if (isEdgeToEdge()) setStyle(STYLE_NORMAL, R.style.DialogFullscreenEdgeToEdge_NoCorner)
    }

    //Dispatch to view OnClick
    private fun dispatchClick(fragment: BaseDialogFragment, view: View) {
        fragment.onViewClicked(view, view.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // dialog is null when the fragment is not shown as a dialog, and then no feature is
        // requested.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    //Set View Click Listeners
    fun setClickListeners(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener { source ->
                dispatchClick(this, source)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            if (isEdgeToEdge()) {
                // On API 21 and up the window draws the bars itself with fully transparent colors.
                // On API 19 and 20 the navigation bar is made translucent instead.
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
                // This assignment replaces the flags set above. True keeps only hide-navigation
                // and fullscreen layout. False also adds the light status and navigation bar
                // flags.
                window.decorView.systemUiVisibility =
                        if (isLightStatusBar()) View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // Otherwise the dialog sits at the bottom at full width and content height, over a
                // transparent background.
                window.setWindowAnimations(R.style.DialogAnimation)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
}
