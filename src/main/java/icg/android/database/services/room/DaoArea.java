package icg.android.database.services.room;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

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
}
