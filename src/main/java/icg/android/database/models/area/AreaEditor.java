package icg.android.database.models.area;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.AreasService;
import icg.android.database.services.cloud.central.events.OnAreasServiceListener;
import icg.android.database.services.room.DaoArea;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.area.Area;

import javax.inject.Inject;

/**
 * Edits the areas the tables of the rooms are grouped in: an area is read from the terminal and
 * saved in the cloud, the results reaching the listener of the areas service.
 */
public class AreaEditor {

    private final IConfiguration configuration;
    private final DaoArea daoArea;

    @Inject
    public AreaEditor(IConfiguration configuration, DaoArea daoArea) {
        this.configuration = configuration;
        this.daoArea = daoArea;
    }

    /** The area of the id with its name; a new one for 0. Read on the calling thread. */
    public Area loadArea(int areaId) throws ConnectionException {
        Area area = new Area();
        area.areaId = areaId;
        if (areaId > 0)
            area.name = daoArea.getAreaName(areaId);
        else
            area.setNew(true);
        return area;
    }

    public void saveArea(Area area, OnAreasServiceListener listener) {
        AreasService service = new AreasService(configuration.getLocalConfiguration());
        service.setOnAreasServiceListener(listener);
        service.saveArea(area);
    }
}
