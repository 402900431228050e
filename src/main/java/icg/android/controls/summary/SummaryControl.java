/*
 * Holds what every summary row shares: its id, its bounds, the visible, enabled and fixed flags,
 * and a text paint and a shape paint. The constructor stores a preferred height and sets the font
 * and text size by orientation. setBounds later replaces all four bounds values, so getHeight
 * reports the preferred height only until the row is laid out. Subclasses draw from left, top,
 * width and height, and they inherit a rectangular hit test.
 */
package icg.android.controls.summary;

import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** What the summary controls share: id, place, height and state. */
abstract class SummaryControl implements ISummaryControl {
	protected final int id;
	protected int left, top, width;
	protected int height;
	protected boolean isVisible = true;
	protected boolean isEnabled = true;
	protected boolean isFixed = false;

	/**
	 * Each row owns its paints, and subclasses change colour, alignment and style on them while
	 * drawing, so every draw must set what it needs rather than rely on earlier values.
	 */
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	SummaryControl(int id, int height) {
		this.id = id;
		this.height = height;
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 21 : 30));
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		// The laid-out height overwrites the preferred height given to the constructor.
		this.height = height;
	}

	@Override
	public boolean isClicked(int x, int y) {
		// Both edges are inclusive, so a touch exactly on a boundary shared by two adjacent rows
		// matches both of them.
		return x >= left && x <= left + width && y >= top && y <= top + height;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.isVisible = visible;
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}

	@Override
	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean fixed) {
		this.isFixed = fixed;
	}

	protected float centerBaseline(float top, float height) {
		// Centres the text vertically: ascent is negative and descent positive, so with ascent -20
		// and descent 5 the baseline is top + height / 2 + 7.5.
		return top + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
	}

	protected static int rowHeight(int horizontal, int vertical) {
		// Picks the reference value for the current orientation and scales it; it is static so
		// that subclass constructors can call it inside super(...).
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? horizontal : vertical);
	}
}
