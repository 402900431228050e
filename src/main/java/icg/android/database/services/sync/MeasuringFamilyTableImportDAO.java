/*
 * Gives TableImportDAO the MeasuringFamily import's enum constant and record class, and declares
 * nothing else.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MeasuringFamilyData;

import javax.inject.Inject;

/**
 * Imports table 2300 (MeasuringFamily) of the synchronization.
 */
public class MeasuringFamilyTableImportDAO extends TableImportDAO<MeasuringFamilyData> {

    @Inject
    public MeasuringFamilyTableImportDAO() {
        // No local table name or key columns are given, unlike PosRoomTableImportDAO's
        // four-argument call.
        super(ETablesImport.MEASURING_FAMILY, MeasuringFamilyData.class);
    }
}
