/*
 * Receives the terminal configuration by injection and keeps it in a final field; the constructor
 * only stores it.
 */
package icg.android.database.models.pickingTeam;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the picking teams.
 */
public class PickingTeamEditor {

    private final IConfiguration configuration;

    @Inject
    public PickingTeamEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
