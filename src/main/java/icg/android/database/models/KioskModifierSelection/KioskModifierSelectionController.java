package icg.android.database.models.KioskModifierSelection;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * What the kiosk's modifier screen does with the modifiers and menu dishes of a line, on the
 * KioskModifierTreeBuilder: it loads the product of a new or edited line, moves between its
 * groups, and adds and removes modifiers and comments.
 */
public class KioskModifierSelectionController {

    private final KioskModifierTreeBuilder treeBuilder;

    /**
     * The product is only shown (consulted), not added to the sale.
     */
    public boolean isInInfoMode = false;

    /**
     * The modifiers are chosen for a line just added (not for a line being edited).
     */
    public boolean isNewDocumentLine = false;

    @Inject
    public KioskModifierSelectionController(KioskModifierTreeBuilder treeBuilder, IConfiguration configuration) {
        this.treeBuilder = treeBuilder;
    }

    public void setOnKioskModifierSelectionListener(OnKioskModifierSelectionListener listener) {
        treeBuilder.setOnKioskModifierSelectionListener(listener);
    }

    public void setLanguageId(int languageId) {
        treeBuilder.setLanguageId(languageId);
    }

    /**
     * Loads the product size of a new line (line may be null when the product is only consulted).
     * A null price is read from the price list. False when the product has nothing to choose.
     */
    public boolean setMainProduct(DocumentLine line, int productSizeId, int priceListId, boolean isInInfoMode, BigDecimal price) {
        this.isInInfoMode = isInInfoMode;
        this.isNewDocumentLine = line != null;
        treeBuilder.isElectronicMenu = isInInfoMode;
        return treeBuilder.setMainProduct(productSizeId, priceListId, price);
    }

    /**
     * Loads the modifiers a line already has, to edit them.
     */
    public boolean setMainProduct(ModifierPacket modifierPacket, int priceListId) {
        this.isInInfoMode = false;
        this.isNewDocumentLine = false;
        treeBuilder.isElectronicMenu = false;
        return treeBuilder.setMainProduct(modifierPacket, priceListId);
    }

    /**
     * Loads the modifiers of a line to add a comment to it.
     */
    public void setCurrentProductForComments(ModifierPacket modifierPacket, int priceListId) {
        treeBuilder.setCurrentProductForComments(modifierPacket, priceListId);
    }

    public ModifierProduct getMainProduct() {
        return treeBuilder.getMainProduct();
    }

    /**
     * What was chosen, as the modifiers of the line.
     */
    public ModifierPacket getModifierPacket() {
        return treeBuilder.getModifierPacket();
    }

    public void addComment(String comment) {
        treeBuilder.addComment(comment);
    }

    public void selectGroup(ModifierGroup group) {
        treeBuilder.setCurrentGroup(group, true);
    }

    public void selectNextGroup() {
        treeBuilder.selectNextGroup();
    }

    public void selectPreviousGroup() {
        treeBuilder.selectPreviousGroup();
    }

    public void selectFirstMissingGroup() {
        treeBuilder.selectFirstMissingGroup();
    }

    public boolean isTargetGroupPreviousToCurrentGroup(ModifierGroup group) {
        return treeBuilder.isTargetGroupPreviousToCurrentGroup(group);
    }

    public boolean isTargetGroupSelected(ModifierGroup group) {
        return treeBuilder.isTargetGroupSelected(group);
    }

    public boolean isSelectingMenuDishes() {
        return treeBuilder.isSelectingMenuDishes();
    }

    public void assignProductToCurrentGroup(ModifierProduct product) {
        treeBuilder.setProductToCurrentGroup(product, false, true);
    }

    public void assignDefaultProductsToCurrentGroup() {
        treeBuilder.setDefaultProductsToCurrentGroup();
    }

    public void autoAddModifier(ModifierProduct product) {
        treeBuilder.autoAddModifier(product);
    }

    public void removeModifierFromCurrentGroup(ModifierProduct product) {
        treeBuilder.removeModifierFromCurrentGroup(product);
    }

    public boolean checkIfSelectionMissingInCurrentGroup() {
        return treeBuilder.checkIfSelectionMissingInCurrentGroup();
    }

    /**
     * Whether a group still lacks the least units it asks for.
     */
    public boolean isSelectionMissing() {
        return treeBuilder.checkIfSelectionMissing();
    }

    /**
     * A menu with no dish chosen.
     */
    public boolean isEmptyMenuSelection() {
        ModifierProduct mainProduct = treeBuilder.getMainProduct();
        return mainProduct != null && mainProduct.isMenu && !hasSelections(mainProduct);
    }

    /**
     * A product with no modifier chosen.
     */
    public boolean isEmptyModifiers() {
        ModifierProduct mainProduct = treeBuilder.getMainProduct();
        return mainProduct != null && !mainProduct.isMenu && !hasSelections(mainProduct);
    }

    private static boolean hasSelections(ModifierProduct product) {
        for (ModifierGroup group : product.getGroups())
            if (!group.getSelectedModifiers().isEmpty())
                return true;
        return false;
    }
}
