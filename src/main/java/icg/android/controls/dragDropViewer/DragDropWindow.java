package icg.android.controls.dragDropViewer;

import android.graphics.Point;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.interfaces.IDragDropData;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a DragDropViewer grid: its vertical scroll, the item under the finger and, after
 * a long press, the item being dragged. Dragging an item over another cell moves it there in the
 * list and the items in between slide to their new cells over a few frames (checkForDirtyItems
 * advances them on each frame). Positions are pixels of the content, before scrolling.
 */
public class DragDropWindow {

	private static final int ANIMATION_STEPS = 6;

	public volatile boolean isDirty = false;
	public volatile boolean isInAnimation = false;
	/** The item under the finger is being moved (after a long press). */
	public volatile boolean isDraggingItem = false;
	/** The finger moved far enough for the gesture not to be a tap. */
	public volatile boolean isDraggingStarted = false;
	/** The item under the finger when it went down; null over an empty place. */
	public volatile DragDropView viewToDrag = null;

	private List<DragDropView> views = new ArrayList<>();
	private int columnCount = 1;
	private int visibleRows = 1;
	private int totalRows = 0;
	private int itemWidth = 1;
	private int itemHeight = 1;
	private int currentScroll = 0;

	private int downX, downY, lastX, lastY;

	/** views in grid order, the grid's columns, its visible rows and all its rows, and the cell size. */
	public synchronized void initialize(List<DragDropView> views, int columnCount, int visibleRows, int totalRows, int itemWidth, int itemHeight) {
		this.views = views;
		this.columnCount = Math.max(1, columnCount);
		this.visibleRows = Math.max(1, visibleRows);
		this.totalRows = Math.max(0, totalRows);
		this.itemWidth = Math.max(1, itemWidth);
		this.itemHeight = Math.max(1, itemHeight);
		for (int i = 0; i < views.size(); i++)
			views.get(i).index = i;
		viewToDrag = null;
		isDraggingItem = false;
		isDraggingStarted = false;
		isInAnimation = false;
		setCurrentScroll(currentScroll);
		isDirty = true;
	}

	/** The scroll of the content: 0 at the top, negative further down. */
	public int getCurrentScroll() {
		return currentScroll;
	}

	public synchronized void setCurrentScroll(int scroll) {
		currentScroll = Math.max(getMinScroll(), Math.min(0, scroll));
		isDirty = true;
	}

	public synchronized void scrollToBottom() {
		currentScroll = getMinScroll();
		isDirty = true;
	}

	private int getMinScroll() {
		return Math.min(0, -(totalRows - visibleRows) * itemHeight);
	}

	/** The data of the top items, in the order they are shown. */
	public synchronized List<IDragDropData> getTopItemsOrdered() {
		List<IDragDropData> result = new ArrayList<>();
		for (DragDropView view : views) {
			if (view.hasDataContex() && view.dataContext.isTopItem())
				result.add(view.dataContext);
		}
		return result;
	}

	/** The data of the items that are neither top nor bottom items, in the order they are shown. */
	public synchronized List<IDragDropData> getItemsOrdered() {
		List<IDragDropData> result = new ArrayList<>();
		for (DragDropView view : views) {
			if (view.hasDataContex() && !view.dataContext.isTopItem() && !view.dataContext.isBottomItem())
				result.add(view.dataContext);
		}
		return result;
	}

	private Point getSlotPosition(int index) {
		return new Point((index % columnCount) * itemWidth, (index / columnCount) * itemHeight);
	}

	private DragDropView getViewAt(int x, int y) {
		int contentY = y - currentScroll;
		for (DragDropView view : views) {
			Point position = view.currentPosition;
			if (position != null && x >= position.x && x < position.x + itemWidth && contentY >= position.y && contentY < position.y + itemHeight)
				return view;
		}
		return null;
	}

	/** The finger went down at (x, y) of the viewer. */
	public synchronized void initializeDrag(int x, int y) {
		downX = lastX = x;
		downY = lastY = y;
		isDraggingStarted = false;
		isDraggingItem = false;
		DragDropView view = getViewAt(x, y);
		viewToDrag = view != null && view.hasDataContex() ? view : null;
		isDirty = true;
	}

	/** A long press: the item under the finger starts moving with it, unless it is a fixed item. */
	public synchronized void setMovingItem() {
		if (viewToDrag == null || isDraggingStarted || viewToDrag.dataContext.isBottomItem())
			return;
		isDraggingItem = true;
		viewToDrag.startPosition = new Point(getSlotPosition(viewToDrag.index));
		isDirty = true;
	}

