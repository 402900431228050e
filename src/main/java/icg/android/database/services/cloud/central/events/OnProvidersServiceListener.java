package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.contact.Provider;

import java.util.List;

/**
 * Results of ProvidersService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnProvidersServiceListener extends OnServiceErrorListener {

    default void onProviderSaved(int providerId) {
    }

    default void onProviderDeleted() {
    }

    default void onProvidersLoaded(List<Provider> providers, int pageNumber, int totalPages, int totalRecords) {
    }

    default void onProviderLoaded(Provider provider) {
    }
}
