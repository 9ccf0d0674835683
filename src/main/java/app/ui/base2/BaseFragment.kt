/*
 * Base fragment that inflates the subclass layout without attaching it to the container, then
 * calls initViews from onViewCreated with that root view. Non-null views given to
 * setClickListeners report clicks to onViewClicked with their id.
 */
package app.ui.base2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    //Click Action
    open fun onViewClicked(view: View, viewId: Int) {}

    //init view
    protected abstract fun initViews(view: View)
    protected abstract fun getLayoutId(): Int

    //Dispatch on view Click
    private fun dispatchClick(fragment: BaseFragment, view: View) {
        fragment.onViewClicked(view, view.id)
    }

    //Set View Click Listeners
    fun setClickListeners(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener { source ->
                dispatchClick(this, source)
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
}
