/*
 * Binds the DEVICE import table to DeviceData. The import logic is all in TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DeviceData;

import javax.inject.Inject;

/**
 * Imports table 200 (Device) of the synchronization.
 */
public class DeviceTableImportDAO extends TableImportDAO<DeviceData> {

    /**
     * Injectable with no dependencies.
     */
    @Inject
    public DeviceTableImportDAO() {
        super(ETablesImport.DEVICE, DeviceData.class);
    }
}
