/*
 * Stores a string set in mutable DataStore preferences under a caller-named key, replacing any set
 * already there.
 */
package video.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

suspend fun saveRestoreList(
    preferences: MutablePreferences,
    name:String,
    set: HashSet<String>
){
    preferences[stringSetPreferencesKey(name)] = set
}
