/*
 * TableImportDAO subclass bound to SHIFT and ShiftData; the constructor is its only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShiftData;

import javax.inject.Inject;

/**
 * Imports table 900 (Shift) of the synchronization.
 */
public class ShiftTableImportDAO extends TableImportDAO<ShiftData> {

    @Inject
    public ShiftTableImportDAO() {
        super(ETablesImport.SHIFT, ShiftData.class);
    }
}
