package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the container changes (ContainerChange) not yet sent to the cloud.
 */
public class ContainerChangeTableExportDAO extends GroupExportDAO {

    @Inject
    public ContainerChangeTableExportDAO() {
        super("ContainerChange");
    }
}
