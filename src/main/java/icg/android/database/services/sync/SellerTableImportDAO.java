/*
 * Thin TableImportDAO subclass for SELLER rows held as SellerData; the constructor is its only
 * member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerData;

import javax.inject.Inject;

/**
 * Imports table 1301 (Seller) of the synchronization.
 */
public class SellerTableImportDAO extends TableImportDAO<SellerData> {

    @Inject
    public SellerTableImportDAO() {
        super(ETablesImport.SELLER, SellerData.class);
    }
}
