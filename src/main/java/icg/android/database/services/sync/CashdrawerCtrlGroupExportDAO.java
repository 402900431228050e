package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the cash drawer openings (CashdrawerControl) not yet sent to the cloud.
 */
public class CashdrawerCtrlGroupExportDAO extends GroupExportDAO {

    @Inject
    public CashdrawerCtrlGroupExportDAO() {
        super("CashdrawerControl");
    }
}
