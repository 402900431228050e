/*
 * Only fixes the table and the record class; TableImportDAO turns each parsed page of table 701
 * into ShopReturnReasonData records and writes them to the local table TableInfo names.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopReturnReasonData;

import javax.inject.Inject;

/**
 * Imports table 701 (ShopReturnReason) of the synchronization.
 */
public class ShopReturnReasonTableImportDAO extends TableImportDAO<ShopReturnReasonData> {

    @Inject
    public ShopReturnReasonTableImportDAO() {
        super(ETablesImport.SHOP_RETURN_REASON, ShopReturnReasonData.class);
    }
}
