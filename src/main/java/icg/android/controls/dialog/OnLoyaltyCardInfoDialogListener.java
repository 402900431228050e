/*
 * Declares the callbacks the loyalty card dialogs fire when their buttons are tapped. Every method
 * has an empty default, so an implementer overrides only the ones it needs and the rest do
 * nothing.
 */
package icg.android.controls.dialog;

import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Listener for LoyaltyCardInfoDialog
 */
public interface OnLoyaltyCardInfoDialogListener {
    default void onCancelButtonClick() {
    }

    //load balance button click
    default void onIncrementBalanceButtonClick(LoyaltyCard loyaltyCard) {
    }

    default void onContinueButtonClick(LoyaltyCard loyaltyCard) {
    }

    default void onShowCardMovementsButtonClick(LoyaltyCard loyaltyCard) {
    }

    //return balance button click
    default void onReturnBalanceButtonClick(LoyaltyCard loyaltyCard) {
    }

    default void onSelectCustomerButtonClick(LoyaltyCard loyaltyCard) {
    }
}
