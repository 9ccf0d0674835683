/*
 * Turns a preferences flow into a flow of the string set stored under keyName. Each collector is
 * wrapped in a RestoreVideoCollector, so a missing key arrives as an empty set.
 */
package video.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RestoreVideoFlow(
    private val flow :Flow<Preferences>,
    private val keyName: String
):Flow<Set<String>>{
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(
            collector = RestoreVideoCollector(collector,keyName)
        )
    }
}
