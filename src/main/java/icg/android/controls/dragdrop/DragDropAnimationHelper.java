/*
 * Drives drag-to-reorder in a grid of cells. onTouchDown picks the grabbed item, and onTouchMove
 * makes it follow the finger. As the finger crosses cells, onTouchMove shifts the other occupied
 * items one cell forward or back in row-major order, and onTouchUp snaps the dragged item into its
 * latest cell. No move is instant: each one sets a target and a per-frame step, which updateFrame
 * applies on every drawn frame. setDimensions and setItems must run before any touch handling, and
 * onTouchMove does nothing until onTouchDown has picked an item.
 */
package icg.android.controls.dragdrop;

import android.graphics.Point;

import java.util.Collection;

public class DragDropAnimationHelper {
	private DragDropItem1 selectedItem = null;
	private boolean isMovingItem = false;
	private Point touchDownPosition;
	private Point positionOffset;
	
	/**
	 * Last occupied cell in row-major order; a drag cannot place the item beyond it.
	 */
	private int maxColumn;
	private int maxRow;
	
	private ListBoxDimensions dimensions = new ListBoxDimensions();
	private Collection<DragDropItem1> items;
	
	public void setItems(Collection<DragDropItem1> items){
		isMovingItem = false;
		selectedItem = null;
		this.items = items;
		
		//get the maximun coordinates for this set of items
		this.maxRow = 0;
		this.maxColumn = 0;
		
		// Keeps the highest row that holds data and the highest column within that row, and
		// ignores empty cells; data at (0,0), (1,0) and (0,1) gives row 1, column 0.
		for (DragDropItem1 item : items)
		if (item.hasDataContex()){
			if (item.coordY > maxRow){
				maxRow = item.coordY;		
				maxColumn = item.coordX;
			}
			else if (item.coordY == maxRow && item.coordX > maxColumn){
				maxColumn = item.coordX;
			}
		}
	}
	
	public void setDimensions (int itemWidth, int itemHeight, int margin, int rowCount, int columnCount){
		dimensions.itemHeight = itemHeight;
		dimensions.itemWidth = itemWidth;
		dimensions.margin = margin;
		dimensions.rowCount = rowCount;
		dimensions.columnCount = columnCount;
	}
	
	public void onTouchDown(int x, int y, DragDropItem1 selectedItem){
		if (selectedItem != null && selectedItem.hasDataContex()){
			this.selectedItem = selectedItem;		
			// startPosition is the cell the item returns to on release; calculateTranslations
			// replaces it as the item crosses cells.
			selectedItem.startPosition = new Point (this.selectedItem.currentPosition.x, this.selectedItem.currentPosition.y);
			this.touchDownPosition = new Point (x,y);
			// The offset from the item's top-left corner to the finger keeps the grab point under
			// the finger; a touch at (150,20) on an item at (129,0) gives (21,20).
			this.positionOffset = new Point (touchDownPosition.x - selectedItem.currentPosition.x, touchDownPosition.y - selectedItem.currentPosition.y);
		}
	}
	
	public boolean onTouchMove(int x, int y){
		if (!isMovingItem && this.selectedItem != null){
			// A drag starts only after the finger moves more than 15 pixels on either axis from
			// touch-down, so a tap still just selects; once set, the flag stays until onTouchUp.
			isMovingItem = Math.abs(x - touchDownPosition.x) > 15 || Math.abs(y - touchDownPosition.y) > 15;
		}
		
		if (isMovingItem && this.selectedItem != null){
			this.selectedItem.isMoving = true;
			this.selectedItem.currentPosition = new Point (x - positionOffset.x, y - positionOffset.y);
			calculateTranslations();
		}

		return this.isMovingItem;
	}
	
	public void onTouchUp(int x, int y) {
		//finalize the animations
		if (this.selectedItem != null){			
			this.selectedItem.isMoving = false;		
			// Sends the item back to startPosition. By now that is the cell it was dropped into,
			// or its original cell if no drag happened.
			this.selectedItem.targetPosition = new Point (this.selectedItem.startPosition.x, this.selectedItem.startPosition.y);
			setIncrementsToTarget(this.selectedItem);	
		}
		
		this.selectedItem = null;
		this.isMovingItem = false;
	}
	
	private void calculateTranslations () {
		//Calculate if it is necessary to move other items
		if (isMovingItem && this.selectedItem != null) {
			//save the position of the moving item
			int coordXBefore = this.selectedItem.coordX;
			int coordYBefore = this.selectedItem.coordY;
			
			//calculate new position coordinates for the moving object
			int centerX = this.selectedItem.currentPosition.x + positionOffset.x;
			int centerY = this.selectedItem.currentPosition.y + positionOffset.y; 
			
			// Integer division by the cell pitch gives the cell; with width 125 and margin 4 the
			// pitch is 129, so x = 300 is column 2.
			int coordX = centerX / (dimensions.itemWidth + dimensions.margin);
			int coordY = centerY / (dimensions.itemHeight + dimensions.margin); 
			
			//check if is valid coordinate
			if (coordY > maxRow){
				coordX = maxColumn;
				coordY = maxRow;
			}
			else if (coordY == maxRow){
				if (coordX > maxColumn)
					coordX = maxColumn;
			}
			else if (coordX > dimensions.columnCount - 1)
				coordX = dimensions.columnCount - 1;
			
			if (coordX < 0) coordX = 0;
			if (coordY < 0) coordY = 0;
			
			//save the new coordinate in the source item
			this.selectedItem.coordX = coordX;
			this.selectedItem.coordY = coordY;
			// Keeps the item's resting cell current, so onTouchUp snaps it here.
			this.selectedItem.startPosition = getPositionFromCoordinates(coordX, coordY);
						
			//compare all items while checking if it is necessary to move them or not
			for (DragDropItem1 item : items) {
				if (item == this.selectedItem || !item.hasDataContex()) continue;
				
				// Items between the old and the new cell shift one step to fill the gap. Dragging
				// from (0,0) to (2,0) moves (1,0) and (2,0) back to (0,0) and (1,0), and dragging
				// the other way moves them forward; items outside that range keep their cell.
				if (wasItemAtLeft (item, coordXBefore, coordYBefore) && isItemAtRightOrEqual(item, coordX, coordY)){
					//move to the right x + 1
					incrementPosition(item);
				}
				else if (wasItemAtRight (item, coordXBefore, coordYBefore) && isItemAtLeftOrEqual(item, coordX, coordY)){
					//move to the left x - 1
					decrementPosition(item);
				}
			}
		}
	}
	
