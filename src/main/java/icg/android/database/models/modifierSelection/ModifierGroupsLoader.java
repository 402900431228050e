package icg.android.database.models.modifierSelection;

import icg.android.database.services.product.DaoModifier;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the modifier groups of the products and the menu orders of the menus, with their
 * modifiers and dishes and the prices of a price list, named in the language of the program
 * (MsgCloud's) unless a language is given.
 */
public class ModifierGroupsLoader {

    private final DaoModifier daoModifier;

    @Inject
    public ModifierGroupsLoader(DaoModifier daoModifier) {
        this.daoModifier = daoModifier;
    }

    /**
     * Every modifier group.
     */
    public List<ModifierGroup> getModifierGroups() {
        try {
            return daoModifier.getAllModifierGroups();
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The modifier groups of a product size. For a product just added, only the groups with a
     * modifier that can be chosen in the price list are given.
     */
    public List<ModifierGroup> getModifierGroups(int productSizeId, int priceListId, boolean isNewProduct) throws ConnectionException {
        return getModifierGroups(productSizeId, MsgCloud.getLanguageId(), priceListId, isNewProduct);
    }

    public List<ModifierGroup> getModifierGroups(int productSizeId, int languageId, int priceListId, boolean isNewProduct) throws ConnectionException {
        return daoModifier.getModifierGroups(productSizeId, languageId, false, isNewProduct, priceListId);
    }

    /**
     * The modifiers of a group, with their prices in the price list.
     */
    public List<ModifierProduct> getGroupModifiers(int modifiersGroupId, int priceListId) throws ConnectionException {
        List<ModifierProduct> modifiers = daoModifier.getModifiers(modifiersGroupId, MsgCloud.getLanguageId(), true, priceListId);
        loadModifierPrices(modifiers, modifiersGroupId, priceListId);
        return modifiers;
    }

    /**
     * The orders (courses) of a menu.
     */
    public List<ModifierGroup> getMenuOrders(int productSizeId) throws ConnectionException {
        return daoModifier.getMenuOrders(productSizeId);
    }

    public List<ModifierGroup> getMenuOrders(int productSizeId, int languageId) throws ConnectionException {
        return daoModifier.getMenuOrders(productSizeId, languageId);
    }

    /**
     * The dishes of a menu order, with their prices in the price list.
     */
    public List<ModifierProduct> getMenuDishes(int menuOrderId, int priceListId) throws ConnectionException {
        List<ModifierProduct> dishes = daoModifier.getMenuProducts(menuOrderId, MsgCloud.getLanguageId(), true, priceListId);
        loadMenuProductsPrices(dishes, menuOrderId, priceListId);
        return dishes;
    }

    public void loadModifierPrices(List<ModifierProduct> modifiers, int modifiersGroupId, int priceListId) throws ConnectionException {
        daoModifier.loadModifierPrices(modifiers, modifiersGroupId, priceListId);
    }

    public void loadMenuProductsPrices(List<ModifierProduct> menuProducts, int menuOrderId, int priceListId) throws ConnectionException {
        daoModifier.loadMenuProductsPrices(menuProducts, menuOrderId, priceListId);
    }
}
