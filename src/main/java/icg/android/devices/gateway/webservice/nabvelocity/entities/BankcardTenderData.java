/*
 * Card data and its security data, which make up the tender of a bankcard transaction.
 */
package icg.android.devices.gateway.webservice.nabvelocity.entities;

public class BankcardTenderData {

    public CardData cardData;
    public CardSecurityData cardSecurityData;
}
