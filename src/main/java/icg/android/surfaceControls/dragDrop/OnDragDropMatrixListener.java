package icg.android.surfaceControls.dragDrop;

import java.util.List;

public interface OnDragDropMatrixListener {

	void onItemSelected(SceneDragDropMatrix sender, Object dataContext, boolean isSelected);

	/** The items were moved: their data in their new order. */
	void onItemsPositionChanged(SceneDragDropMatrix sender, List<Object> orderedDataSource);
}
