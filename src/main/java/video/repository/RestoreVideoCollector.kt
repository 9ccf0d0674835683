package video.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the string set stored under keyName.
class RestoreVideoCollector(
    private val collector: FlowCollector<Set<String>>,
    private val keyName: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null, so downstream collectors always receive a set, possibly
        // empty.
        val result = value[stringSetPreferencesKey(keyName)]
        collector.emit(result ?: emptySet())
    }
}
