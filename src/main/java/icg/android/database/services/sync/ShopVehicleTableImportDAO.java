/*
 * Binds TableImportDAO to ShopVehicleData. Each record of table 3201 updates the local row with
 * the same key, or is inserted when no row matches.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopVehicleData;

import javax.inject.Inject;

/**
 * Imports table 3201 (ShopVehicle) of the synchronization.
 */
public class ShopVehicleTableImportDAO extends TableImportDAO<ShopVehicleData> {

    @Inject
    public ShopVehicleTableImportDAO() {
        super(ETablesImport.SHOP_VEHICLE, ShopVehicleData.class);
    }
}
