/*
 * setData works out every figure and onDraw only paints them. totalAmount,
 * chargesAndDiscountsAmount and left are computed once and kept in fields. The row count behind
 * the height must match the rows onDraw emits, and both gate on a non-null, non-empty list and a
 * non-null currency. A subclass changes the heading only by overriding getTitle.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sales per family with units and amount, then the rows that reconcile the families' total with
 * the sales amount of the summary (charges and discounts, and what still remains), then the total,
 * which is the sales amount. The product sales section extends it with its own title.
 */
public class CCViewerFamilySales extends CCViewerBasePart {

	private Currency currency;
	private ZSummaryList data;
	/**
	 * The zero defaults keep both adjustment rows hidden until setData computes real values.
	 */
	private BigDecimal totalAmount = BigDecimal.ZERO;
	private BigDecimal chargesAndDiscountsAmount = BigDecimal.ZERO;
	private BigDecimal left = BigDecimal.ZERO;

	public CCViewerFamilySales(Context context) {
		super(context);
	}

	protected String getTitle() {
		return MsgCloud.getMessage("FamilySales");
	}

	public void setData(Currency currency, ZSummaryList data, ZSalesSummary salesSummary, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;

		int rows = 0;
		if (data != null && !data.isEmpty() && currency != null) {
			rows = data.size();
			// With a summary, the total is its sales amount and the adjustment is charges plus
			// discounts. Without one, the total falls back to the rows' own sum with no
			// adjustment, so left works out to zero.
			if (salesSummary != null) {
				totalAmount = salesSummary.getSalesAmount();
				chargesAndDiscountsAmount = salesSummary.getChargeAmount().add(salesSummary.getDiscountAmount());
			} else {
				totalAmount = data.getTotalAmount();
				chargesAndDiscountsAmount = BigDecimal.ZERO;
			}
			// what still separates the rows' total from the sales amount, at the currency's decimals
			left = totalAmount.subtract(data.getTotalAmount().add(chargesAndDiscountsAmount)).setScale(currency.decimalCount, RoundingMode.HALF_UP);
			// Example: sales amount 100.00, rows summing to 92.50, charges 5.00 and discounts
			// -2.00 give an adjustment of 3.00 and left = 100.00 - 95.50 = 4.50, so two extra
			// rows. Rounding left HALF_UP to the currency's decimals hides remainders below the
			// last decimal, e.g. 0.004 with two decimals.
			if (chargesAndDiscountsAmount.compareTo(BigDecimal.ZERO) != 0)
				rows++;
			if (left.compareTo(BigDecimal.ZERO) != 0)
				rows++;
		}
		// Unlike the other sections, zero rows still ask getZSummaryHeight for the height instead
		// of setting 0.
		setHeight(getZSummaryHeight(rows));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty() || currency == null)
			return;

		int nameWidth = COL_2 - ScreenHelper.getScaled(70);
		int y = drawTitle(canvas, getTitle());
		y += ScreenHelper.getScaled(35);
		drawRightText(canvas, MsgCloud.getMessage("Units"), COL_2, y);
		drawRightText(canvas, MsgCloud.getMessage("Amount"), COL_0, y);
		y += ScreenHelper.getScaled(7);
		drawColumnsRule(canvas, ScreenHelper.getScaled(135), y);

		for (ZSummary summary : data) {
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			drawName(canvas, summary.getName(), y, nameWidth);
			drawCount(canvas, COL_2, y, summary.getCount(), false);
			drawAmount(canvas, COL_0, y, summary.getAmount(), currency, false, true);
		}
		// Both adjustment rows carry the same label and a zero unit count. A zero adjustment is
		// skipped, matching the rows counted in setData.
		for (BigDecimal adjustment : new BigDecimal[]{chargesAndDiscountsAmount, left}) {
			if (adjustment.compareTo(BigDecimal.ZERO) != 0) {
				y += ScreenHelper.getScaled(ROW_HEIGHT);
				drawName(canvas, MsgCloud.getMessage("ChargesAndDiscounts"), y, nameWidth);
				drawCount(canvas, COL_2, y, BigDecimal.ZERO, false);
				drawAmount(canvas, COL_0, y, adjustment, currency, false, true);
			}
		}

		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, ScreenHelper.getScaled(135), y);
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, nameWidth);
		drawCount(canvas, COL_2, y, data.getTotalCount(), true);
		// Shows the sales amount (or the rows' sum without a summary), which equals the rows plus
		// both adjustment rows up to the rounding of left.
		drawAmount(canvas, COL_0, y, totalAmount, currency, true, true);
	}
}
