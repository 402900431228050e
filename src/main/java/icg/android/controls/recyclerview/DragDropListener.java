package icg.android.controls.recyclerview;

/**
 * Told about the items a user drags inside a CustomRecyclerView with drag and drop enabled. The
 * adapter's list is already reordered when onItemMoved is called.
 */
public interface DragDropListener {
	default void onItemMoved(int fromPosition, int toPosition) {
	}

	default void onDragFinished() {
	}
}
