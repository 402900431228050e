/*
 * Sets up the PosTypeConfiguration import on TableImportDAO; its only member is the injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosTypeConfigurationData;

import javax.inject.Inject;

/**
 * Imports table 103 (PosTypeConfiguration) of the synchronization.
 */
public class PosTypeConfigurationTableImportDAO extends TableImportDAO<PosTypeConfigurationData> {

    @Inject
    public PosTypeConfigurationTableImportDAO() {
        // resetTablesContent empties this table ahead of an initialization if TableInfo resolves
        // the constant's table code.
        super(ETablesImport.POS_TYPE_CONFIGURATION, PosTypeConfigurationData.class);
    }
}
