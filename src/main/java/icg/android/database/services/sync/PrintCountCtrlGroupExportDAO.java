package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the count of printed copies (PrintCopyControl) not yet sent to the cloud.
 */
public class PrintCountCtrlGroupExportDAO extends GroupExportDAO {

    @Inject
    public PrintCountCtrlGroupExportDAO() {
        super("PrintCopyControl");
    }
}
