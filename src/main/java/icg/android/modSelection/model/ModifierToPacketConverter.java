/*
 * Walks an edited ModifierProduct depth first and copies each product into a ModifierPacket, with
 * the level set to its depth. getModifierPacketFromProduct makes the root at level 0, and
 * addChildren recurses only into modifiers that are selected in some group. getPacket does the
 * copy of each node and scales the price and measure of portion products.
 */
package icg.android.modSelection.model;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;

/**
 * Turns the product edited in the modifier selection back into the modifiers of its line: a
 * ModifierPacket tree with the selected modifiers of each group, each one level below its parent.
 * Portion prices and measures are multiplied back to the whole portion.
 */
public class ModifierToPacketConverter {

    /**
     * Only the static methods are used; no instances are made.
     */
    private ModifierToPacketConverter() {
    }

    public static ModifierPacket getModifierPacketFromProduct(ModifierProduct product) {
        ModifierPacket packet = getPacket(product, 0);
        addChildren(packet, product, 0);
        return packet;
    }

    /**
     * Groups are read in product order and modifiers in selection order. Each child's whole
     * subtree is added before its next sibling, so the packet list follows that same order.
     */
    private static void addChildren(ModifierPacket packet, ModifierProduct product, int level) {
        for (ModifierGroup group : product.getGroups()) {
            for (ModifierProduct modifier : group.getSelectedModifiers()) {
                ModifierPacket child = getPacket(modifier, level + 1);
                packet.getModifiers().add(child);
                addChildren(child, modifier, level + 1);
            }
        }
    }

    private static ModifierPacket getPacket(ModifierProduct product, int level) {
        ModifierPacket packet = new ModifierPacket();
        packet.lineId = product.lineId;
        packet.numericLineId = product.numericLineId;
        packet.productId = product.productId;
        packet.productSizeId = product.productSizeId;
        packet.consumableCategoryId = product.consumableCategoryId;
        packet.level = level;
        packet.modifierGroupId = product.modifiersGroupId;
        packet.isMenu = product.isMenu;
        packet.portionId = product.portionId;
        packet.units = product.selectedUnits;
        packet.kitchenOrder = product.kitchenOrder;
        packet.isComment = product.isComment;
        packet.serviceId = product.serviceId;
        packet.isNewService = product.isNewService;
        packet.duration = product.duration;
        packet.measuringUnitId = product.modifierMeasuringUnitId;
        packet.measuringFormatId = product.measuringFormatId;
        // A portion is scaled by its multiplier: a multiplier of 2 on a price of 1.50 gives 3.00
        // in the packet. A null measure stays null.
        if (packet.portionId > 0) {
            if (product.modifierMeasure != null)
                packet.modifierMeasure = BigDecimal.valueOf(product.getPortionMultiplier()).multiply(product.modifierMeasure);
            packet.price = new BigDecimal(product.getPortionMultiplier() * product.getPrice().doubleValue());
        } else {
            // Without a portion, the price and measure are copied unchanged.
            packet.modifierMeasure = product.modifierMeasure;
            packet.price = product.getPrice();
        }
        packet.name = product.name;
        return packet;
    }
}
