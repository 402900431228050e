/*
 * Configures TableImportDAO for SELLER_GROUP_BY_PRODUCT with SellerGroupByProductData records; the
 * import is done by the base class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerGroupByProductData;

import javax.inject.Inject;

/**
 * Imports table 838 (SellerGroupByProduct) of the synchronization.
 */
public class SellerGroupByProductTableImportDAO extends TableImportDAO<SellerGroupByProductData> {

    @Inject
    public SellerGroupByProductTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.SELLER_GROUP_BY_PRODUCT, SellerGroupByProductData.class);
    }
}
