/*
 * Supplies SHOP_SITUATION_DEVICE and ShopSituationDeviceData to TableImportDAO. Its constructor
 * resolves the local table and keys, and rejects the table with IllegalArgumentException if either
 * is missing.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopSituationDeviceData;

import javax.inject.Inject;

/**
 * Imports table 1105 (ShopSituationDevice) of the synchronization.
 */
public class ShopSituationDeviceTableImportDAO extends TableImportDAO<ShopSituationDeviceData> {

    @Inject
    public ShopSituationDeviceTableImportDAO() {
        super(ETablesImport.SHOP_SITUATION_DEVICE, ShopSituationDeviceData.class);
    }
}
