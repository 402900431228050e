/*
 * Binds the CURRENCY import table to CurrencyData and inherits the whole import from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CurrencyData;

import javax.inject.Inject;

/**
 * Imports table 300 (Currency) of the synchronization.
 */
public class CurrencyTableImportDAO extends TableImportDAO<CurrencyData> {

    /**
     * Injectable with no dependencies.
     */
    @Inject
    public CurrencyTableImportDAO() {
        super(ETablesImport.CURRENCY, CurrencyData.class);
    }
}
