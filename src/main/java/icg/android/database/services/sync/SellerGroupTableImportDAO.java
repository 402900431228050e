/*
 * No import logic here; TableImportDAO works with the SELLER_GROUP constant and SellerGroupData
 * class passed in.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerGroupData;

import javax.inject.Inject;

/**
 * Imports table 1800 (SellerGroup) of the synchronization.
 */
public class SellerGroupTableImportDAO extends TableImportDAO<SellerGroupData> {

    @Inject
    public SellerGroupTableImportDAO() {
        super(ETablesImport.SELLER_GROUP, SellerGroupData.class);
    }
}
