package icg.android.document.totalToolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the total toolbar: a title in its top left corner, what the region shows under it
 * and its buttons. A touch that starts and ends on the same enabled button sends the button's id
 * to the toolbar.
 */
public abstract class TTRegion {

	public final android.graphics.Rect bounds = new android.graphics.Rect();
	public final List<TTButton> buttons = new ArrayList<>();

	protected TotalToolbar parent;
	protected String title = "";
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	protected final int padding = ScreenHelper.getScaled(10);
	protected final int titleHeight = ScreenHelper.getScaled(30);

	private TTButton pressedButton;
	private final android.graphics.Rect laidOutBounds = new android.graphics.Rect();

	protected TTRegion() {
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	public void setParent(TotalToolbar parent) {
		this.parent = parent;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public void setDimensions(int x, int y, int width, int height) {
		bounds.set(x, y, x + width, y + height);
		relayout();
	}

	private void relayout() {
		laidOutBounds.set(bounds);
		layoutButtons();
	}

	/**
	 * Places the buttons inside the bounds; called whenever the bounds change. By default the
	 * visible buttons stand in a row at the right, under the title, as high as the rest.
	 */
	protected void layoutButtons() {
		int size = Math.max(0, bounds.height() - titleHeight - padding / 2);
		int right = bounds.right - padding / 2;
		for (int i = buttons.size() - 1; i >= 0; i--) {
			TTButton button = buttons.get(i);
			if (!button.isVisible) {
				button.bounds.setEmpty();
				continue;
			}
			button.bounds.set(right - size, bounds.top + titleHeight, right, bounds.top + titleHeight + size);
			right -= size;
		}
	}

	/** Draws what the region shows under its title. */
	protected abstract void drawContent(Canvas canvas);

	public boolean isInBounds(int x, int y) {
		return bounds.contains(x, y);
	}

	public void draw(Canvas canvas) {
		// the toolbar may move a region by setting its bounds directly
		if (!laidOutBounds.equals(bounds))
			relayout();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFDDDDDD);
		canvas.drawRect(bounds.right - Math.max(1, ScreenHelper.getScaled(1)), bounds.top + padding, bounds.right, bounds.bottom - padding, paint);
		if (!title.isEmpty()) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFF999999);
			textPaint.setFakeBoldText(false);
			CharSequence shown = TextUtils.ellipsize(title, textPaint, Math.max(0, bounds.width() - 2 * padding), TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), bounds.left + padding, bounds.top + titleHeight - ScreenHelper.getScaled(6), textPaint);
		}
		drawContent(canvas);
		if (areButtonsShown()) {
			for (TTButton button : buttons)
				button.draw(canvas, paint, textPaint);
		}
	}

	/** Whether the buttons are drawn and touched. */
	protected boolean areButtonsShown() {
		return true;
	}

	protected TTButton addRegionButton(int id, android.graphics.Bitmap image, String caption) {
		TTButton button = new TTButton(id, image, caption);
		buttons.add(button);
		relayout();
		return button;
	}

	/**
	 * Places a button of 50 px at the top right, under the title. A region's button is null while
	 * addRegionButton lays the buttons out before the region's constructor has kept it.
	 */
	protected void placeTopRight(TTButton button) {
		if (button == null)
			return;
		int size = ScreenHelper.getScaled(50);
		int right = bounds.right - padding / 2;
		button.bounds.set(right - size, bounds.top + titleHeight, right, bounds.top + titleHeight + size);
	}

	public TTButton getButtonById(int id) {
		for (TTButton button : buttons) {
			if (button.id == id)
				return button;
		}
		return null;
	}

	private TTButton getButtonAt(int x, int y) {
		if (!areButtonsShown())
			return null;
		for (TTButton button : buttons) {
			if (button.isInBounds(x, y))
				return button;
		}
		return null;
	}

	public void touchDown(int x, int y, MotionEvent event) {
		pressedButton = getButtonAt(x, y);
		if (pressedButton != null && pressedButton.getEnabled())
			pressedButton.isPressed = true;
		else
			pressedButton = null;
	}

	public void touchMove(int x, int y, MotionEvent event) {
		if (pressedButton != null)
			pressedButton.isPressed = pressedButton.isInBounds(x, y);
	}

	public void touchUp(int x, int y, MotionEvent event) {
		TTButton button = pressedButton;
		touchCancel();
		if (button != null && button.isInBounds(x, y))
			onButtonClick(button);
		else if (button == null && getButtonAt(x, y) == null)
			onRegionClick();
	}

	public void touchCancel() {
		if (pressedButton != null)
			pressedButton.isPressed = false;
		pressedButton = null;
	}

	protected void onButtonClick(TTButton button) {
		if (parent != null)
			parent.sendToolbarCommand(button.id);
	}

	/** A touch away from the buttons; nothing happens unless the region says otherwise. */
	protected void onRegionClick() {
		if (parent != null)
			parent.invalidate();
	}

	protected void drawValue(Canvas canvas, String value, int left, int right, int baseline, int textSize, int color) {
		if (value == null || value.isEmpty())
			return;
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);
		CharSequence shown = TextUtils.ellipsize(value, textPaint, Math.max(0, right - left), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), left, baseline, textPaint);
	}
}
