/*
 * Binds the shared table import to ETablesImport.VEHICLE_SELLER, reading each page as
 * VehicleSellerData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.VehicleSellerData;

import javax.inject.Inject;

/**
 * Imports table 3202 (VehicleSeller) of the synchronization.
 */
public class VehicleSellerTableImportDAO extends TableImportDAO<VehicleSellerData> {

    /**
     * Injectable with no arguments; all behaviour is inherited from TableImportDAO.
     */
    @Inject
    public VehicleSellerTableImportDAO() {
        super(ETablesImport.VEHICLE_SELLER, VehicleSellerData.class);
    }
}
