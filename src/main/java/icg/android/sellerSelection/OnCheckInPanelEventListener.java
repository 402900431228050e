package icg.android.sellerSelection;

import icg.android.database.models.sellerSelection.EAuthenticationTarget;

/**
 * Hears the passcode panels of the seller selection screen.
 */
public interface OnCheckInPanelEventListener {

	/**
	 * For PasswordAvailable the sender is the typed passcode; for StateChanged it is null and the
	 * state is the new target.
	 */
	void onCheckInPanelEvent(CheckInPanelEventType eventType, EAuthenticationTarget state, Object sender);

	/**
	 * The administrator key of the landscape panel was touched.
	 */
	void onAdminPasswordClick();
}
