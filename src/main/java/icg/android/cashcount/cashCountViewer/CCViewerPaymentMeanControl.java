package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/**
 * One payment mean of one currency, as Honduran reports show them: the calculated amount, and when
 * declared amounts apply also the posted amount and the discrepancy. A null name hides the
 * section.
 */
public class CCViewerPaymentMeanControl extends CCViewerBasePart {

	private String paymentMeanName;
	private Currency currency;
	private BigDecimal calculated, declared, spare;
	private boolean showDeclared;

	public CCViewerPaymentMeanControl(Context context) {
		super(context);
	}

	public void setData(String paymentMeanName, Currency currency, BigDecimal calculated, BigDecimal declared, BigDecimal spare, boolean showDeclared) {
		this.paymentMeanName = paymentMeanName;
		this.currency = currency;
		this.calculated = calculated;
		this.declared = declared;
		this.spare = spare;
		this.showDeclared = showDeclared;
		setHeight(paymentMeanName != null ? getRowsHeight(showDeclared ? 3 : 1) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paymentMeanName == null)
			return;

		int y = drawTitle(canvas, paymentMeanName + (currency != null ? " (" + currency.getName() + ")" : ""));
		y = drawAmountRow(canvas, MsgCloud.getMessage("Calculated"), calculated, currency, y, false);
		if (showDeclared) {
			y = drawAmountRow(canvas, MsgCloud.getMessage("Posted"), declared, currency, y, false);
			drawAmountRow(canvas, MsgCloud.getMessage("Discrepancy"), spare, currency, y, true);
		}
	}
}
