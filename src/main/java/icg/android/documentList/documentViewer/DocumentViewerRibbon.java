/*
 * Paints a coloured diagonal band across the top-left corner with the caption rotated along it.
 * setColor and setCaption only store the value and invalidate. onDraw rebuilds the geometry from
 * the current view size each time, so the band scales with whatever size the layout gives the
 * view.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.view.View;

import icg.android.fonts.CustomTypeFace;

/**
 * The diagonal band across the top left corner of the viewed document that names its kind or
 * state (return, invoice, paid...), in the colour of that kind.
 */
public class DocumentViewerRibbon extends View {

	public enum RibbonColor {
		RED(0xFFB54B4B), ORANGE(0xFFE08B2F), BROWN(0xFF8C6A4F), GREEN(0xFF70A965), BLUE(0xFF3E7CB1), PINK(0xFFD36B9E);

		final int color;

		RibbonColor(int color) {
			this.color = color;
		}
	}

	private final Paint bandPaint;
	private final TextPaint textPaint;
	private final Path band = new Path();
	private String caption = "";

	public DocumentViewerRibbon(Context context) {
		super(context);
		bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bandPaint.setColor(RibbonColor.RED.color);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setColor(RibbonColor color) {
		bandPaint.setColor(color.color);
		invalidate();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Geometry comes from the smaller side: with size 200 the band starts at 60 and is 44
		// wide, running from 60 to 104 along both edges.
		float size = Math.min(getWidth(), getHeight());
		float bandWidth = size * 0.22f;
		float start = size * 0.30f;
		band.reset();
		band.moveTo(start, 0);
		band.lineTo(start + bandWidth, 0);
		band.lineTo(0, start + bandWidth);
		band.lineTo(0, start);
		band.close();
		canvas.drawPath(band, bandPaint);

		canvas.save();
		// The band's mid-line meets both axes at start + bandWidth/2 (82 for size 200), so its
		// midpoint is (41, 41); rotating by -45 around it lines the text up with the band.
		float center = (start + bandWidth / 2) / 2;
		canvas.rotate(-45, center, center);
		textPaint.setTextSize(bandWidth * 0.45f);
		// The mid-line's length is that intercept times about √2 (82 × 1.41 ≈ 116); breakText
		// keeps only the characters that fit in 90% of it and cuts the caption from the end.
		float length = (start + bandWidth / 2) * 1.41f;
		int count = textPaint.breakText(caption, true, length * 0.9f, null);
		String text = count >= caption.length() ? caption : caption.substring(0, count);
		// Subtracting half of ascent plus descent centres the glyphs vertically on the mid-line
		// instead of resting them on it.
		canvas.drawText(text, center, center - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		canvas.restore();
	}
}
