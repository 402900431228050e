package icg.android.controls.listBox;

import android.graphics.Canvas;

/**
 * Draws one row of a ScrollListBox. The canvas is already moved to the row, which is
 * getWidth() x getHeight() pixels.
 */
public abstract class ListBoxItemTemplate {

	public abstract int getWidth();

	public abstract int getHeight();

	/** selected: the row is the selected one; pressed: it is being touched; focused: it was touched last. */
	public abstract void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item);

	/**
	 * The button of the row drawn at x, y (row coordinates) that the touch falls on: 0 for the row
	 * itself. A template that draws buttons in its rows gives each its own number.
	 */
	public int getButtonAt(Object item, int x, int y) {
		return 0;
	}
}
