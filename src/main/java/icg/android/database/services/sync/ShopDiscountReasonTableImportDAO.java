/*
 * Adds no behavior; TableImportDAO imports this table with SHOP_DISCOUNT_REASON and
 * ShopDiscountReasonData set by the constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopDiscountReasonData;

import javax.inject.Inject;

/**
 * Imports table 601 (ShopDiscountReason) of the synchronization.
 */
public class ShopDiscountReasonTableImportDAO extends TableImportDAO<ShopDiscountReasonData> {

    @Inject
    public ShopDiscountReasonTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.SHOP_DISCOUNT_REASON, ShopDiscountReasonData.class);
    }
}
