package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.utils.HtmlUtils;

/**
 * Drawing helpers shared by the scene controls and their item templates: texts in a box,
 * rectangles, images and nine-patches, and text measures.
 */
public class SceneTemplate {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect rect = new Rect();
	private final RectF rectF = new RectF();

	public SceneTemplate() {
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
	}

	public TextPaint getTextPaint() {
		return textPaint;
	}

	private void applyFont(SceneTextFont font) {
		textPaint.setTypeface(font.getTypeface());
		textPaint.setTextSize(font.getTextSize());
		textPaint.setColor(font.getTextColor());
		textPaint.setFakeBoldText(font.isBold());
		textPaint.setTextSkewX(font.isCursive() ? -0.25f : 0);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Writes text inside the box (x, y, width, height) with the font's alignment, on as many
	 * lines as it needs; what doesn't fit in the box is cut.
	 */
	public void drawText(Canvas canvas, String text, int x, int y, int width, int height, SceneTextFont font) {
		if (text == null || text.isEmpty() || width <= 0 || height <= 0)
			return;
		applyFont(font);
		StaticLayout layout = new StaticLayout(text, textPaint, width, font.getAlignment(), font.getSpacing(), 0, false);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}

	/** A rectangle filled with fillColor and outlined with strokeColor; a transparent colour is not drawn. */
	public void drawRectangle(Canvas canvas, Rect bounds, int strokeColor, int fillColor) {
		drawRectangle(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, strokeColor, fillColor);
	}

	public void drawRectangle(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor) {
		if ((fillColor >>> 24) != 0) {
			fillPaint.setColor(fillColor);
			canvas.drawRect(left, top, right, bottom, fillPaint);
		}
		if ((strokeColor >>> 24) != 0) {
			strokePaint.setColor(strokeColor);
			canvas.drawRect(left, top, right - 1, bottom - 1, strokePaint);
		}
	}

	public void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor) {
		drawRoundRect(canvas, left, top, right, bottom, strokeColor, fillColor, (bottom - top) / 8);
	}

	public void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor, int radius) {
		rectF.set(left, top, right, bottom);
		if ((fillColor >>> 24) != 0) {
			fillPaint.setColor(fillColor);
			canvas.drawRoundRect(rectF, radius, radius, fillPaint);
		}
		if ((strokeColor >>> 24) != 0) {
			strokePaint.setColor(strokeColor);
			rectF.set(left + 0.5f, top + 0.5f, right - 0.5f, bottom - 0.5f);
			canvas.drawRoundRect(rectF, radius, radius, strokePaint);
		}
	}

	/** The image size wide, its height kept in proportion. */
	public void drawScaledImage(Canvas canvas, int x, int y, int size, Bitmap image) {
		if (image == null || image.getWidth() == 0)
			return;
		int height = size * image.getHeight() / image.getWidth();
		drawScaledImage(canvas, x, y, size, height, image, 255);
	}

	/** The image stretched to width x height, with alpha 0 (clear) to 255 (opaque). */
	public void drawScaledImage(Canvas canvas, int x, int y, int width, int height, Bitmap image, int alpha) {
		if (image == null)
			return;
		rect.set(x, y, x + width, y + height);
		imagePaint.setAlpha(alpha);
		canvas.drawBitmap(image, null, rect, imagePaint);
	}

	public void drawImage(Canvas canvas, int x, int y, Bitmap image) {
		if (image == null)
			return;
		imagePaint.setAlpha(255);
		canvas.drawBitmap(image, x, y, imagePaint);
	}

	public void drawNinePatch(Canvas canvas, Rect bounds, NinePatchDrawable ninePatch) {
		if (ninePatch == null)
			return;
		ninePatch.setBounds(bounds);
		ninePatch.draw(canvas);
	}

	public void drawNinePatch(Canvas canvas, int x, int y, int width, int height, NinePatchDrawable ninePatch) {
		rect.set(x, y, x + width, y + height);
		drawNinePatch(canvas, rect, ninePatch);
	}

	/** How many lines text takes in width with the font. */
	public int getNumLinesNeeded(String text, int width, SceneTextFont font) {
		if (text == null || text.isEmpty() || width <= 0)
			return 0;
		applyFont(font);
		return new StaticLayout(text, textPaint, width, font.getAlignment(), font.getSpacing(), 0, false).getLineCount();
	}

	/**
	 * The text broken into lines of width, at most maxLines; the last line ends in an ellipsis
	 * when the text doesn't fit.
	 */
	public String formatText(String text, int maxLines, int width, SceneTextFont font) {
		if (text == null || text.isEmpty() || width <= 0)
			return "";
		applyFont(font);
		StaticLayout layout = new StaticLayout(text, textPaint, width, font.getAlignment(), font.getSpacing(), 0, false);
		int lines = Math.min(layout.getLineCount(), Math.max(1, maxLines));
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lines; i++) {
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i)).trim();
			if (i == lines - 1 && layout.getLineCount() > lines)
				line = TextUtils.ellipsize(text.substring(layout.getLineStart(i)).trim(), textPaint, width, TextUtils.TruncateAt.END).toString();
			if (i > 0)
				result.append('\n');
			result.append(line);
		}
		return result.toString();
	}

	/** The height the HTML text takes in width with the font. */
	public int getSpannedHeight(String html, int width, SceneTextFont font) {
		if (html == null || html.isEmpty() || width <= 1)
			return 0;
		applyFont(font);
		Spanned spanned = HtmlUtils.fromHtml(html);
		return new StaticLayout(spanned, textPaint, width - 1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false).getHeight();
	}
}
