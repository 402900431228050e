package icg.android.database.models.modifierSelection;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifier;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Drives the choice of the modifiers and menu dishes of a line on the modifier selection screen.
 * The tree itself is kept by the ModifierTreeBuilder; this controller adds what the screen needs
 * on top of it: the limits of the current group, the groups and orders that can be opened
 * besides the product's own, and the units left of each modifier.
 */
public class ModifierSelectionController implements OnModifierTreeBuilderListener {

    private final IConfiguration configuration;
    private final DaoModifier daoModifier;
    private final GlobalAuditManager globalAuditManager;

    /** The tree of the line; the screen sets its document mode and menu flags on it directly. */
    public final ModifierTreeBuilder modifierBuilder;

    private OnModifierSelectionControllerListener listener;
    private ProductAvailabilityService availabilityService;

    @Inject
    public ModifierSelectionController(IConfiguration configuration, ModifierTreeBuilder modifierBuilder, DaoModifier daoModifier,
                                       GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.modifierBuilder = modifierBuilder;
        this.daoModifier = daoModifier;
        this.globalAuditManager = globalAuditManager;

        modifierBuilder.setOnModifierTreeBuilderListener(this);
    }

    public void setOnModifierSelectionControllerListener(OnModifierSelectionControllerListener listener) {
        this.listener = listener;
    }

    // MAIN PRODUCT ---------------------------------------------------------------------------------

    /** A line just added to the document. */
    public void setMainProduct(double units, int productSizeId, int priceListId, BigDecimal price, BigDecimal taxExemption) {
        modifierBuilder.setMainProduct(units, productSizeId, priceListId, price, taxExemption);
    }

    /** A line of the document edited again, with the modifiers it already has. */
    public void setMainProduct(ModifierPacket packet, int priceListId, BigDecimal taxExemption) {
        modifierBuilder.setMainProduct(packet, priceListId, taxExemption);
    }

    public ModifierProduct getMainProduct() {
        return modifierBuilder.getMainProduct();
    }

    public ModifierProduct getCurrentProduct() {
        return modifierBuilder.getCurrentProduct();
    }

    public ModifierGroup getCurrentGroup() {
        return modifierBuilder.getCurrentGroup();
    }

    /** The line with everything chosen, to hand back to the document. */
    public ModifierPacket getModifierPacket() {
        return modifierBuilder.getModifierPacket();
    }

    /**
     * True when some group of the tree still needs modifiers; the first such group becomes the
     * current one.
     */
    public boolean checkIfSelectionMissing() {
        return modifierBuilder.checkIfSelectionMissing();
    }

    // GROUPS ---------------------------------------------------------------------------------------

    public void selectGroup(ModifierGroup group) {
        modifierBuilder.selectGroup(group);
    }

    /**
     * Moves on to the next group, or back to the parent product when this was the last one.
     * False, without moving, when the current group still lacks its minimum.
     */
    public boolean selectNextGroup() {
        ModifierGroup group = getCurrentGroup();
        if (group != null && modifierBuilder.existsRemainingUnitsInGroup(group))
            return false;

        modifierBuilder.selectNextGroup();
        return true;
    }

    /** Units that can still be chosen in the current group; 0 without a group. */
    public int getSpareUnitsInCurrentGroup() {
        ModifierGroup group = getCurrentGroup();
        if (group == null || getCurrentProduct() == null)
            return 0;

        return modifierBuilder.getSpareUnitsInGroup(group);
    }

    public int getMinUnitsInCurrentGroup() {
        return modifierBuilder.getMinUnitsInGroup(getCurrentGroup());
    }

    public int getMaxUnitsInCurrentGroup() {
        return modifierBuilder.getMaxUnitsInGroup(getCurrentGroup());
    }

    /** Units left in each quarter of a divisible current group; all zero without a group. */
    public int[] getRemainingUnitsPerQuarter() {
        ModifierGroup group = getCurrentGroup();
        if (group == null)
            return new int[] { 0, 0, 0, 0 };

        return modifierBuilder.getRemainingUnitsPerQuarter(group);
    }

    /** Empties the current group. */
    public void removeGroupSelection() {
        modifierBuilder.removeGroupSelection();
    }

    /**
     * The other orders of the menu being edited, whose dishes can be offered in the current
     * order. Empty when the current product is not a menu.
     */
    public List<ModifierGroup> getOtherMenuOrders() {
        List<ModifierGroup> orders = new ArrayList<>();
        ModifierProduct product = getCurrentProduct();

        if (product == null || !product.isMenu)
            return orders;

        ModifierGroup currentGroup = getCurrentGroup();
        for (ModifierGroup order : product.getGroups()) {
            if (order != currentGroup && (currentGroup == null || order.modifiersGroupId != currentGroup.modifiersGroupId))
                orders.add(order);
        }

        return orders;
    }

    /**
     * The groups linked to the current product without automatic selection that it does not
     * show yet, so they can be opened on demand.
     */
    public List<ModifierGroup> getNonAutomaticGroups() {
        List<ModifierGroup> groups = new ArrayList<>();
        ModifierProduct product = getCurrentProduct();

        if (product == null)
            return groups;

        try {
            for (ModifierGroup group : daoModifier.getNonAutomaticGroupsFromProduct(product.productSizeId)) {
                if (!hasGroup(product, group.modifiersGroupId))
                    groups.add(group);
            }
        } catch (Exception e) {
            onException(e);
        }

        return groups;
    }

