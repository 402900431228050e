/*
 * Draws a gray bar with one caption in upper case near its left edge. The caption starts as the
 * localized "Document" message until setCaption replaces it.
 */
package icg.android.documentList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/** The bar over the document viewer, naming what it shows. */
public class DocumentViewToolBar extends View {

	private final Paint backgroundPaint;
	private final TextPaint textPaint;
	private String caption;

	public DocumentViewToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF555555);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		caption = MsgCloud.getMessage("Document");
	}

	public void setCaption(String caption) {
		// Null becomes an empty caption, so onDraw can upper-case it without a null check;
		// invalidate schedules the redraw.
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
		// The baseline is the middle of the view minus half of ascent plus descent, which centres
		// the glyphs vertically: with height 50, ascent -18 and descent 5 it is 25 - (-6.5) =
		// 31.5.
		canvas.drawText(caption.toUpperCase(), ScreenHelper.getScaled(15), getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
