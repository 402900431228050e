/*
 * Binds the CUSTOMER_PAYMENT_CONDITION import table to CustomerPaymentConditionData and adds
 * nothing to the import logic of TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerPaymentConditionData;

import javax.inject.Inject;

/**
 * Imports table 506 (CustomerPaymentCondition) of the synchronization.
 */
public class CustomerPaymentConditionTableImportDAO extends TableImportDAO<CustomerPaymentConditionData> {

    @Inject
    public CustomerPaymentConditionTableImportDAO() {
        // The base receives only the table constant and the data class.
        super(ETablesImport.CUSTOMER_PAYMENT_CONDITION, CustomerPaymentConditionData.class);
    }
}
