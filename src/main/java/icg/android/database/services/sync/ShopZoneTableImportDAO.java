/*
 * Configures TableImportDAO for ShopZoneData. Columns the local table lacks are dropped, and the
 * text true or false is stored as 1 or 0.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopZoneData;

import javax.inject.Inject;

/**
 * Imports table 3301 (ShopZone) of the synchronization.
 */
public class ShopZoneTableImportDAO extends TableImportDAO<ShopZoneData> {

    @Inject
    public ShopZoneTableImportDAO() {
        super(ETablesImport.SHOP_ZONE, ShopZoneData.class);
    }
}
