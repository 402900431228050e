/*
 * Import bound to SHOP_ADDRESS_REQUIRED_ATTRIBUTE with ShopAddressRequiredAttributeData records;
 * all behavior comes from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopAddressRequiredAttributeData;

import javax.inject.Inject;

/**
 * Imports table 3901 (ShopAddressRequiredAttribute) of the synchronization.
 */
public class ShopAddressRequiredAttributeTableImportDAO extends TableImportDAO<ShopAddressRequiredAttributeData> {

    @Inject
    public ShopAddressRequiredAttributeTableImportDAO() {
        // The class argument must stay the same type as the generic parameter.
        super(ETablesImport.SHOP_ADDRESS_REQUIRED_ATTRIBUTE, ShopAddressRequiredAttributeData.class);
    }
}
