/*
 * Draws a translucent dark rounded box that fills the view, with one centred line of white text.
 * setCaption stores the text (null becomes "") and invalidates, and onDraw sizes the text from the
 * current height.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** A short warning over the viewed document, in a dark rounded box. */
public class DocumentViewerToolTip extends View {

	private final Paint backgroundPaint;
	private final TextPaint textPaint;
	private final RectF bounds = new RectF();
	private String caption = "";

	public DocumentViewerToolTip(Context context) {
		super(context);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xDD333333);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		float radius = ScreenHelper.getScaled(8);
		canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
		// Text size is 45% of the view height, so a taller view gives larger text rather than more
		// lines.
		textPaint.setTextSize(getHeight() * 0.45f);
		// Characters that do not fit within the width minus scaled 10 are dropped from the end;
		// since the text is centred, this leaves about 5 pixels on each side.
		int count = textPaint.breakText(caption, true, getWidth() - ScreenHelper.getScaled(10), null);
		String text = count >= caption.length() ? caption : caption.substring(0, count);
		// The paint's alignment centres the text horizontally, and offsetting the baseline by half
		// of ascent plus descent centres it vertically.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
