/*
 * Receives the licence type chosen in a LicenseTypePopup.
 */
package icg.android.popups.licenseTypePopup;

import icg.tpv.entities.configuration.LicenseType;

public interface OnLicenseTypePopupListener {
	void onLicenseTypeSelected(LicenseType licenseType);
}
