package icg.android.surfaceControls.dragDrop;

import icg.android.surfaceControls.base.SceneControl;

/** A control that takes items dragged from an IDragDropSource. */
public interface IDragDropTarget {

	/** The items of source are dragged at (mouseX, mouseY); dragFinished when they are dropped. */
	void handleDragDropTarget(int mouseX, int mouseY, SceneControl source, boolean dragFinished);
}
