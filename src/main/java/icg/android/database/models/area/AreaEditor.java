package icg.android.database.models.area;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoArea;

import javax.inject.Inject;

/**
 * Edits the areas the tables of the rooms are grouped in.
 */
public class AreaEditor {

    private final IConfiguration configuration;
    private final DaoArea daoArea;

    @Inject
    public AreaEditor(IConfiguration configuration, DaoArea daoArea) {
        this.configuration = configuration;
        this.daoArea = daoArea;
    }
}
