package app.json.fallback

/**
 * Computes a value once from the arguments of the first get call; later arguments are ignored.
 */
open class Lazy<T, A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    // double-checked locking: the creator runs once and is released afterwards
    fun get(args: A): T {
        // Fast path without a lock; value is volatile, so a set value is seen by all threads.
        if (value != null) return value!!
        return synchronized(this) {
            value ?: creator!!(args).also {
                value = it
                // Dropping the creator lets whatever its lambda captured be collected once the
                // value exists.
                creator = null
            }
        }
    }
}
