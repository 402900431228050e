package icg.android.sellerSelection;

import icg.android.database.models.sellerSelection.EAuthenticationTarget;

/**
 * Hears the portrait result popup of the seller selection screen.
 */
public interface ResultPopupListener {

	/**
	 * The popup closed; the state is the one it was shown for, so the passcode panel can go back
	 * to it.
	 */
	void onPopUpHide(EAuthenticationTarget state);
}
