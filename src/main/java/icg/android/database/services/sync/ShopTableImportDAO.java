/*
 * Lets TableImportDAO import table 100 into ShopData records, each matched to a local row by the
 * key columns TableInfo lists for it.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopData;

import javax.inject.Inject;

/**
 * Imports table 100 (Shop) of the synchronization.
 */
public class ShopTableImportDAO extends TableImportDAO<ShopData> {

    @Inject
    public ShopTableImportDAO() {
        super(ETablesImport.SHOP, ShopData.class);
    }
}
