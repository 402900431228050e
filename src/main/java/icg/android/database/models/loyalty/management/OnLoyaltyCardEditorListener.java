/*
 * Events of LoyaltyCardEditor, passed on from the cloud card service, plus the service errors it
 * inherits. onConnectionHasChecked does nothing by default, so implementers may leave it out.
 */
package icg.android.database.models.loyalty.management;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.loyalty.LoyaltyCard;

public interface OnLoyaltyCardEditorListener extends OnServiceErrorListener {
    void onLoyaltyCardSaved(LoyaltyCard loyaltyCard);

    void onLoyaltyCardAliasExists(String alias, boolean exists);

    void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double amount);

    void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points);

    default void onConnectionHasChecked(int requestId) {
    }
}
