/*
 * Ties the generic TableImportDAO to ShopPaymentConditionData records. Building it resolves the
 * local table and key columns of table 504, and throws IllegalArgumentException when TableInfo has
 * none.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopPaymentConditionData;

import javax.inject.Inject;

/**
 * Imports table 504 (ShopPaymentCondition) of the synchronization.
 */
public class ShopPaymentConditionTableImportDAO extends TableImportDAO<ShopPaymentConditionData> {

    @Inject
    public ShopPaymentConditionTableImportDAO() {
        super(ETablesImport.SHOP_PAYMENT_CONDITION, ShopPaymentConditionData.class);
    }
}
