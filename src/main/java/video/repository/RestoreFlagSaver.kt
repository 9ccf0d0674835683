/*
 * Stores a boolean in mutable DataStore preferences under a key named by the caller, overwriting
 * any existing value.
 */
package video.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

suspend fun saveRestoreFlag(
    preferences: MutablePreferences,
    name:String,
    value :Boolean
){
    preferences[booleanPreferencesKey(name)] = value
}
