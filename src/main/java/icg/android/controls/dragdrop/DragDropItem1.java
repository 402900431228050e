/*
 * Holds one grid cell's state for the drag animation: its logical cell, its pixel positions, its
 * per-frame step and flags, and the bound data; a cell whose dataContext is null counts as empty.
 */
package icg.android.controls.dragdrop;

import android.graphics.Point;
import android.graphics.Rect;

public class DragDropItem1 {
	public  int coordX, coordY;       //logical coordinates in the grid (column, row)
	public Point targetPosition;
	public Point startPosition;
	public Point currentPosition;
	/**
	 * Pixels per frame that updateFrame adds to currentPosition.
	 */
	public int incX, incY;
	
	public boolean isDirty;
	public boolean isSelected;
	public boolean isSelectable;
	public boolean isMoving;
	public int index;
	
	public Object dataContext;
	
	public DragDropItem1(){
		isDirty = false;
		isSelected = false;		
		isSelectable = true;
		isMoving = false;
		dataContext = null;
	}
	
	public Rect getBounds (int itemWidth, int itemHeight){
		return new Rect (
			currentPosition.x, 
			currentPosition.y,
			currentPosition.x + itemWidth,
			currentPosition.y + itemHeight
		);
	}
	
	public boolean hasDataContex(){
		return dataContext != null;
	}

	public void setDataContext(Object dataContext) {
		this.dataContext = dataContext;
	}
}
