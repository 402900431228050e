/*
 * Import configured entirely by its constructor: the base TableImportDAO works with
 * PRODUCT_SIZE_DEPOSIT and ProductSizeDepositData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductSizeDepositData;

import javax.inject.Inject;

/**
 * Imports table 854 (ProductSizeDeposit) of the synchronization.
 */
public class ProductSizeDepositTableImportDAO extends TableImportDAO<ProductSizeDepositData> {

    @Inject
    public ProductSizeDepositTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.PRODUCT_SIZE_DEPOSIT, ProductSizeDepositData.class);
    }
}
