package app.ui.model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * VideoLibraryViewModel的工厂类。
 * @param application 应用程序实例，ViewModel将需要它。
 */
class AppViewModelFactory(
    private val application: Application,
) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * 创建一个新的ViewModel实例。
     * @param T 要创建的ViewModel的类型。
     * @return 一个新的ViewModel实例。
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoLibraryViewModel(application) as T
}
