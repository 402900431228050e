/*
 * Binds the CUSTOMER_SCREEN_RESOURCE import table to CustomerScreenResourceData. All import
 * behaviour comes from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerScreenResourceData;

import javax.inject.Inject;

/**
 * Imports table 1701 (CustomerScreenResource) of the synchronization.
 */
public class CustomerScreenResourceTableImportDAO extends TableImportDAO<CustomerScreenResourceData> {

    /**
     * Has no dependencies, so injection can construct it directly.
     */
    @Inject
    public CustomerScreenResourceTableImportDAO() {
        super(ETablesImport.CUSTOMER_SCREEN_RESOURCE, CustomerScreenResourceData.class);
    }
}
