/*
 * Adds nothing to TableImportDAO except the PRODUCT_SIZE_CHARGE_DISCOUNT constant and the
 * ProductSizeChargeDiscountData record class set in the constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductSizeChargeDiscountData;

import javax.inject.Inject;

/**
 * Imports table 3501 (ProductSizeChargeDiscount) of the synchronization.
 */
public class ProductSizeChargeDiscountTableImportDAO extends TableImportDAO<ProductSizeChargeDiscountData> {

    /**
     * Public no-argument constructor so the injection container can create it.
     */
    @Inject
    public ProductSizeChargeDiscountTableImportDAO() {
        super(ETablesImport.PRODUCT_SIZE_CHARGE_DISCOUNT, ProductSizeChargeDiscountData.class);
    }
}
