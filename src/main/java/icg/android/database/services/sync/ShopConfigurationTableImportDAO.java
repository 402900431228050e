/*
 * Injectable import whose constructor is its only member, setting SHOP_CONFIGURATION and
 * ShopConfigurationData for TableImportDAO, which does the work.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopConfigurationData;

import javax.inject.Inject;

/**
 * Imports table 111 (ShopConfiguration) of the synchronization.
 */
public class ShopConfigurationTableImportDAO extends TableImportDAO<ShopConfigurationData> {

    @Inject
    public ShopConfigurationTableImportDAO() {
        super(ETablesImport.SHOP_CONFIGURATION, ShopConfigurationData.class);
    }
}
