package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the scheduled services (Service) not yet sent to the cloud.
 */
public class ServicesGroupExportDAO extends GroupExportDAO {

    @Inject
    public ServicesGroupExportDAO() {
        super("Service");
    }
}
