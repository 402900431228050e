/*
 * Draws the report's title block onto a canvas. setData stores the currency and the count's
 * information, and draw reads both and returns the y below the block.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.ZInformation;
import icg.tpv.entities.currency.Currency;

/**
 * The report's identity in three columns: pos, kind of count (Z for cash type 6, X otherwise) and
 * date over pos number, count number and time. Under them the batch of the payment terminal: the
 * report's own batch, or one block per terminal when the report has none.
 */
public class CCGeneratorHeader extends CCGeneratorBase implements CCGeneratorPart {
	private Currency currency;
	private ZInformation information;

	public void setData(Currency currency, ZInformation information) {
		this.currency = currency;
		this.information = information;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (information == null)
			return y;

		// Set on every draw, so the paint's bold flag matches the canvas being drawn now rather
		// than an earlier one.
		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// The width inside both margins is split into thirds, and col1 to col3 are the centres of
		// those thirds, used with CENTER alignment; for example, a 500-dot canvas with a MARGIN of
		// 10 gives columnWidth 160 and centres 90, 250 and 410.
		int columnWidth = (canvas.getWidth() - MARGIN * 2) / 3;
		int col1 = MARGIN + columnWidth / 2;
		int col2 = col1 + columnWidth;
		int col3 = col2 + columnWidth;

		y += CCGeneratorHelper.getScaled(40);
		regularTextPaint.setTextAlign(Paint.Align.CENTER);
		// Labels are cut to the column width so a long translation cannot run into the next
		// column; the date in col3 is drawn uncut.
		canvas.drawText(cutText(MsgCloud.getMessage("Pos"), columnWidth, regularTextPaint), col1, y, regularTextPaint);
		String kind = information.cashType == 6 ? MsgCloud.getMessage("CashCountZ") : MsgCloud.getMessage("CashCountX");
		canvas.drawText(cutText(kind, columnWidth, regularTextPaint), col2, y, regularTextPaint);
		canvas.drawText(information.getDate() == null ? "" : information.getDate(), col3, y, regularTextPaint);

		y += CCGeneratorHelper.getScaled(10);
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += CCGeneratorHelper.getScaled(32);

		regularTextPaint.setTextAlign(Paint.Align.CENTER);
		// A posNumber of 0 prints the "All2" message instead of a number, and a count number of 0
		// leaves the middle column empty.
		canvas.drawText(information.posNumber != 0 ? String.valueOf(information.posNumber) : MsgCloud.getMessage("All2"), col1, y, regularTextPaint);
		canvas.drawText(information.number != 0 ? String.valueOf(information.number) : "", col2, y, regularTextPaint);
		canvas.drawText(information.getTime() == null ? "" : information.getTime(), col3, y, regularTextPaint);
		y += CCGeneratorHelper.getScaled(20);

		// A batch number that is null, empty or only spaces switches to the per-terminal list,
		// with a fixed gap after each terminal; a null list then draws no batch rows at all.
		if (information.gatewayNumber == null || information.gatewayNumber.trim().isEmpty()) {
			if (information.cashCountGateways != null) {
				for (CashCountGateway gateway : information.cashCountGateways) {
					y = drawValueRow(canvas, MsgCloud.getMessage("Terminal"), gateway.terminalId, y);
					y = drawValueRow(canvas, MsgCloud.getMessage("BatchNumber"), gateway.gatewayNumber, y);
					y = drawAmountRow(canvas, MsgCloud.getMessage("BatchTotal"), gateway.gatewayTotal, currency, y, false);
					y += CCGeneratorHelper.getScaled(14);
				}
			}
		} else {
			y = drawValueRow(canvas, MsgCloud.getMessage("BatchNumber"), information.gatewayNumber, y);
			y = drawAmountRow(canvas, MsgCloud.getMessage("BatchTotal"), information.getGatewayTotal(), currency, y, false);
		}
		// This trailing space is added even when no batch row was drawn.
		return y + CCGeneratorHelper.getScaled(50);
	}
}
