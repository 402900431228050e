/*
 * Sets the MenuOrderProduct import on TableImportDAO; its sole member is the injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MenuOrderProductData;

import javax.inject.Inject;

/**
 * Imports table 816 (MenuOrderProduct) of the synchronization.
 */
public class MenuOrderProductTableImportDAO extends TableImportDAO<MenuOrderProductData> {

    @Inject
    public MenuOrderProductTableImportDAO() {
        // resetTablesContent empties this table ahead of an initialization when TableInfo resolves
        // the constant's code.
        super(ETablesImport.MENU_ORDER_PRODUCT, MenuOrderProductData.class);
    }
}
