package icg.android.controls.pageViewer;

public interface MultipleSelectionListener {
	/** A long press switched the viewer to multiple selection. */
	default void onMultipleSelectionEnabled(boolean enabled) {
	}
}
