/*
 * Pairs the card tender with the amounts and references of one bankcard transaction.
 */
package icg.android.devices.gateway.webservice.nabvelocity.entities;

public class BankcardTransaction {

    public BankcardTenderData bankcardTenderData;
    public BankcardTransactionData bankcardTransactionData;
}
