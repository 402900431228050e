package icg.android.database.models.loyalty.movements;

import icg.android.database.models.configuration.IConfiguration;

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
}
