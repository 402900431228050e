/*
 * Builds and fills the column of fiscal customer fields, whose rows depend on the country code
 * given to initializeFields. That code is stored upper case and every later step asks isCountry,
 * so setCustomerFieldsToControl and loadCustomerFieldsFromControl touch only rows that were
 * created; initializeFields must run before either. Typed rows are copied back into the Customer,
 * while combo rows are only shown here.
 */
package icg.android.customer;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.editColumn.EditColumn;
import icg.android.customerScreen.BillRegimeSelector;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.FiscalDocumentType;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The fiscal data of a customer: fiscal id and the kind of document it is, birth date, customer
 * type and tax exemption, with the fields some countries add: the responsibilities of a
 * Colombian taxpayer, the NAF and TVA numbers of a French company, the bill regime in Argentina,
 * the exempt tax in Portugal and Angola, and the exemption registers of Honduras. The fiscal id
 * (201) is checked by the activity when it changes; the combos are chosen in selectors.
 */
public class CustomerFields2 extends EditColumn {

	/**
	 * Row ids passed to every addRow, setValue and getValue call; the combo rows among them are
	 * written here but never read back.
	 */
	public static final int FISCAL_ID_DOCUMENT_TYPE = 200;
	public static final int FISCAL_ID = 201;
	public static final int BIRTH_DATE = 202;
	public static final int CUSTOMER_TYPE = 203;
	public static final int RESPONSIBILITIES = 300;
	public static final int NAF_CODE = 301;
	public static final int TVA = 302;
	public static final int TAX_EXEMPTION = 303;
	public static final int BILL_REGIME = 304;
	public static final int EXEMPT_TAX = 305;
	public static final int EXEMPT_PURCHASE_ORDER = 306;
	public static final int EXONERATED_REGISTER = 307;
	public static final int SAG_REGISTER = 308;

	/**
	 * Empty until initializeFields runs, so every isCountry check is false before that and only
	 * the common rows apply.
	 */
	private String countryCode = "";

	public CustomerFields2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Exact comparison with the stored upper-case code, so the literals passed in must be upper
	 * case too.
	 */
	private boolean isCountry(String isoCode) {
		return isoCode.equals(countryCode);
	}

	private boolean hasFiscalIdDocumentType() {
		return isCountry("COL") || isCountry("PRY") || isCountry("ECU");
	}

	public void initializeFields(String countryCode) {
		// A null code becomes empty and gets no country rows; "fra" becomes "FRA" and matches the
		// French rows.
		this.countryCode = countryCode == null ? "" : countryCode.toUpperCase();

		if (hasFiscalIdDocumentType())
			addComboRow(FISCAL_ID_DOCUMENT_TYPE, MsgCloud.getMessage("FiscalIdDocumentType"), false);
		addRow(FISCAL_ID, MsgCloud.getLocalizedMessage("FiscalId", this.countryCode), false, 50, false, TAX_EXEMPTION);
		if (isCountry("FRA")) {
			addRow(NAF_CODE, MsgCloud.getMessage("NAF"), false, 20, false);
			addRow(TVA, MsgCloud.getMessage("TVA"), false, 30, false);
		}
		addComboRow(BIRTH_DATE, MsgCloud.getMessage("BirthDate"), false);
		addComboRow(CUSTOMER_TYPE, MsgCloud.getMessage("CustomerType"), false);
		if (isCountry("COL"))
			addComboRow(RESPONSIBILITIES, MsgCloud.getMessage("Responsibilities"), false);
		if (isCountry("ARG"))
			addComboRow(BILL_REGIME, MsgCloud.getMessage("BillRegime"), false);
		if (isCountry("PRT") || isCountry("AGO")) {
			addComboRow(EXEMPT_TAX, MsgCloud.getMessage("ExemptTax"), false);
			// The exempt tax combo starts disabled; setCustomerFieldsToControl enables it only for
			// a customer whose exemptTaxId is not 0.
			setExemptTaxIdEnabled(false);
		}
		if (isCountry("HND")) {
			addRow(EXEMPT_PURCHASE_ORDER, MsgCloud.getMessage("ExemptPurchaseOrder"), false, 50, false);
			addRow(EXONERATED_REGISTER, MsgCloud.getMessage("ExoneratedRegister"), false, 50, false);
			addRow(SAG_REGISTER, MsgCloud.getMessage("SAGRegister"), false, 50, false);
		}
		// The tax exemption row is always added, after all the country rows.
		addRow(TAX_EXEMPTION, MsgCloud.getMessage("TaxExemption"), true, 10, true);
	}

