/*
 * Keeps Releasable objects in a SparseArray that subclasses fill through getResources; getResource
 * gives null for unknown indexes, and releaseAll releases each value without removing it.
 */
package app.resource.pool

import android.util.SparseArray
import ads.manager.Releasable

abstract class BaseResourceHost : ResourceHost {
    private val resources = SparseArray<Releasable>()
    override fun releaseAll() {
        resources.run {
            for (i in 0 until size()) {
                valueAt(i).release()
            }
        }
    }

    override fun getResource(index: Int): Releasable? {
        return resources.get(index, null)
    }

    protected fun getResources(): SparseArray<Releasable> {
        return resources
    }
}
