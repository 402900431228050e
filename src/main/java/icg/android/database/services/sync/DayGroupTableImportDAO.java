/*
 * Binds the DAY_GROUP import table to DayGroupData. Every import step comes from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DayGroupData;

import javax.inject.Inject;

/**
 * Imports table 843 (DayGroup) of the synchronization.
 */
public class DayGroupTableImportDAO extends TableImportDAO<DayGroupData> {

    @Inject
    public DayGroupTableImportDAO() {
        // Passes only the table constant and the data class to the base.
        super(ETablesImport.DAY_GROUP, DayGroupData.class);
    }
}
