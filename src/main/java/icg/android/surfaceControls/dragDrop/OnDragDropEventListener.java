package icg.android.surfaceControls.dragDrop;

import java.util.List;

public interface OnDragDropEventListener {

	void onItemSelected(SceneDragDropListBox sender, Object dataContext, boolean isSelected);

	void onListBoxColumnClick(SceneDragDropListBox sender, Object dataContext, int columnId);

	void onListBoxColumnLostFocus(SceneDragDropListBox sender, Object dataContext, int columnId);

	/** Items dragged from another list were dropped on this one, from targetRow on. */
	void onDragItemsAddedOnTarget(SceneDragDropListBox sender, List<Object> dataContexts, int targetRow);

	/** Items dragged out of this list were dropped elsewhere. */
	void onDragEventFinishedOnSource(SceneDragDropListBox sender, List<Object> dataContexts);

	/** The always visible empty row was tapped, to add an item. */
	void onNewItemClick(SceneDragDropListBox sender);

	void onItemRowChanged(SceneDragDropListBox sender, Object dataContext, int newRow);
}
