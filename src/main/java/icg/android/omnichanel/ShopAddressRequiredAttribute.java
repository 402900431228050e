package icg.android.omnichanel;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a customer's delivery address that a shop may require to be filled before an order
 * is delivered there (table ShopAddressRequiredAttribute keeps the ids each shop requires). The
 * ids follow the order of the fields in an address.
 */
public class ShopAddressRequiredAttribute {

    public static final int ADDRESS = 1;
    public static final int NUMBER = 2;
    public static final int BLOCK = 3;
    public static final int STAIRCASE = 4;
    public static final int FLOOR = 5;
    public static final int DOOR = 6;
    public static final int POSTAL_CODE = 7;
    public static final int CITY = 8;
    public static final int STATE = 9;
    public static final int COUNTRY = 10;

    public final int attributeId;
    private final String messageKey;

    public ShopAddressRequiredAttribute(int attributeId, String messageKey) {
        this.attributeId = attributeId;
        this.messageKey = messageKey;
    }

    /** Translated name of the field. */
    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }

    /** Every field a shop can require, in address order (a new list each call). */
    public static List<ShopAddressRequiredAttribute> getRequiredAttributes() {
        List<ShopAddressRequiredAttribute> attributes = new ArrayList<>();
        attributes.add(new ShopAddressRequiredAttribute(ADDRESS, "Address"));
        attributes.add(new ShopAddressRequiredAttribute(NUMBER, "Number"));
        attributes.add(new ShopAddressRequiredAttribute(BLOCK, "Block"));
        attributes.add(new ShopAddressRequiredAttribute(STAIRCASE, "Staircase"));
        attributes.add(new ShopAddressRequiredAttribute(FLOOR, "Floor"));
        attributes.add(new ShopAddressRequiredAttribute(DOOR, "Door"));
        attributes.add(new ShopAddressRequiredAttribute(POSTAL_CODE, "PostalCode"));
        attributes.add(new ShopAddressRequiredAttribute(CITY, "City"));
        attributes.add(new ShopAddressRequiredAttribute(STATE, "State"));
        attributes.add(new ShopAddressRequiredAttribute(COUNTRY, "Country"));
        return attributes;
    }

    /** Whether the address has this field filled. */
    public boolean isFilled(Address address) {
        if (address == null)
            return false;
        switch (attributeId) {
            case ADDRESS: return notEmpty(address.getAddress());
            case NUMBER: return notEmpty(address.getNumber());
            case BLOCK: return notEmpty(address.getBlock());
            case STAIRCASE: return notEmpty(address.getStairCase());
            case FLOOR: return notEmpty(address.getFloor());
            case DOOR: return notEmpty(address.getDoor());
            case POSTAL_CODE: return notEmpty(address.getPostalCode());
            case CITY: return notEmpty(address.getCity());
            case STATE: return notEmpty(address.getState());
            case COUNTRY: return address.getCountryId() > 0;
            default: return true;
        }
    }

    /** The names of the required fields (by id) the address leaves empty; empty when none. */
    public static List<String> getMissingFields(Address address, List<Integer> requiredIds) {
        List<String> missing = new ArrayList<>();
        for (ShopAddressRequiredAttribute attribute : getRequiredAttributes())
            if (requiredIds.contains(attribute.attributeId) && !attribute.isFilled(address))
                missing.add(attribute.getName());
        return missing;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
