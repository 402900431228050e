/*
 * Ties the shared TableImportDAO logic to ShopLanguageData records. At construction TableImportDAO
 * looks up table 108's local name and keys, and fails with IllegalArgumentException if either is
 * unknown.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopLanguageData;

import javax.inject.Inject;

/**
 * Imports table 108 (ShopLanguage) of the synchronization.
 */
public class ShopLanguageTableImportDAO extends TableImportDAO<ShopLanguageData> {

    @Inject
    public ShopLanguageTableImportDAO() {
        super(ETablesImport.SHOP_LANGUAGE, ShopLanguageData.class);
    }
}
