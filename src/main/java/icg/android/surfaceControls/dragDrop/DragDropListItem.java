package icg.android.surfaceControls.dragDrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.listBox.ListBoxColumn;

import java.util.List;

/**
 * An item of the drag and drop list and matrix: the data it shows, its place in its control
 * (row and column, and the inner position they give, relative to the control), where it is going
 * (target row, column and position, reached by incX and incY a frame) and how far it is dragged
 * (the offset, added to where it is drawn).
 */
public class DragDropListItem implements Cloneable {

	public boolean isVisible = true;
	public boolean isEnabled = true;
	/** A drop would land on this item (the placeholder while items are dragged over). */
	public boolean isTargeted = false;
	/** The column (id) of the row last touched; -1 for none. */
	public int columnTouched = -1;
	/** Where the running animation takes the inner position, and its step each frame. */
	public int targetX, targetY;
	public int incX, incY;
	/** What a template keeps drawn for the item. */
	public Bitmap imageCache;

	private static final int ANIMATION_STEPS = 5;

	private SceneControl parent;
	private IDragDropListItemTemplate template;
	private List<ListBoxColumn> columns;
	private Object dataContext;
	private int innerLeft, innerTop;
	private int offsetX, offsetY;
	private int width, height;
	private int row, column;
	private int targetRow, targetColumn;
	private boolean isSelected, isDragging, isTouched, isEmptyTarget;
	private final Rect bounds = new Rect();
	private final Rect currentBounds = new Rect();

	public DragDropListItem() {
	}

	// ------------------------------------------------------------------ owner and data

	public SceneControl getParent() {
		return parent;
	}

	public void setParent(SceneControl parent) {
		this.parent = parent;
	}

	public IDragDropListItemTemplate getTemplate() {
		return template;
	}

	public void setTemplate(IDragDropListItemTemplate template) {
		this.template = template;
	}

	public List<ListBoxColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<ListBoxColumn> columns) {
		this.columns = columns;
	}

	public Object getDataContext() {
		return dataContext;
	}

	public void setDataContext(Object dataContext) {
		this.dataContext = dataContext;
		this.imageCache = null;
	}

	// ------------------------------------------------------------------ place

	public int getRow() {
		return row;
	}

	/** The row the item rests in: its target too, and its inner position is that of the row. */
	public void setRow(int row) {
		this.row = row;
		this.targetRow = row;
		this.innerTop = row * height;
		this.innerLeft = column * width;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
		this.targetColumn = column;
		this.innerLeft = column * width;
	}

	public int getTargetRow() {
		return targetRow;
	}

	public void setTargetRow(int targetRow) {
		this.targetRow = targetRow;
	}

	public int getTargetColumn() {
		return targetColumn;
	}

	public void setTargetColumn(int targetColumn) {
		this.targetColumn = targetColumn;
	}

	/** Sets the target position from the target row and column and the steps to get there. */
	public void prepareAnimationToTarget() {
		targetX = targetColumn * width;
		targetY = targetRow * height;
		incX = getStep(targetX - innerLeft);
		incY = getStep(targetY - innerTop);
	}

	private static int getStep(int distance) {
		if (distance == 0)
			return 0;
		int step = distance / ANIMATION_STEPS;
		return step != 0 ? step : (distance > 0 ? 1 : -1);
	}

	// ------------------------------------------------------------------ position and size

	/** Position inside the control, without the drag offset. */
	public int getInnerLeft() {
		return innerLeft;
	}

	public int getInnerTop() {
		return innerTop;
	}

	public void setPosition(int left, int top) {
		this.innerLeft = left;
		this.innerTop = top;
	}

	public void setLeft(int left) {
		this.innerLeft = left;
	}

	public void setTop(int top) {
		this.innerTop = top;
	}

	public void moveLeft(int dx) {
		this.innerLeft += dx;
	}

	public void moveTop(int dy) {
		this.innerTop += dy;
	}

	/** Moves the inner position, as when an item dropped from elsewhere starts where it was. */
	public void moveOffsetX(int dx) {
		this.innerLeft += dx;
	}

	public void moveOffsetY(int dy) {
		this.innerTop += dy;
	}

	/** How far the item is dragged from its inner position. */
	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private int getParentLeft() {
		return parent == null ? 0 : parent.getLeft();
	}

	private int getParentTop() {
		return parent == null ? 0 : parent.getTop();
	}

	/** Surface left where the item is drawn, drag offset included. */
	public int getLeft() {
		return getParentLeft() + innerLeft + offsetX;
	}

	public int getTop() {
		return getParentTop() + innerTop + offsetY;
	}

	/** Surface bounds of the item at its inner position. */
	public Rect getBounds() {
		int left = getParentLeft() + innerLeft;
		int top = getParentTop() + innerTop;
		bounds.set(left, top, left + width, top + height);
		return bounds;
	}

	/** Surface bounds where the item is drawn, drag offset included. */
	public Rect getCurrentBounds() {
		int left = getLeft();
		int top = getTop();
		currentBounds.set(left, top, left + width, top + height);
		return currentBounds;
	}

	// ------------------------------------------------------------------ state

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isDragging() {
		return isDragging;
	}

	public void setDragging(boolean dragging) {
		this.isDragging = dragging;
	}

	public boolean isTouched() {
		return isTouched;
	}

	public void setTouched(boolean touched) {
		this.isTouched = touched;
	}

	/** The empty row at the end of a list, where dropped items go. */
	public boolean isEmptyTarget() {
		return isEmptyTarget;
	}

	public void setEmptyTarget(boolean emptyTarget) {
		this.isEmptyTarget = emptyTarget;
	}

	// ------------------------------------------------------------------ drawing

	/** Draws the item with its template, moved by the scroll of its control. */
	public void draw(Canvas canvas, int scrollX, int scrollY, Rect parentBounds) {
		if (isVisible && template != null)
			template.draw(canvas, scrollX, scrollY, parentBounds, this);
	}

	/** A copy with the same data, place and state, to be dragged while this one stays. */
	@Override
	public DragDropListItem clone() {
		try {
			return (DragDropListItem) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
