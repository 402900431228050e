/*
 * Binds the FAMILY_DISCOUNT_REASON import table to FamilyDiscountReasonData. The import logic is
 * all in TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.FamilyDiscountReasonData;

import javax.inject.Inject;

/**
 * Imports table 3910 (FamilyDiscountReason) of the synchronization.
 */
public class FamilyDiscountReasonTableImportDAO extends TableImportDAO<FamilyDiscountReasonData> {

    /**
     * Needs no dependencies, so injection creates it directly.
     */
    @Inject
    public FamilyDiscountReasonTableImportDAO() {
        super(ETablesImport.FAMILY_DISCOUNT_REASON, FamilyDiscountReasonData.class);
    }
}
