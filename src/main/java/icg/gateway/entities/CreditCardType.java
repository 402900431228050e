package icg.gateway.entities;

/**
 * Card brands as the gateways name them.
 */
public enum CreditCardType {
    Visa,
    Mastercard,
    AMEX,
    DinersClub,
    Discover,
    JCB
}
