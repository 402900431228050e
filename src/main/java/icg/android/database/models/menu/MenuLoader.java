package icg.android.database.models.menu;

import icg.android.database.services.product.DaoMenu;

import javax.inject.Inject;

/**
 * Loads the menus (products flagged isMenu, with their orders and products) from the local
 * database.
 */
public class MenuLoader {

    private final DaoMenu daoMenu;

    @Inject
    public MenuLoader(DaoMenu daoMenu) {
        this.daoMenu = daoMenu;
    }
}
