/*
 * Shows data objects as a scrollable grid of fixed-size cells and lets the user reorder them by
 * dragging and select them by tapping. Each data object is wrapped in a DragDropListItem. The
 * items are kept sorted by the template's type number and padded with empty filler items so the
 * grid is full, and each then gets a row, column and pixel position from its list index. A
 * TouchManager owns scrolling and touch state and calls back into the identify, drag, scroll and
 * click handlers. Dragging past a neighbour's midpoint shifts the cells in between by one, and a
 * ValueAnimator slides them to their new cells, while reorders and selections are reported through
 * OnDragDropMatrixListener under a lock on the items list.
 */
package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.animation.OnValueAnimatorUpdater;
import icg.android.animation.ValueAnimator;
import icg.android.animation.functions.EaseOutQuadratic;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own TouchManager for touch events and to its ordering animator for slide frames.
 */
public class SceneDragDropMatrix extends SceneControl implements OnTouchManagerListener, OnValueAnimatorUpdater {
	
	/**
	 * Owns scroll offsets and the current touch; its touchedItem is the item being dragged, and
	 * every drag handler reads it from here.
	 */
	private TouchManager touchManager = new TouchManager();
	/**
	 * Starting at 1 gives the column and row divisions in computeItemDistribution a non-zero
	 * divisor before a template supplies real sizes.
	 */
	private int itemWidth = 1;
	private int itemHeight = 1;
	private int itemHSpacing = 0;
	private int itemVSpacing = 0;
	/**
	 * Grid shape from the last computeItemDistribution; drag code maps a cell index to row index /
	 * columnNumber and column index % columnNumber.
	 */
	private int columnNumber = 0;
	private int rowNumber = 0;
	/**
	 * Number of cells that fit in the visible height, used as the lower bound for how many items,
	 * real plus filler, the grid holds.
	 */
	private int minimumVisibleItems = 0;
	
	private IDragDropListItemTemplate itemTemplate = null;
	
	/**
	 * Holds real items and filler items with a null data context; after computeItemDistribution,
	 * list order is grid reading order. Its monitor is the lock used by the methods that touch
	 * item state.
	 */
	private final List<DragDropListItem> items = Collections.synchronizedList(new LinkedList<>());
	/**
	 * Kept in step with each item's selected flag by the click and selection methods.
	 */
	private final List<DragDropListItem> selectedItems = Collections.synchronizedList(new LinkedList<>());
	/**
	 * Items being slid by itemsOrderingAnimation; entry k matches the x,y pair at indexes 2k and
	 * 2k+1 of startOrderingPositions and of the animated value arrays. While an item is here, draw
	 * does not snap it to its cell.
	 */
	private final List<DragDropListItem> itemsInAnimation = Collections.synchronizedList(new LinkedList<>());
	/**
	 * Scratch list reused by groupDataByType and computeItemDistribution; the view groupDataByType
	 * returns must be copied before either runs again.
	 */
	private final List<DragDropListItem> itemsToMove = new LinkedList<>();
	/**
	 * Hidden marker drawn at the dragged item's current cell while a drag is in progress.
	 */
	private DragDropListItem placeHolder;
	
	private final ValueAnimator itemsOrderingAnimation = new ValueAnimator();
	/**
	 * Flat x,y start positions for the next ordering animation, cleared once that animation
	 * starts.
	 */
	private final List<Integer> startOrderingPositions = new ArrayList<>();
	/**
	 * Reused on each draw to test item visibility without allocating.
	 */
	private final Rect itemDrawingRect = new Rect();
	
	private SelectionMode selectionMode = SelectionMode.multiple;
	private DragMode dragMode = DragMode.oneAtTime;
	/**
	 * Set when the order may have changed; touchUp reports the order once and clears it.
	 */
	private boolean isOrderPerformed = true;
	
	/**
	 * Scratch rect holding the cell being tested during a drag.
	 */
	private Rect currentBox;
	private OnDragDropMatrixListener listener = null;
	
	/**
	 * Last drag offset seen by onDragChanged, so each call moves the dragged item only by the
	 * change since the previous call.
	 */
	private int lastDragX = 0;
	private int lastDragY = 0;
	/**
	 * Scroll offsets from the previous onScrollChanged, used to shift the dragged item by the
	 * scroll delta.
	 */
	private int oldScrollX = 0;
	private int oldScrollY = 0;
	
	public SceneDragDropMatrix() {
		currentBox = new Rect();
		
		touchManager.setOnTouchManagerListener(this);
		// Free drag is on from the start; setDragMode switches it off only for DragMode.none.
		touchManager.setFreeDrag(true);
		
		// Reorder slides ease out, and this control receives the per-frame values.
		itemsOrderingAnimation.setDistributionFunction(new EaseOutQuadratic());
		itemsOrderingAnimation.setOnValueAnimatorUpdater(this);
		touchManager.setDragMode(dragMode);
		
		// The placeholder is an empty target and stays invisible until a drag starts.
		placeHolder = new DragDropListItem();
		placeHolder.setEmptyTarget(true);
		placeHolder.setParent(this);
		placeHolder.isVisible = false;
	}
	
