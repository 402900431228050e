package icg.android.tester;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;

/**
 * Builds the documents of the scenarios: a document in a currency, lines with one tax, payments
 * with their charge or discount, and the service charge.
 */
public class DocumentTesterBuilder {

	private DocumentTesterBuilder() {
	}

	public static Document newDocument(boolean isTaxIncluded, int decimalCount) {
		Document document = new Document();
		document.getHeader().isTaxIncluded = isTaxIncluded;
		Currency currency = new Currency();
		currency.decimalCount = decimalCount;
		document.getHeader().setCurrency(currency);
		return document;
	}

	/** A line of units at price, with the tax taxId at taxPercentage and a discount percentage. */
	public static DocumentLine newDocumentLine(int taxId, double taxPercentage, double units, double price, double discount) {
		DocumentLine line = new DocumentLine();
		line.lineNumber = 1;
		line.setUnits(units);
		line.setPrice(BigDecimal.valueOf(price));
		line.discount = discount;

		DocumentLineTax tax = new DocumentLineTax();
		tax.lineNumber = line.lineNumber;
		tax.taxLineNumber = 1;
		tax.taxId = taxId;
		tax.percentage = taxPercentage;
		line.getTaxes().add(tax);
		return line;
	}

	/**
	 * A payment of amount; chargeDiscountType is the payment mean's charge (101 after tax, 102
	 * before tax, 0 none) and chargeDiscountValue its percentage.
	 */
	public static DocumentPaymentMean newPaymentMean(int lineNumber, int paymentMeanId, double amount, int chargeDiscountType, double chargeDiscountValue) {
		DocumentPaymentMean paymentMean = new DocumentPaymentMean();
		paymentMean.lineNumber = lineNumber;
		paymentMean.paymentMeanId = paymentMeanId;
		paymentMean.setNetAmount(BigDecimal.valueOf(amount));
		paymentMean.paymentMeanChargeDiscountType = chargeDiscountType;
		paymentMean.paymentMeanChargeDiscountValue = (int) chargeDiscountValue;
		return paymentMean;
	}

	/** A service charge of percentage; a taxId of 0 leaves it without tax. */
	public static void setServiceCharge(Document document, double percentage, boolean applyBeforeDiscount, int taxId, double taxPercentage) {
		ServiceCharge serviceCharge = new ServiceCharge();
		serviceCharge.isEnabled = true;
		serviceCharge.percentage = percentage;
		serviceCharge.percentage1 = percentage;
		serviceCharge.applyBeforeDiscount = applyBeforeDiscount;
		serviceCharge.taxId = taxId;
		if (taxId != 0) {
			Tax tax = new Tax();
			tax.taxId = taxId;
			tax.percentage = taxPercentage;
			serviceCharge.tax = tax;
			serviceCharge.getTaxes().add(tax);
		}
		document.getHeader().serviceChargeBeforeDiscounts = applyBeforeDiscount;
		document.getHeader().setServiceChargePercentage(BigDecimal.valueOf(percentage));
		document.getHeader().serviceCharge = serviceCharge;
	}
}
