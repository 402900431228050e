package icg.android.seller;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.editColumn.EditColumn;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.gender.GenderSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.FiscalDocumentType;
import icg.tpv.entities.seller.Seller;

/**
 * The personal data of a seller, one row each. The frame reacts to the fiscal id (2), the phone
 * (7) and the postal code (12), which fills the city; the kind of fiscal document (9), the gender
 * (10) and the contact type (11) are chosen in selectors the activity shows.
 */
public class SellerFields extends EditColumn {

	public static final int NAME = 1;
	public static final int FISCAL_ID = 2;
	public static final int ADDRESS = 3;
	public static final int PHONE = 7;
	public static final int EMAIL = 8;
	public static final int FISCAL_ID_DOCUMENT_TYPE = 9;
	public static final int GENDER = 10;
	public static final int CONTACT_TYPE = 11;
	public static final int POSTAL_CODE = 12;
	public static final int CITY = 13;
	public static final int STATE = 14;

	private boolean showsFiscalIdDocumentType = false;

	public SellerFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the rows; the fiscal document type only for Colombia and Paraguay. */
	public void initializeFields(String countryIsoCode) {
		showsFiscalIdDocumentType = "COL".equals(countryIsoCode) || "PRY".equals(countryIsoCode);

		addRow(NAME, MsgCloud.getMessage("Name"), false, 200, false, FISCAL_ID);
		addComboRow(CONTACT_TYPE, MsgCloud.getMessage("ContactType"), false);
		addRow(FISCAL_ID, MsgCloud.getLocalizedMessage("FiscalId", countryIsoCode), false, 50, false, PHONE);
		if (showsFiscalIdDocumentType)
			addComboRow(FISCAL_ID_DOCUMENT_TYPE, MsgCloud.getMessage("FiscalIdDocumentType"), false);
		addComboRow(GENDER, MsgCloud.getMessage("Gender"), false);
		addRow(PHONE, MsgCloud.getMessage("Phone"), false, 50, false, EMAIL);
		addRow(EMAIL, MsgCloud.getMessage("Email"), false, 100, false, ADDRESS);
		addRow(ADDRESS, MsgCloud.getMessage("Address"), false, 200, false, POSTAL_CODE);
		addRow(POSTAL_CODE, MsgCloud.getMessage("PostalCode"), false, 20, false, CITY);
		addRow(CITY, MsgCloud.getMessage("City"), false, 100, false, STATE);
		addRow(STATE, MsgCloud.getMessage("State"), false, 100, true);
	}

	/** Shows the seller without reporting the changes to the frame. */
	public void setSellerFields(Seller seller, IConfiguration configuration) {
		if (seller == null)
			return;
		disableListeners();
		setValue(NAME, seller.getName());
		setValue(FISCAL_ID, seller.getFiscalId());
		setValue(PHONE, seller.getPhone());
		setValue(EMAIL, seller.getEmail());
		setValue(ADDRESS, seller.getAddress());
		setValue(POSTAL_CODE, seller.getPostalCode());
		setValue(CITY, seller.getCity());
		setValue(STATE, seller.getState());
		setValue(CONTACT_TYPE, getContactTypeName(seller.contactTypeId));
		setValue(GENDER, getGenderName(seller.gender));
		if (showsFiscalIdDocumentType)
			setValue(FISCAL_ID_DOCUMENT_TYPE, seller.fiscalIdDocumentType == 0 ? "" : FiscalDocumentType.getFiscalIdTextByDocTypeId(seller.fiscalIdDocumentType));
		enableListeners();
	}

	/** Copies the typed values into the seller; the chosen ones are set by the activity. */
	public void getSellerFields(Seller seller) {
		if (seller == null)
			return;
		seller.setName(getText(NAME));
		seller.setFiscalId(getText(FISCAL_ID));
		seller.setPhone(getText(PHONE));
		seller.setEmail(getText(EMAIL));
		seller.setAddress(getText(ADDRESS));
		seller.setPostalCode(getText(POSTAL_CODE));
		seller.setCity(getText(CITY));
		seller.setState(getText(STATE));
	}

	private String getText(int id) {
		String value = getValue(id);
		return value == null ? "" : value.trim();
	}

	private static String getContactTypeName(int contactTypeId) {
		switch (contactTypeId) {
			case Contact.CONTACT_TYPE_PERSON:
				return MsgCloud.getMessage("Person");
			case Contact.CONTACT_TYPE_COMPANY:
				return MsgCloud.getMessage("Company");
			default:
				return "";
		}
	}

	private static String getGenderName(int gender) {
		switch (gender) {
			case GenderSelector.MALE:
				return MsgCloud.getMessage("Male");
			case GenderSelector.FEMALE:
				return MsgCloud.getMessage("Female");
			default:
				return "";
		}
	}
}
