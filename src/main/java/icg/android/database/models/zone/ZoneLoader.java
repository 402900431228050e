package icg.android.database.models.zone;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.zone.DaoZone;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.zone.Zone;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads the delivery zones of a shop, with their outlines, from the zones the synchronization left
 * in the local database.
 */
public class ZoneLoader {

    private final DaoZone daoZone;

    /**
     * The component gives only the configuration; the zones are read through a DaoZone of its own.
     */
    @Inject
    public ZoneLoader(IConfiguration configuration) {
        this.daoZone = new DaoZone();
    }

    /**
     * The zones the shop delivers to, in the order of their names; read on the calling thread.
     */
    public List<Zone> loadZones(int shopId) throws ConnectionException {
        return daoZone.getZones(shopId);
    }
}
