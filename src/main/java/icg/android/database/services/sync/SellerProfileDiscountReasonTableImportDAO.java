/*
 * Handles this table's rows as generic SyncRecord objects rather than a table-specific data class;
 * TableImportDAO carries out the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 3900 (SellerProfileDiscountReason) of the synchronization.
 */
public class SellerProfileDiscountReasonTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public SellerProfileDiscountReasonTableImportDAO() {
        super(ETablesImport.SELLER_PROFILE_DISCOUNT_REASON, SyncRecord.class);
    }
}
