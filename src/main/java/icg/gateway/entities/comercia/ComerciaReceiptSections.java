package icg.gateway.entities.comercia;

/**
 * Sections of a card receipt where a gateway can add lines of its own. The ordinal is the key of
 * the section in the response's custom print lines.
 */
public enum ComerciaReceiptSections {
    PREMIA_AMOUNTS,
    COMMERCE_PROMO_LINES,
    CUSTOMER_PROMO_LINES,
    CUSTOMER_AGREEMENT
}
