package icg.android.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import icg.android.controls.editColumn.EditColumn;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.gender.GenderSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.Customer;

/**
 * The basic data of a customer: name, contact type, gender, e-mail and phones. The phones (104
 * and 105) are checked by the activity when they change; gender (102) and contact type (107)
 * are chosen in selectors; the button 108 reads the customer's data from the fiscal printer.
 */
public class CustomerFields1 extends EditColumn {

	public static final int NAME = 101;
	public static final int GENDER = 102;
	public static final int EMAIL = 103;
	public static final int PHONE = 104;
	public static final int MOBILE_PHONE = 105;
	public static final int CONTACT_TYPE = 107;
	public static final int READ_CUSTOMER_DATA = 108;

	private boolean showsGender;

	public CustomerFields1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the rows. showReadDataButton adds the button that reads the customer's data from the
	 * fiscal printer; showGender adds the gender.
	 */
	public void initializeFields(boolean showReadDataButton, boolean showGender) {
		this.showsGender = showGender;
		addRow(NAME, MsgCloud.getMessage("Name"), false, 200, false, EMAIL);
		addComboRow(CONTACT_TYPE, MsgCloud.getMessage("ContactType"), false);
		if (showGender)
			addComboRow(GENDER, MsgCloud.getMessage("Gender"), false);
		addRow(EMAIL, MsgCloud.getMessage("Email"), false, 100, false, PHONE);
		addRow(PHONE, MsgCloud.getMessage("Phone"), false, 50, false, MOBILE_PHONE);
		addRow(MOBILE_PHONE, MsgCloud.getMessage("MobilePhone"), false, 50, !showReadDataButton);
		if (showReadDataButton)
			addButtonRow(READ_CUSTOMER_DATA, MsgCloud.getMessage("ReadCustomerData"));
	}

	public void requestFocusOnFirstElement() {
		EditText name = getEditText(NAME);
		if (name != null)
			name.requestFocus();
	}

	/** Shows the customer without reporting the changes to the frame. */
	public void setCustomerFieldsToControl(Customer customer, IConfiguration configuration) {
		if (customer == null)
			return;
		disableListeners();
		setValue(NAME, customer.getName());
		setValue(CONTACT_TYPE, getContactTypeName(customer.contactTypeId));
		if (showsGender)
			setValue(GENDER, getGenderName(customer.gender));
		setValue(EMAIL, customer.getEmail());
		setValue(PHONE, customer.getPhone());
		setValue(MOBILE_PHONE, customer.getMobilePhone());
		enableListeners();
	}

	/** Copies the typed values into the customer; the chosen ones are set by the activity. */
	public void loadCustomerFieldsFromControl(Customer customer) {
		if (customer == null)
			return;
		customer.setName(getText(NAME));
		customer.setEmail(getText(EMAIL));
		customer.setPhone(getText(PHONE));
		customer.setMobilePhone(getText(MOBILE_PHONE));
	}

	private String getText(int id) {
		String value = getValue(id);
		return value == null ? "" : value.trim();
	}

	static String getContactTypeName(int contactTypeId) {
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
