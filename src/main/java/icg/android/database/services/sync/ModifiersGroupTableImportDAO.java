/*
 * Binds the ModifiersGroup import to TableImportDAO with an injectable constructor and no other
 * member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ModifiersGroupData;

import javax.inject.Inject;

/**
 * Imports table 817 (ModifiersGroup) of the synchronization.
 */
public class ModifiersGroupTableImportDAO extends TableImportDAO<ModifiersGroupData> {

    @Inject
    public ModifiersGroupTableImportDAO() {
        // The class object keeps the record type that erasure drops from the generic argument.
        super(ETablesImport.MODIFIERS_GROUP, ModifiersGroupData.class);
    }
}
