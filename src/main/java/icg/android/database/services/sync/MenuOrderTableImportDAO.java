/*
 * Gives TableImportDAO the MenuOrder import's enum constant and record class, and nothing more.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MenuOrderData;

import javax.inject.Inject;

/**
 * Imports table 815 (MenuOrder) of the synchronization.
 */
public class MenuOrderTableImportDAO extends TableImportDAO<MenuOrderData> {

    @Inject
    public MenuOrderTableImportDAO() {
        // No local name or key columns are passed, unlike PosRoomTableImportDAO.
        super(ETablesImport.MENU_ORDER, MenuOrderData.class);
    }
}
