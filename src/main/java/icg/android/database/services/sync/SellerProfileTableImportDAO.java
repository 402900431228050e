/*
 * Configures TableImportDAO for SELLER_PROFILE with SellerProfileData records; there is no code
 * beyond the constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerProfileData;

import javax.inject.Inject;

/**
 * Imports table 1300 (SellerProfile) of the synchronization.
 */
public class SellerProfileTableImportDAO extends TableImportDAO<SellerProfileData> {

    @Inject
    public SellerProfileTableImportDAO() {
        super(ETablesImport.SELLER_PROFILE, SellerProfileData.class);
    }
}
