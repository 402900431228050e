package icg.android.surfaceControls.dragDrop;

import android.graphics.Rect;

/** The control a SceneTouchController works for: it finds the items, gets their taps, drags and the scroll. */
public interface ITouchControllerControl {

	Rect getBounds();

	DragDropListItem getItemByPosition(int x, int y);

	void onItemClick(DragDropListItem item);

	void onItemDragEvent(DragDropListItem item, boolean dragStarted, boolean dragFinished, int mouseX, int mouseY);

	void onScrollChanged(int scrollX, int scrollY, boolean animate, boolean touching);

	void invalidate();

	/** Paints again even if nothing animates. */
	void forceInvalidate();

	/** Whether dragged items leave the control (to a target) instead of moving inside it. */
	default boolean isDragDropSource() {
		return this instanceof IDragDropSource;
	}
}
