package icg.android.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import icg.android.controls.editColumn.EditColumn;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;

/**
 * An address of a customer: country, road and number, block, staircase, floor and door, postal
 * code, city, state and observations. Country (1000), city (1008) and state (1009) are chosen in
 * selectors; the search icon of the postal code (1007) looks the city up from it (1011).
 */
public class ShippingAddressFields extends EditColumn {

	public static final int COUNTRY = 1000;
	public static final int ROAD_NAME = 1001;
	public static final int NUMBER = 1002;
	public static final int BLOCK = 1003;
	public static final int STAIRCASE = 1004;
	public static final int FLOOR = 1005;
	public static final int DOOR = 1006;
	public static final int POSTAL_CODE = 1007;
	public static final int CITY = 1008;
	public static final int STATE = 1009;
	public static final int OBSERVATIONS = 1010;
	public static final int CITY_FROM_POSTAL_CODE = 1011;

	public ShippingAddressFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the rows; in the USA the state comes before the postal code. */
	public void initializeFields(String countryIsoCode) {
		boolean isUSA = "USA".equalsIgnoreCase(countryIsoCode);
		addComboRow(COUNTRY, MsgCloud.getMessage("Country"), false);
		addRow(ROAD_NAME, MsgCloud.getMessage("Address"), false, 200, false, NUMBER);
		addRow(NUMBER, MsgCloud.getMessage("Number"), false, 20, false, BLOCK);
		addRow(BLOCK, MsgCloud.getMessage("Block"), false, 20, false, STAIRCASE);
		addRow(STAIRCASE, MsgCloud.getMessage("Staircase"), false, 20, false, FLOOR);
		addRow(FLOOR, MsgCloud.getMessage("Floor"), false, 20, false, DOOR);
		addRow(DOOR, MsgCloud.getMessage("Door"), false, 20, false, POSTAL_CODE);
		if (isUSA)
			addComboRow(STATE, MsgCloud.getMessage("State"), false);
		addRowWithImage(POSTAL_CODE, MsgCloud.getMessage("PostalCode"), false, 20, 1, false, OBSERVATIONS, null, CITY_FROM_POSTAL_CODE, R.drawable.ico_search);
		addComboRow(CITY, MsgCloud.getMessage("City"), false);
		if (!isUSA)
			addComboRow(STATE, MsgCloud.getMessage("State"), false);
		addRow(OBSERVATIONS, MsgCloud.getMessage("Observations"), false, 500, 3, true, 0);
	}

	public EditText getRoadNameEditText() {
		return getEditText(ROAD_NAME);
	}

	public void requestFocusById(int id) {
		EditText editText = getEditText(id);
		if (editText != null)
			editText.requestFocus();
	}

	public void requestFocusOnMainAddressObservations() {
		requestFocusById(OBSERVATIONS);
	}

	/** Shows the address without reporting the changes to the frame. */
	public void setAddressFieldsToControl(Address address) {
		if (address == null)
			return;
		disableListeners();
		setValue(COUNTRY, address.getCountryName());
		setValue(ROAD_NAME, address.getAddress());
		setValue(NUMBER, address.getNumber());
		setValue(BLOCK, address.getBlock());
		setValue(STAIRCASE, address.getStairCase());
		setValue(FLOOR, address.getFloor());
		setValue(DOOR, address.getDoor());
		setValue(POSTAL_CODE, address.getPostalCode());
		setValue(CITY, address.getCity());
		setValue(STATE, address.getState());
		setValue(OBSERVATIONS, address.observations);
		enableListeners();
	}

	/** Copies the typed values into the address; country, city and state are set by the activity. */
	public void loadAddressFieldsFromControl(Address address) {
		if (address == null)
			return;
		address.address = getText(ROAD_NAME);
		address.number = getText(NUMBER);
		address.block = getText(BLOCK);
		address.stairCase = getText(STAIRCASE);
		address.floor = getText(FLOOR);
		address.door = getText(DOOR);
		address.postalCode = getText(POSTAL_CODE);
		address.observations = getText(OBSERVATIONS);
	}

	private String getText(int id) {
		String value = getValue(id);
		return value == null ? "" : value.trim();
	}
}
