/*
 * Hands the Issue import's constant and record class to TableImportDAO; the constructor is all it
 * declares.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.IssueData;

import javax.inject.Inject;

/**
 * Imports table 6000 (Issue) of the synchronization.
 */
public class IssueTableImportDAO extends TableImportDAO<IssueData> {

    @Inject
    public IssueTableImportDAO() {
        // The class argument restores the record type that erasure hides.
        super(ETablesImport.ISSUE, IssueData.class);
    }
}
