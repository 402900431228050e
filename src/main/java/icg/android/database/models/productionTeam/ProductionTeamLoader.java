/*
 * Created through dependency injection: the @Inject constructor receives the configuration and
 * stores it in a final field, fixed for the instance's whole life.
 */
package icg.android.database.models.productionTeam;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the production teams from the cloud.
 */
public class ProductionTeamLoader {

    private final IConfiguration configuration;

    @Inject
    public ProductionTeamLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
