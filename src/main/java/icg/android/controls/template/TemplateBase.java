package icg.android.controls.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * Drawing helpers of the item templates: framed rectangles, texts in a box (wrapped, or on one
 * line cut with an ellipsis) with a TemplateFont, scaled images and nine-patch backgrounds. Coordinates are
 * pixels of the canvas.
 */
public class TemplateBase {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect imageBounds = new Rect();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public TemplateBase() {
		fillPaint.setStyle(Paint.Style.FILL);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
	}

	/** A rectangle filled with fillColor and framed with borderColor. */
	public void drawRectangle(Canvas canvas, Rect bounds, int borderColor, int fillColor) {
		drawRectangle(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, borderColor, fillColor);
	}

	public void drawRectangle(Canvas canvas, int left, int top, int right, int bottom, int borderColor, int fillColor) {
		fillPaint.setColor(fillColor);
		canvas.drawRect(left, top, right, bottom, fillPaint);
		borderPaint.setColor(borderColor);
		float inset = borderPaint.getStrokeWidth() / 2;
		canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, borderPaint);
	}

	/** The nine-patch stretched over the bounds. */
	public void drawNinePatch(Canvas canvas, Rect bounds, NinePatchDrawable ninePatch) {
		if (ninePatch == null)
			return;
		ninePatch.setBounds(bounds);
		ninePatch.draw(canvas);
	}

	/**
	 * The bitmap with its top left corner at (x, y), scaled to the width with its proportions
	 * kept, with the given alpha (0 to 255).
	 */
	public void drawScaledImage(Canvas canvas, int x, int y, int width, Bitmap bitmap, int alpha) {
		if (bitmap == null || bitmap.getWidth() == 0)
			return;
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		imageBounds.set(x, y, x + width, y + height);
		imagePaint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
	}

	private TextPaint applyFont(TemplateFont font) {
		textPaint.setTypeface(font.getTypeface());
		textPaint.setTextSize(font.getTextSize());
		textPaint.setColor(font.getTextColor());
		textPaint.setFakeBoldText(font.isBold());
		textPaint.setTextAlign(Paint.Align.LEFT);
		return textPaint;
	}

	/** The width of the text written with the font, in pixels. */
	public int getTextWidth(String text, TemplateFont font) {
		return text == null ? 0 : (int) Math.ceil(applyFont(font).measureText(text));
	}

	/**
	 * The text in the box whose top left corner is (x, y), wrapped to its width with the font's
	 * alignment and line spacing; lines beyond its height are not drawn.
	 */
	public void drawText(Canvas canvas, String text, int x, int y, int width, int height, TemplateFont font) {
		if (text == null || text.isEmpty() || width <= 0)
			return;
		StaticLayout layout = new StaticLayout(text, applyFont(font), width, font.getAlignment(), font.spacing, 0f, false);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + Math.max(height, 0));
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}

	/** The text on one line in the box, cut with an ellipsis when it does not fit its width. */
	public void drawTextEllipsize(Canvas canvas, String text, int x, int y, int width, int height, TemplateFont font) {
		if (text == null || text.isEmpty() || width <= 0)
			return;
		TextPaint paint = applyFont(font);
		CharSequence shown = TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END);
		float lineWidth = paint.measureText(shown, 0, shown.length());
		float left = x;
		if (font.getAlignment() == Layout.Alignment.ALIGN_CENTER)
			left = x + (width - lineWidth) / 2;
		else if (font.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE)
			left = x + width - lineWidth;
		canvas.save();
		canvas.clipRect(x, y, x + width, y + Math.max(height, 0));
		canvas.drawText(shown, 0, shown.length(), left, y - paint.ascent(), paint);
		canvas.restore();
	}
}
