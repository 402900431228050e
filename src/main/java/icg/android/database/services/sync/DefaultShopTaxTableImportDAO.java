/*
 * Binds the DEFAULT_SHOP_TAX import table to DefaultShopTaxData. All import behaviour is inherited
 * from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DefaultShopTaxData;

import javax.inject.Inject;

/**
 * Imports table 401 (DefaultShopTax) of the synchronization.
 */
public class DefaultShopTaxTableImportDAO extends TableImportDAO<DefaultShopTaxData> {

    @Inject
    public DefaultShopTaxTableImportDAO() {
        // Only the table constant and the data class are supplied.
        super(ETablesImport.DEFAULT_SHOP_TAX, DefaultShopTaxData.class);
    }
}
