package icg.android.database.services.room;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.area.Area;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the areas the tables of the rooms are grouped in (Area).
 */
public class DaoArea extends DaoBase {

    @Inject
    public DaoArea() {
    }

    /**
     * The name of the area; "" when it is not known.
     */
    public String getAreaName(int areaId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM Area WHERE AreaId = ?", "").withParameters(areaId).go();
    }

    /**
     * Every area, in the order of their names.
     */
    public List<Area> getAreas() throws ConnectionException {
        return getConnection().<Area>query("SELECT AreaId, Name FROM Area ORDER BY Name", rs -> {
            Area area = new Area();
            area.areaId = rs.getInt("AreaId");
            area.name = rs.getString("Name");
            area.setNew(false);
            area.setModified(false);
            return area;
        }).go();
    }
}
