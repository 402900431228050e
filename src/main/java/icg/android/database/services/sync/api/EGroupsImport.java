/*
 * Fixes the catalogue of import groups, each constant holding a numeric code, a readable
 * description and an ordered list of ETablesImport tables. The list is built once in the
 * constructor from the varargs and wrapped read-only, so every caller sees the same order. The
 * accessors only return these final fields; the enum itself runs no import. Because nothing in it
 * can change after class loading, the constants can be shared across threads without locking.
 */
package icg.android.database.services.sync.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static icg.android.database.services.sync.api.ETablesImport.*;

/**
 * The groups the synchronization imports, each with the code the server knows it by and its
 * tables in the order they are imported (a table after the tables it refers to). A table may be
 * in more than one group: the discount reasons and the charges and discounts are products, and
 * the routes bring their customers.
 */
public enum EGroupsImport {
    /**
     * The widest setup group: SHOP precedes its configuration, language and cash-box tables, and
     * POS_TYPE and its configuration precede POS.
     */
    CONFIG(1, "Configuration",
            SHOP, SHOP_CONFIGURATION, SHOP_LANGUAGE, SHOP_KIOSK_FAMILY, SHOP_CASH_BOX,
            SHOP_ADDRESS_REQUIRED_ATTRIBUTE, SHOP_WAREHOUSE, POS_TYPE, POS_TYPE_CONFIGURATION,
            POS_TYPE_CONFIGURATION_DETAIL, POS, POS_CONFIGURATION, POS_CASH_BOX, DOCUMENT_TYPE,
            DOC_TYPE, DOCUMENT_API_TRANSLATION, SERIE, CASH_COUNTERS, HSC_SCREEN,
            HIO_SCREEN_ORDER_CONFIGURATION, EXTERNAL_MODULE_ACTION,
            EXTERNAL_MODULE_ACTION_TRANSLATE, SITTING_TRANSLATION),
    DEVICES(2, "Devices",
            DEVICE, DEVICE_CONFIGURATION, POS_SHARED_DEVICE),
    CURRENCIES(3, "Currencies",
            CURRENCY, CURRENCY_COIN),
    TAXES(4, "Taxes",
            TAX, DEFAULT_SHOP_TAX),
    PAYMENT_MEANS(5, "Payment means",
            PAYMENT_MEAN, PAYMENT_MEAN_TRANSLATION, SHOP_PAYMENT_MEAN, POS_TYPE_PAYMENT_MEAN,
            PAYMENT_CONDITION, PAYMENT_CONDITION_LINE, SHOP_PAYMENT_CONDITION),
    /**
     * Lists PRODUCT and PRODUCT_SIZE, which PRODUCTS and CHARGE_DISCOUNTS also list, ahead of the
     * discount reason tables.
     */
    DISCOUNT_REASONS(6, "Discount reasons",
            PRODUCT, PRODUCT_SIZE, DISCOUNT_REASON, DISCOUNT_REASON_TRANSLATION,
            SHOP_DISCOUNT_REASON, FAMILY_DISCOUNT_REASON),
    RETURN_REASONS(7, "Return reasons",
            RETURN_REASON, SHOP_RETURN_REASON),
    /**
     * Longest list; families come before products, PRODUCT_SIZE before BAR_CODE and PRICE,
     * PRICE_LIST before PRICE, and PROMO_TYPE before PROMO.
     */
    PRODUCTS(8, "Products",
            FAMILY, FAMILY_TRANSLATION, HIDDEN_FAMILY, PRODUCT, PRODUCT_TRANSLATION,
            FAMILY_PRODUCT, PRODUCT_IMAGE, PRODUCT_EXTRA, INFORMATION_LINK, PRODUCT_SIZE,
            PRODUCT_SIZE_DEPOSIT, BAR_CODE, REFERENCE, PRODUCT_TAX, PRODUCT_SITUATION,
            PRODUCT_WEIGHT, PRODUCT_ASSOCIATION, CONSUMABLE_CATEGORY_TRANSLATION,
            CONFIRMATION_TYPE, CONFIRMATION_TYPE_TRANSLATION, PRODUCT_CONFIRMATION_TYPE,
            MENU_ORDER, MENU_ORDER_TRANSLATION, MENU_ORDER_PRODUCT, MODIFIERS_GROUP,
            MODIFIERS_GROUP_TRANSLATION, MODIFIER, PRODUCT_MODIFIERS_GROUP, PRICE_LIST, PRICE,
            MODIFIER_PRICE, BONUS_PRODUCT_SIZE, DIMENSION_VALUE, PROMO_TYPE, PROMO, PROMO_PRODUCT,
            PROMO_WHAT, DAY_GROUP, OFFER),
    SHIFTS(9, "Shifts",
            SHIFT, SHIFT_SCHEDULE, SHIFT_EXCEPTION),
    ROOMS(10, "Rooms",
            AREA, ROOM, POS_ROOM, ROOM_ELEMENT, DEFAULT_ROOM_PRODUCT, SITUATION_BY_TABLE),
    SITUATIONS(11, "Situations",
            SITUATION, SHOP_SITUATION_DEVICE),
    /**
     * Code 13 follows 11: the codes are not contiguous (no 12, 20, 24 to 30 or 38 to 59), so a
     * code must never be derived from ordinal().
     */
    SELLERS(13, "Sellers",
            SELLER_PROFILE, SELLER_PROFILE_PERMISSION, SELLER_PROFILE_DISCOUNT_REASON,
            SELLER_PROFILE_DASHBOARD, SELLER, FINGERPRINT, SELLER_IMAGE, SELLER_SCHEDULE,
            SELLER_SCHEDULE_EXCEPTION),
    KITCHEN_ORDERS(14, "Kitchen orders",
            KITCHEN_ORDER),
    SERVICE_TYPES(15, "Service types",
            SERVICE_TYPE, SERVICE_TYPE_TRANSLATION, SERVICE_TYPE_IMAGE),
    DESIGNS(16, "Receipt and label designs",
            RECEIPT_DESIGN, RECEIPT_DESIGN_CONDITION, RECEIPT_QR_DESIGN, LABEL_DESIGN,
            LABEL_DESIGN_FIELD, LABEL_TEMPLATE),
    CUSTOMER_SCREENS(17, "Customer screens",
            CUSTOMER_SCREEN, CUSTOMER_SCREEN_RESOURCE),
    SELLER_GROUPS(18, "Seller groups",
            SELLER_GROUP, SELLER_GROUP_BY_PRODUCT, SELLER_GROUP_BY_SELLER),
    CUSTOMERS(19, "Customers",
            CUSTOMER_TYPE, CUSTOMER, ADDRESS, CONTACT_ADDRESS, CONTACT_TAXES,
            CUSTOMER_PAYMENT_CONDITION, CUSTOMER_FIELD, CUSTOMER_FIELD_TRANSLATION),
    /**
     * The second table is qualified because, inside this enum, the bare name UNAVAILABLE_PRODUCTS
     * would mean this very constant, not the static-imported table.
     */
    UNAVAILABLE_PRODUCTS(21, "Unavailable products",
            UNAVAILABLE_FAMILIES, ETablesImport.UNAVAILABLE_PRODUCTS),
    SERVICES(22, "Services",
            SERVICE),
    MEASURING_FORMATS(23, "Measuring formats",
            MEASURING_FAMILY, MEASURING_FAMILY_TRANSLATION, MEASURING_UNIT, MEASURING_FORMAT,
            MEASURING_FORMAT_TRANSLATION),
    CANCELLATION_REASONS(31, "Cancellation reasons",
            CANCELLATION_REASON, SHOP_CANCELLATION_REASON),
    VEHICLES(32, "Vehicles",
            VEHICLE, SHOP_VEHICLE, VEHICLE_SELLER),
    ZONES(33, "Delivery zones",
            ZONE, SHOP_ZONE, ZONE_POSTAL_CODE, ZONE_COORDINATE),
    CASH_OUT_REASONS(34, "Cash out reasons",
            CASH_OUT_REASON, SHOP_CASH_OUT_REASON),
    /**
     * Repeats PRODUCT, PRODUCT_SIZE and PRODUCT_TAX before the charge and discount tables;
     * PRODUCT_TAX is shared with PRODUCTS.
     */
    CHARGE_DISCOUNTS(35, "Charges and discounts",
            PRODUCT, PRODUCT_SIZE, PRODUCT_TAX, CHARGE_DISCOUNT, PRODUCT_SIZE_CHARGE_DISCOUNT,
            CUSTOMER_CHARGE_DISCOUNT, PROVIDER_CHARGE_DISCOUNT, SHOP_CHARGE_DISCOUNT),
    /**
     * CUSTOMER precedes ROUTE and ROUTE_CUSTOMER and is also part of CUSTOMERS.
     */
    ROUTES(36, "Routes",
            CUSTOMER, ROUTE, ROUTE_CUSTOMER),
    NO_SALE_REASONS(37, "No sale reasons",
            NO_SALE_REASON),
    OTHERS(60, "Issues and consumption types",
            ISSUE, CONSUMPTION_TYPE);

    /**
     * Unique across the constants here: 1 to 11, 13 to 19, 21 to 23, 31 to 37 and 60.
     */
    private final int groupCode;
    private final String description;
    /**
     * Import order of the group's tables, read-only and fixed at construction.
     */
    private final List<ETablesImport> tables;

    EGroupsImport(int groupCode, String description, ETablesImport... tables) {
        this.groupCode = groupCode;
        this.description = description;
        // Arrays.asList wraps the fresh varargs array and unmodifiableList blocks writes, so the
        // import order cannot be changed through getTablesGroup().
        this.tables = Collections.unmodifiableList(Arrays.asList(tables));
    }

    /**
     * There is no reverse lookup here; finding a group by its code means scanning values().
     */
    public int getGroupCode() {
        return groupCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the shared read-only list; add or set on it throws UnsupportedOperationException, so
     * copy it before reordering.
     */
    public List<ETablesImport> getTablesGroup() {
        return tables;
    }
}
