package video.repository

import e.k.c.i.d_2
import e.k.c.i.f_2
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the string set stored under keyName.
class RestoreVideoCollector(
    private val collector: FlowCollector<Set<String>>,
    private val keyName: String
) : FlowCollector<d_2> {
    override suspend fun emit(value: d_2) {
        // A missing key yields null, so downstream collectors always receive a set, possibly
        // empty.
        val result = value.b(f_2.g(keyName))
        collector.emit(result ?: emptySet())
    }
}
