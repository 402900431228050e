/*
 * Passing TransactionTypeCreditEP.class makes addMarshal key this marshal by that exact class, so
 * only values and fields of that type use it.
 */
package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransactionTypeCreditEP;

/**
 * Carries the Merchantware TransactionTypeCreditEP values by name.
 */
public class TransactionTypeCreditEPMarshaling extends EnumMarshal<TransactionTypeCreditEP> {

    public TransactionTypeCreditEPMarshaling() {
        super(TransactionTypeCreditEP.class);
    }
}
