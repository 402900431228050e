/*
 * Has no logic of its own: TableImportDAO parses each page into ShopPaymentMeanData records and
 * updates or inserts them by the key columns TableInfo gives for table 501.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopPaymentMeanData;

import javax.inject.Inject;

/**
 * Imports table 501 (ShopPaymentMean) of the synchronization.
 */
public class ShopPaymentMeanTableImportDAO extends TableImportDAO<ShopPaymentMeanData> {

    @Inject
    public ShopPaymentMeanTableImportDAO() {
        super(ETablesImport.SHOP_PAYMENT_MEAN, ShopPaymentMeanData.class);
    }
}
