package icg.android.database.models.loyalty.movements;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReportFilter;

import javax.inject.Inject;

/**
 * Loads the movements of the loyalty cards from the cloud.
 */
public class LoyaltyCardMovementsLoader {

    private final IConfiguration configuration;

    @Inject
    public LoyaltyCardMovementsLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Asks the cloud for the movements of a card on a thread of the service; the report (or the
     * error) reaches the listener on that thread.
     */
    public void loadMovements(int loyaltyCardId, OnLoyaltyCardServiceListener listener) {
        LoyaltyCardMovementReportFilter filter = new LoyaltyCardMovementReportFilter();
        filter.loyaltyCardId = loyaltyCardId;
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(listener);
        service.loadLoyaltyCardMovements(filter);
    }
}
