/*
 * Passing TransactionTypeReportingEP.class makes addMarshal key this marshal by that exact class,
 * so only values and fields of that type use it.
 */
package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransactionTypeReportingEP;

/**
 * Carries the Merchantware TransactionTypeReportingEP values by name.
 */
public class TransactionTypeReportingEPMarshaling extends EnumMarshal<TransactionTypeReportingEP> {

    public TransactionTypeReportingEPMarshaling() {
        super(TransactionTypeReportingEP.class);
    }
}
