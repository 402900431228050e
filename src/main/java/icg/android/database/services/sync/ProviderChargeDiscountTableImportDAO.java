/*
 * Carries no import code; the constructor gives TableImportDAO the PROVIDER_CHARGE_DISCOUNT
 * constant and ProviderChargeDiscountData record class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProviderChargeDiscountData;

import javax.inject.Inject;

/**
 * Imports table 3503 (ProviderChargeDiscount) of the synchronization.
 */
public class ProviderChargeDiscountTableImportDAO extends TableImportDAO<ProviderChargeDiscountData> {

    /**
     * Marked for injection, so the container can build it without arguments.
     */
    @Inject
    public ProviderChargeDiscountTableImportDAO() {
        super(ETablesImport.PROVIDER_CHARGE_DISCOUNT, ProviderChargeDiscountData.class);
    }
}
