/*
 * Injectable import that fixes SERVICE_TYPE and ServiceTypeData for the inherited TableImportDAO
 * code, which performs the work.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ServiceTypeData;

import javax.inject.Inject;

/**
 * Imports table 1500 (ServiceType) of the synchronization.
 */
public class ServiceTypeTableImportDAO extends TableImportDAO<ServiceTypeData> {

    @Inject
    public ServiceTypeTableImportDAO() {
        super(ETablesImport.SERVICE_TYPE, ServiceTypeData.class);
    }
}
