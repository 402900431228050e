package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the subtotals (SubTotal) not yet sent to the cloud.
 */
public class SubtotalsGroupExportDAO extends GroupExportDAO {

    @Inject
    public SubtotalsGroupExportDAO() {
        super("SubTotal");
    }
}
