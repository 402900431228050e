package icg.tpv.entities.documentDesign;

import icg.cloud.messages.MsgCloud;

/**
 * How the modifiers of a line are printed: each with its price, with their prices added to the
 * line, not at all, or only the modifiers of menus. The id is the value the receipt design keeps
 * (property 32), and the order is the order the design screen lists them in.
 */
public enum PrintModifiersType {
    WITH_DETAILED_PRICE(0, "ModifiersWithDetailedPrice"),
    WITH_GROUPED_PRICE(1, "ModifiersWithGroupedPrice"),
    NONE(2, "DoNotPrintModifiers"),
    MENU_MODIFIER(3, "PrintOnlyMenuModifiers");

    public final int id;
    private final String messageKey;

    PrintModifiersType(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }

    /**
     * The type at the given position of the list; WITH_DETAILED_PRICE for a position out of it.
     */
    public static PrintModifiersType get(int index) {
        PrintModifiersType[] types = values();
        return index >= 0 && index < types.length ? types[index] : WITH_DETAILED_PRICE;
    }

    /**
     * The type of an id; WITH_DETAILED_PRICE for an unknown one.
     */
    public static PrintModifiersType getById(int id) {
        for (PrintModifiersType type : values()) {
            if (type.id == id)
                return type;
        }
        return WITH_DETAILED_PRICE;
    }
}
