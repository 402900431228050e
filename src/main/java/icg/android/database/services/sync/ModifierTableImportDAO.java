/*
 * Hands the Modifier import's constant and record class to TableImportDAO and declares nothing
 * else.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ModifierData;

import javax.inject.Inject;

/**
 * Imports table 818 (Modifier) of the synchronization.
 */
public class ModifierTableImportDAO extends TableImportDAO<ModifierData> {

    @Inject
    public ModifierTableImportDAO() {
        // Unlike PosRoomTableImportDAO, no local name or key columns are given.
        super(ETablesImport.MODIFIER, ModifierData.class);
    }
}
