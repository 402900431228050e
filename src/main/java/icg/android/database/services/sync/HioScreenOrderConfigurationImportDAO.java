/*
 * Connects the HioScreenOrderConfiguration import to the generic TableImportDAO; its sole member
 * is the injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.HioScreenOrderConfigurationData;

import javax.inject.Inject;

/**
 * Imports table 9000 (HioScreenOrderConfiguration) of the synchronization.
 */
public class HioScreenOrderConfigurationImportDAO extends TableImportDAO<HioScreenOrderConfigurationData> {

    @Inject
    public HioScreenOrderConfigurationImportDAO() {
        // The class object keeps the record type available at runtime, which erasure removes from
        // the generic argument.
        super(ETablesImport.HIO_SCREEN_ORDER_CONFIGURATION, HioScreenOrderConfigurationData.class);
    }
}
