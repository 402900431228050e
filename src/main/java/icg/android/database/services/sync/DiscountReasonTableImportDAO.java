/*
 * Binds the DISCOUNT_REASON import table to DiscountReasonData and leaves the import itself to
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DiscountReasonData;

import javax.inject.Inject;

/**
 * Imports table 600 (DiscountReason) of the synchronization.
 */
public class DiscountReasonTableImportDAO extends TableImportDAO<DiscountReasonData> {

    /**
     * Needs no bindings, so injection creates it directly.
     */
    @Inject
    public DiscountReasonTableImportDAO() {
        super(ETablesImport.DISCOUNT_REASON, DiscountReasonData.class);
    }
}
