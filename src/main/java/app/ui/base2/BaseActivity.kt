/*
 * Base activity whose onCreate asks the subclass for a layout id, sets it as content and then
 * calls initViews, so views exist when initViews runs. Clicks on views passed to setClickListeners
 * reach onViewClicked with the view's id. Subclasses returning true from shouldHideSystemUi get
 * immersive full screen.
 */
package app.ui.base2

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.utils.ActivityUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

abstract class BaseActivity : AppCompatActivity() {
    //Click Action
    open fun onViewClicked(view: View, viewId: Int) {}

    //init view
    protected abstract fun initViews()

    //Bind View to XML, set Layout ID
    protected abstract fun getLayoutId(): Int

    //SETUP FULL SCREEN
    private fun hideSystemUi() {
        // Bars are hidden both through the legacy visibility flags and through the compat insets
        // controller.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        val controller: WindowInsetsControllerCompat? = ViewCompat.getWindowInsetsController(window.decorView)
        controller?.hide(WindowInsetsCompat.Type.systemBars())
    }

    //Dispatch on view Click
    private fun dispatchClick(activity: BaseActivity, view: View) {
        activity.onViewClicked(view, view.id)
    }

    protected open fun shouldHideSystemUi() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.getIns(this)
        val layoutId = getLayoutId()
        setContentView(layoutId)
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on each focus gain, so full screen is applied again after another window has held
        // focus.
        if (hasFocus && shouldHideSystemUi()) hideSystemUi()
    }

    //Set View Click Listeners
    fun setClickListeners(vararg views: View?) {
        // Null entries are skipped, and a view passed twice keeps only its latest listener.
        for (view in views) {
            view?.setOnClickListener { source ->
                dispatchClick(this, source)
            }
        }
    }
}
