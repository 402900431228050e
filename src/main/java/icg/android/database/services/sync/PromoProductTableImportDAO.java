/*
 * Injectable import whose constructor fixes PROMO_PRODUCT and PromoProductData for the inherited
 * TableImportDAO logic, which does the actual work.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PromoProductData;

import javax.inject.Inject;

/**
 * Imports table 841 (PromoProduct) of the synchronization.
 */
public class PromoProductTableImportDAO extends TableImportDAO<PromoProductData> {

    @Inject
    public PromoProductTableImportDAO() {
        super(ETablesImport.PROMO_PRODUCT, PromoProductData.class);
    }
}
