/*
 * Shows the print copy counts of a cash count on screen. setData stores the currency and the list,
 * and sets the height to three rows when the list has items or to zero otherwise. onDraw repeats
 * the same empty check and draws from the first entry, passing the y each row returns on to the
 * next row.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** Print copy control: originals and copies printed and the copies' net amount. An empty list hides it. */
public class CCViewerPrintCopy extends CCViewerBasePart {

	private Currency currency;
	private List<CashCountPrintCopy> data;

	public CCViewerPrintCopy(Context context) {
		super(context);
	}

	public void setData(Currency currency, List<CashCountPrintCopy> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(3) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		// Only the first entry is read, and any further entries are ignored.
		CashCountPrintCopy printCopy = data.get(0);
		int y = drawTitle(canvas, MsgCloud.getMessage("PrintCopyControl"));
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfPrintedOriginals"), String.valueOf(printCopy.numberOfOriginals), y);
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfPrintedCopies"), String.valueOf(printCopy.numberOfCopies), y);
		drawAmountRow(canvas, MsgCloud.getMessage("NetAmount"), printCopy.getNetAmount(), currency, y, false);
	}
}
