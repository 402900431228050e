/*
 * Draws the print copy block from the first entry of the list stored by setData. The two counts
 * are drawn as text through drawValueRow, and the net amount through drawAmountRow with the
 * currency.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** Print copy control (Swedish reports): originals and copies printed, and the net amount of the copies. */
public class CCGeneratorPrintCopy extends CCGeneratorBase implements CCGeneratorPart {
	private Currency currency;
	private List<CashCountPrintCopy> data;

	public void setData(Currency currency, List<CashCountPrintCopy> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// Entries after the first are ignored, and a null or empty list draws nothing.
		CashCountPrintCopy printCopy = data.get(0);
		// The first row starts from a y one LINE_HEIGHT above what drawTitle returns, as in the
		// other row sections.
		y = drawTitle(canvas, MsgCloud.getMessage("PrintCopyControl"), y) - LINE_HEIGHT;
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfPrintedOriginals"), String.valueOf(printCopy.numberOfOriginals), y);
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfPrintedCopies"), String.valueOf(printCopy.numberOfCopies), y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetAmount"), printCopy.getNetAmount(), currency, y, false);
		return endSection(y);
	}
}
