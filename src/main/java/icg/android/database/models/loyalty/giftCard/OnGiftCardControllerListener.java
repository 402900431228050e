package icg.android.database.models.loyalty.giftCard;

import android.content.Context;

import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Steps of the GiftCardController, given on a worker thread.
 */
public interface OnGiftCardControllerListener {

    Context getContext();

    /** The card read is not registered: the screen may offer to create a gift card with it. */
    void startGiftCardCreationProcess(String cardAlias);

    /** The card read is registered: the screen may load a balance on it. */
    void startCardBalanceIncrease(LoyaltyCard loyaltyCard);

    void onGiftCardCreated(LoyaltyCard loyaltyCard);

    /** The balance was loaded on the card. */
    void onCardBalanceLoaded(LoyaltyCard loyaltyCard);

    /** The balance was spent from the card, or not, with the reason. */
    void onCardBalanceSpent(boolean success, String message);

    void onException(String message);
}
