/*
 * Shows the sale's service number as a large centred figure; the value given to setServiceNumber
 * decides both the reserved height and whether anything is drawn.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;

/** The service number of the sale, large and centred, as the customer is called by it. 0 is none. */
public class DocumentViewerServiceNumber extends DocumentViewerPart {

	private int serviceNumber;

	public DocumentViewerServiceNumber(Context context) {
		super(context);
		setContentDescription("document_viewer_service_number");
	}

	public void setServiceNumber(int serviceNumber) {
		this.serviceNumber = serviceNumber;
		invalidate();
	}

	public int getTotalHeight() {
		// Negative numbers count as none, like 0, so only positive numbers reserve scaled 100
		// pixels; the size-70 text with its baseline at scaled 80 fits inside that.
		return serviceNumber <= 0 ? 0 : ScreenHelper.getScaled(100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (serviceNumber <= 0)
			return;
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(70));
		titleTextPaint.setColor(Color.DKGRAY);
		canvas.drawText(String.valueOf(serviceNumber), getCenterX(), ScreenHelper.getScaled(80), titleTextPaint);
	}
}
