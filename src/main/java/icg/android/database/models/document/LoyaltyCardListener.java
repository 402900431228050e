package icg.android.database.models.document;

import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Told by the DocumentController of the loyalty cards read for the sale, besides its main
 * listener.
 */
public interface LoyaltyCardListener {

    /** The card was found and assigned to the sale. */
    void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);

    /** No card has the alias read. */
    void onLoyaltyCardNotExists(String alias);

    /** A new card was registered with the alias. */
    void onLoyaltyCardRegistered(String alias);
}
