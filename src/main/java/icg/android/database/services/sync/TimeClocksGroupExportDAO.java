package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the seller check-ins and check-outs (TimeClock) not yet sent to the cloud.
 */
public class TimeClocksGroupExportDAO extends GroupExportDAO {

    @Inject
    public TimeClocksGroupExportDAO() {
        super("TimeClock");
    }
}
