package icg.android.maps;

import android.webkit.WebView;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerCoordinate;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A maps provider: finding addresses, the pages it draws in a WebView (orders, a driver's route,
 * delivery areas) and what is drawn on them afterwards. The page calls back the marker and route
 * methods.
 */
public interface IMapsService {
    void setOnMapsServiceListener(OnMapsServiceListener listener);

    void setWebView(WebView webView);

    void getLatLongByDirection(int addressId, List<String> addressComponents, int position, String languageISO2CharsFormat);

    void loadAddressDetail(int addressId, List<String> addressComponents, String languageISO2CharsFormat);

    String generateOrdersHTML();

    String generateOrdersHTMLWithMarkers();

    void setMarkers(List<Document> os, List<UUID> ordersIds);

    void setDriverMarkers(List<VehicleSeller> vehicleSellerCoords, boolean reset);

    String generateTracingHTML(List<Document> os, boolean showDeliveredOrders, Map<UUID, String> lettersMap, VehicleSellerCoordinate sellerCoordinate, Vehicle vehicle);

    String generateAreaHTML();

    void centerToMarker(double latitude, double longitude);

    void mapOnClick(double latitude, double longitude);

    void markerClick(int position);

    void driverMarkerClick(int markId);

    void routeClick(float totalDistance, float totalDuration, float distance, float duration);

    void callClearCoords();

    void setDriverMarker(VehicleSellerCoordinate sellerCoordinate, VehicleSeller vehicleSeller);

    void callAddCoord(WebView view, double latitude, double longitude, boolean isFirst);
}
