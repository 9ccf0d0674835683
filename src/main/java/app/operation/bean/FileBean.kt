package app.operation.bean

/** A file that an operation changed: where it was, where it is now, its content uri and size. */
data class FileBean(val oldPath: String, val newPath: String, val uri: String, val size: Long)
