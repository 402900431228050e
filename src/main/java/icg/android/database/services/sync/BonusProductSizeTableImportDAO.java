/*
 * Binds the BONUS_PRODUCT_SIZE import table to BonusProductSizeData. All import behaviour is
 * inherited from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.BonusProductSizeData;

import javax.inject.Inject;

/**
 * Imports table 847 (BonusProductSize) of the synchronization.
 */
public class BonusProductSizeTableImportDAO extends TableImportDAO<BonusProductSizeData> {

    /**
     * Has no dependencies, so the injector can build it directly.
     */
    @Inject
    public BonusProductSizeTableImportDAO() {
        super(ETablesImport.BONUS_PRODUCT_SIZE, BonusProductSizeData.class);
    }
}
