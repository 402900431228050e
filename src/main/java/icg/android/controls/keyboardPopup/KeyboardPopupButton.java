/*
 * Holds the state of one keyboard-popup button and paints it straight onto a canvas that its owner
 * passes in. The owner also lends its text paint, frame drawable and theme colour to draw, and the
 * button changes their colour, alignment, size and style as it paints. So each call sets the paint
 * state it needs and leaves those settings behind for the next one. Touches are matched with
 * isInBounds. Only style 3 and style 4 get their own branch; every other value, 2 included, is
 * painted as an icon-and-caption row.
 */
package icg.android.controls.keyboardPopup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A button of the keyboard popup. Styles: 1 an icon and caption row, 2 a smaller icon and caption
 * row, 3 the filled accept button, 4 the icon-only close button.
 */
public class KeyboardPopupButton {
	public int id;
	public String caption = "";
	public Bitmap image;
	public Rect bounds = new Rect();
	public int style = 1;
	public boolean isVisible = false;
	public boolean isEnabled = true;
	public boolean isPressed = false;

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect imageBounds = new Rect();

	/**
	 * A hidden or disabled button never reports a hit, so it cannot be pressed.
	 */
	public boolean isInBounds(int x, int y) {
		return isVisible && isEnabled && bounds.contains(x, y);
	}

	public void draw(Canvas canvas, TextPaint font, ShapeDrawable frame, int backColor) {
		// A disabled icon is drawn at alpha 80 of 255, so it looks faded.
		imagePaint.setAlpha(isEnabled ? 255 : 80);
		int height = bounds.height();

		switch (style) {
			case 3:
				frame.setBounds(bounds);
				frame.getPaint().setStyle(Style.FILL);
				// Disabled gives a grey fill. Pressed gives a white fill with the caption in
				// backColor, so the colours are inverted. Otherwise the fill is backColor and the
				// caption is white.
				frame.getPaint().setColor(!isEnabled ? 0xFF777777 : (isPressed ? 0xFFFFFFFF : backColor));
				frame.draw(canvas);
				font.setColor(isPressed && isEnabled ? backColor : 0xFFFFFFFF);
				font.setTextAlign(Align.CENTER);
				font.setTextSize(height * 0.45f);
				drawCaption(canvas, font, bounds.centerX(), bounds.width());
				break;

			case 4:
				if (isPressed) {
					frame.setBounds(bounds);
					frame.getPaint().setStyle(Style.FILL);
					frame.getPaint().setColor(0x40FFFFFF);
					frame.draw(canvas);
				}
				// The icon is a square half the button height, centred. Example: a height of 80
				// gives a 40 px icon at centerX-20, centerY-20.
				drawImage(canvas, bounds.centerX() - height / 4, bounds.centerY() - height / 4, height / 2);
				break;

			default:
				if (isPressed) {
					frame.setBounds(bounds);
					frame.getPaint().setStyle(Style.FILL);
					frame.getPaint().setColor(backColor);
					frame.draw(canvas);
				}
				// Worked example, style 1 with a height of 60: the icon is 42 px at left+10, the
				// text size is 30, and the caption starts at left+10+42+15.
				int iconSize = (int) (height * (style == 2 ? 0.6f : 0.7f));
				int iconLeft = bounds.left + height / 6;
				drawImage(canvas, iconLeft, bounds.centerY() - iconSize / 2, iconSize);

				font.setColor(isEnabled ? 0xFFDDDDDD : 0xFF888888);
				font.setTextAlign(Align.LEFT);
				font.setTextSize(height * (style == 2 ? 0.45f : 0.5f));
				int textLeft = iconLeft + iconSize + height / 4;
				// The caption is shortened with an ellipsis to fit between textLeft and the right
				// edge. A null caption is drawn as empty.
				CharSequence text = TextUtils.ellipsize(caption == null ? "" : caption, font, bounds.right - textLeft, TextUtils.TruncateAt.END);
				// The ascent is negative, so subtracting half of (descent + ascent) moves the
				// baseline down and centres the glyphs vertically.
				float baseline = bounds.centerY() - (font.descent() + font.ascent()) / 2;
				canvas.drawText(text, 0, text.length(), textLeft, baseline, font);
				break;
		}
	}

	private void drawCaption(Canvas canvas, TextPaint font, int centerX, int width) {
		CharSequence text = TextUtils.ellipsize(caption == null ? "" : caption, font, width, TextUtils.TruncateAt.END);
		float baseline = bounds.centerY() - (font.descent() + font.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), centerX, baseline, font);
	}

	private void drawImage(Canvas canvas, int left, int top, int size) {
		// With no bitmap nothing is painted, but the caption of a row style is still drawn.
		if (image == null)
			return;
		imageBounds.set(left, top, left + size, top + size);
		// A null source rect scales the whole bitmap into the square.
		canvas.drawBitmap(image, null, imageBounds, imagePaint);
	}
}
