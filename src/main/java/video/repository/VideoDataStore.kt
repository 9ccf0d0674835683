package video.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The restore flags and lists of the video repository. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "video_restore")
