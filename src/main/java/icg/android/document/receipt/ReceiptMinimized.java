/*
 * Draws the collapsed receipt as a band along the bottom of the view, with the line count on the
 * left and the net total on the right. Tapping the band tells the viewer to expand. Drawing and
 * touch handling compute the band's top the same way, so the tap area matches what is drawn.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The receipt shrunk to a band: how many lines the document has and its total. Touching it
 * expands the receipt.
 */
@AndroidEntryPoint
public class ReceiptMinimized extends Hilt_ReceiptMinimized {

	private Document document;
	private final Paint backgroundPaint = new Paint();

	public ReceiptMinimized(Context context, ReceiptResources resources) {
		super(context, resources);
		backgroundPaint.setColor(0xF2FFFFFF);
	}

	public void setDocument(Document document) {
		this.document = document;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The band is at most 70 scaled units high in landscape and 110 in portrait, is never
		// taller than the view, and sits at its bottom.
		int height = Math.min(getHeight(), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 110));
		int top = getHeight() - height;
		canvas.drawRect(0, top, getWidth(), getHeight(), backgroundPaint);
		canvas.drawLine(0, top, getWidth(), top, resources.getLineSeparatorPaint());
		// The background and the top line are drawn even without a document.
		if (document == null)
			return;
		int padding = ScreenHelper.getScaled(20);
		TextPaint lines = resources.getHeaderFont(false);
		lines.setTextAlign(Paint.Align.LEFT);
		float middle = top + height / 2f;
		// Both texts are centred on the band's middle by subtracting the midpoint of each paint's
		// ascent and descent.
		canvas.drawText(document.getLinesCount() + " " + MsgCloud.getMessage("Lines").toLowerCase(), padding, middle - (lines.descent() + lines.ascent()) / 2, lines);
		TextPaint total = resources.getTotalFont(true);
		// getTotalFont aligns right, so the total ends at the right padding.
		canvas.drawText(document.getHeader().getNetAsString(true), getWidth() - padding, middle - (total.descent() + total.ascent()) / 2, total);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int top = getHeight() - Math.min(getHeight(), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 110));
		// Touches above the band are not consumed, and a release inside it is what triggers
		// expansion.
		if (event.getY() < top)
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (parent != null)
				parent.sendExpandButtonSelected();
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
