package icg.android.controls.customViewer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

/**
 * The selection box at the start of a row: selected, not selected or unknown (some of the rows
 * it stands for are selected). A touch toggles it.
 */
public class CustomViewerRowSelector {
	public int px, py, width, height;
	private boolean isSelected;
	private boolean isUnknown = false;
	private boolean isPressed = false;
	private final Rect box = new Rect();

	public CustomViewerRowSelector(int x, int y, int width, int height, boolean selected) {
		this.px = x;
		this.py = y;
		this.width = width;
		this.height = height;
		this.isSelected = selected;
	}

	/** Moves and sizes the selector inside its row. */
	public void setBounds(int x, int y, int width, int height) {
		this.px = x;
		this.py = y;
		this.width = width;
		this.height = height;
	}

	/** Portrait rows are taller: the selector grows with them. */
	public void setOrientationMode() {
		if (!ScreenHelper.isHorizontal) {
			width = width * 3 / 2;
			height = height * 3 / 2;
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
		this.isUnknown = false;
	}

	public void setSelectionUnknown() {
		this.isUnknown = true;
	}

	private boolean isInBounds(int x, int y) {
		return x >= px && x <= px + width && y >= py && y <= py + height;
	}

	public void handleTouchDown(int x, int y) {
		isPressed = isInBounds(x, y);
	}

	/** True when the selector was touched: its state is toggled. */
	public boolean handleTouchUp(int x, int y) {
		boolean clicked = isPressed && isInBounds(x, y);
		isPressed = false;
		if (clicked)
			setSelected(!isSelected);
		return clicked;
	}

	public void handleTouchCancel() {
		isPressed = false;
	}

	public void draw(Canvas canvas, CustomViewerResources resources) {
		int size = Math.min(width, height) * 2 / 3;
		int left = px + (width - size) / 2;
		int top = py + (height - size) / 2;
		box.set(left, top, left + size, top + size);

		Paint fill = resources.getBoxFill();
		fill.setColor(isPressed ? 0x3070A965 : 0xFFFFFFFF);
		canvas.drawRect(box, fill);
		canvas.drawRect(box, resources.getBoxStroke());

		int inset = size / 5;
		if (isUnknown) {
			fill.setColor(0xFF999999);
			canvas.drawRect(box.left + inset, box.centerY() - inset / 2f, box.right - inset, box.centerY() + inset / 2f, fill);
		} else if (isSelected) {
			fill.setColor(0xFF70A965);
			canvas.drawRect(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset, fill);
		}
	}
}
