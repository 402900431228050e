/*
 * Binds the CUSTOMER import table to CustomerData. The import itself lives in TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerData;

import javax.inject.Inject;

/**
 * Imports table 1900 (Customer) of the synchronization.
 */
public class CustomerTableImportDAO extends TableImportDAO<CustomerData> {

    /**
     * Injectable with no dependencies.
     */
    @Inject
    public CustomerTableImportDAO() {
        super(ETablesImport.CUSTOMER, CustomerData.class);
    }
}
