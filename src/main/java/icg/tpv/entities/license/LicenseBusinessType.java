/*
 * Lists business kinds with the fixed numbers stored in licence data, and sorts them into groups.
 * fromInt turns a stored number back into a constant. isHospitality and isServices name their
 * members outright, and isRetail takes whatever is left, so a new constant counts as retail unless
 * it is added to one of those two lists. getFamilyExample maps a kind to the message key for a
 * sample family name.
 */
package icg.tpv.entities.license;

import icg.cloud.messages.MsgCloud;

/**
 * The kind of business a customer registered the licence for. The value is the number the licence
 * data keeps.
 */
public enum LicenseBusinessType {
    UNDEFINED(0),
    FASTFOOD(1),
    RESTAURANT(2),
    PIZZA(3),
    TAPAS(4),
    COFFEESHOP(5),
    PUB(6),
    DISCO(7),
    BAR(8),
    BAKERY(9),
    BREAD(10),
    CHOCOLATE(11),
    ICECREAM(12),
    BURGER(13),
    BUTCHER(14),
    FRUIT(15),
    SUPERMARKET(16),
    BAZAR(17),
    IRONMONGERY(18),
    BOOKSTORE(19),
    RETAIL(20),
    CONVENIENCE(21),
    DRUGSTORE(22),
    BARBER(23),
    BEAUTYSHOP(24),
    FISHMARKET(25),
    TEXTILE(26),
    FASHION(27),
    SHOESTORE(28),
    SUSHI(29);

    private final int value;

    LicenseBusinessType(int value) {
        this.value = value;
    }

    /**
     * The type of a value, or null for an unknown value.
     */
    public static LicenseBusinessType fromInt(int value) {
        // Scans the constants instead of indexing values(), so the number and the declaration
        // order need not match. fromInt(30), or any negative number, returns null.
        for (LicenseBusinessType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }

    public boolean isHospitality() {
        switch (this) {
            case FASTFOOD: case RESTAURANT: case PIZZA: case TAPAS: case COFFEESHOP: case PUB: case DISCO:
            case BAR: case BURGER: case SUSHI: case ICECREAM:
                return true;
            default:
                return false;
        }
    }

    public boolean isServices() {
        return this == BARBER || this == BEAUTYSHOP;
    }

    public boolean isRetail() {
        // Everything outside the other two groups except UNDEFINED counts as retail. For example,
        // BAKERY, CHOCOLATE and BUTCHER are retail here, while ICECREAM is hospitality.
        return this != UNDEFINED && !isHospitality() && !isServices();
    }

    /**
     * An example of family name for the business, shown as a hint when the first family is
     * created.
     */
    public static String getFamilyExample(LicenseBusinessType type) {
        // Checked before the switch because switching on a null enum throws NullPointerException.
        // Null gets the same BestSellers hint as the kinds without a case, such as UNDEFINED or
        // SUSHI.
        if (type == null)
            return MsgCloud.getMessage("BestSellers");
        switch (type) {
            case COFFEESHOP:
            case BAR:
            case TAPAS:
            case PUB:
            case DISCO:
                return MsgCloud.getMessage("Drinks");
            case BREAD:
            case BAKERY:
                return MsgCloud.getMessage("Breads");
            case SUPERMARKET:
            case CONVENIENCE:
            case DRUGSTORE:
            case FRUIT:
                return MsgCloud.getMessage("legumes");
            case RETAIL:
            case TEXTILE:
            case FASHION:
                return MsgCloud.getMessage("Accessories");
            case BARBER:
            case BEAUTYSHOP:
                return MsgCloud.getMessage("Manicure");
            case FASTFOOD:
            case BURGER:
                return MsgCloud.getMessage("Menus");
            case RESTAURANT:
                return MsgCloud.getMessage("Salads");
            case PIZZA:
                return MsgCloud.getMessage("FamilyPizzas");
            default:
                return MsgCloud.getMessage("BestSellers");
        }
    }
}
