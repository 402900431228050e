package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the visits of the delivery routes (RouteHistorical) not yet sent to the cloud.
 */
public class RouteHistoricalExportDAO extends GroupExportDAO {

    @Inject
    public RouteHistoricalExportDAO() {
        super("RouteHistorical");
    }
}
