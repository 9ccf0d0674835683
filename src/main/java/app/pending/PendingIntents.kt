/*
 * Builds activity and broadcast PendingIntents, always with FLAG_UPDATE_CURRENT and
 * FLAG_IMMUTABLE. The For helpers use request code 0 and a plain intent for a class or action.
 * Because of FLAG_UPDATE_CURRENT, a second call with an equal intent and the same request code
 * updates the existing PendingIntent's extras instead of making a new one.
 */
package app.pending

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object PendingIntents {
    @JvmStatic
    fun getActivityFor(context: Context?, cls: Class<out Activity>) =
            getActivity(context, 0, Intent(context, cls))

    @JvmStatic
    fun getBroadcastFor(context: Context?, action: String) =
            getBroadcast(context, 0, Intent(action))

    @JvmStatic
    fun getActivity(context: Context?, i: Int, intent: Intent): PendingIntent =
            PendingIntent.getActivity(
                    context,
                    i,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

    @JvmStatic
    fun getBroadcast(context: Context?, i: Int, intent: Intent): PendingIntent =
            PendingIntent.getBroadcast(
                    context,
                    i,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
}