	public void setSelectionMode(SelectionMode selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public void setDragMode(DragMode dragMode) {
		this.dragMode = dragMode;
		// A fresh hidden placeholder sized to the current item size replaces the old one, so any
		// visible placeholder is dropped.
		placeHolder = new DragDropListItem();
		placeHolder.setEmptyTarget(true);
		placeHolder.setParent(this);
		placeHolder.isVisible = false;
		placeHolder.setWidth(itemWidth);
		placeHolder.setHeight(itemHeight);
		
		if (touchManager != null) {
			touchManager.setFreeDrag(dragMode != DragMode.none);
			touchManager.setDragMode(dragMode);
		}
	}

	public void setOnDragDropMatrixListener(OnDragDropMatrixListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		// Layout needs a template for real item sizes, and with no items there is nothing to
		// place. The scroll range is still recomputed and reset to the top because the visible
		// height changed.
		if (itemTemplate != null && items.size() > 0) {
			computeItemDistribution();
		}
		
		computeHeightAndScroll();
		resetScroll();
	}
	
	/**
	 * Replaces all items and the selection; the wrappers start at the current item size and are
	 * then regrouped by type, padded and placed.
	 */
	public <T> void setDataSource(List<T> dataSource) {
		synchronized (items) {
			items.clear();
			selectedItems.clear();
			for(T item : dataSource) {
				DragDropListItem newListItem = new DragDropListItem();
				newListItem.setParent(this);
				newListItem.setWidth(this.itemWidth);
				newListItem.setHeight(this.itemHeight);
				newListItem.setDataContext(item);
				items.add(newListItem);
			}
			
			// Copied back at once because the returned view is backed by the shared scratch list
			// that computeItemDistribution clears.
			List<DragDropListItem> list = groupDataByType(items);
			items.clear();
			items.addAll(list);
			
			computeItemDistribution();
			computeHeightAndScroll();
			resetScroll();
			isOrderPerformed = true;
			
			// Because the flag is set just before, the listener is notified whenever one is
			// registered.
			if (listener != null && isOrderPerformed) {
				listener.onItemsPositionChanged(this, getOrderedDataSource());
			}
			
			invalidate(this);
		}
	}
	
	/**
	 * Wraps one data object; after regrouping it may land anywhere among the items of its type,
	 * not only at the end.
	 */
	public <T> void addItem(T item) {
		synchronized (items) {
			DragDropListItem listItem = new DragDropListItem();
			listItem.setParent(this);
			listItem.setWidth(this.itemWidth);
			listItem.setHeight(this.itemHeight);
			listItem.setDataContext(item);
			items.add(listItem);
			
			List<DragDropListItem> list = groupDataByType(items);
			items.clear();
			items.addAll(list);
			
			computeItemDistribution();
			computeHeightAndScroll();
			
			//scrolls to see the new item
			int yPosition = -computeYItemPosition(listItem);
			// The target is the negated top of the new item's row plus one spacing; with height 90
			// and spacing 10, an item in row 2 has top 210, giving a target of -200.
			if ((touchManager.getCurrentScrollY()  + getHeight()) > (this.itemHeight + yPosition) || touchManager.getCurrentScrollY() < yPosition) {
				touchManager.scrollToYPosition(yPosition + itemVSpacing);
			}
			isOrderPerformed = true;
			
			if (listener != null && isOrderPerformed) {
				listener.onItemsPositionChanged(this, getOrderedDataSource());
			}
			
			invalidate(this);
		}
	}
	
	/**
	 * Only the first item whose data context equals the argument is removed; when nothing matches,
	 * the call only redraws.
	 */
	public <T> void removeItem(T item) {
		synchronized (items) {
			//first we search the item
			DragDropListItem listItemToRemove = null;
			for (DragDropListItem listItem : items) {
				if (listItem.getDataContext() != null && listItem.getDataContext().equals(item)) {
					listItemToRemove = listItem;
					break;
				}
			}
			
			if (listItemToRemove != null) {
				items.remove(listItemToRemove);
				selectedItems.remove(listItemToRemove);
				isOrderPerformed = true;
				List<DragDropListItem> list = groupDataByType(items);
				items.clear();
				items.addAll(list);
				
				computeItemDistribution();
				computeHeightAndScroll();
	
				if (touchManager.getMaxScrollY() > touchManager.getCurrentScrollY()) {
					touchManager.scrollToBottom();
				}
				
				if (listener != null && isOrderPerformed) {
					listener.onItemsPositionChanged(this, getOrderedDataSource());
				}
			}
			
			invalidate(this);
		}
	}
	
	private void computeHeightAndScroll() {
		// Content height is one top spacing plus one row-and-spacing per row, minus the view
		// height; 3 rows of 90 with spacing 10 give 10 + 300 = 310, so a 250-pixel view scrolls
		// 60. Zero or less turns vertical scrolling off, and horizontal scrolling is always off.
		int max = itemVSpacing + rowNumber * (itemHeight + itemVSpacing) - this.getHeight();
		touchManager.setVerticalScroll(max > 0, max > 0 ? max : 0);
		touchManager.setHorizontalScroll(false, 0);
	}
	
	public void resetScroll() {
		touchManager.setCurrentScrollY(0);
		touchManager.setCurrentScrollX(0);
	}

	/**
	 * Stable insertion sort by template type number: each item is inserted after every item whose
	 * type is not greater, so items of equal type keep their relative order. With no template
	 * every item is type 0 and the order is unchanged. Returns a read-only view of itemsToMove,
	 * not a copy.
	 */
	private List<DragDropListItem> groupDataByType(List<DragDropListItem> list) {
		itemsToMove.clear();
		
		for (DragDropListItem currentItem : list) {
			int currentItemType = itemTemplate == null ? 0 : itemTemplate.identifyItemType(currentItem);
			int index = 0;
			for(DragDropListItem itemToMove : itemsToMove) {
				int itemToMoveType = itemTemplate == null ? 0 : itemTemplate.identifyItemType(itemToMove);
				if (currentItemType < itemToMoveType) {
					break;
				}
				index++;
			}
			itemsToMove.add(index, currentItem);
		}
		
		return Collections.unmodifiableList(itemsToMove);
	}
	
	/**
	 * Read-only view of the selected wrappers, in the order they were added.
	 */
	public List<DragDropListItem> getSelectedListBoxItems() {
		return Collections.unmodifiableList(selectedItems);
	}
	
	/**
	 * Built from each item's selected flag, so the result follows grid order and holds data
	 * contexts rather than wrappers.
	 */
	public List<Object> getSelectedItems() {
		List <Object> selectedItemsList = new ArrayList<>();
		for (DragDropListItem item : items) {
			if (item.isSelected()) {
				selectedItemsList.add(item.getDataContext());
			}
		}
		
		return selectedItemsList;
	}

	/**
	 * The template must not be null, since its sizes are read at once; the placeholder is resized
	 * and the items are placed again.
	 */
	public void setItemTemplate(IDragDropListItemTemplate template) {
		synchronized (items) {
			this.itemTemplate = template;
			this.itemWidth = itemTemplate.getItemWidth();
			this.itemHeight = itemTemplate.getItemHeight();
			
			placeHolder.setWidth(itemWidth);
			placeHolder.setHeight(itemHeight);
			placeHolder.setWidth(itemWidth);
			placeHolder.setHeight(itemHeight);
			placeHolder.setWidth(itemWidth);
			placeHolder.setHeight(itemHeight);
			placeHolder.setWidth(itemWidth);
			placeHolder.setHeight(itemHeight);
			
			computeItemDistribution();
			invalidate(this);
		}
	}

	/**
	 * A spacing change moves every cell, so the items are placed again at once.
	 */
	public void setItemHSpacing(int hSpacingPixels) {
		this.itemHSpacing = hSpacingPixels;
		computeItemDistribution();
		invalidate(this);
	}
	
	public void setItemVSpacing(int vSpacingPixels) {
		this.itemVSpacing = vSpacingPixels;
		computeItemDistribution();
		invalidate(this);
	}
	
	public void setItemSpacing(int hSpacingPixels, int vSpacingPixels) {
		this.itemHSpacing = hSpacingPixels;
		this.itemVSpacing = vSpacingPixels;
		computeItemDistribution();
		invalidate(this);
	}
	
	private void computeItemDistribution() {
		// Filler items from an earlier layout are dropped first, so padding is recomputed from
		// real items only.
		itemsToMove.clear();
		for (DragDropListItem item : items) {
			if (item.getDataContext() == null) {
				itemsToMove.add(item);
			}
		}
		
		if (!itemsToMove.isEmpty()) {
			items.removeAll(itemsToMove);
		}
		
		// At least one column, even if the view is narrower than one cell; width 500 with item
		// width 90 and spacing 10 gives 5 columns.
		this.columnNumber = Math.max(1, this.getWidth() / (this.itemWidth + this.itemHSpacing));
		// Ceiling division: 12 items in 5 columns need 3 rows.
		rowNumber = items.size() / columnNumber + ((items.size() % columnNumber != 0) ? 1 : 0);
		minimumVisibleItems = columnNumber * (this.getHeight() / (this.itemHeight + this.itemVSpacing));
		// Pads with filler items up to a full screen of cells or, when there are already more
		// items, up to a full last row; with 5 columns, 2 visible rows and 12 items, 12 is at
		// least 10 but not 15, so 3 fillers are added.
		if (items.size() < minimumVisibleItems || items.size() != columnNumber * rowNumber) {
			int itemsFaltantes = items.size() < minimumVisibleItems ?
					minimumVisibleItems - items.size() : (columnNumber * rowNumber) - items.size();

			for (int i = 0; i < itemsFaltantes; i++) {
				DragDropListItem newListItem = new DragDropListItem();
				newListItem.setParent(this);
				newListItem.setWidth(this.itemWidth);
				newListItem.setHeight(this.itemHeight);
				items.add(newListItem);
			}
		}

		// Row and column follow the list index in reading order, and the pixel position is derived
		// from them.
		int index = 0;
		synchronized (items) {
			for (DragDropListItem item : items) {
				int column = index % columnNumber;
				int row = index / columnNumber;
				item.setColumn(column);
				item.setRow(row);
				item.setPosition(computeXItemPosition(item), computeYItemPosition(item));
				index++;
			}
		}
	}
	
	/**
	 * Draws the placeholder first, then the resting items, then the dragged item last so it sits
	 * on top of the grid.
	 */
	@Override
	protected void draw(Canvas canvas) {
		synchronized (items) {
			canvas.save();
			canvas.clipRect(getBounds());

			if (placeHolder != null && placeHolder.isVisible && itemTemplate != null) {
				int placeHolderX = computeXItemPosition(placeHolder);
				int placeHolderY = computeYItemPosition(placeHolder);
				placeHolder.setPosition(placeHolderX, placeHolderY);
				itemTemplate.draw(canvas, touchManager.getCurrentScrollX(), touchManager.getCurrentScrollY(), getBounds(), placeHolder);
			}
			
			for (DragDropListItem item : items) {
				// The item's content-space bounds are shifted by the scroll to test visibility;
				// intersect overwrites the scratch rect.
				itemDrawingRect.set(item.getBounds());
				itemDrawingRect.offset(touchManager.getCurrentScrollX(), touchManager.getCurrentScrollY());
				
				if (!item.isDragging() && item.isVisible && itemDrawingRect.intersect(getBounds())) {
					// Animating items keep the position set by the animator, and every other
					// visible item is snapped to its cell.
					if (!itemsInAnimation.contains(item)) {
						int itemX = computeXItemPosition(item);
						int itemY = computeYItemPosition(item);
						item.setPosition(itemX, itemY);
					}

					if (itemTemplate != null) {
						itemTemplate.draw(canvas, touchManager.getCurrentScrollX(), touchManager.getCurrentScrollY(), getBounds(), item);
					}
				}
			}
			
			// The dragged item is skipped in the loop above and drawn here only while it is both
			// touched and dragging.
			DragDropListItem draggingItem = (DragDropListItem) touchManager.getTouchInfo().touchedItem;
			if (itemTemplate != null && draggingItem != null && draggingItem.isTouched() && draggingItem.isDragging()) {
				itemTemplate.draw(canvas, touchManager.getCurrentScrollX(), touchManager.getCurrentScrollY(), getBounds(), draggingItem);
			}
		}

		canvas.restore();
	}
	
	private int computeXItemPosition(DragDropListItem item) {
		return computeXPosition(item.getColumn());
	}
	
	/**
	 * Left edge of a column is one spacing plus one full cell and spacing per preceding column;
	 * column 2 with width 90 and spacing 10 starts at 10 + 200 = 210.
	 */
	private int computeXPosition(int column) {
		return itemHSpacing + column * (itemWidth + itemHSpacing);
	}
	
	private int computeYItemPosition(DragDropListItem item) {
		return computeYPosition(item.getRow());
	}
	
	/**
	 * Same formula vertically, with item height and vertical spacing.
	 */
	private int computeYPosition(int row) {
		return itemVSpacing + row * (itemHeight + itemVSpacing);
	}
	
	@Override
	public void onTouchEnd(TouchInfo touchInfo) {
		synchronized (items) {
			// No touched item means the gesture was not a drag, so the placeholder is hidden and
			// the current order is reported.
			if (touchInfo.touchedItem == null) {
				//means this was not a drag operation
				placeHolder.isVisible = false;
				if(listener != null) {
					listener.onItemsPositionChanged(this, getOrderedDataSource());
				}
			}

			invalidate(this);
		}
	}
	
	/**
	 * Called as the drag moves. It looks for the first cell in reading order whose item the
	 * dragged item has crossed into, shifts the items in between by one cell and animates them
	 * there. It then moves the dragged item by the drag delta and shows the placeholder at its
	 * cell.
	 */
	@Override
	public void onDragChanged(int newDragX, int newDragY) {
		synchronized (items) {
			DragDropListItem touchedItem = (DragDropListItem) touchManager.getTouchInfo().touchedItem;
					
			if (touchedItem != null) {
				int originalRow = touchedItem.getRow();
				int originalColumn = touchedItem.getColumn();
					
				for(int index = 0; index < (rowNumber * columnNumber); index++) {
					// The box and the looked-up item refer to the same cell index, so
					// shouldSwapItems compares the dragged item against that cell's slot.
					prepareCurrentBox(index);
					int lamRow = index / columnNumber;
					int lamCol = index % columnNumber;
					DragDropListItem tempItem = getItemAtPosition(lamRow, lamCol);
					
					if (tempItem != null && shouldSwapItems(touchedItem, currentBox, tempItem)) {
						// A running slide is cancelled and its items restart from where they are
						// now, keeping their start positions aligned with itemsInAnimation before
						// new items are appended.
						if (!itemsInAnimation.isEmpty()) {
							//i enter here when the user drags a new item and there is an animation in progress
							prepareItemsInAnimation();
						}
						// A target earlier in reading order means the items between it and the
						// dragged item each move one cell forward; a later target means they move
						// one cell back.
						if (tempItem.getRow() < touchedItem.getRow() || 
								(tempItem.getRow() == touchedItem.getRow() && tempItem.getColumn() < touchedItem.getColumn())) {

							computeRightItemsShifting(originalRow, originalColumn, tempItem.getRow(), tempItem.getColumn());
						} else {
							
							computeLeftItemsShifting(originalRow, originalColumn, tempItem.getRow(), tempItem.getColumn());
						}
						isOrderPerformed = true;
						break;
					}
				}
					
				// Builds paired x,y arrays that start at the recorded pixel positions and end at
				// each item's new cell; two shifted items give arrays of length 4.
				if (!startOrderingPositions.isEmpty()) {//this happens if the dragging is changing order for one or more items
					int[] initialList = new int[startOrderingPositions.size()];
					int[] finalList = new int[startOrderingPositions.size()];
					
					for(int i = 0; i < initialList.length; i+=2) {
						//pos i -> x, pos i+1 -> y
						DragDropListItem item = itemsInAnimation.get(i / 2);
						initialList[i] = startOrderingPositions.get(i);
						initialList[i+1] = startOrderingPositions.get(i+1);
						finalList[i] = computeXItemPosition(item);
						finalList[i+1] = computeYItemPosition(item);
					}
					itemsOrderingAnimation.startValuesAnimation(initialList, finalList, 200L);
					// Cleared so the next drag event animates only newly recorded starts.
					startOrderingPositions.clear();
				}
					
				//moves the dragged item and shows the placeholder at its cell
				if (touchedItem != null) {
					// Moves by the change since the last event: if the previous offset was 30 and
					// the new one is 45, the item moves 15 pixels.
					touchedItem.setLeft(touchedItem.getInnerLeft() + newDragX - lastDragX);
					touchedItem.setTop(touchedItem.getInnerTop() + newDragY - lastDragY);
						
					touchedItem.targetX = computeXItemPosition(touchedItem);
					touchedItem.targetY = computeYItemPosition(touchedItem);
						
					// After any shift the dragged item already holds its target cell, so the
					// placeholder marks where it would drop.
					placeHolder.setColumn(touchedItem.getColumn());
					placeHolder.setRow(touchedItem.getRow());
					placeHolder.isVisible = true;
				}
					
				lastDragX = newDragX;
				lastDragY = newDragY;
		
				invalidate(this);
			}
		}
	}

	/**
	 * For a drag toward a later cell, every item from the cell after the original up to the target
	 * moves back one cell, wrapping from column 0 to the last column of the previous row. With 4
	 * columns, original index 1 and target 5, items at 2, 3, 4 and 5 move to 1, 2, 3 and 4, and
	 * the dragged item takes index 5.
	 */
	private void computeLeftItemsShifting(int originalRow, int originalColumn, int targetRow, int targetColumn) {
		DragDropListItem touchedItem = (DragDropListItem) touchManager.getTouchInfo().touchedItem;
		
		int originalTouchedItemLeft = touchedItem.getInnerLeft();
		int originalTouchedItemTop = touchedItem.getInnerTop();

		int targetIndex = targetRow * columnNumber + targetColumn;
		int originalIndex = originalRow * columnNumber + originalColumn;

		for (int i = originalIndex + 1; i <= targetIndex; i++) {
			int row = i / columnNumber;
			int col = i % columnNumber;

			// The dragged item is excluded so it is never shifted along with the others.
			DragDropListItem item = getItemAtPositionThatItsNot(touchedItem, row, col);

			// se le resta 1 a la columna y la fila
			col--;
			if (col < 0) {
				row--;
				col = columnNumber - 1;
			}
			
			// The current pixel spot is recorded as the animation start and written back after the
			// cell change, so the item stays put until the animator moves it.
			int currentLeft = item.getInnerLeft();
			int currentTop = item.getInnerTop();
			
			startOrderingPositions.add(currentLeft);
			startOrderingPositions.add(currentTop);
			itemsInAnimation.add(item);

			item.setRow(row);
			item.setColumn(col);
			item.setLeft(currentLeft);
			item.setTop(currentTop);
		}

		// The dragged item takes the target cell while its pixel position is written back
		// unchanged.
		touchedItem.setRow(targetRow);
		touchedItem.setColumn(targetColumn);
		touchedItem.setLeft(originalTouchedItemLeft);
		touchedItem.setTop(originalTouchedItemTop);
	}
	
	/**
	 * Mirror of computeLeftItemsShifting for a target earlier than the original: items from just
	 * before the original down to the target each move one cell forward, wrapping from the last
	 * column to column 0 of the next row.
	 */
	private void computeRightItemsShifting(int originalRow, int originalColumn, int targetRow, int targetColumn) {
		DragDropListItem touchedItem = (DragDropListItem) touchManager.getTouchInfo().touchedItem;
		
		int originalTouchedItemLeft = touchedItem.getInnerLeft();
		int originalTouchedItemTop = touchedItem.getInnerTop();

		int targetIndex = targetRow * columnNumber + targetColumn;
		int originalIndex = originalRow * columnNumber + originalColumn;

		for (int i = originalIndex - 1; i >= targetIndex; i--) {
			int row = i / columnNumber;
			int col = i % columnNumber;

			DragDropListItem item = getItemAtPositionThatItsNot(touchedItem, row, col);

			// se suma 1 en la columna y la fila
			col++;
			if (col == columnNumber) {
				row++;
				col = 0;
			}

			int currentLeft = item.getInnerLeft();
			int currentTop = item.getInnerTop();
			startOrderingPositions.add(currentLeft);
			startOrderingPositions.add(currentTop);
			itemsInAnimation.add(item);

			item.setRow(row);
			item.setColumn(col);
			item.setLeft(currentLeft);
			item.setTop(currentTop);
		}

		touchedItem.setRow(targetRow);
		touchedItem.setColumn(targetColumn);
		touchedItem.setLeft(originalTouchedItemLeft);
		touchedItem.setTop(originalTouchedItemTop);
	}
	
	/**
	 * Records start positions from the items' present pixel spots, one x,y pair per entry of
	 * itemsInAnimation and in the same order.
	 */
	private void prepareItemsInAnimation() {
		startOrderingPositions.clear();
		itemsOrderingAnimation.cancelCurrentAnimation();
		for (DragDropListItem item : itemsInAnimation) {
			int currentLeft = item.getInnerLeft();
			int currentTop = item.getInnerTop();
			startOrderingPositions.add(currentLeft);
			startOrderingPositions.add(currentTop);
		}
	}
				
	/**
	 * Sets currentBox to the unscrolled cell rect for a reading-order index.
	 */
	private void prepareCurrentBox(int index) {
		int row = index / columnNumber;
		int col = index % columnNumber;
		int x = computeXPosition(col);
		int y = computeYPosition(row);
					
		currentBox.set(x, y, x + itemWidth, y + itemHeight);
	}
	
	/**
	 * Returns the first item at the cell other than sourceItem, or null.
	 */
	private DragDropListItem getItemAtPositionThatItsNot(DragDropListItem sourceItem, int row, int col) {
		for (DragDropListItem item : items) {
			if (item.getRow() == row && item.getColumn() == col) {
				if (!sourceItem.equals(item)) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first item at the cell, or null; this linear scan over items runs for each
	 * tested cell during a drag.
	 */
	private DragDropListItem getItemAtPosition(int row, int col) {
		for (DragDropListItem item : items) {
			if (item.getRow() == row && item.getColumn() == col) {
				return item;
			}
		}

		return null;
	}
		
	/**
	 * Refuses the same item, filler cells and items of another type. For a neighbour in another
	 * column, the swap waits until the dragged item's near edge crosses that cell's horizontal
	 * midpoint; with width 90 and the cell at left 110, an item coming from the right needs its
	 * left edge below 155. Rows use the same test with height, and the scroll added to both sides
	 * cancels out.
	 */
	private boolean shouldSwapItems(DragDropListItem item, Rect box, DragDropListItem otherItem) {
		boolean result = true;
		int itemX = touchManager.getCurrentScrollX() + item.getInnerLeft();
		int itemY = touchManager.getCurrentScrollY() + item.getInnerTop();
					
		int itemRow = item.getRow();
		int itemCol = item.getColumn();
					
		int otherItemRow = otherItem.getRow();
		int otherItemCol = otherItem.getColumn();
					
		int boxX = touchManager.getCurrentScrollX() + box.left;
		int boxY = touchManager.getCurrentScrollY() + box.top;
		
		if (otherItem.equals(item) || otherItem.getDataContext() == null || !areOfTheSameType(item, otherItem)) {
			result = false;

		} else if (itemCol != otherItemCol && (otherItemCol < itemCol && itemX >= (boxX + this.itemWidth / 2) ||
				otherItemCol > itemCol && (itemX + this.itemWidth) <= (boxX + this.itemWidth / 2))) {

			result = false;

		} else if (itemRow != otherItemRow && (otherItemRow < itemRow && itemY >= (boxY + this.itemHeight / 2) ||
				otherItemRow > itemRow && (itemY + this.itemHeight) <= (boxY + this.itemHeight / 2))) {
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Without a template every item counts as the same type.
	 */
	private boolean areOfTheSameType(DragDropListItem item1, DragDropListItem item2) {
		if (itemTemplate != null) {
			return itemTemplate.identifyItemType(item1) == itemTemplate.identifyItemType(item2);
		}
		
		return true;
	}

	/**
	 * Places each data context at its cell's reading-order index, so filler cells give null
	 * entries; negative rows or columns are clamped to 0. The returned list is fixed-size and
	 * backed by the array.
	 */
	private List<Object> getOrderedDataSource() {
		synchronized (items) {
			Object[] orderedItems = new Object[items.size()];

			for (DragDropListItem item : items) {
				int row = Math.max(0, item.getRow());
				int column = Math.max(0, item.getColumn());
				orderedItems[row * columnNumber + column] = item.getDataContext();
			}

			return Arrays.asList(orderedItems);
		}
	}
	
	/**
	 * Hit test at touch down: the touch point is moved into content space by the absolute scroll
	 * offsets, and the first enabled item with data whose bounds contain it becomes
	 * touchInfo.touchedItem, so disabled and filler items are never picked up.
	 */
	@Override
	public void onIdentifyItem(TouchInfo touchInfo) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				if (!item.isEnabled) {
					continue;
				}
				
				// Drag offsets restart from zero for the new gesture, so the first onDragChanged
				// delta is the whole offset from the touch point.
				lastDragX = 0;
				lastDragY = 0;

				if (item.getDataContext() != null && item.getBounds().contains(Math.abs(touchManager.getCurrentScrollX()) + touchInfo.xDown, Math.abs(touchManager.getCurrentScrollY()) + touchInfo.yDown)) {
					item.targetX = computeXItemPosition(item);
					item.targetY = computeYItemPosition(item);
					item.setTouched(true);
					touchInfo.touchedItem = item;
					break;
				}
			}

			invalidate(this);
		}
	}
	
	/**
	 * Does nothing when the selection mode is none or no template is set; itemStatus is the item's
	 * selected flag as it arrives here.
	 */
	@Override
	public void onItemClick(Object clickedItem, int itemIndex) {
		synchronized (items) {
			if (clickedItem != null	&& selectionMode != SelectionMode.none) {

				DragDropListItem item = (DragDropListItem) clickedItem;
				boolean itemStatus = item.isSelected();

				int itemType = itemTemplate == null ? 0 : itemTemplate.identifyItemType(item);

				if (item != null && itemTemplate != null) {
					// The selection holds one type at a time: clicking an item of another type
					// clears the rest without notifying and then restores this item's own flag,
					// which clearSelection also reset.
					if (!selectedItems.isEmpty()) {
						int firstSelectedItemType = itemTemplate == null ? 0 : itemTemplate.identifyItemType(selectedItems.get(0));
						if (itemType != firstSelectedItemType) {
							clearSelection(false);
							item.setSelected(itemStatus);
						}
					}
					
					// Brings selectedItems in line with the item's flag.
					if (item.isSelected()) {
						selectedItems.add(item);
					} else {
						if (selectedItems.contains(item)) {
							selectedItems.remove(item);
						}
					}
					
					if (listener != null) {
						listener.onItemSelected(this, item.getDataContext(), itemStatus);
					}
				}
			}
			
			invalidate(this);
		}
	}
	
	/**
	 * Drops the cached image of the first item whose data context equals the argument, then
	 * redraws.
	 */
	public void invalidateCacheByDataContext(Object dataContext) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				if (item.getDataContext() != null && item.getDataContext().equals(dataContext)) {
					item.imageCache = null;
					break;
				}
			}
			invalidate(this);
		}
	}
	
