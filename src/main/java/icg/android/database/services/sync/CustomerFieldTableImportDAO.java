/*
 * Binds the CUSTOMER_FIELD import table to CustomerFieldData and leaves the import logic to
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerFieldData;

import javax.inject.Inject;

/**
 * Imports table 7004 (CustomerField) of the synchronization.
 */
public class CustomerFieldTableImportDAO extends TableImportDAO<CustomerFieldData> {

    @Inject
    public CustomerFieldTableImportDAO() {
        // The table constant and the data class are all this subclass supplies.
        super(ETablesImport.CUSTOMER_FIELD, CustomerFieldData.class);
    }
}
