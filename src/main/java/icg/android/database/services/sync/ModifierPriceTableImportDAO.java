/*
 * Plugs the ModifierPrice import into TableImportDAO; the constructor is its only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ModifierPriceData;

import javax.inject.Inject;

/**
 * Imports table 822 (ModifierPrice) of the synchronization.
 */
public class ModifierPriceTableImportDAO extends TableImportDAO<ModifierPriceData> {

    @Inject
    public ModifierPriceTableImportDAO() {
        // When TableInfo resolves this constant's table code, resetTablesContent empties that
        // table before an initialization.
        super(ETablesImport.MODIFIER_PRICE, ModifierPriceData.class);
    }
}
