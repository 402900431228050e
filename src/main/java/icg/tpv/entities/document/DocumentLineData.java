package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The discount figures of a document line as some printed documents show them: its discount
 * percentage and the whole discount it gets (its own discount plus the discounts added to it as
 * charge lines), with and without taxes.
 */
public class DocumentLineData {

	private double discountPercentage;
	private BigDecimal aggregateDiscountWithoutTaxes = BigDecimal.ZERO;
	private BigDecimal aggregateDiscountWithTaxes = BigDecimal.ZERO;
	private Currency currency;

	public DocumentLineData() {
	}

	/**
	 * Takes the figures from the line of the given document.
	 */
	public void calculate(Document document, DocumentLine line) {
		currency = document.getHeader().getCurrency();
		discountPercentage = line.discount;
		aggregateDiscountWithoutTaxes = line.getDiscountAmount().abs();
		aggregateDiscountWithTaxes = line.getDiscountAmountWithTaxes().abs();
		for (DocumentLine charge : line.getChargesDiscounts()) {
			if (charge.getNetAmount().signum() < 0) {
				aggregateDiscountWithoutTaxes = aggregateDiscountWithoutTaxes.add(charge.getBaseAmount().abs());
				aggregateDiscountWithTaxes = aggregateDiscountWithTaxes.add(charge.getNetAmount().abs());
			}
		}
	}

	/**
	 * The whole discount with taxes, in the document's currency (with its symbol when
	 * withCurrency is set), negative when asNegative is set.
	 */
	public String getAggregateDiscountWithTaxes(boolean withCurrency, boolean asNegative) {
		return format(asNegative ? aggregateDiscountWithTaxes.negate() : aggregateDiscountWithTaxes, withCurrency);
	}

	/**
	 * As getAggregateDiscountWithTaxes, without taxes.
	 */
	public String getAggregateDiscountWithoutTaxes(boolean withCurrency, boolean asNegative) {
		return format(asNegative ? aggregateDiscountWithoutTaxes.negate() : aggregateDiscountWithoutTaxes, withCurrency);
	}

	/**
	 * The discount percentage, with a "%" when withSymbol is set.
	 */
	public String getDiscountPercentage(boolean withSymbol) {
		if (withSymbol)
			return DecimalUtils.getValueAsPercentage(discountPercentage);
		return DecimalUtils.getDoubleAsString(discountPercentage, 2, false);
	}

	private String format(BigDecimal amount, boolean withCurrency) {
		int decimalCount = currency != null ? currency.decimalCount : 2;
		if (withCurrency && currency != null)
			return DecimalUtils.getAmountAsString(amount, decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(amount, decimalCount);
	}
}
