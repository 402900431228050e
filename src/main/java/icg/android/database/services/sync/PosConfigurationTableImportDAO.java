/*
 * Connects the PosConfiguration import to TableImportDAO and declares just an injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosConfigurationData;

import javax.inject.Inject;

/**
 * Imports table 109 (PosConfiguration) of the synchronization.
 */
public class PosConfigurationTableImportDAO extends TableImportDAO<PosConfigurationData> {

    @Inject
    public PosConfigurationTableImportDAO() {
        // The class object carries at runtime the record type that erasure strips from the generic
        // argument.
        super(ETablesImport.POS_CONFIGURATION, PosConfigurationData.class);
    }
}
