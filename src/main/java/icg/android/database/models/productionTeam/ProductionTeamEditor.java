/*
 * Built by the injector with the configuration, which it keeps in a final field set once by the
 * constructor.
 */
package icg.android.database.models.productionTeam;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the production teams.
 */
public class ProductionTeamEditor {

    private final IConfiguration configuration;

    @Inject
    public ProductionTeamEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
