/*
 * Writes the given string set into mutable DataStore preferences under the fixed key
 * private_restore_list, replacing any earlier set.
 */
package video.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

suspend fun savePrivateRestoreList(
    preferences: MutablePreferences,
    set: HashSet<String>
){
    preferences[stringSetPreferencesKey("private_restore_list")] = set
}
