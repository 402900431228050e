/*
 * Binds the shared table import to ETablesImport.VEHICLE, reading its pages as VehicleData
 * records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.VehicleData;

import javax.inject.Inject;

/**
 * Imports table 3200 (Vehicle) of the synchronization.
 */
public class VehicleTableImportDAO extends TableImportDAO<VehicleData> {

    /**
     * Injectable with no arguments; all behaviour is inherited from TableImportDAO.
     */
    @Inject
    public VehicleTableImportDAO() {
        super(ETablesImport.VEHICLE, VehicleData.class);
    }
}
