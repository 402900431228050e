/*
 * No logic of its own; the base class imports this table with the SERVICE constant and ServiceData
 * class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ServiceData;

import javax.inject.Inject;

/**
 * Imports table 2200 (Service) of the synchronization.
 */
public class ServiceTableImportDAO extends TableImportDAO<ServiceData> {

    @Inject
    public ServiceTableImportDAO() {
        super(ETablesImport.SERVICE, ServiceData.class);
    }
}
