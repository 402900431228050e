package icg.android.modSelection.model;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.modSelection.ModSelectionParams;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads from the local database what the modifier selection shows: the product of a new line with
 * its groups (the orders of a menu, or its modifier groups), and the options of each group in a
 * price list.
 */
public class ModifierModel {

    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;

    @Inject
    public ModifierModel(IConfiguration configuration, DaoModifier daoModifier, DaoProduct daoProduct, DaoPrices daoPrices, DaoTax daoTax) {
        this.daoModifier = daoModifier;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
    }

    /**
     * The product of a new line, with its name (and size), units and price (the one of the price
     * list today when the line has none), and its groups: the orders of a menu, or the modifier
     * groups with something to choose in the price list.
     */
    public ModifierProduct createNewModifierProduct(ModSelectionParams params) throws ConnectionException {
        int productId = daoProduct.getProductIdFromProductSize(params.productSizeId);
        Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(productId, params.productSizeId);

        ModifierProduct modifierProduct = new ModifierProduct();
        modifierProduct.productId = productId;
        modifierProduct.productSizeId = params.productSizeId;
        modifierProduct.consumableCategoryId = product.consumableCategoryId;
        modifierProduct.isMenu = product.isMenu;
        modifierProduct.isSized = product.isSized;
        modifierProduct.modifiersGroupId = 0;
        modifierProduct.selectedUnits = params.units;
        modifierProduct.image = product.getImage();
        modifierProduct.modifierMeasuringUnitId = productSize.measuringUnitId;
        modifierProduct.measuringFormatId = productSize.measuringFormatId;
        modifierProduct.kitchenOrder = product.kitchenOrder;
        modifierProduct.modifierMeasure = productSize.getFormatMeasure();

        String name = product.getName();
        if (productSize.getName() != null && !productSize.getName().isEmpty())
            name = name + " " + productSize.getName();
        modifierProduct.name = name;

        BigDecimal price = params.price;
        if (price == null || price.compareTo(BigDecimal.ZERO) == 0)
            price = daoPrices.getPriceForDate(params.productSizeId, params.priceListId, new Date());
        modifierProduct.setPrice(price);

        if (product.isMenu)
            modifierProduct.setGroups(daoModifier.getMenuOrders(params.productSizeId, MsgCloud.getLanguageId()));
        else
            modifierProduct.setGroups(daoModifier.getModifierGroups(params.productSizeId, MsgCloud.getLanguageId(), false, true, params.priceListId));
        return modifierProduct;
    }

    /** The dishes of a menu order, with their prices in the price list. */
    public List<ModifierProduct> getAvailableMenuDishes(int menuOrderId, int priceListId) throws ConnectionException {
        return daoModifier.getMenuProducts(menuOrderId, MsgCloud.getLanguageId(), true, priceListId);
    }

    /** The modifiers of a group, named in the language, with their prices in the price list. */
    public List<ModifierProduct> getAvailableModifiers(int modifiersGroupId, int priceListId, int languageId) throws ConnectionException {
        return daoModifier.getModifiers(modifiersGroupId, languageId, true, priceListId);
    }

    /** The groups of the product size whose modifiers are chosen (not set automatically). */
    public List<ModifierGroup> getNonAutomaticGroups(int productSizeId) throws ConnectionException {
        return daoModifier.getNonAutomaticGroupsFromProduct(productSizeId);
    }

    /** The groups of a modifier that has groups of its own, in the price list. */
    public List<ModifierGroup> getModifierGroups(int productSizeId, int priceListId, boolean onlyAuto) throws ConnectionException {
        return daoModifier.getModifierGroups(productSizeId, MsgCloud.getLanguageId(), onlyAuto, false, priceListId);
    }
}
