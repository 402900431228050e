package icg.android.selfQuiosk.components.loyaltyCardBalanceDialog;

/**
 * The buttons of the LoyaltyBalanceDialog; the activity that shows it answers them.
 */
public interface OnLoyaltyBalanceDialogListener {

    /** Load balance: the customer wants to add money to the card. */
    void onLoadBalanceClick();

    /** Close. */
    void onLoyaltyDialogCancelClick();

    /** Return balance: the customer wants money back from the card. */
    void onReturnBalanceClick();
}
