/*
 * Holds a label's text, font, colour and pixel box, and paints the text wrapped to the box width
 * with a StaticLayout, vertically centred and clipped to the box. Unlike the check and the edition
 * it has no touch handling and no scroll offset; setPosition sets px directly.
 */
package icg.android.controls.customViewer;

import android.graphics.Canvas;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;

/** A text of a CustomViewerPart, in its box, font and colour; sizes are pixels. */
public class CustomViewerLabel {

	public enum LabelFont { segoeCondensed, segoeLight, droid, bebas, poppinsRegular, poppinsMedium }

	private final int id;
	public int px, py, width, height;
	private final Alignment alignment;
	private int fontSize;
	private int color;
	private String value = "";
	private boolean isVisible = true;
	private LabelFont font = LabelFont.segoeCondensed;

	public CustomViewerLabel(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
		this.id = id;
		this.px = x;
		this.py = y;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
		this.fontSize = fontSize;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setValue(String value) {
		// Null becomes empty, and draw skips empty text.
		this.value = value == null ? "" : value;
	}

	public String getValue() {
		return value;
	}

	public void setLabelFont(LabelFont font) {
		this.font = font;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setPosition(int x, int y) {
		this.px = x;
		this.py = y;
	}

	public void draw(Canvas canvas, CustomViewerResources resources) {
		// A width of zero or less is skipped before a layout is built with it.
		if (!isVisible || value.isEmpty() || width <= 0)
			return;
		TextPaint paint = resources.getTextPaint();
		paint.setTypeface(CustomViewerResources.getTypeface(font.name()));
		paint.setTextSize(fontSize);
		paint.setColor(color);
		paint.setFakeBoldText(false);
		// A new layout on each draw: spacing multiplier 1, no extra spacing, no font padding.
		StaticLayout layout = new StaticLayout(value, paint, width, alignment, 1.0f, 0.0f, false);
		canvas.save();
		// The clip keeps wrapped lines that overflow inside the box; its height is at least one
		// scaled pixel.
		canvas.clipRect(px, py, px + width, py + Math.max(height, ScreenHelper.getScaled(1)));
		// Text taller than the box starts at py and is cut by the clip.
		canvas.translate(px, py + Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}
}
