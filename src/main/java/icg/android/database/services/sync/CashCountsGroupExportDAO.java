package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the cash counts (CashCount) not yet sent to the cloud.
 */
public class CashCountsGroupExportDAO extends GroupExportDAO {

    @Inject
    public CashCountsGroupExportDAO() {
        super("CashCount");
    }
}
