package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the inventories (Inventory) not yet sent to the cloud.
 */
public class InventoriesGroupExportDAO extends GroupExportDAO {

    @Inject
    public InventoriesGroupExportDAO() {
        super("Inventory");
    }
}
