/*
 * Builds the customer's sale-condition rows once, then moves customer data into and out of them.
 * initializeFields must run first: it adds the rows, decides from the country which optional rows
 * exist, and sets the decimals used for the risk. setCustomerFields and loadCustomerFields read
 * the same flags, so they only touch rows that were added. Chosen values only go into the rows as
 * text, while check rows are copied both ways.
 */
package icg.android.customer;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.editColumn.EditColumn;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The sale conditions of a customer: price list, discount reason, payment mean, risk granted and
 * sale taxes, chosen in selectors; and the options: invoice, billing without taxes or with the
 * linked taxes (one excludes the other), sending the documents and the service confirmations by
 * e-mail (restricted in lite mode), the exempt tax id (Portugal and Angola), the electronic
 * invoice (Colombia) and VIP.
 */
public class ConditionsFields extends EditColumn {

	/**
	 * Row ids given to the add methods and used again by setValue, setChecked and isChecked; their
	 * numbers do not follow the order the rows are shown in.
	 */
	public static final int PRICE_LIST = 2001;
	public static final int DISCOUNT_REASON = 2002;
	public static final int INVOICE = 2003;
	public static final int BILL_WITHOUT_TAXES = 2004;
	public static final int APPLY_LINKED_TAX = 2005;
	public static final int SEND_DOCUMENTS_BY_EMAIL = 2006;
	public static final int SEND_SERVICE_CONFIRMATION = 2007;
	public static final int EXEMPT_TAX_ID = 2008;
	public static final int ELECTRONIC_INVOICE = 2009;
	public static final int PAYMENT_MEAN = 2010;
	public static final int RISK = 2011;
	public static final int SALE_TAX = 2012;
	public static final int VIP = 2013;

	/**
	 * These flags are set by initializeFields and read by both copy methods, so a row that was
	 * never added is never set or read.
	 */
	private boolean showsInvoice;
	private boolean showsExemptTaxId;
	private boolean showsElectronicInvoice;
	/**
	 * Decimals used to format the risk; it stays 2 when the configuration has no default currency.
	 */
	private int decimalCount = 2;

	public ConditionsFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initializeFields(String countryCode, boolean showInvoice, IConfiguration configuration) {
		// A null code becomes an empty one, which matches no country, so both country rows stay
		// hidden; case is ignored, so "prt" still shows the exempt tax id.
		String country = countryCode == null ? "" : countryCode.toUpperCase();
		showsInvoice = showInvoice;
		showsExemptTaxId = "PRT".equals(country) || "AGO".equals(country);
		showsElectronicInvoice = "COL".equals(country);
		// The configuration is dereferenced here, so it must not be null.
		if (configuration.getDefaultCurrency() != null)
			decimalCount = configuration.getDefaultCurrency().decimalCount;

		addComboRow(PRICE_LIST, MsgCloud.getMessage("PriceList"), false);
		addComboRow(DISCOUNT_REASON, MsgCloud.getMessage("DiscountReason"), false);
		addComboRow(PAYMENT_MEAN, MsgCloud.getMessage("PaymentMean"), false);
		addComboRow(RISK, MsgCloud.getMessage("Risk"), true);
		addComboRow(SALE_TAX, MsgCloud.getMessage("SaleTax"), false);
		if (showsInvoice)
			addCheckRow(INVOICE, MsgCloud.getMessage("Invoice"));
		if (showsElectronicInvoice)
			addCheckRow(ELECTRONIC_INVOICE, MsgCloud.getMessage("ElectronicInvoice"));
		addCheckRow(BILL_WITHOUT_TAXES, MsgCloud.getMessage("BillWithoutTaxes"));
		addCheckRow(APPLY_LINKED_TAX, MsgCloud.getMessage("ApplyLinkedTax"));
		if (showsExemptTaxId)
			addCheckRow(EXEMPT_TAX_ID, MsgCloud.getMessage("ExemptTax"));
		addCheckRow(SEND_DOCUMENTS_BY_EMAIL, MsgCloud.getMessage("SendDocumentsByEmail"));
		addCheckRow(SEND_SERVICE_CONFIRMATION, MsgCloud.getMessage("SendServiceConfirmation"));
		addCheckRow(VIP, MsgCloud.getMessage("VIP"));
	}

	/** Shows the customer without reporting the changes to the frame. */
	public void setCustomerFields(Customer customer, IConfiguration configuration) {
		if (customer == null)
			return;
		// Listeners are off while the rows are filled and on again at the end, so these writes are
		// not reported as edits.
		disableListeners();
		setValue(PRICE_LIST, customer.priceList == null ? "" : customer.priceList.getName());
		// A zero id shows an empty row instead of the stored name; the payment mean below works
		// the same way.
		setValue(DISCOUNT_REASON, customer.discountReasonId == 0 ? "" : customer.discountReasonName);
		setValue(PAYMENT_MEAN, customer.defaultPaymentMeanId == 0 ? "" : customer.defaultPaymentMeanName);
		// A zero risk shows empty; any other value is formatted with decimalCount decimals.
		setValue(RISK, customer.riskGranted == 0 ? "" : DecimalUtils.getAmountAsString(BigDecimal.valueOf(customer.riskGranted), decimalCount));
		setValue(SALE_TAX, getTaxesText(customer));
		if (showsInvoice)
			setChecked(INVOICE, customer.invoice);
		if (showsElectronicInvoice)
			setChecked(ELECTRONIC_INVOICE, customer.electronicInvoice);
		setChecked(BILL_WITHOUT_TAXES, customer.billWithoutTaxes);
		setChecked(APPLY_LINKED_TAX, customer.applyLinkedTax);
		if (showsExemptTaxId)
			setChecked(EXEMPT_TAX_ID, customer.exemptTaxId != 0);
		setChecked(SEND_DOCUMENTS_BY_EMAIL, customer.sendDocumentsByEmail);
		setChecked(SEND_SERVICE_CONFIRMATION, customer.sendServiceConfirmation);
		setChecked(VIP, customer.isVIP);
		enableListeners();
	}

	/** Copies the options into the customer; the chosen values are set by the activity. */
	public void loadCustomerFields(Customer customer) {
		if (customer == null)
			return;
		if (showsInvoice)
			customer.invoice = isChecked(INVOICE);
		if (showsElectronicInvoice)
			customer.electronicInvoice = isChecked(ELECTRONIC_INVOICE);
		customer.billWithoutTaxes = isChecked(BILL_WITHOUT_TAXES);
		customer.applyLinkedTax = isChecked(APPLY_LINKED_TAX);
		customer.sendDocumentsByEmail = isChecked(SEND_DOCUMENTS_BY_EMAIL);
		customer.sendServiceConfirmation = isChecked(SEND_SERVICE_CONFIRMATION);
		customer.isVIP = isChecked(VIP);
	}

	/**
	 * Joins the tax names with ", " in list order. A null list gives an empty text, and a null
	 * name still takes a separator, so A, null, B gives "A, , B".
	 */
	private static String getTaxesText(Customer customer) {
		StringBuilder text = new StringBuilder();
		if (customer.getTaxes() != null)
			for (ContactTax tax : customer.getTaxes()) {
				if (text.length() > 0)
					text.append(", ");
				text.append(tax.name == null ? "" : tax.name);
			}
		return text.toString();
	}
}
