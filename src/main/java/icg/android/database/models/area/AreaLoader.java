package icg.android.database.models.area;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoArea;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.area.Area;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads the areas the tables of the rooms are grouped in, from the local database.
 */
public class AreaLoader {

    private final DaoArea daoArea;

    @Inject
    public AreaLoader(IConfiguration configuration, DaoArea daoArea) {
        this.daoArea = daoArea;
    }

    /**
     * Every area, in the order of their names; read on the calling thread.
     */
    public List<Area> loadAreas() throws ConnectionException {
        return daoArea.getAreas();
    }
}
