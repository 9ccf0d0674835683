package ads.manager

/**
 * Shared by every ads manager so that one call can free all of its rules.
 */
interface Releasable {
    /** Release ad related resources. */
    fun release()
}
