package icg.android.posType;

import icg.tpv.entities.configuration.SystemParameterRecord;

import java.util.List;

/** Events of the ServiceTypesPopup. */
public interface OnServiceTypesPopupListener {

	/**
	 * Accept: selectionMask has a 1 digit for each service type chosen (the first digit of its 10
	 * digit form is service type 1), selectedCount how many, and selectedItems a record per chosen
	 * type with the type id as intValue and its details kept.
	 */
	void onServiceTypesSelected(int selectionMask, int selectedCount, List<SystemParameterRecord> selectedItems);

	/** The price list of the service type was touched, to choose another. */
	default void onServiceTypePriceListComboSelected(int serviceTypeId) {
	}

	/** The price list of the service type was removed. */
	default void onServiceTypePriceListDeleted(int serviceTypeId) {
	}

	/** The edit button of the service type was touched. */
	default void onServiceTypeEditSelected(ServiceTypesPopup.ServiceTypeItem serviceTypeItem) {
	}
}
