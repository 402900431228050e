package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the consumptions (Consumption) not yet sent to the cloud.
 */
public class ConsumptionExportDAO extends GroupExportDAO {

    @Inject
    public ConsumptionExportDAO() {
        super("Consumption");
    }
}
