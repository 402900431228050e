/*
 * Binds the CURRENCY_COIN import table to CurrencyCoinData. All import behaviour lives in
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CurrencyCoinData;

import javax.inject.Inject;

/**
 * Imports table 301 (CurrencyCoin) of the synchronization.
 */
public class CurrencyCoinTableImportDAO extends TableImportDAO<CurrencyCoinData> {

    @Inject
    public CurrencyCoinTableImportDAO() {
        // Only the table constant and the data class are handed to the base.
        super(ETablesImport.CURRENCY_COIN, CurrencyCoinData.class);
    }
}
