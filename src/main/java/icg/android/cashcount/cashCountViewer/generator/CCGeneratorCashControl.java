/*
 * Prints the cash control blocks of a cash count on a canvas, and setData must be called before
 * draw. draw returns y unchanged for a null or empty list. Otherwise it draws one block per
 * control in list order, passes each row's returned baseline to the next row and returns the y
 * after the last block, so the next printed part continues below it. The cash machine flag chooses
 * the title and decides whether the roundings row or the withdrawal row appears.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountControl;

import java.math.BigDecimal;
import java.util.List;

/**
 * One block per cash control, in that control's currency: deposit, sales, tips and spare (when not
 * zero), cash ins and outs, roundings (cash machines only), the calculated total, the posted total
 * and the discrepancy (with a declaration only), the withdrawal (plain cash only) and the new
 * deposit. Cash machine blocks carry the machine's name in the title.
 */
public class CCGeneratorCashControl extends CCGeneratorBase implements CCGeneratorPart {
	private List<CashCountControl> data;
	private boolean hasDeclaration;
	private boolean isCashDro;

	public void setData(List<CashCountControl> data, boolean hasDeclaration, boolean showCurrencySymbol, boolean isCashDro) {
		this.data = data;
		this.hasDeclaration = hasDeclaration;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isCashDro = isCashDro;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		// Text becomes bold on narrow paper, set once for all blocks.
		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		for (CashCountControl control : data) {
			String title = isCashDro ? MsgCloud.getMessage("CashDroControl") + " " + control.getCashdroName() : MsgCloud.getMessage("CashControl");
			if (control.currency != null)
				title += " (" + control.currency.getName() + ")";
			// drawTitle returns a y 35 below the rule, and drawAmountRow adds LINE_HEIGHT before
			// it draws, so subtracting LINE_HEIGHT here puts the first row's baseline 35 below the
			// rule.
			y = drawTitle(canvas, title, y) - LINE_HEIGHT;

			y = drawAmountRow(canvas, MsgCloud.getMessage("Deposit"), control.getOldDeposit(), control.currency, y, false);
			y = drawAmountRow(canvas, MsgCloud.getMessage("Sales"), control.getSalesAmount(), control.currency, y, false);
			// compareTo ignores scale, so an amount of 0.00 also counts as zero and hides the row.
			if (control.getTipsAmount().compareTo(BigDecimal.ZERO) != 0)
				y = drawAmountRow(canvas, MsgCloud.getMessage("Tips"), control.getTipsAmount(), control.currency, y, false);
			if (control.getSpareAmount().compareTo(BigDecimal.ZERO) != 0)
				y = drawAmountRow(canvas, MsgCloud.getMessage("Spare"), control.getSpareAmount(), control.currency, y, false);
			y = drawAmountRow(canvas, MsgCloud.getMessage("CashIns"), control.getCashInsAmount(), control.currency, y, false);
			// Cash outs are drawn negated, so an outflow of 50 prints as -50.
			y = drawAmountRow(canvas, MsgCloud.getMessage("CashOuts"), control.getCashOutsAmount().negate(), control.currency, y, false);
			if (isCashDro)
				y = drawAmountRow(canvas, MsgCloud.getMessage("Roundings"), control.getRoundingsAmount(), control.currency, y, false);

			y += CCGeneratorHelper.getScaled(12);
			drawColumnsRule(canvas, COLS_AREA - VAL_COL, y);
			y = drawAmountRow(canvas, MsgCloud.getMessage("TotalCalculated"), control.getTotal(), control.currency, y, true);
			if (hasDeclaration) {
				y = drawAmountRow(canvas, MsgCloud.getMessage("TotalPosted"), control.getTotalDeclared(), control.currency, y, true);
				y = drawAmountRow(canvas, MsgCloud.getMessage("Discrepancy"), control.getMismatch(), control.currency, y, true);
			}
			// An extra 14-unit gap separates the totals from the withdrawal and new deposit rows.
			y += CCGeneratorHelper.getScaled(14);
			if (!isCashDro)
				y = drawAmountRow(canvas, MsgCloud.getMessage("Withdrawal"), control.getWithdraw(), control.currency, y, false);
			y = drawAmountRow(canvas, MsgCloud.getMessage("NewDeposit"), control.getNewDeposit(), control.currency, y, false);
			y = endSection(y);
		}
		return y;
	}
}
