package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.Portage.PortageList;
import icg.tpv.entities.carrier.Carrier;

import java.util.List;

/**
 * Results of CarrierService. The carriers and the addresses of a carrier come as the page the
 * server sends, with its paging values. Every method is a no-op default.
 */
public interface OnCarrierServiceListener extends OnServiceErrorListener {

    default void onCarriersLoaded(List<Carrier> carriers, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onPortageListLoaded(PortageList portageList) {
    }

    default void onCarrierAddressesLoaded(List<Carrier> addresses, int pageNumber, int totalNumPages, int totalNumRecords) {
    }
}
