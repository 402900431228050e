/*
 * Notified when a selection is cleared; the default does nothing.
 */
package icg.android.controls.pageViewer;

public interface OnClearSelectionListener {
	default void onSelectionCleared() {
	}
}
