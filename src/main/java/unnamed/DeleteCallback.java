/*
 * Single-method callback; implementers must match the method name ondDelete exactly as declared.
 */
package unnamed;

/** Told when songs were deleted. */
public interface DeleteCallback {
    void ondDelete();
}
