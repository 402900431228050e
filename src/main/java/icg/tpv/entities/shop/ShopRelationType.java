package icg.tpv.entities.shop;

/**
 * Kinds of things a shop is related to, as the shop file lists them.
 */
public enum ShopRelationType {
    WAREHOUSE,
    PRICE_LIST,
    CURRENCY,
    PAYMENT_MEAN,
    CARD_TYPE,
    SELLER,
    DISCOUNT_REASON,
    RETURN_REASON,
    CANCELLATION_REASON,
    CASH_OUT_REASON,
    LABEL_TEMPLATE,
    LABEL_DESIGN,
    VEHICLE,
    ZONE
}
