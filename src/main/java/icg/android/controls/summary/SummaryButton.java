/*
 * Draws a button inside the bounds held by its SummaryControl base (left, top, width, height),
 * using the base's paint, textPaint and isEnabled. The style sets the colours and whether the
 * caption is centered or placed beside an image. DEFAULT and GREEN buttons that have a summary
 * shrink to 65% of the row and print the summary in smaller grey text underneath. getButtonWidth
 * gives both the drawn width and the width that isClicked tests.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * A button of the summary with its caption and, under it, a summary of the current value. It
 * can be grey, green, or an image button (large or small) with the caption beside the image.
 */
public class SummaryButton extends SummaryControl {

	private enum Style { DEFAULT, GREEN, IMAGE, SMALL_IMAGE }

	private String caption;
	private final String summary;
	private Style style = Style.DEFAULT;
	private Bitmap image;
	private int minWidth = 0;
	private boolean isPushed = false;
	private final RectF rect = new RectF();
	private final Rect imageBounds = new Rect();

	public SummaryButton(Context context, int id, String caption, String summary) {
		super(id, rowHeight(60, 85));
		this.caption = caption == null ? "" : caption;
		this.summary = summary == null ? "" : summary;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	public String getCaption() {
		return caption;
	}

	/** The least width of the button, in reference units. */
	public void setWidth(int minWidth) {
		this.minWidth = ScreenHelper.getScaled(minWidth);
	}

	public void setGreenStyle() {
		style = Style.GREEN;
	}

	public void setImageButtonStyle(Bitmap image) {
		style = Style.IMAGE;
		this.image = image;
	}

	public void setSmallImageButtonStyle(Bitmap image) {
		style = Style.SMALL_IMAGE;
		this.image = image;
		// The small image style also makes the row shorter.
		height = rowHeight(45, 65);
	}

	/** Text size in reference units. */
	public void setFonSize(int size) {
		textPaint.setTextSize(ScreenHelper.getScaled(size));
	}

	/** Portrait buttons are taller, with a larger caption. */
	public void setOrientationMode() {
		// Picks the height from the style, so call it after choosing the style; landscape keeps
		// the current sizes.
		if (!ScreenHelper.isHorizontal) {
			height = style == Style.SMALL_IMAGE ? ScreenHelper.getScaled(65) : ScreenHelper.getScaled(85);
			textPaint.setTextSize(ScreenHelper.getScaled(30));
		}
	}

	public void setIsPushed(boolean pushed) {
		this.isPushed = pushed;
	}

	public boolean isPushed() {
		return isPushed;
	}

	private int getButtonWidth() {
		int textWidth = (int) textPaint.measureText(caption) + ScreenHelper.getScaled(30);
		// DEFAULT and GREEN buttons take the full width. Image styles take the caption width plus
		// 30 units plus the row height (room for the image), raised to minWidth and never wider
		// than the control: with width 400, height 60, a 120 px caption and minWidth 0, that is
		// 210.
		return Math.min(width, Math.max(minWidth, style == Style.DEFAULT || style == Style.GREEN ? width : textWidth + height));
	}

	@Override
	public void draw(Canvas canvas) {
		int margin = ScreenHelper.getScaled(4);
		int buttonHeight = height - 2 * margin;
		if (!summary.isEmpty() && (style == Style.DEFAULT || style == Style.GREEN))
			buttonHeight = (int) (height * 0.65f);
		rect.set(left, top + margin, left + getButtonWidth(), top + margin + buttonHeight);
		float radius = ScreenHelper.getScaled(4);

		int fill;
		int textColor;
		switch (style) {
			case GREEN:
				fill = isPushed ? 0xFF5A8A50 : 0xFF70A965;
				textColor = 0xFFFFFFFF;
				break;
			case IMAGE:
			case SMALL_IMAGE:
				fill = isPushed ? 0x3070A965 : 0x00000000;
				textColor = 0xFF555555;
				break;
			default:
				fill = isPushed ? 0xFF70A965 : 0xFFE6E6E6;
				textColor = isPushed ? 0xFFFFFFFF : 0xFF555555;
				break;
		}
		paint.setColor(fill);
		// A disabled button's fill drops to alpha 90 of 255; a fill that is already transparent
		// stays transparent.
		paint.setAlpha(isEnabled || Color.alpha(fill) == 0 ? Color.alpha(fill) : 90);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!isEnabled)
			textColor = 0xFFAAAAAA;

		float textX = rect.centerX();
		textPaint.setTextAlign(Paint.Align.CENTER);
		if ((style == Style.IMAGE || style == Style.SMALL_IMAGE) && image != null) {
			// The image is a square 80% of the button's height, placed one margin in from the left
			// edge and centered vertically.
			int size = (int) (rect.height() * 0.8f);
			int imageLeft = (int) rect.left + margin;
			int imageTop = (int) (rect.centerY() - size / 2f);
			imageBounds.set(imageLeft, imageTop, imageLeft + size, imageTop + size);
			canvas.drawBitmap(image, null, imageBounds, null);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textX = imageBounds.right + ScreenHelper.getScaled(10);
		}
		textPaint.setColor(textColor);
		// A caption placed beside the image fits between textX and the right edge; a centered
		// caption fits across the whole button. Either is cut with an ellipsis at the end.
		CharSequence shown = TextUtils.ellipsize(caption, textPaint, Math.max(0, rect.right - (textPaint.getTextAlign() == Paint.Align.LEFT ? textX : rect.left)), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), textX, centerBaseline(rect.top, rect.height()), textPaint);

		if (!summary.isEmpty() && (style == Style.DEFAULT || style == Style.GREEN)) {
			float size = textPaint.getTextSize();
			// The summary is drawn at 80% of the caption size. The size is restored afterwards
			// because textPaint keeps it for the next draw.
			textPaint.setTextSize(size * 0.8f);
			textPaint.setColor(0xFF999999);
			textPaint.setTextAlign(Paint.Align.LEFT);
			CharSequence summaryShown = TextUtils.ellipsize(summary, textPaint, width, TextUtils.TruncateAt.END);
			canvas.drawText(summaryShown, 0, summaryShown.length(), left, top + height - margin, textPaint);
			textPaint.setTextSize(size);
		}
	}

	@Override
	public boolean isClicked(int x, int y) {
		// The hit area is the drawn button width across the full row height, which includes the
		// margins and the summary line.
		return x >= left && x <= left + getButtonWidth() && y >= top && y <= top + height;
	}
}
