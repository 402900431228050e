/*
 * Passing EntryModeCreditEP.class makes addMarshal key this marshal by that exact class, so only
 * values and fields of that type use it.
 */
package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.EntryModeCreditEP;

/**
 * Carries the Merchantware EntryModeCreditEP values by name.
 */
public class EntryModeCreditEPMarshaling extends EnumMarshal<EntryModeCreditEP> {

    public EntryModeCreditEPMarshaling() {
        super(EntryModeCreditEP.class);
    }
}
