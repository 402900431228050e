package icg.android.database.models.bonus;

/**
 * Told when BonusConsumptionManager applied the customer's bonus to the document, reverted it, or
 * cleared the bonus services.
 */
public interface OnBonusConsumptionManagerListener {

    void onBonusApplied();

    void onBonusReverted();

    void onBonusServicesCleared();
}
