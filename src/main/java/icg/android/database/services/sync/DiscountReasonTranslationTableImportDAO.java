/*
 * Binds the DISCOUNT_REASON_TRANSLATION import table to DiscountReasonTranslationData. All import
 * behaviour is inherited from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DiscountReasonTranslationData;

import javax.inject.Inject;

/**
 * Imports table 602 (DiscountReasonTranslation) of the synchronization.
 */
public class DiscountReasonTranslationTableImportDAO extends TableImportDAO<DiscountReasonTranslationData> {

    /**
     * Injectable with no arguments, and the base gets only the table constant and the data class.
     */
    @Inject
    public DiscountReasonTranslationTableImportDAO() {
        super(ETablesImport.DISCOUNT_REASON_TRANSLATION, DiscountReasonTranslationData.class);
    }
}
