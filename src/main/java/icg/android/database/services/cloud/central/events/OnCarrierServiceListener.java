package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.Portage.PortageList;

/**
 * Results of CarrierService. The carrier lists come as the serialized list the server sends,
 * with its paging values. Every method is a no-op default.
 */
public interface OnCarrierServiceListener extends OnServiceErrorListener {

    default void onCarriersLoaded(String carriers, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onPortageListLoaded(PortageList portageList) {
    }

    default void onCarrierAddressesLoaded(String addresses, int pageNumber, int totalNumPages, int totalNumRecords) {
    }
}
