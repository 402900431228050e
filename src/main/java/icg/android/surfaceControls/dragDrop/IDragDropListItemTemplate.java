package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws the items of the drag and drop controls. */
public interface IDragDropListItemTemplate {

	int getItemWidth();

	int getItemHeight();

	/** A number for the kind of item: items of different kinds don't swap places in a matrix. */
	int identifyItemType(DragDropListItem item);

	/** Draws the item at its current bounds moved by the scroll; parentBounds are the bounds of its control. */
	void draw(Canvas canvas, int scrollX, int scrollY, Rect parentBounds, DragDropListItem item);
}
