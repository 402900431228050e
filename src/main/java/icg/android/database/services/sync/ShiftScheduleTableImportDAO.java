/*
 * Configures the inherited import for SHIFT_SCHEDULE rows typed as ShiftScheduleData; no method is
 * overridden.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShiftScheduleData;

import javax.inject.Inject;

/**
 * Imports table 901 (ShiftSchedule) of the synchronization.
 */
public class ShiftScheduleTableImportDAO extends TableImportDAO<ShiftScheduleData> {

    @Inject
    public ShiftScheduleTableImportDAO() {
        super(ETablesImport.SHIFT_SCHEDULE, ShiftScheduleData.class);
    }
}
