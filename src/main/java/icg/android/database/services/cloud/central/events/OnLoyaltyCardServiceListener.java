/*
 * Callbacks for loyalty cards: lookups, types, saves, balance and points changes, movement
 * reports, alias checks and connection checks.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.util.List;
import java.util.UUID;

/**
 * Results of LoyaltyCardService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnLoyaltyCardServiceListener extends OnServiceErrorListener {

    /**
     * onLoyaltyCardListLoaded has the same signature, so implementers must override the one their
     * call reports to.
     */
    default void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards) {
    }

    default void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
    }

    default void onLoyaltyCardError() {
    }

    default void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {
    }

    default void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
    }

    /**
     * Reports the outcome as the saved flag, together with the card, the amount and the movement
     * id.
     */
    default void onLoyaltyCardBalanceUpdated(boolean saved, LoyaltyCard loyaltyCard, double amount, UUID movementId) {
    }

    /**
     * The spent flag, the card, the amount and errorMessage arrive together in one callback.
     */
    default void onLoyaltyCardBalanceSpent(boolean spent, LoyaltyCard loyaltyCard, double amount, String errorMessage) {
    }

    default void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport report) {
    }

    default void onLoyaltyCardAliasExists(String alias, boolean exists) {
    }

    /**
     * requestId comes back, so the caller can match the reply to the check it started.
     */
    default void onConnectionHasChecked(int requestId) {
    }

    default void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
    }

    default void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points) {
    }

    default void onLoyaltyCardBalanceMoved() {
    }

    default void onLoyaltyCardListSaved() {
    }
}
