/*
 * Binds the FAMILY_PRODUCT import table to FamilyProductData and leaves every import step to
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.FamilyProductData;

import javax.inject.Inject;

/**
 * Imports table 809 (FamilyProduct) of the synchronization.
 */
public class FamilyProductTableImportDAO extends TableImportDAO<FamilyProductData> {

    @Inject
    public FamilyProductTableImportDAO() {
        // Only the table constant and the data class are supplied.
        super(ETablesImport.FAMILY_PRODUCT, FamilyProductData.class);
    }
}
