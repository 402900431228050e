/*
 * Carries no logic beyond its constructor; the base TableImportDAO runs the import with the
 * PRICE_LIST constant and PriceListData as record type.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PriceListData;

import javax.inject.Inject;

/**
 * Imports table 820 (PriceList) of the synchronization.
 */
public class PriceListTableImportDAO extends TableImportDAO<PriceListData> {

    @Inject
    public PriceListTableImportDAO() {
        super(ETablesImport.PRICE_LIST, PriceListData.class);
    }
}
