/*
 * Binds the generic TableImportDAO to the PRICE constant and PriceData records; everything else is
 * inherited unchanged.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PriceData;

import javax.inject.Inject;

/**
 * Imports table 821 (Price) of the synchronization.
 */
public class PriceTableImportDAO extends TableImportDAO<PriceData> {

    @Inject
    public PriceTableImportDAO() {
        super(ETablesImport.PRICE, PriceData.class);
    }
}
