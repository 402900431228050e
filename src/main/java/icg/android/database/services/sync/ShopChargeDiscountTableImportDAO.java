/*
 * Binds TableImportDAO to SHOP_CHARGE_DISCOUNT and ShopChargeDiscountData; no logic beyond the
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopChargeDiscountData;

import javax.inject.Inject;

/**
 * Imports table 3504 (ShopChargeDiscount) of the synchronization.
 */
public class ShopChargeDiscountTableImportDAO extends TableImportDAO<ShopChargeDiscountData> {

    @Inject
    public ShopChargeDiscountTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.SHOP_CHARGE_DISCOUNT, ShopChargeDiscountData.class);
    }
}