    /** Offers the dishes of another order of the menu in the current order. */
    public void openAlternativeOrder(ModifierGroup menuOrder) {
        modifierBuilder.openAlternativeOrder(menuOrder);
    }

    /** Adds one of the non-automatic groups to the current product and enters it. */
    public void openAlternativeGroup(ModifierGroup group) {
        if (!hasGroup(getCurrentProduct(), group.modifiersGroupId))
            modifierBuilder.addGroupToCurrentProduct(group);
        else
            modifierBuilder.selectGroup(findGroup(getCurrentProduct(), group.modifiersGroupId));
    }

    /**
     * Asks the cloud how many units are left of the modifiers (or menu dishes) of the group, when
     * the shop controls availability and the cloud can be reached. The units are written on the
     * modifiers and onModifierAvailabilityLoaded follows, on a thread of its own. A failure is
     * only audited.
     */
    public void loadModifierAvailability(final ModifierGroup group) {
        if (group == null || !configuration.getShopConfiguration().checkProductAvailabilty || !ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return;

        final boolean isMenu = getCurrentProduct() != null && getCurrentProduct().isMenu;

        new Thread(() -> {
            try {
                if (availabilityService == null) {
                    availabilityService = new ProductAvailabilityService();
                    availabilityService.setConnectionParams(configuration.getLocalConfiguration());
                }

                int shopId = configuration.getShop().shopId;
                InventoryInfoList availability = isMenu ?
                        availabilityService.getAvailabilityControlledMenus(shopId, group.modifiersGroupId) :
                        availabilityService.getAvailabilityControlledModifiers(shopId, group.modifiersGroupId);

                for (ModifierProduct modifier : group.getModifiers()) {
                    InventoryInfo info = availability.getByProduct(modifier.productId);
                    if (info != null)
                        modifier.availability = info.availableUnits;
                }
            } catch (Exception e) {
                globalAuditManager.audit("UNITS MODIFIER AVAILABILITY - ERROR", e.getMessage());
            } finally {
                if (listener != null)
                    listener.onModifierAvailabilityLoaded();
            }
        }).start();
    }

    // MODIFIERS ------------------------------------------------------------------------------------

    public void addModifier(double units, ModifierProduct modifier, boolean activateEditMode) {
        modifierBuilder.addModifier(units, modifier, activateEditMode);
    }

    /** Adds the modifier to one portion (quarter, half or whole) of a divisible group. */
    public void addModifierWithPortion(ModifierProduct modifier, int portionId, double units) {
        modifierBuilder.addModifierWithPortion(modifier, portionId, units);
    }

    /** Removes a chosen modifier; a comment goes from every group of the line. */
    public void removeSelectedModifier(ModifierProduct modifier) {
        if (modifier == null)
            return;

        modifierBuilder.removeSelectedModifier(modifier);
    }

    /** Opens every modifier group of the chosen modifier, to choose modifiers of its own. */
    public void assignAllGroupsToProduct(ModifierProduct modifier) {
        if (modifier != null)
            modifierBuilder.assignAllGroupsToProduct(modifier);
    }

    /** Makes the group holding the chosen modifier the current one. */
    public void moveToModifier(ModifierProduct modifier) {
        modifierBuilder.moveToModifier(modifier);
    }

    /** A comment on the current product, printed on the printer of portionId. */
    public void addComment(String comment, int portionId) {
        modifierBuilder.addComment(comment, portionId);
    }

    /** A comment on a dish of the menu. */
    public void addComment(ModifierProduct dish, String comment, int portionId) {
        modifierBuilder.addComment(dish, comment, portionId);
    }

    private static boolean hasGroup(ModifierProduct product, int modifiersGroupId) {
        return findGroup(product, modifiersGroupId) != null;
    }

    private static ModifierGroup findGroup(ModifierProduct product, int modifiersGroupId) {
        if (product == null)
            return null;

        for (ModifierGroup group : product.getGroups()) {
            if (group.modifiersGroupId == modifiersGroupId)
                return group;
        }
        return null;
    }

    // TREE EVENTS ----------------------------------------------------------------------------------

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }

    @Override
    public void onProductChanged(ModifierProduct modifierProduct) {
        if (listener != null)
            listener.onProductChanged(modifierProduct);
    }

    @Override
    public void onGroupChanged(ModifierGroup modifierGroup) {
        if (listener != null)
            listener.onGroupChanged(modifierGroup);
    }

    @Override
    public void onGroupSelectionRemoved() {
        if (listener != null)
            listener.onGroupSelectionRemoved();
    }

    @Override
    public void onModifierAdded(boolean selectionIsCorrect, ModifierSelectionError error, ModifierProduct selectedProduct) {
        if (listener != null)
            listener.onModifierAdded(selectionIsCorrect, error, selectedProduct);
    }

    @Override
    public void onWeightSelectionIsRequired(ModifierProduct modifierProduct) {
        if (listener != null)
            listener.onWeightSelectionIsRequired(modifierProduct);
    }

    @Override
    public void onAllProductsAddedToMenu() {
        if (listener != null)
            listener.onAllProductsAddedToMenu();
    }

    @Override
    public void onEditionFinished() {
        if (listener != null)
            listener.onEditionFinished();
    }
}
