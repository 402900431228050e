package icg.android.controls.dialog;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;

/** The loyalty card dialogs (point of sale and kiosk) as the screens use them. */
public interface ILoyaltyCardInfoDialog {
	void setOnLoyaltyCardInfoDialogListener(OnLoyaltyCardInfoDialogListener listener);

	void setShowCustomerButton(boolean showCustomerButton);

	void setShowIncreaseBalanceButton(boolean showIncreaseBalanceButton);

	void setShowCardMovementsButton(boolean showCardMovementsButton);

	void setShowSubtractBalanceButton(boolean showSubtractBalanceButton);

	/** Fills the dialog with the card and shows it. */
	void showLoyaltyCard(IConfiguration configuration, LoyaltyCard loyaltyCard, boolean showCustomerButton, boolean showCardMovementsButton);

	boolean isVisible();

	void hide();
}
