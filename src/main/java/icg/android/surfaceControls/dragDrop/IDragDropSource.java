package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/** A control whose items can be dragged out of it onto an IDragDropTarget. */
public interface IDragDropSource {

	/** The items being dragged now; empty when none. */
	List<DragDropListItem> getDraggingItems();

	/** Surface bounds of the items being dragged. */
	Rect getDraggingBounds();

	/** Draws the items being dragged, over every control of the scene. */
	void drawDraggingItems(Canvas canvas);
}
