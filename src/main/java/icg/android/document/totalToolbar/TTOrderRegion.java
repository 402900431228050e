/*
 * Keeps the current kitchen order between 1 and MAX_ORDER and shows buttons up to the greater of 3
 * and one past the current order, sharing the width equally among them. A button touch makes its
 * number current first, which can reveal the next button, and then sends the id as a command.
 * drawContent marks the current button with a filled rectangle, which TTRegion.draw paints before
 * the buttons.
 */
package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;

/**
 * The kitchen order (course) the next lines go with: buttons 1 to 3, or to the highest order of
 * the sale when it is higher, with the current one marked. A button sends its number.
 */
public class TTOrderRegion extends TTRegion {

	private static final int MAX_ORDER = 9;
	private int currentOrder = 1;

	public TTOrderRegion(Context context) {
		super();
		// Button ids are also the order numbers: visibility compares each id with the highest
		// order shown, and the current button is looked up by id.
		for (int order = TotalToolbar.BUTTON_ORDER1; order <= MAX_ORDER; order++)
			addRegionButton(order, null, String.valueOf(order));
		setCurrentOrder(1);
	}

	public void setCurrentOrder(int currentOrder) {
		// Clamps the order, for example 0 becomes 1 and 12 becomes 9.
		this.currentOrder = Math.max(1, Math.min(MAX_ORDER, currentOrder));
		// Examples: current 1 shows 3 buttons, current 4 shows 5, and current 9 shows 9.
		int shown = Math.max(3, Math.min(MAX_ORDER, this.currentOrder + 1));
		for (TTButton button : buttons)
			button.isVisible = button.id <= shown;
		layoutButtons();
	}

	@Override
	protected void onButtonClick(TTButton button) {
		// The order is set before the command is sent, so the mark and any new button are already
		// in place when it is handled.
		setCurrentOrder(button.id);
		super.onButtonClick(button);
	}

	@Override
	protected void layoutButtons() {
		int visible = 0;
		for (TTButton button : buttons) {
			if (button.isVisible)
				visible++;
		}
		// Returning here also avoids dividing by zero below.
		if (visible == 0)
			return;
		// Example: width 310, padding 10 and 3 visible buttons give 100 px each, starting 5 px in
		// from the left.
		int width = (bounds.width() - padding) / visible;
		int left = bounds.left + padding / 2;
		for (TTButton button : buttons) {
			if (!button.isVisible) {
				button.bounds.setEmpty();
				continue;
			}
			button.bounds.set(left, bounds.top + titleHeight, left + width, bounds.bottom - padding / 2);
			left += width;
		}
	}

	@Override
	protected void drawContent(Canvas canvas) {
		TTButton current = getButtonById(currentOrder);
		if (current != null && current.isVisible) {
			paint.setStyle(android.graphics.Paint.Style.FILL);
			paint.setColor(0xFF70A965);
			int inset = ScreenHelper.getScaled(6);
			canvas.drawRect(current.bounds.left + inset, current.bounds.top + inset, current.bounds.right - inset, current.bounds.bottom - inset, paint);
		}
	}
}
