/*
 * Shows a frameless, non-cancelable progress dialog whose bar and percentage follow an Int
 * LiveData on the activity-scoped VideoLibraryViewModel. It closes itself when a Boolean LiveData
 * on that model changes while the model's isShowPrivate is true. Callers create it with
 * newInstance, may register ResultCallbacks with addCallback, then show it. Tapping the title
 * tells each callback to cancel with android.R.string.cancel, and a true close flag tells them
 * android.R.string.ok. Callbacks live only in this instance's map and are dropped when the view is
 * destroyed.
 */
package app.progress

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.binding.LinearProgressBinding
import app.res.StringResources
import app.ui.model.AppViewModelFactory
import app.ui.model.VideoLibraryViewModel
import com.fenvaro.videoplayer.R

class ProgressDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog observes the same VideoLibraryViewModel instance that
     * the hosting activity gets. Because of requireActivity, it must not be read before the
     * fragment is attached.
     */
    private val viewModelLazy = lazy {
            val viewModelFactory = AppViewModelFactory(requireActivity().application)
            ViewModelProvider(requireActivity(), viewModelFactory)[VideoLibraryViewModel::class.java]
        }
    private val viewModel by viewModelLazy

    private var title: String = ""
    private lateinit var progressBinding: LinearProgressBinding
    /**
     * Used as a set: the key is the callback and the value is always this fragment. Adding one
     * callback twice keeps a single entry, and a null key is allowed but skipped when notifying.
     */
    private var callbacks: MutableMap<ResultCallback<Int>?, ProgressDialogFragment> = mutableMapOf()

    companion object {
        const val ARG_TITLE = "arg_title"
        private val TAG: String = ProgressDialogFragment::class.java.simpleName

        fun newInstance(title: String): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                val args = Bundle()
                args.putString(ARG_TITLE, title)
                arguments = args
            }
        }

        fun getTag(): String {
            return TAG
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    fun addCallback(callback: ResultCallback<Int>?) : ProgressDialogFragment {
        callbacks[callback] = this
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        progressBinding = LinearProgressBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        return progressBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCallbacks()
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Inside the inline apply, this return leaves onStart, so without a window no sizing
            // or dimming is applied.
            val window = window ?: return
            val windowParams: WindowManager.LayoutParams = window.attributes
            windowParams.dimAmount = 0.6f
            val metrics: DisplayMetrics = resources.displayMetrics

            window.setGravity(Gravity.CENTER)
            // Width is 80% of the display width, e.g. 1080 px gives 864 px, and height wraps the
            // content.
            window.setLayout((metrics.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window.attributes = windowParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = arguments?.getString(ARG_TITLE) ?: ""
        // Back presses and outside touches will not close it; only a title tap or the close flag
        // does.
        isCancelable = false

        progressBinding.titleText.text = title
        progressBinding.messageText.text = requireActivity().getString(StringResources.initialProgressText)

        progressBinding.progressBar.max = 100
        progressBinding.progressBar.progress = 0

        progressBinding.titleText.setOnClickListener {
            onCancelClicked(it)
        }

        viewModel.viewTypeLive.observe(viewLifecycleOwner) {
            onProgressChanged(it)
        }
        viewModel.layoutPermissionFlagLive.observe(viewLifecycleOwner) {
            onCloseProcessChanged(it)
        }
    }

    private fun onCancelClicked(view: View) {
        for (callback in callbacks.keys) {
            callback?.cancel(android.R.string.cancel)
        }
        dismiss()
    }

    private fun onProgressChanged(process: Int) {
        progressBinding.progressBar.progress = process
        // With max fixed at 100, a value of 45 fills the bar to 45 and shows "45%".
        progressBinding.percentText.setText("" + process + "%")
    }

    private fun onCloseProcessChanged(closeProcess: Boolean) {
        Log.e(TAG, "closeProcessObserver: " + closeProcess)
        // When isShowPrivate is false the change is ignored and the dialog stays open. When it is
        // true the dialog dismisses whether the flag is true or false, and notifies callbacks only
        // for true.
        if (viewModel.isShowPrivate) {
            if (closeProcess) {
                for (callback in callbacks.keys) {
                    callback?.cancel(android.R.string.ok)
                }
            }
            dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Does not call super, so no state is saved.
    }
}
