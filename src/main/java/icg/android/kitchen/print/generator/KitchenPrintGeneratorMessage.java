package icg.android.kitchen.print.generator;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import icg.tpv.entities.kitchenPrint.KitchenDocument;

/**
 * The message sent to the kitchen with the ticket, in big letters between two rules. An empty
 * message leaves Y unchanged.
 */
public class KitchenPrintGeneratorMessage extends KitchenPrintGeneratorBase {
	private KitchenDocument kitchenDocument;

	public void setData(KitchenDocument kitchenDocument) {
		this.kitchenDocument = kitchenDocument;
	}

	@Override
	public int draw(Canvas canvas, int currentY) {
		if (kitchenDocument == null || kitchenDocument.getMessage().isEmpty())
			return currentY;

		canvas.drawLine(MARGIN, currentY, canvas.getWidth() - MARGIN, currentY, linePaint);
		currentY += TITLE_LINE_HEIGHT;
		titleTextPaint.setTextAlign(Align.CENTER);
		currentY += drawMultilineTextLine(kitchenDocument.getMessage(), MARGIN, currentY, TITLE_LINE_HEIGHT, titleTextPaint, canvas, true) + MARGIN;
		canvas.drawLine(MARGIN, currentY, canvas.getWidth() - MARGIN, currentY, linePaint);
		return currentY + MARGIN * 2;
	}
}
