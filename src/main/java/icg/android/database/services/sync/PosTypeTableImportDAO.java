/*
 * Injectable subclass whose only job is to fix the table constant and record class that
 * TableImportDAO uses for the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosTypeData;

import javax.inject.Inject;

/**
 * Imports table 102 (PosType) of the synchronization.
 */
public class PosTypeTableImportDAO extends TableImportDAO<PosTypeData> {

    @Inject
    public PosTypeTableImportDAO() {
        super(ETablesImport.POS_TYPE, PosTypeData.class);
    }
}
