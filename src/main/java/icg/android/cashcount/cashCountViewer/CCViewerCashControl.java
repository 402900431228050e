package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountControl;

import java.math.BigDecimal;

/**
 * One cash control in its currency: deposit, sales, tips and spare (when not zero), cash ins and
 * outs, roundings (cash machines only), the calculated total, the posted total and the discrepancy
 * (with a declaration only), the withdrawal (plain cash only) and the new deposit. A null control
 * hides the section.
 */
public class CCViewerCashControl extends CCViewerBasePart {

	private CashCountControl data;
	private boolean hasDeclaration;
	private boolean isCashDro;

	public CCViewerCashControl(Context context) {
		super(context);
	}

	public void setData(CashCountControl data, boolean hasDeclaration, boolean showCurrencySymbol, boolean isCashDro) {
		this.data = data;
		this.hasDeclaration = hasDeclaration;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isCashDro = isCashDro;
		setHeight(data != null ? getRowsHeight(getRowCount()) + ScreenHelper.getScaled(24) : 0);
	}

	private int getRowCount() {
		// deposit, sales, cash ins, cash outs, total calculated, new deposit, and roundings or withdrawal
		int rows = 7;
		if (data.getTipsAmount().compareTo(BigDecimal.ZERO) != 0)
			rows++;
		if (data.getSpareAmount().compareTo(BigDecimal.ZERO) != 0)
			rows++;
		if (hasDeclaration)
			rows += 2;
		return rows;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;

		String title = isCashDro ? MsgCloud.getMessage("CashDroControl") + " " + data.getCashdroName() : MsgCloud.getMessage("CashControl");
		if (data.currency != null)
			title += " (" + data.currency.getName() + ")";
		int y = drawTitle(canvas, title);

		y = drawAmountRow(canvas, MsgCloud.getMessage("Deposit"), data.getOldDeposit(), data.currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("Sales"), data.getSalesAmount(), data.currency, y, false);
		if (data.getTipsAmount().compareTo(BigDecimal.ZERO) != 0)
			y = drawAmountRow(canvas, MsgCloud.getMessage("Tips"), data.getTipsAmount(), data.currency, y, false);
		if (data.getSpareAmount().compareTo(BigDecimal.ZERO) != 0)
			y = drawAmountRow(canvas, MsgCloud.getMessage("Spare"), data.getSpareAmount(), data.currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CashIns"), data.getCashInsAmount(), data.currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CashOuts"), data.getCashOutsAmount().negate(), data.currency, y, false);
		if (isCashDro)
			y = drawAmountRow(canvas, MsgCloud.getMessage("Roundings"), data.getRoundingsAmount(), data.currency, y, false);

		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, COL_1, y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalCalculated"), data.getTotal(), data.currency, y, true);
		if (hasDeclaration) {
			y = drawAmountRow(canvas, MsgCloud.getMessage("TotalPosted"), data.getTotalDeclared(), data.currency, y, true);
			y = drawAmountRow(canvas, MsgCloud.getMessage("Discrepancy"), data.getMismatch(), data.currency, y, true);
		}
		y += ScreenHelper.getScaled(12);
		if (!isCashDro)
			y = drawAmountRow(canvas, MsgCloud.getMessage("Withdrawal"), data.getWithdraw(), data.currency, y, false);
		drawAmountRow(canvas, MsgCloud.getMessage("NewDeposit"), data.getNewDeposit(), data.currency, y, false);
	}
}
