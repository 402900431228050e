package icg.android.database.models.menu;

import icg.android.database.services.product.DaoMenu;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;

import java.util.List;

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

    /** The menus, by name, read on the calling thread. */
    public List<Product> loadMenus() throws ConnectionException {
        return daoMenu.getMenus();
    }
}
