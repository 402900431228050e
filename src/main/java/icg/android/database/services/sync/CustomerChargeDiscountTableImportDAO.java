/*
 * Binds the CUSTOMER_CHARGE_DISCOUNT import table to CustomerChargeDiscountData. All import steps
 * come from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerChargeDiscountData;

import javax.inject.Inject;

/**
 * Imports table 3502 (CustomerChargeDiscount) of the synchronization.
 */
public class CustomerChargeDiscountTableImportDAO extends TableImportDAO<CustomerChargeDiscountData> {

    /**
     * Needs no dependencies, so the injector builds it without any bindings.
     */
    @Inject
    public CustomerChargeDiscountTableImportDAO() {
        super(ETablesImport.CUSTOMER_CHARGE_DISCOUNT, CustomerChargeDiscountData.class);
    }
}
