/*
 * Binds the DEVICE_CONFIGURATION import table to DeviceConfigurationData and inherits the whole
 * import from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DeviceConfigurationData;

import javax.inject.Inject;

/**
 * Imports table 201 (DeviceConfiguration) of the synchronization.
 */
public class DeviceConfigurationTableImportDAO extends TableImportDAO<DeviceConfigurationData> {

    /**
     * Has no dependencies, so the injector can build it directly.
     */
    @Inject
    public DeviceConfigurationTableImportDAO() {
        super(ETablesImport.DEVICE_CONFIGURATION, DeviceConfigurationData.class);
    }
}
