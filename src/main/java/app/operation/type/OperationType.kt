/*
 * The operations a listener is told about; rename is the only one.
 */
package app.operation.type

enum class OperationType {
    RENAME
}
