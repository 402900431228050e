/*
 * Draws the comments block of a kitchen ticket when the document has comments. It adds a separator
 * rule, a bold "Observations" heading, then each comment line wrapped into short pieces, and
 * returns the Y below the block plus a trailing gap. Without a document or comments, the Y is
 * returned unchanged.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.utilities.StringUtils;

public class KitchenPrintGeneratorComments extends KitchenPrintGeneratorBase {
	private KitchenDocument kitchenDocument;

	public void setData(KitchenDocument kitchenDocument){
		this.kitchenDocument = kitchenDocument;
	}

	public int draw(Canvas canvas, int currentY) {
		if (this.kitchenDocument != null){
			if (!kitchenDocument.getComments().isEmpty()){
				int currentX = MARGIN;

				condensedTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(30));
				condensedTextPaint.setFakeBoldText(true);
				condensedTextPaint.setTextAlign(Align.LEFT);
				
				canvas.drawLine(MARGIN, currentY, canvas.getWidth() - MARGIN, currentY, linePaint);
				// drawText positions text by its baseline, so Y moves down by a text height plus a
				// small gap first to keep the heading clear of the rule.
				currentY = currentY + REGULAR_TEXT_HEIGHT + KitchenPrintGeneratorHelper.getScaled(7);
				
				canvas.drawText(MsgCloud.getMessage("Observations") + ":", currentX, currentY, condensedTextPaint);
				currentY = currentY + REGULAR_TEXT_HEIGHT;
				
				// The heading is bold and the body is not; the paint keeps this flag, which is why
				// each draw sets bold again before the heading.
				condensedTextPaint.setFakeBoldText(false);
				
				String []lines = kitchenDocument.getComments().split("\n");
				for (String line : lines){
					// Each newline-separated comment line is split again with a limit of 50, and
					// every resulting piece takes one REGULAR_TEXT_HEIGHT row.
					String []sublines = StringUtils.splitByLengthAndWords(line, 50);

					for (String subline : sublines){
						canvas.drawText(subline, currentX, currentY, condensedTextPaint);
						currentY = currentY + REGULAR_TEXT_HEIGHT;
					}
				}
				
				currentY += DocumentGeneratorHelper.getScaled(37);
			}
		}

		return currentY;
	}
}
