package icg.tpv.entities.shop;

/**
 * Which customers a shop sees: all of them, those of the shop, or those of its shop group. The
 * ordinal is the value stored in the shop parameter.
 */
public enum ShopCustomerVisibility {
    All,
    Shop,
    ShopGroup;

    /**
     * An unknown value reads as All.
     */
    public static ShopCustomerVisibility fromInt(int value) {
        for (ShopCustomerVisibility visibility : values())
            if (visibility.ordinal() == value)
                return visibility;
        return All;
    }
}
