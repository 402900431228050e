/*
 * Configures TableImportDAO for SERVICE_TYPE_IMAGE with ServiceTypeImageData records; nothing
 * beyond the constructor is defined.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ServiceTypeImageData;

import javax.inject.Inject;

/**
 * Imports table 1502 (ServiceTypeImage) of the synchronization.
 */
public class ServiceTypeImageTableImportDAO extends TableImportDAO<ServiceTypeImageData> {

    @Inject
    public ServiceTypeImageTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.SERVICE_TYPE_IMAGE, ServiceTypeImageData.class);
    }
}
