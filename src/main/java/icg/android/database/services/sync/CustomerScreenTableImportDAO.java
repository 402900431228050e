/*
 * Binds the CUSTOMER_SCREEN import table to CustomerScreenData and inherits every import step from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerScreenData;

import javax.inject.Inject;

/**
 * Imports table 1700 (CustomerScreen) of the synchronization.
 */
public class CustomerScreenTableImportDAO extends TableImportDAO<CustomerScreenData> {

    @Inject
    public CustomerScreenTableImportDAO() {
        // Only the table constant and the data class are passed up to the base.
        super(ETablesImport.CUSTOMER_SCREEN, CustomerScreenData.class);
    }
}
