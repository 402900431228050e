/*
 * Events of LoyaltyCardLoader: a card found, an alias with no card, the shop's card types, lists
 * of cards, and inherited service errors. The loader never passes a null list to either list
 * event. onLoyaltyCardError does nothing by default.
 */
package icg.android.database.models.loyalty.management;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.util.List;

public interface OnLoyaltyCardLoaderListener extends OnServiceErrorListener {
    void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);

    void onLoyaltyCardNotExist(String alias);

    void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypes);

    /**
     * The cards or the vouchers of a customer.
     */
    void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards);

    void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards);

    default void onLoyaltyCardError() {
    }
}
