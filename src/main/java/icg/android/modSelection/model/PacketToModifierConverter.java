package icg.android.modSelection.model;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

/**
 * Turns the modifiers of a line (a ModifierPacket tree) into the product the modifier selection
 * edits: each modifier in the group it was chosen in, with its own modifiers below it. Portion
 * lines keep the whole portion in the packet; here their price and measure are divided by the
 * portion multiplier (ModifierToPacketConverter multiplies them back).
 */
public class PacketToModifierConverter {

    private final ModifierModel modifierModel;
    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;

    @Inject
    public PacketToModifierConverter(IConfiguration configuration, ModifierModel modifierModel, DaoModifier daoModifier, DaoProduct daoProduct) {
        this.modifierModel = modifierModel;
        this.daoModifier = daoModifier;
        this.daoProduct = daoProduct;
    }

    /**
     * The product of the line with its groups (the orders of a menu, or its modifier groups; only
     * the automatic ones with onlyAuto) and the modifiers the packet holds selected in them.
     */
    public ModifierProduct getModifierFromPacket(ModifierPacket packet, int priceListId, boolean onlyAuto) throws ConnectionException {
        Product product = daoProduct.getProduct(packet.productId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(packet.productId, packet.productSizeId);

        ModifierProduct mainProduct = getModifierProduct(packet);
        mainProduct.isMenu = product.isMenu;
        mainProduct.isSized = product.isSized;
        mainProduct.measuringFormatId = productSize.measuringFormatId;

        if (mainProduct.isMenu)
            mainProduct.setGroups(daoModifier.getMenuOrders(packet.productSizeId, MsgCloud.getLanguageId()));
        else
            mainProduct.setGroups(modifierModel.getModifierGroups(packet.productSizeId, priceListId, onlyAuto));
        addSelectedModifiers(packet, mainProduct, priceListId);
        return mainProduct;
    }

    /** Puts each modifier of the packet in its group of the product, adding the groups missing. */
    private void addSelectedModifiers(ModifierPacket packet, ModifierProduct product, int priceListId) throws ConnectionException {
        for (ModifierPacket child : packet.getModifiers()) {
            if (child.isComment)
                product.getCommentsGroup();
            else if (!product.containsGroup(child.modifierGroupId)) {
                ModifierGroup group = daoModifier.getModifierGroup(child.modifierGroupId);
                if (group != null)
                    product.getGroups().add(group);
            }
        }

        for (ModifierGroup group : product.getGroups()) {
            for (ModifierPacket child : packet.getModifiers()) {
                // every comment goes to the comments group, whatever group it says
                boolean belongs = child.isComment ? group.isCommentGroup : child.modifierGroupId == group.modifiersGroupId;
                if (!belongs)
                    continue;
                ModifierProduct modifier = getModifierProduct(child);
                group.getSelectedModifiers().add(modifier);
                if (!child.isComment && !child.getModifiers().isEmpty()) {
                    modifier.setGroups(modifierModel.getModifierGroups(child.productSizeId, priceListId, false));
                    addSelectedModifiers(child, modifier, priceListId);
                }
            }
        }
    }

    private static ModifierProduct getModifierProduct(ModifierPacket packet) {
        ModifierProduct modifier = new ModifierProduct();
        modifier.productId = packet.productId;
        modifier.productSizeId = packet.productSizeId;
        modifier.consumableCategoryId = packet.consumableCategoryId;
        modifier.lineId = packet.lineId;
        modifier.numericLineId = packet.numericLineId;
        modifier.orderLineNumber = packet.orderLineNumber;
        modifier.modifiersGroupId = packet.modifierGroupId;
        modifier.portionId = packet.portionId;
        modifier.serviceId = packet.serviceId;
        modifier.isNewService = packet.isNewService;
        modifier.duration = packet.duration;
        modifier.kitchenOrder = packet.kitchenOrder;
        modifier.selectedUnits = packet.units;
        modifier.name = packet.name;
        modifier.isComment = packet.isComment;
        modifier.modifierMeasuringUnitId = packet.measuringUnitId;
        if (packet.portionId == 0) {
            modifier.setPrice(packet.price);
            modifier.modifierMeasure = packet.modifierMeasure;
        } else {
            BigDecimal multiplier = BigDecimal.valueOf(modifier.getPortionMultiplier());
            if (packet.modifierMeasure != null)
                modifier.modifierMeasure = packet.modifierMeasure.divide(multiplier, 4, RoundingMode.HALF_UP);
            modifier.setPrice(new BigDecimal(packet.price.doubleValue() / modifier.getPortionMultiplier()));
        }
        return modifier;
    }
}
