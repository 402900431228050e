/*
 * Draws the reference and a date from the document header on one or two lines under the title, and
 * sends BUTTON_REFERENCEDOC_DATE when touched; the region has no buttons.
 */
package icg.android.document.totalToolbar;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The provider's reference and date of a purchase, or the delivery date of an order. Touching it
 * asks for the date (BUTTON_REFERENCEDOC_DATE).
 */
public class TTReferenceDocRegion extends TTRegion {

	private Document document;

	public void setDocument(Document document) {
		this.document = document;
	}

	@Override
	protected void onRegionClick() {
		if (parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_REFERENCEDOC_DATE);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Nothing is drawn under the title until a document is set.
		if (document == null)
			return;
		int left = bounds.left + padding, right = bounds.right - padding;
		int line = bounds.top + titleHeight + ScreenHelper.getScaled(28);
		String reference = document.getHeader().getReferenceDoc();
		// With no reference, the date moves up to the first line.
		if (!reference.isEmpty()) {
			drawValue(canvas, reference, left, right, line, ScreenHelper.getScaled(22), 0xFF444444);
			line += ScreenHelper.getScaled(28);
		}
		// The delivery date wins; the reference date is used only without one, and with neither
		// there is no date line.
		Date date = document.getHeader().getDeliveryDate() != null ? document.getHeader().getDeliveryDate() : document.getHeader().getReferenceDocDate();
		if (date != null)
			drawValue(canvas, DateUtils.getDateAsString(date, "dd/MM/yyyy"), left, right, line, ScreenHelper.getScaled(22), 0xFF777777);
	}
}
