/*
 * Connects the MenuOrderTranslation import to TableImportDAO and declares just an injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MenuOrderTranslationData;

import javax.inject.Inject;

/**
 * Imports table 830 (MenuOrderTranslation) of the synchronization.
 */
public class MenuOrderTranslationTableImportDAO extends TableImportDAO<MenuOrderTranslationData> {

    @Inject
    public MenuOrderTranslationTableImportDAO() {
        // Erasure hides the generic argument at runtime, so the class object carries the record
        // type.
        super(ETablesImport.MENU_ORDER_TRANSLATION, MenuOrderTranslationData.class);
    }
}
