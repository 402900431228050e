/*
 * Plugs the HscScreen import into TableImportDAO with nothing but an injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.HscScreenData;

import javax.inject.Inject;

/**
 * Imports table 112 (HscScreen) of the synchronization.
 */
public class HscScreenTableImportDAO extends TableImportDAO<HscScreenData> {

    @Inject
    public HscScreenTableImportDAO() {
        // resetTablesContent empties the local table TableInfo gives for this constant's code,
        // when TableInfo knows that code.
        super(ETablesImport.HSC_SCREEN, HscScreenData.class);
    }
}
