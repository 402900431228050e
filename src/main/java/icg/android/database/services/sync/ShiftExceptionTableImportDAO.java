/*
 * Adds no behavior; TableImportDAO imports this table with the SHIFT_EXCEPTION constant and
 * ShiftExceptionData class given here.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShiftExceptionData;

import javax.inject.Inject;

/**
 * Imports table 902 (ShiftException) of the synchronization.
 */
public class ShiftExceptionTableImportDAO extends TableImportDAO<ShiftExceptionData> {

    @Inject
    public ShiftExceptionTableImportDAO() {
        super(ETablesImport.SHIFT_EXCEPTION, ShiftExceptionData.class);
    }
}
