/*
 * Prints the catering receipt lines from the data provider, but only when the provider asks for a
 * catering receipt, and returns the advanced y.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;

import java.util.List;

public class DocumentGeneratorCateringLines extends DocumentGeneratorBase {

	private DocumentDataProvider dataProvider;

	public void setData(DocumentDataProvider dataProvider){
		this.dataProvider = dataProvider;
	}
	
	public int draw(Canvas canvas, int y) {
		monoTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		
		// When this flag is off, nothing is drawn and y is returned unchanged.
		if (dataProvider.isPrintCateringReceipt()) {
			int x = DocumentGeneratorHelper.getScaled(10);
			
			y += LINE_HEIGHT + LINE_MARGIN;

			List<String> germanyCateringReceiptLines = dataProvider.getGermanyCateringReceiptLines();
			// A null list skips the lines, but the gaps before and after are still added.
			if (germanyCateringReceiptLines != null) {
				for (String germanyCateringReceiptLine : germanyCateringReceiptLines) {
					// Long lines are wrapped over several printed lines
					if (germanyCateringReceiptLine.length() > 48) {
						// Such a line starts at x 0, and the helper's return value is added to y
						// as the height it used. Shorter lines advance one row and are indented to
						// the scaled x of 10.
						y += drawMultilineTextLine(germanyCateringReceiptLine, 0, y, LINE_HEIGHT + LINE_MARGIN, monoTextPaint, canvas);
					} else {
						y += LINE_HEIGHT + LINE_MARGIN;
						canvas.drawText(germanyCateringReceiptLine, x, y, monoTextPaint);						
					}
				}
			}
			
			y += LINE_HEIGHT + LINE_MARGIN;			
		}
		
		return y;
	}
	
}
