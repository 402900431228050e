/*
 * Several callbacks hand back the Document the request was about together with the result, so the
 * receiver can tie each reply to its sale.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * Results of BonusService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnBonusServiceListener extends OnServiceErrorListener {

    /**
     * Gets only the int id of the saved bonus, not the bonus object.
     */
    default void onBonusSaved(int bonusId) {
    }

    default void onBonusSoldLoaded(Document document, BonusSold bonusSold) {
    }

    default void onCustomerBonusSoldListLoaded(List<BonusSold> list) {
    }

    default void onSaleBonusSoldList(Document sourceDocument, List<BonusSold> bonusList) {
    }

    default void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> list) {
    }

    /**
     * bonusId comes back with the products, so replies for different bonuses can be told apart.
     */
    default void onBonusProductsLoaded(int bonusId, List<BonusProduct> bonusProducts) {
    }

    /**
     * Pairs the document with the consumption list the server returned for it.
     */
    default void onBonusSoldConsumptionListConsumed(Document document, BonusSoldConsumptionList consumptions) {
    }

    default void onBonusSoldConsumptionListReverted(Document document) {
    }

    default void onBonusServicesCleared() {
    }
}
