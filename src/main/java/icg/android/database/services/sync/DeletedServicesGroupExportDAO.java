package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the scheduled services deleted on this terminal (DeletedService) not yet sent to the cloud.
 */
public class DeletedServicesGroupExportDAO extends GroupExportDAO {

    @Inject
    public DeletedServicesGroupExportDAO() {
        super("DeletedService");
    }
}
