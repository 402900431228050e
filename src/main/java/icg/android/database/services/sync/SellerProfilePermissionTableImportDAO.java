/*
 * Uses plain SyncRecord as record type for the SELLER_PROFILE_PERMISSION import, with no dedicated
 * data class; the base class does the work.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 3899 (SellerProfilePermission) of the synchronization.
 */
public class SellerProfilePermissionTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public SellerProfilePermissionTableImportDAO() {
        super(ETablesImport.SELLER_PROFILE_PERMISSION, SyncRecord.class);
    }
}
