/*
 * Holds no logic of its own; TableImportDAO imports this table using the PRODUCT_TAX constant and
 * ProductTaxData class given here.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductTaxData;

import javax.inject.Inject;

/**
 * Imports table 823 (ProductTax) of the synchronization.
 */
public class ProductTaxTableImportDAO extends TableImportDAO<ProductTaxData> {

    @Inject
    public ProductTaxTableImportDAO() {
        super(ETablesImport.PRODUCT_TAX, ProductTaxData.class);
    }
}
