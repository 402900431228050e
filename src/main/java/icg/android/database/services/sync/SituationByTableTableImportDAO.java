/*
 * Feeds SituationByTableData records to TableImportDAO, which upserts each one by the key columns
 * of table 1003 and can also delete them by key or empty the table.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SituationByTableData;

import javax.inject.Inject;

/**
 * Imports table 1003 (SituationByTable) of the synchronization.
 */
public class SituationByTableTableImportDAO extends TableImportDAO<SituationByTableData> {

    @Inject
    public SituationByTableTableImportDAO() {
        super(ETablesImport.SITUATION_BY_TABLE, SituationByTableData.class);
    }
}
