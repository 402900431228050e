/*
 * Binds the shared table import to ETablesImport.TAX, reading its pages as TaxData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.TaxData;

import javax.inject.Inject;

/**
 * Imports table 400 (Tax) of the synchronization.
 */
public class TaxTableImportDAO extends TableImportDAO<TaxData> {

    /**
     * Takes no arguments, so the injector can build it directly.
     */
    @Inject
    public TaxTableImportDAO() {
        super(ETablesImport.TAX, TaxData.class);
    }
}
