/*
 * Stores the scan filter settings through MusicPrefs: the left-out folder names as one
 * newline-joined string, and the minimum song length in seconds as an int.
 */
package app.ui.util

import android.content.Context
import app.musicplayer.ui.MusicPrefs

/** Saves the names of the folders the library leaves out. */
fun saveFilterFolders(context: Context, folderNames: Set<String>) {
    MusicPrefs.put(context, "filter_folders", folderNames.joinToString("\n"))
}

/** Saves the shortest song the library shows, in seconds. */
fun saveScanDuration(context: Context, seconds: Int) {
    MusicPrefs.put(context, "filter_duration", seconds)
}
