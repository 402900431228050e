package icg.android.database.models.bonus;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told when BonusConsumptionManager applied the customer's bonus to the document, reverted it, or
 * cleared the bonus services, and when the cloud failed to.
 */
public interface OnBonusConsumptionManagerListener extends OnServiceErrorListener {

    void onBonusApplied();

    void onBonusReverted();

    void onBonusServicesCleared();
}
