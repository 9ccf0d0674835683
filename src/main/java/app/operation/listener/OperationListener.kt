/*
 * Receives how an operation ended: an error with its exception and an optional PendingIntent, or
 * success or an update with the changed files.
 */
package app.operation.listener

import android.app.PendingIntent
import app.operation.bean.FileBean
import app.operation.type.OperationType

/** Hears how a file operation ends; the calls may come from a worker thread. */
interface OperationListener {
    fun onOperateError(operation: OperationType, exception: Exception, intent: PendingIntent?)

    fun onOperateSuccess(operation: OperationType, fileBeans: List<FileBean>)

    fun onOperateUpdate(operation: OperationType, fileBeans: List<FileBean>)
}
