/*
 * setData stores the product list and currency. When a sales summary is given, it also keeps the
 * summary's sales amount and the sum of its charge and discount amounts. draw prints the product
 * rows, then up to two adjustment rows from drawAdjustment, then a total row, so that the amount
 * column adds up to the summary's sales amount.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sales per product with units and amount, then the rows that reconcile the products' total with
 * the sales amount of the summary (charges and discounts, and what still remains), then the total,
 * which is the sales amount.
 */
public class CCGeneratorProductSales extends CCGeneratorBase implements CCGeneratorPart {
	private ZSummaryList productSales;
	private Currency currency;
	/**
	 * Both fields start at ZERO. A setData call with a null summary leaves them as they were, not
	 * reset.
	 */
	private BigDecimal totalAmount = BigDecimal.ZERO;
	private BigDecimal chargesAndDiscountsAmount = BigDecimal.ZERO;

	public void setData(ZSummaryList productSales, ZSalesSummary zSalesSummary, Currency currency, boolean showCurrencySymbol) {
		this.productSales = productSales;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;

		if (zSalesSummary != null) {
			totalAmount = zSalesSummary.getSalesAmount();
			// Charges and discounts are added together into one signed amount.
			chargesAndDiscountsAmount = zSalesSummary.getChargeAmount().add(zSalesSummary.getDiscountAmount());
		}
	}

	@Override
	public int draw(Canvas canvas, int y) {
		// A null currency also skips the block, because its decimalCount sets the scale of the
		// remainder below.
		if (productSales == null || productSales.isEmpty() || currency == null)
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		y = drawTitle(canvas, MsgCloud.getMessage("SalesByProduct"), y);
		drawHeader(canvas, MsgCloud.getMessage("Units"), getColumnX(canvas, 2), y);
		drawHeader(canvas, MsgCloud.getMessage("Amount"), getColumnX(canvas, 0), y);
		y += CCGeneratorHelper.getScaled(7);
		drawColumnsRule(canvas, NAME_COL, y);

		for (ZSummary productSale : productSales) {
			y += LINE_HEIGHT;
			drawName(canvas, productSale.getName(), y, NAME_COL);
			drawAmount(canvas, getColumnX(canvas, 2), y, productSale.getCount(), false);
			drawAmount(canvas, getColumnX(canvas, 0), y, productSale.getAmount(), currency, false, true);
		}

		// One adjustment row is drawn for a non-zero charges-plus-discounts amount, and another
		// for any remainder; both use the ChargesAndDiscounts label.
		if (chargesAndDiscountsAmount.compareTo(BigDecimal.ZERO) != 0)
			y = drawAdjustment(canvas, chargesAndDiscountsAmount, y);

		// what still separates the products' total from the sales amount, at the currency's decimals
		BigDecimal left = totalAmount
				.subtract(productSales.getTotalAmount().add(chargesAndDiscountsAmount))
				.setScale(currency.decimalCount, RoundingMode.HALF_UP);
		// For example, sales of 100.00, products of 95.00 and charges plus discounts of -3.00
		// leave 100.00 - 92.00 = 8.00 for a second row. At 2 decimals, a difference of 0.004
		// rounds to 0.00, and no row is drawn.
		if (left.compareTo(BigDecimal.ZERO) != 0)
			y = drawAdjustment(canvas, left, y);

		y += CCGeneratorHelper.getScaled(12);
		drawColumnsRule(canvas, NAME_COL, y);
		y += LINE_HEIGHT;
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, NAME_COL);
		drawAmount(canvas, getColumnX(canvas, 2), y, productSales.getTotalCount(), true);
		// The amount total is the summary's sales amount, not the sum of the product rows.
		drawAmount(canvas, getColumnX(canvas, 0), y, totalAmount, currency, true, true);
		return endSection(y);
	}

	/**
	 * Draws zero units and the given amount, and returns the y of that row.
	 */
	private int drawAdjustment(Canvas canvas, BigDecimal amount, int y) {
		y += LINE_HEIGHT;
		drawName(canvas, MsgCloud.getMessage("ChargesAndDiscounts"), y, NAME_COL);
		drawAmount(canvas, getColumnX(canvas, 2), y, BigDecimal.ZERO, false);
		drawAmount(canvas, getColumnX(canvas, 0), y, amount, currency, false, true);
		return y;
	}
}
