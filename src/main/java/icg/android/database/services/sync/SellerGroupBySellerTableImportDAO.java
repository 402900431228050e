/*
 * Injectable import whose constructor is its only member, binding TableImportDAO to
 * SELLER_GROUP_BY_SELLER and SellerGroupBySellerData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerGroupBySellerData;

import javax.inject.Inject;

/**
 * Imports table 1306 (SellerGroupBySeller) of the synchronization.
 */
public class SellerGroupBySellerTableImportDAO extends TableImportDAO<SellerGroupBySellerData> {

    @Inject
    public SellerGroupBySellerTableImportDAO() {
        super(ETablesImport.SELLER_GROUP_BY_SELLER, SellerGroupBySellerData.class);
    }
}
