/*
 * Plugs the PosSharedDevice import into TableImportDAO; the constructor is its only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosSharedDeviceData;

import javax.inject.Inject;

/**
 * Imports table 202 (PosSharedDevice) of the synchronization.
 */
public class PosSharedDeviceTableImportDAO extends TableImportDAO<PosSharedDeviceData> {

    @Inject
    public PosSharedDeviceTableImportDAO() {
        // When TableInfo resolves this constant's table code, resetTablesContent empties that
        // table before an initialization.
        super(ETablesImport.POS_SHARED_DEVICE, PosSharedDeviceData.class);
    }
}