	/**
	 * These four methods compare an item's cell with (x, y) in row-major order: the row decides
	 * first, and the column counts only within the same row.
	 */
	private boolean wasItemAtLeft (DragDropItem1 item, int x, int y) {
		 if (item.coordY < y)
			 return true;
		 else if (item.coordY == y && item.coordX < x)
			 return true;
		 return false;
	}
	
	private boolean wasItemAtRight (DragDropItem1 item, int x, int y) {
		 if (item.coordY > y)
			 return true;
		 else if (item.coordY == y && item.coordX > x)
			 return true;
		 return false;
	}
	
	private boolean isItemAtRightOrEqual (DragDropItem1 item, int x, int y) {
		 if (item.coordY > y)
			 return true;
		 else if (item.coordY == y && item.coordX >= x)
			 return true;
		 return false;
	}
	
	private boolean isItemAtLeftOrEqual (DragDropItem1 item, int x, int y) {
		 if (item.coordY < y)
			 return true;
		 else if (item.coordY == y && item.coordX <= x)
			 return true;
		 return false;
	}
	
	private void incrementPosition (DragDropItem1 item){
		if (item != null){					
			//calculate new position for this target item			
			int coordX = item.coordX + 1;
			int coordY = item.coordY;
			
			// check column overflow
			if (coordX > dimensions.columnCount - 1){
				coordX = 0;
				coordY = item.coordY + 1;
			}
			
			//save the new position in the target object
			item.coordX = coordX;
			item.coordY = coordY;			
			item.targetPosition = getPositionFromCoordinates(item.coordX, item.coordY);	
			setIncrementsToTarget(item);
		}
	}
	
	private void decrementPosition (DragDropItem1 item){
		if (item != null){				
			//calculate new position for this target item			
			int coordX = item.coordX - 1;
			int coordY = item.coordY;
			
			// check column overflow
			if (coordX < 0){
				coordX = dimensions.columnCount - 1;
				coordY = item.coordY - 1;
			} 
			
			//save the new position in the target object
			item.coordX = coordX;
			item.coordY = coordY;			
			item.targetPosition = getPositionFromCoordinates(item.coordX, item.coordY);	
			setIncrementsToTarget(item);
		}
	}
	
	private void setIncrementsToTarget (DragDropItem1 item){
		// The step is one eighth of the remaining distance, but at least one pixel toward the
		// target; 258 pixels gives 32 per frame. With no distance left the step is -1, which
		// updateFrame clamps to no movement.
		if (item.targetPosition.x > item.currentPosition.x)
			item.incX = Math.max(1, (item.targetPosition.x - item.currentPosition.x) / 8);
		else
			item.incX = Math.min(-1, (item.targetPosition.x - item.currentPosition.x) / 8);
		
		if (item.targetPosition.y > item.currentPosition.y)
			item.incY = Math.max(1, (item.targetPosition.y - item.currentPosition.y) / 8);
		else
			item.incY = Math.min(-1, (item.targetPosition.y - item.currentPosition.y) / 8);
		
		// isDirty makes the viewer call updateFrame on each frame until the item arrives.
		item.isDirty = true;
	}
	
	private  Point getPositionFromCoordinates (int coordX, int coordY){	
		// Clamps to the grid before converting a cell to the pixel position of its top-left
		// corner.
		if (coordX > dimensions.columnCount - 1) coordX = dimensions.columnCount - 1;
		if (coordY > dimensions.rowCount - 1) coordY = dimensions.rowCount - 1;
		// Cell (2,1) with 125x128 cells and margin 4 gives (258,132).
		return new Point (
				coordX * (dimensions.itemWidth + dimensions.margin),
				coordY * (dimensions.itemHeight + dimensions.margin));
	}
	
	public void updateFrame(DragDropItem1 item) {
		if (item.isDirty){
			// Each axis steps toward its target without overshooting, and isDirty clears only once
			// both axes have arrived.
			if (item.incX > 0)
				item.currentPosition.x = Math.min(item.targetPosition.x, item.currentPosition.x + item.incX);			
			else
				item.currentPosition.x = Math.max(item.currentPosition.x + item.incX, item.targetPosition.x);
			
			if (item.incY > 0)
				item.currentPosition.y = Math.min(item.targetPosition.y, item.currentPosition.y + item.incY);			
			else
				item.currentPosition.y = Math.max(item.currentPosition.y + item.incY, item.targetPosition.y);
			
			if (item.currentPosition.x == item.targetPosition.x && item.currentPosition.y == item.targetPosition.y)
				item.isDirty = false;
		}
	}
	
	//class to hold the dimensions of this list box
	private static class ListBoxDimensions {
		public int itemWidth;
		public int itemHeight;
		public int margin;
		public int rowCount;
		public int columnCount;
	}
}
