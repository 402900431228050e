/*
 * Configures TableImportDAO for SHOP_CASH_BOX with ShopCashBoxData records; the inherited code
 * performs the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopCashBoxData;

import javax.inject.Inject;

/**
 * Imports table 113 (ShopCashBox) of the synchronization.
 */
public class ShopCashBoxTableImportDAO extends TableImportDAO<ShopCashBoxData> {

    @Inject
    public ShopCashBoxTableImportDAO() {
        super(ETablesImport.SHOP_CASH_BOX, ShopCashBoxData.class);
    }
}
