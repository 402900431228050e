package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the terminal's log (Log) not yet sent to the cloud.
 */
public class LogGroupExportDAO extends GroupExportDAO {

    @Inject
    public LogGroupExportDAO() {
        super("Log");
    }
}
