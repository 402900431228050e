package icg.android.maps;

/**
 * Answers of a maps service and the touches on its map page. Each screen listens to those it
 * uses; the others are ignored.
 */
public interface OnMapsServiceListener {

    /**
     * The position of an address, or of a point touched on the map (addressId and position -1);
     * position -1 with 0, 0 when the address could not be found.
     */
    default void onLatLongFromAddressResponse(int addressId, double latitude, double longitude, int position) {
    }

    /** The full address and position found for an address. */
    default void onAddressDetailLoaded(MapsAddress address) {
    }

    default void onException(Exception exception) {
    }

    /** An order marker touched: its index among the markers drawn. */
    default void onMarkerClicked(int position) {
    }

    /** A driver marker touched: the name of its driver. */
    default void onDriverMarkerClicked(String driverName) {
    }

    /** The shop marker touched on a route: the route totals and those of its first stretch. */
    default void onRouteClicked(String totalDistance, String totalDuration, String distance, String duration) {
    }
}
