/*
 * Contract for a Context-initialized holder of int-indexed Releasable resources that also names a
 * list of Activity classes.
 */
package app.resource.pool

import android.app.Activity
import android.content.Context
import ads.manager.Releasable

interface ResourceHost {
    fun init(context: Context)
    fun releaseAll()

    fun getCount(): Int
    fun getResource(index: Int): Releasable?

    fun getActivityClasses(): List<Class<out Activity>>
}
