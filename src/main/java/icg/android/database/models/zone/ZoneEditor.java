package icg.android.database.models.zone;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.zone.DaoZone;

import javax.inject.Inject;

/**
 * Edits the delivery zones of the shop.
 */
public class ZoneEditor {

    private final IConfiguration configuration;
    private final DaoZone daoZone;

    @Inject
    public ZoneEditor(IConfiguration configuration, DaoZone daoZone) {
        this.configuration = configuration;
        this.daoZone = daoZone;
    }
}
