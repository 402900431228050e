/*
 * Draws the text in its box through a SceneTemplate, then measures it on one line to place two
 * extras: a "*" in a second font just after the shown text when required, and a line under it when
 * selected. Both fonts are copies made in setFont, so later changes to the caller's font object
 * don't reach the label. Every setter repaints through invalidate.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import icg.android.controls.ScreenHelper;

/**
 * A text in a box. A required label shows a red "*" after its text; a selected one is
 * underlined, to point at it.
 */
public class SceneLabel extends SceneControl {

	private final SceneTemplate drawHelper = new SceneTemplate();
	private final SceneTextFont font = new SceneTextFont();
	/**
	 * Same attributes as font but with a fixed text colour; setFont rebuilds it, so setTextColor
	 * changes only the main font.
	 */
	private final SceneTextFont requiredFont = new SceneTextFont();
	private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private boolean isRequired = false;
	private boolean isSelected = false;

	public SceneLabel(int width, int height, SceneTextFont font) {
		super();
		setSize(width, height);
		setFont(font);
		underlinePaint.setStrokeWidth(ScreenHelper.getScaled(2));
	}

	public void setFont(SceneTextFont font) {
		this.font.assign(font);
		requiredFont.assign(font);
		requiredFont.setTextColor(0xFFBB0000);
		invalidate();
	}

	public SceneTextFont getFont() {
		return font;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setTextAlignment(Layout.Alignment alignment) {
		font.setAlignment(alignment);
		invalidate();
	}

	public void setTextColor(int color) {
		font.setTextColor(color);
		invalidate();
	}

	public void setRequired(boolean required) {
		this.isRequired = required;
		invalidate();
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
		invalidate();
	}

	public boolean isSelected() {
		return isSelected;
	}

	@Override
	protected void draw(Canvas canvas) {
		drawHelper.drawText(canvas, text, getLeft(), getTop(), getWidth(), getHeight(), font);
		// Measures with the paint drawText just set up from font; for empty text drawText returns
		// early, but the width of "" is 0 anyway.
		float textWidth = drawHelper.getTextPaint().measureText(text);
		// A text wider than the box wraps or is cut, so the star and underline stop at the box
		// width.
		float shownWidth = Math.min(textWidth, getWidth());
		float textLeft = getLeft();
		// Example: width 200, shown width 120; centred text starts 40 pixels in, opposite-aligned
		// text 80 pixels in.
		if (font.getAlignment() == Layout.Alignment.ALIGN_CENTER)
			textLeft += (getWidth() - shownWidth) / 2f;
		else if (font.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE)
			textLeft += getWidth() - shownWidth;
		if (isRequired) {
			// The star sits 5 scaled units right of the shown text, in a box 20 scaled units wide.
			int x = (int) textLeft + ScreenHelper.getScaled(5) + (int) shownWidth;
			drawHelper.drawText(canvas, "*", x, getTop(), ScreenHelper.getScaled(20), getHeight(), requiredFont);
		}
		if (isSelected) {
			underlinePaint.setColor(font.getTextColor());
			// The underline goes under the first line only: with text size 20 it lies 25 pixels
			// below the top.
			float y = getTop() + font.getTextSize() * 1.25f;
			canvas.drawLine(textLeft, y, textLeft + shownWidth, y, underlinePaint);
		}
	}
}
