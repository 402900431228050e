package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Card brands of the Velocity bankcard service.
 */
public enum TypeCardType {
    NotSet, Visa, MasterCard, AmericanExpress, Discover, DinersClub, JCB
}
