/*
 * A picker reports either a chosen time in milliseconds or that the user cancelled.
 */
package shared.core.sleep.picker;

public interface PickerCallback {
    void onTimeSelected(long millis);

    void onCancel();
}
