/*
 * setData stores the currency and header data and sizes the view as a fixed block plus one
 * ROW_HEIGHT per batch row. onDraw paints the count kind and number, the date and time, the pos
 * line, then the batch rows. hasOwnBatch chooses between the two batch layouts and is read by both
 * getBatchRows and onDraw, so reserved and drawn rows follow the same branch.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.ZInformation;
import icg.tpv.entities.currency.Currency;

/**
 * The count's identity: kind of count (Z for cash type 6, X otherwise) with its number, the pos,
 * date and time; under it the batch of the payment terminal, the report's own or one per
 * terminal.
 */
public class CCViewerHeader extends CCViewerBasePart {

	private Currency currency;
	private ZInformation data;

	public CCViewerHeader(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZInformation data) {
		this.currency = currency;
		this.data = data;
		// Example: no own batch and two gateways give 6 batch rows, so the height is getScaled(95
		// + 6 * ROW_HEIGHT). getBatchRows reads data, so it is called only when data is non-null.
		setHeight(data != null ? ScreenHelper.getScaled(95 + getBatchRows() * ROW_HEIGHT) : 0);
	}

	private boolean hasOwnBatch() {
		// A blank or whitespace-only batch number counts as having no batch of its own.
		return data.gatewayNumber != null && !data.gatewayNumber.trim().isEmpty();
	}

	private int getBatchRows() {
		if (hasOwnBatch())
			return 2;
		// Three rows per gateway: terminal, batch number and batch total.
		return data.cashCountGateways == null ? 0 : data.cashCountGateways.size() * 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;

		int y = ScreenHelper.getScaled(35);
		// Alignment, size and colour are set on the shared title paint just before each header
		// text is drawn.
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(26));
		titleTextPaint.setColor(Color.DKGRAY);
		String kind = data.cashType == 6 ? MsgCloud.getMessage("CashCountZ") : MsgCloud.getMessage("CashCountX");
		// A number of 0 prints the kind alone.
		canvas.drawText(kind + (data.number != 0 ? "  " + data.number : ""), ScreenHelper.getScaled(10), y, titleTextPaint);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(22));
		titleTextPaint.setColor(0xff555555);

		drawRightText(canvas, (data.getDate() == null ? "" : data.getDate()) + "  " + (data.getTime() == null ? "" : data.getTime()), getWidth() - RIGHT_MARGIN, y);
		y += ScreenHelper.getScaled(30);
		// Pos number 0 is shown as the all-pos message instead of a number.
		drawName(canvas, MsgCloud.getMessage("Pos") + ": " + (data.posNumber != 0 ? String.valueOf(data.posNumber) : MsgCloud.getMessage("All2")), y, getWidth());

		if (hasOwnBatch()) {
			y = drawValueRow(canvas, MsgCloud.getMessage("BatchNumber"), data.gatewayNumber, y);
			drawAmountRow(canvas, MsgCloud.getMessage("BatchTotal"), data.getGatewayTotal(), currency, y, false);
		} else if (data.cashCountGateways != null) {
			for (CashCountGateway gateway : data.cashCountGateways) {
				y = drawValueRow(canvas, MsgCloud.getMessage("Terminal"), gateway.terminalId, y);
				y = drawValueRow(canvas, MsgCloud.getMessage("BatchNumber"), gateway.gatewayNumber, y);
				y = drawAmountRow(canvas, MsgCloud.getMessage("BatchTotal"), gateway.gatewayTotal, currency, y, false);
			}
		}
	}
}
