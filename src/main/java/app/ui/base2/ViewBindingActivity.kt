/*
 * Activity base built on a view binding. onCreate calls ActivityUtils.getIns with this activity,
 * inflates the binding, sets its root as content and then calls initViews, so binding is ready
 * inside initViews. Views passed to setClickListeners report clicks to onViewClicked with their
 * id. When shouldHideSystemUi returns true, immersive full screen is applied each time the window
 * gains focus.
 */
package app.ui.base2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.ui.utils.ActivityUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

abstract class ViewBindingActivity<T : ViewBinding> : AppCompatActivity() {
    //Click Action
    open fun onViewClicked(view: View, viewId: Int) {}

    //init view
    protected abstract fun initViews()

    //Bind View to XML
    protected abstract fun inflateBinding(inflater: LayoutInflater): T
    /**
     * Assigned in onCreate before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: T

    //SETUP FULL SCREEN
    private fun hideSystemUi() {
        // The legacy visibility flags are set, and the bars are also hidden through the compat
        // controller. The controller is null-checked because the lookup can return null.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        val controller: WindowInsetsControllerCompat? = ViewCompat.getWindowInsetsController(window.decorView)
        controller?.hide(WindowInsetsCompat.Type.systemBars())
    }

    protected open fun shouldHideSystemUi() = false

    //Dispatch on view Click
    private fun dispatchClick(activity: ViewBindingActivity<*>, view: View) {
        activity.onViewClicked(view, view.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.getIns(this)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && shouldHideSystemUi()) hideSystemUi()
    }

    //Set View Click Listeners
    fun setClickListeners(vararg views: View?) {
        for (view in views) {
            // Null views are skipped, and a view added twice keeps only its last listener.
            view?.setOnClickListener { source ->
                dispatchClick(this, source)
            }
        }
    }
}
