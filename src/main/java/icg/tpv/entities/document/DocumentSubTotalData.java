package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The subtotal of a document without taxes, as some printed documents show it: the sum of the
 * base amounts of the lines, and the discounts without taxes, those of the lines and that of the
 * document.
 */
public class DocumentSubTotalData {

	private BigDecimal baseAmount = BigDecimal.ZERO;
	private BigDecimal linesDiscount = BigDecimal.ZERO;
	private BigDecimal headerDiscount = BigDecimal.ZERO;
	private Currency currency;

	public DocumentSubTotalData() {
	}

	/**
	 * Takes the amounts from the document.
	 */
	public void calculate(Document document) {
		baseAmount = BigDecimal.ZERO;
		linesDiscount = BigDecimal.ZERO;
		for (DocumentLine line : document.getLines()) {
			baseAmount = baseAmount.add(line.getBaseAmount());
			linesDiscount = linesDiscount.add(line.getDiscountAmount());
		}
		headerDiscount = document.getHeader().getDiscountAmount();
		currency = document.getHeader().getCurrency();
	}

	/**
	 * The base amount of the lines, with the currency's symbol when withCurrency is set.
	 */
	public String getBaseAmount(boolean withCurrency) {
		int decimalCount = currency != null ? currency.decimalCount : 2;
		if (withCurrency && currency != null)
			return DecimalUtils.getAmountAsString(baseAmount, decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(baseAmount, decimalCount);
	}

	/**
	 * The discounts without taxes: those of the lines, that of the document, or both.
	 */
	public BigDecimal getDiscountWithoutTaxes(boolean includeLinesDiscount, boolean includeDocumentDiscount) {
		BigDecimal discount = BigDecimal.ZERO;
		if (includeLinesDiscount)
			discount = discount.add(linesDiscount);
		if (includeDocumentDiscount && headerDiscount != null)
			discount = discount.add(headerDiscount);
		return discount;
	}
}