	/** The finger moved to (x, y): the dragged item follows it, otherwise the grid scrolls. */
	public synchronized void drag(int x, int y) {
		int threshold = ScreenHelper.getScaled(10);
		if (!isDraggingStarted && (Math.abs(x - downX) > threshold || Math.abs(y - downY) > threshold))
			isDraggingStarted = true;
		if (!isDraggingStarted)
			return;

		if (isDraggingItem && viewToDrag != null) {
			viewToDrag.currentPosition.offset(x - lastX, y - lastY);
			moveDraggedItemTo(x, y - currentScroll);
		} else {
			setCurrentScroll(currentScroll + (y - lastY));
		}
		lastX = x;
		lastY = y;
		isDirty = true;
	}

	/** Moves the dragged item in the list to the cell under the content point, if it may go there. */
	private void moveDraggedItemTo(int x, int contentY) {
		int column = Math.max(0, Math.min(columnCount - 1, x / itemWidth));
		int row = Math.max(0, contentY / itemHeight);
		int target = row * columnCount + column;
		int lastDataIndex = -1;
		for (int i = 0; i < views.size(); i++) {
			DragDropView view = views.get(i);
			if (view.hasDataContex() && !view.dataContext.isBottomItem())
				lastDataIndex = i;
		}
		target = Math.min(target, lastDataIndex);
		int current = views.indexOf(viewToDrag);
		if (target < 0 || current < 0 || target == current)
			return;
		DragDropView occupant = views.get(target);
		if (occupant.hasDataContex() && occupant.dataContext.isBottomItem())
			return;
		views.remove(current);
		views.add(target, viewToDrag);
		for (int i = 0; i < views.size(); i++) {
			DragDropView view = views.get(i);
			view.index = i;
			if (view != viewToDrag)
				startMoving(view, getSlotPosition(i));
		}
		viewToDrag.startPosition = getSlotPosition(target);
	}

	private void startMoving(DragDropView view, Point target) {
		if (view.currentPosition == null)
			view.currentPosition = new Point(target);
		if (view.currentPosition.equals(target.x, target.y))
			return;
		view.targetPosition = target;
		view.incX = (target.x - view.currentPosition.x) / ANIMATION_STEPS;
		view.incY = (target.y - view.currentPosition.y) / ANIMATION_STEPS;
		view.isMoving = true;
		isInAnimation = true;
	}

	/** The finger went up: a dragged item slides into its cell. */
	public synchronized void dragStop(int y) {
		if (isDraggingItem && viewToDrag != null) {
			viewToDrag.coordX = viewToDrag.index % columnCount;
			viewToDrag.coordY = viewToDrag.index / columnCount;
			startMoving(viewToDrag, getSlotPosition(viewToDrag.index));
		}
		isDraggingItem = false;
		isDraggingStarted = false;
		viewToDrag = null;
		isDirty = true;
	}

	/** The gesture was cancelled: every item goes back to its cell. */
	public synchronized void dragCancel() {
		for (int i = 0; i < views.size(); i++)
			startMoving(views.get(i), getSlotPosition(i));
		isDraggingItem = false;
		isDraggingStarted = false;
		viewToDrag = null;
		isDirty = true;
	}

	/** Advances the sliding items one frame; the grid must be painted again while any moves. */
	public synchronized void checkForDirtyItems() {
		boolean moving = false;
		for (DragDropView view : views) {
			if (!view.isMoving || view.targetPosition == null)
				continue;
			Point position = view.currentPosition;
			position.x = step(position.x, view.targetPosition.x, view.incX);
			position.y = step(position.y, view.targetPosition.y, view.incY);
			if (position.equals(view.targetPosition.x, view.targetPosition.y)) {
				view.isMoving = false;
				view.targetPosition = null;
			} else {
				moving = true;
			}
		}
		if (moving || isInAnimation)
			isDirty = true;
		isInAnimation = moving;
	}

	/** One step from value towards target; the last step lands on the target. */
	private static int step(int value, int target, int increment) {
		if (value == target)
			return target;
		int move = increment != 0 ? increment : (target > value ? 1 : -1);
		int next = value + move;
		if ((move > 0 && next > target) || (move < 0 && next < target))
			return target;
		return next;
	}
}
