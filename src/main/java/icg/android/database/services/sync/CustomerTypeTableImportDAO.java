/*
 * Binds the CUSTOMER_TYPE import table to CustomerTypeData and leaves all import logic to
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerTypeData;

import javax.inject.Inject;

/**
 * Imports table 6012 (CustomerType) of the synchronization.
 */
public class CustomerTypeTableImportDAO extends TableImportDAO<CustomerTypeData> {

    /**
     * Needs no bindings, so the injector creates it directly.
     */
    @Inject
    public CustomerTypeTableImportDAO() {
        super(ETablesImport.CUSTOMER_TYPE, CustomerTypeData.class);
    }
}
