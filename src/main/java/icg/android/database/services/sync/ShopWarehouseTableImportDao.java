/*
 * Passes table 3800 and ShopWarehouseData to TableImportDAO. Creating the instance fails with
 * IllegalArgumentException if TableInfo knows no local table or keys for it.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopWarehouseData;

import javax.inject.Inject;

/**
 * Imports table 3800 (ShopWarehouse) of the synchronization.
 */
public class ShopWarehouseTableImportDao extends TableImportDAO<ShopWarehouseData> {

    @Inject
    public ShopWarehouseTableImportDao() {
        super(ETablesImport.SHOP_WAREHOUSE, ShopWarehouseData.class);
    }
}