	/**
	 * Acts on the first matching item only; selectedItems never gets a duplicate here, and the
	 * listener fires only when asked.
	 */
	public void selectItemByDataContext(Object dataContext, boolean selected, boolean fireListener) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				if (item.getDataContext() != null && item.getDataContext().equals(dataContext)) {
					item.setSelected(selected);
					
					if (item.isSelected()) {
						if (!selectedItems.contains(item)) {
							selectedItems.add(item);
						}
					} else {
						if (selectedItems.contains(item)) {
							selectedItems.remove(item);
						}
					}
					if (listener != null && fireListener) {
						listener.onItemSelected(this, dataContext, selected);
					}
					break;
				}
			}
			
			invalidate(this);
		}
	}
	
	/**
	 * Already-selected items are left alone, and the listener is told only about items that carry
	 * data.
	 */
	public void selectAll(boolean fireListener) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				if (item.isSelected()) {
					continue;
				}

				item.setTouched(false);
				item.setDragging(false);
				item.setSelected(true);
				selectedItems.add(item);

				if (fireListener && listener != null && item.getDataContext() != null) {
					listener.onItemSelected(this, item.getDataContext(), true);
				}
			}
		}
	}
	
	/**
	 * Also resets touched and dragging on every item; the listener fires only for items that were
	 * selected and carry data.
	 */
	public void clearSelection(boolean fireListener) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				item.setTouched(false);
				item.setDragging(false);

				if (item.isSelected()) {
					item.setSelected(false);
					if (fireListener && listener != null) {
						if (item.getDataContext() != null) {
							listener.onItemSelected(this, item.getDataContext(), false);
						}
					}
				}
			}
			
			selectedItems.clear();
			
			invalidate(this);
		}
	}
	
	/**
	 * Returns the flag of the first item holding the data context, or false when none does.
	 */
	public boolean isItemSelected(Object dataContext) {
		synchronized (items) {
			for (DragDropListItem item : items) {
				if (item.getDataContext() != null && item.getDataContext().equals(dataContext)) {
					return item.isSelected();
				}
			}
			
			return false;
		}
	}
	
	/**
	 * First match only; disabled items are skipped by onIdentifyItem, so they can't be dragged.
	 */
	public void setItemEnabled(Object itemDataContext, boolean isEnabled) {
		synchronized (items) {
			for (DragDropListItem item : items)	{
				if (item.getDataContext() != null && item.getDataContext().equals(itemDataContext)) {
					item.isEnabled = isEnabled;
					break;
				}
			}
		}
	}
	
	/**
	 * While dragging, the item is moved against the scroll change so its content position plus
	 * scroll stays the same: a scroll change from -100 to -140 moves it by +40.
	 */
	@Override
	public void onScrollChanged(int currentScrollX, int currentScrollY) {
		synchronized (items) {
			if (touchManager.getTouchInfo().touchedItem != null) {
				DragDropListItem draggingItem = (DragDropListItem) touchManager.getTouchInfo().touchedItem;
				int relativeNewX = oldScrollX - currentScrollX;
				int relativeNewY = oldScrollY - currentScrollY;

				int resultantX = draggingItem.getInnerLeft() + relativeNewX;
				int resultantY = draggingItem.getInnerTop() + relativeNewY;
				
				draggingItem.setPosition(resultantX, resultantY);
			}
			
			// Stored even when nothing is dragged, so the next delta is measured from the latest
			// scroll.
			oldScrollX = currentScrollX;
			oldScrollY = currentScrollY;

			invalidate(this);
		}
	}
	
	@Override
	protected void touchDown(int x, int y) {
		touchManager.touchDown(x, y);
		invalidate(this);
	}

	@Override
	protected void touchMove(int x, int y) {
		touchManager.touchMove(x, y);
		invalidate(this);
	}

	/**
	 * Reports the order once per gesture if anything changed since the last touch up, then clears
	 * the flag.
	 */
	@Override
	protected void touchUp(int x, int y) {
		synchronized (items) {
			touchManager.touchUp(x, y);
			if (listener != null && isOrderPerformed) {
				listener.onItemsPositionChanged(this, getOrderedDataSource());
			}
			
			isOrderPerformed = false;
			invalidate(this);
		}
	}
	
	@Override
	protected void touchCancel(int x, int y) {
		touchManager.touchCancel(x, y);
		invalidate(this);
	}
	
	@Override
	public boolean isTouched() {
		return touchManager.isTouched();
	}
	
	@Override
	protected boolean isInAnimation() {
		return touchManager.isInAnimation();
	}
	
	/**
	 * Advances the touch manager's own animation along with the base animation.
	 */
	@Override
	protected Rect updateAnimation() {
		Rect rect = super.updateAnimation();
		touchManager.updateAnimation();
		invalidate(this);
		return rect;
	}
	
	/**
	 * Single-value updates are unused; only the multi-value callback drives the slides.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animator, int animationValue) {
	}
	
	@Override
	public void onAnimationUpdateValues(ValueAnimator animator, int[] animationValues) {
		synchronized (items) {
			// Values are applied only when there is exactly one x,y pair per animating item; a
			// mismatched frame just redraws.
			if (animator.equals(itemsOrderingAnimation) && animationValues.length == (itemsInAnimation.size() * 2)) {
				int animationValueIndex = 0;
				for (DragDropListItem item : itemsInAnimation) {
					item.setPosition(animationValues[animationValueIndex], animationValues[animationValueIndex + 1]);
					animationValueIndex += 2;
				}
			}

			invalidate(this);
		}
	}

	@Override
	public void onAnimationEnd(ValueAnimator animator) {
		synchronized (items) {
			// Once the slide ends, draw snaps these items to their cells again.
			itemsInAnimation.clear();
			invalidate(this);
		}
	}
	
	/**
	 * none makes onItemClick ignore clicks, and multiple allows several items of one type to be
	 * selected.
	 */
	public enum SelectionMode {
		multiple,
		none
	}
}
