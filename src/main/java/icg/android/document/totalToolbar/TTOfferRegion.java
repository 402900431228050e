/*
 * Shows the sale's offer count as a large centred number and turns a touch into the offers command
 * only while there is at least one offer.
 */
package icg.android.document.totalToolbar;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;

/**
 * How many offers the sale has; touching it shows them (BUTTON_OFFERS).
 */
public class TTOfferRegion extends TTRegion {

	private int offerCount = 0;

	public void setOfferCount(int offerCount) {
		this.offerCount = offerCount;
	}

	@Override
	protected void onRegionClick() {
		// With no offers a touch does nothing.
		if (parent != null && offerCount > 0)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_OFFERS);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(40));
		textPaint.setColor(0xFFD25046);
		// The baseline is the midpoint of the area under the title minus half of descent + ascent,
		// which centres the digits vertically.
		canvas.drawText(String.valueOf(offerCount), bounds.centerX(), bounds.top + titleHeight + (bounds.height() - titleHeight) / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