	/**
	 * In France the fiscal id of a company is its SIRET number, and only companies have the NAF
	 * and TVA numbers.
	 */
	public void changeFranceFiscalId(int contactTypeId) {
		if (!isCountry("FRA"))
			return;
		boolean isCompany = contactTypeId == Contact.CONTACT_TYPE_COMPANY;
		// Switching back to a person restores the localized fiscal id label.
		setLabelText(FISCAL_ID, isCompany ? MsgCloud.getMessage("SIRET") : MsgCloud.getLocalizedMessage("FiscalId", countryCode));
		setVisibleColumn(NAF_CODE, isCompany);
		setVisibleColumn(TVA, isCompany);
	}

	public void setExemptTaxIdEnabled(boolean enabled) {
		setEnabledColumn(EXEMPT_TAX, enabled);
	}

	public void clearTaxExemptionField() {
		// Listeners are off while the value is cleared, so the frame is not told of a change.
		disableListeners();
		setValue(TAX_EXEMPTION, "");
		enableListeners();
	}

	/** Shows the customer without reporting the changes to the frame. */
	public void setCustomerFieldsToControl(Customer customer, IConfiguration configuration) {
		if (customer == null)
			return;
		disableListeners();
		if (hasFiscalIdDocumentType())
			setValue(FISCAL_ID_DOCUMENT_TYPE, customer.getFiscalIdDocumentType() == 0 ? "" : FiscalDocumentType.getFiscalIdTextByDocTypeId(customer.getFiscalIdDocumentType()));
		setValue(FISCAL_ID, customer.getFiscalId());
		if (isCountry("FRA")) {
			setValue(NAF_CODE, customer.getNafCode());
			setValue(TVA, customer.getTVA());
		}
		setValue(BIRTH_DATE, customer.getBirthDate() == null ? "" : DateUtils.getDateAsString(customer.getBirthDate()));
		setValue(CUSTOMER_TYPE, customer.getCustomerType() == null ? "" : customer.getCustomerType().getName());
		if (isCountry("COL"))
			setValue(RESPONSIBILITIES, getResponsibilitiesText(customer.responsabilitiesId));
		if (isCountry("ARG"))
			setValue(BILL_REGIME, customer.billRegimeId == 0 ? "" : BillRegimeSelector.getBillRegimeName(customer.billRegimeId));
		if (isCountry("PRT") || isCountry("AGO")) {
			// exemptTaxId 0 means no exempt tax: the field stays empty and the combo is disabled.
			setValue(EXEMPT_TAX, customer.exemptTaxId == 0 ? "" : customer.exemptTaxName);
			setExemptTaxIdEnabled(customer.exemptTaxId != 0);
		}
		if (isCountry("HND")) {
			setValue(EXEMPT_PURCHASE_ORDER, customer.getNumeroOrdenCompraExenta());
			setValue(EXONERATED_REGISTER, customer.getNumeroConstanciaRegistroExonerado());
			setValue(SAG_REGISTER, customer.getNumeroRegistroSAG());
		}
		// Null or zero shows empty; any other value is formatted with two decimals.
		setValue(TAX_EXEMPTION, customer.taxExemption == null || customer.taxExemption.signum() == 0 ? "" : DecimalUtils.getAmountAsString(customer.taxExemption, 2));
		// Runs while listeners are still off, so label and row visibility follow the loaded
		// customer's contact type without reporting a change.
		changeFranceFiscalId(customer.contactTypeId);
		enableListeners();
	}

	/** Copies the typed values into the customer; the chosen ones are set by the activity. */
	public void loadCustomerFieldsFromControl(Customer customer) {
		if (customer == null)
			return;
		// Only typed rows are written back; document type, birth date, customer type,
		// responsibilities, bill regime and exempt tax are left untouched.
		customer.setFiscalId(getText(FISCAL_ID));
		if (isCountry("FRA")) {
			customer.setNafCode(getText(NAF_CODE));
			customer.setTVA(getText(TVA));
		}
		if (isCountry("HND")) {
			customer.setNumeroOrdenCompraExenta(getText(EXEMPT_PURCHASE_ORDER));
			customer.setNumeroConstanciaRegistroExonerado(getText(EXONERATED_REGISTER));
			customer.setNumeroRegistroSAG(getText(SAG_REGISTER));
		}
		String taxExemption = getText(TAX_EXEMPTION);
		// A blank field sets the exemption to null, which setCustomerFieldsToControl shows again
		// as empty.
		customer.setTaxExemption(taxExemption.isEmpty() ? null : DecimalUtils.getBigDecimalFromString(taxExemption));
	}

	private String getText(int id) {
		String value = getValue(id);
		return value == null ? "" : value.trim();
	}

	/**
	 * Joins the names of the codes found in the string with ", "; two codes give "name1, name2",
	 * and no codes give an empty string.
	 */
	private static String getResponsibilitiesText(String codes) {
		StringBuilder text = new StringBuilder();
		for (String code : ColombiaResponsibility.getCodesFromString(codes)) {
			if (text.length() > 0)
				text.append(", ");
			text.append(ColombiaResponsibility.getName(code));
		}
		return text.toString();
	}
}
