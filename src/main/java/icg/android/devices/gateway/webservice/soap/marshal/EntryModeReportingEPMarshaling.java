/*
 * Passing EntryModeReportingEP.class makes addMarshal key this marshal by that exact class, so
 * only values and fields of that type use it.
 */
package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.EntryModeReportingEP;

/**
 * Carries the Merchantware EntryModeReportingEP values by name.
 */
public class EntryModeReportingEPMarshaling extends EnumMarshal<EntryModeReportingEP> {

    public EntryModeReportingEPMarshaling() {
        super(EntryModeReportingEP.class);
    }
}
