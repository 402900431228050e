/*
 * Binds the CONSUMABLE_CATEGORY_TRANSLATION import table to ConsumableCategoryTranslationData. All
 * import behaviour comes from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ConsumableCategoryTranslationData;

import javax.inject.Inject;

/**
 * Imports table 3909 (ConsumableCategoryTranslation) of the synchronization.
 */
public class ConsumableCategoryTranslationTableImportDAO extends TableImportDAO<ConsumableCategoryTranslationData> {

    /**
     * Built by injection with no dependencies, and the base receives just the table constant and
     * the data class.
     */
    @Inject
    public ConsumableCategoryTranslationTableImportDAO() {
        super(ETablesImport.CONSUMABLE_CATEGORY_TRANSLATION, ConsumableCategoryTranslationData.class);
    }
}
