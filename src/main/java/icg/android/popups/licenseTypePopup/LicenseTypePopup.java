/*
 * Lists licence types by name, using each type's ordinal as the option id. The popup is registered
 * as its own OptionsPopup listener, so a tap is passed on to the OnLicenseTypePopupListener as the
 * chosen LicenseType.
 */
package icg.android.popups.licenseTypePopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;

import java.util.List;

/** Lists licence types to choose one. */
public class LicenseTypePopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnLicenseTypePopupListener listener;

	public LicenseTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("LicenseType"));
		setOnOptionsPopupListener(this);
	}

	public void setOnLicenseTypePopupListener(OnLicenseTypePopupListener listener) {
		this.listener = listener;
	}

	public void setItemsSource(List<LicenseType> licenseTypes) {
		// Any earlier options are replaced, and a null list leaves the popup empty.
		clearOptions();
		if (licenseTypes != null) {
			for (LicenseType licenseType : licenseTypes)
				addOption(licenseType.ordinal(), licenseType.getName(), licenseType);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The cancel report carries null data, so the instanceof check keeps it from reaching the
		// licence listener.
		if (listener != null && optionData instanceof LicenseType)
			listener.onLicenseTypeSelected((LicenseType) optionData);
	}
}
