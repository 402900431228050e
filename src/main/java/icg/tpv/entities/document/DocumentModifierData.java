package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The amounts of a modifier (or charge) line as some printed documents show them, with and
 * without taxes.
 */
public class DocumentModifierData {

	private BigDecimal amountWithoutTaxes = BigDecimal.ZERO;
	private BigDecimal amountWithTaxes = BigDecimal.ZERO;
	private Currency currency;

	public DocumentModifierData() {
	}

	/**
	 * Takes the amounts from the line of the given document.
	 */
	public void calculate(Document document, DocumentLine line) {
		currency = document.getHeader().getCurrency();
		amountWithoutTaxes = line.getBaseAmount();
		amountWithTaxes = line.getNetAmount();
	}

	/**
	 * The amount with taxes in the document's currency, with its symbol when withCurrency is set.
	 */
	public String getAmountWithTaxes(boolean withCurrency) {
		return format(amountWithTaxes, withCurrency);
	}

	public String getAmountWithoutTaxes(boolean withCurrency) {
		return format(amountWithoutTaxes, withCurrency);
	}

	private String format(BigDecimal amount, boolean withCurrency) {
		int decimalCount = currency != null ? currency.decimalCount : 2;
		if (withCurrency && currency != null)
			return DecimalUtils.getAmountAsString(amount, decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(amount, decimalCount);
	}
}
