/*
 * Receives the terminal configuration by injection and keeps it in a final field; the constructor
 * only stores it.
 */
package icg.android.database.models.pickingTeam;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the picking teams from the cloud.
 */
public class PickingTeamLoader {

    private final IConfiguration configuration;

    @Inject
    public PickingTeamLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
