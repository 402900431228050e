/*
 * Binds the MeasuringUnit import to TableImportDAO with only an injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MeasuringUnitData;

import javax.inject.Inject;

/**
 * Imports table 2302 (MeasuringUnit) of the synchronization.
 */
public class MeasuringUnitTableImportDAO extends TableImportDAO<MeasuringUnitData> {

    @Inject
    public MeasuringUnitTableImportDAO() {
        // The class argument supplies at runtime the record type that erasure removes from the
        // generic.
        super(ETablesImport.MEASURING_UNIT, MeasuringUnitData.class);
    }
}
