/*
 * Gives every caller the same preferences DataStore for the file video_library, and tells tablets
 * apart by screen width.
 */
package app.ads.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.libraryStore: DataStore<Preferences> by preferencesDataStore(name = "video_library")

object LayoutUtil {
    /** The one store of the video library's settings. */
    @JvmStatic
    fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.libraryStore

    // A smallestScreenWidthDp of 411 gives false, and 600 or more gives true, in either
    // orientation.
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
