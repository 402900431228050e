package icg.android.controls.dragDropViewer;

import android.graphics.Point;
import android.graphics.Rect;

import icg.tpv.entities.interfaces.IDragDropData;

public class DragDropView {
	//parent index
	public int index;
	//where the item has to be located
	public int coordX, coordY;
	//the current position
	public Point currentPosition;
	//used while item animation
	public Point startPosition;
	//the position towards the item is moved
	public Point targetPosition;

	//animation steps
	public int incX, incY;

	//basic item's structure
	public IDragDropData dataContext;

	//static info
	public boolean isDirty = false;
	public boolean isSelected = false;
	public boolean isSelectable = true;

	//if is moving from one place to another
	public boolean isMoving = false;
	
	public DragDropView() {
		dataContext = null;
	}

	/**
	 * Stores the grid cell and places the item at that cell's pixel origin. For example, cell
	 * (2,1) with 125x128 items starts at (250,128).
	 */
	public void setMapPosition(int coordX, int coordY, int width, int height) {
		this.coordX = coordX;
		this.coordY = coordY;
		currentPosition = new Point(coordX * width, coordY * height);
	}

	/**
	 * In content coordinates, without any scroll offset. setMapPosition must have run first, or
	 * currentPosition is null.
	 */
	public Rect getBounds(int width, int height) {
		return new Rect(currentPosition.x, currentPosition.y, currentPosition.x + width, currentPosition.y + height);
	}

	public Rect getBoundsWithScroll(int width, int height, int scrollX, int scrollY) {
		return new Rect(scrollX, scrollY, width + scrollX, height + scrollY);
	}

	public boolean hasDataContex() {
		return (dataContext != null);
	}

	public void setDataContext(IDragDropData dataContext) {
		this.dataContext = dataContext;
	}
	
	public Point getCurrentPosition() {
		return currentPosition;
	}
}
