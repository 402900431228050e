/*
 * Implements the maps service on Google Maps. It builds self-contained HTML pages that load the
 * Maps JavaScript API with initMap as its callback, geocodes addresses on background threads
 * through the Geocoding web service, and drives an already loaded page by running its JavaScript
 * functions through WebView.loadUrl("javascript: ..."). Page events come back through calls on an
 * Android object that match the @JavascriptInterface methods here, and those forward to the
 * listener. setWebView and setOnMapsServiceListener must be called before the methods that use
 * them. setMarkers and setDriverMarkers only work on the page from generateOrdersHTMLWithMarkers,
 * the only page that defines the per-slot update functions.
 */
package icg.android.maps.googleMaps;

import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.strings.StringsController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.android.maps.IMapsService;
import icg.android.maps.MapsAddress;
import icg.android.maps.MapsMarker;
import icg.android.maps.OnMapsServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerCoordinate;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapsService implements IMapsService {
    public static final int GOOGLE = 1;
    /**
     * Read once when the class loads, under the "gmapsApi" string key, and appended both to every
     * geocoding request and to the Maps script URL of every generated page.
     */
    public static final String API_KEY = StringsController.getString("gmapsApi");
    private OnMapsServiceListener listener;
    private WebView webView;
    /**
     * Stays true until the first vertex of an area is added, which tells callAddCoord to also
     * place the start marker. mapClick clears it and callClearCoords sets it back.
     */
    private boolean firstMapClick = true;
    /**
     * Maps a driver slot (0 to 25) to the seller name last drawn in that slot. setDriverMarkers
     * fills it and driverMarkerClick reads it.
     */
    private final SparseArray<String> driverNames = new SparseArray<>();
    /**
     * Holds the list passed to the previous setDriverMarkers call, by reference. It is compared
     * slot by slot to skip leading drivers that have not moved.
     */
    private List<VehicleSeller> lastVehicleSellerCoords = new ArrayList<>();
    private final IConfiguration configuration;
    private final ServiceTypeManager serviceTypeManager;

    public GoogleMapsService(IConfiguration configuration, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.serviceTypeManager = serviceTypeManager;
    }

    @Override
    public void setOnMapsServiceListener(OnMapsServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Built from the shop's configured coordinates with the home icon. Every generated page
     * centres on it, and the tracing route uses it as both origin and destination.
     */
    private MapsMarker getShopMarker() {
        MapsMarker marker = new MapsMarker(configuration.getShop().latitude, configuration.getShop().longitude);
        marker.setIconUrl(MapsMarker.getHomeIcon());
        return marker;
    }

    /**
     * Used only by the tracing page, to draw the assigned driver with an icon chosen from the
     * vehicle type.
     */
    private MapsMarker getDriverMarker(double latitude, double longitude, int vehicleType) {
        MapsMarker marker = new MapsMarker(latitude, longitude);
        // Vehicle types 1, 2 and 3 are drawn with the motorbike icon
        if (vehicleType == 2 || vehicleType == 3 || vehicleType == 1)
            marker.setIconUrl(MapsMarker.getMotoIcon());
        else
            marker.setIconUrl(MapsMarker.getCarIcon());
        return marker;
    }

    @Override
    public void getLatLongByDirection(final int addressId, final List<String> addressComponents, final int position, final String languageISO2CharsFormat) {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder addressBuilder = new StringBuilder();

                    for (String addressComponent : addressComponents) {
                        // Components that are null, empty or equal to "null" in any letter case
                        // are left out of the query text.
                        if (addressComponent != null && !addressComponent.isEmpty() && !addressComponent.equalsIgnoreCase("null"))
                            addressBuilder.append(addressComponent + " ");
                    }

                    JSONObject jsonResponse = WebServiceController.query("https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(addressBuilder.toString(), "UTF-8") + "&key=" + API_KEY + "&language=" + languageISO2CharsFormat, "", "", "GET");

                    // Only the first result is used. An empty results array makes getJSONObject(0)
                    // throw, which ends up in the catch below.
                    JSONObject jsonLatLong = jsonResponse.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");

                    if (listener != null)
                        listener.onLatLongFromAddressResponse(addressId, jsonLatLong.getDouble("lat"), jsonLatLong.getDouble("lng"), position);
                } catch (Exception e) {
                    // Every failure, whether network, encoding or JSON, is reported as coordinates
                    // 0,0 with position -1 instead of an exception, so listeners must treat
                    // position -1 as "not found".
                    if (listener != null)
                        listener.onLatLongFromAddressResponse(addressId, 0, 0, -1);
                }
            }
        });
    }

    @Override
    public void loadAddressDetail(final int addressId, final List<String> addressComponents, final String languageISO2CharsFormat) {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder addressBuilder = new StringBuilder();

                    for (String addressComponent : addressComponents) {
                        if (addressComponent != null && !addressComponent.isEmpty() && !addressComponent.equalsIgnoreCase("null"))
                            addressBuilder.append(addressComponent + " ");
                    }

                    JSONObject jsonResponse = WebServiceController.query("https://maps.googleapis.com/maps/api/geocode/json?key=" + API_KEY + "&address=" + URLEncoder.encode(addressBuilder.toString(), "UTF-8") + "&language=" + languageISO2CharsFormat, "", "", "GET");
                    JSONArray jsonResults = jsonResponse.getJSONArray("results");

                    // This explicit check turns "no match" into the localized InvalidAddress
                    // message instead of a JSON index error.
                    if (jsonResults.length() == 0)
                        throw new Exception(MsgCloud.getMessage("InvalidAddress"));

                    JSONObject jsonResult = jsonResults.getJSONObject(0);
                    String formattedAddress = jsonResult.getString("formatted_address");
                    JSONObject jsonLatLong = jsonResult.getJSONObject("geometry").getJSONObject("location");

                    MapsAddress mapsAddress = new MapsAddress();
                    mapsAddress.addressId = addressId;
                    mapsAddress.setFormattedAddress(formattedAddress);
                    mapsAddress.latitude = jsonLatLong.getDouble("lat");
                    mapsAddress.longitude = jsonLatLong.getDouble("lng");

                    if (listener != null)
                        listener.onAddressDetailLoaded(mapsAddress);
                } catch (Exception e) {
                    if (listener != null)
                        listener.onException(e);
                }
            }
        });
    }

    /**
     * Creates one numbered marker per order that is not in delivery state 4 and has a delivery
     * address. If ordersIds is non-empty, the number is the order's index in that list plus one,
     * so an id missing from the list gives 0. Otherwise the running counter is used.
     */
    private List<MapsMarker> generateHtmlMarkersOrders(List<Document> os, List<UUID> ordersIds) {
        Address address;
        List<MapsMarker> markers = new ArrayList<>();
        int number = 1;
        if (os != null) {
            for (Document document : os) {
                // Delivery state 4: delivered orders get no marker
                if (document.getHeader().deliveryStateId != 4) {
                    address = serviceTypeManager.getDeliveryAddress(document);
                    if (address != null) {
                        MapsMarker marker = new MapsMarker(address.latitude, address.longitude);
                        if (ordersIds != null && !ordersIds.isEmpty()) {
                            // indexOf returns -1 for an id that is not in the list, which yields
                            // number 0.
                            number = ordersIds.indexOf(document.getHeader().getDocumentId()) + 1;
                        }
                        marker.setJSONIcon(number, document.getHeader().deliveryStateId);
                        markers.add(marker);
                    }
                }
                // The counter advances for every document, including skipped ones, so without
                // ordersIds a marker's number is its position in os plus one. With documents A
                // (delivered), B and C, B gets 2 and C gets 3.
                number++;
            }
        }
        return markers;
    }

    /**
     * Creates markers for orders with a delivery address. Delivered orders (state 4) are included
     * only when showDeliveredOrders is true. Each marker carries the composed address text, a
     * sequence number and the delivery state. When lettersMap has an entry for the document, the
     * icon is renumbered from that entry's first letter.
     */
    private List<MapsMarker> generateHtmlMarkersTracing(List<Document> os, boolean showDeliveredOrders, Map<UUID, String> lettersMap) {
        Address address;
        List<MapsMarker> markers = new ArrayList<>();
        if (os != null) {
            for (Document document : os) {
                if (document.getHeader().deliveryStateId != 4 || showDeliveredOrders) {
                    address = serviceTypeManager.getDeliveryAddress(document);
                    if (address != null) {
                        // The sequence number is the count of markers kept so far plus one, so
                        // skipped documents leave no gaps here, unlike the numbering in
                        // generateHtmlMarkersOrders.
                        MapsMarker marker = new MapsMarker(address.latitude, address.longitude, address.getComposedAddress() + " " + address.getPostalCodeAndCity(), markers.size() + 1, document.getHeader().deliveryStateId);
                        if (lettersMap != null && !lettersMap.isEmpty()) {
                            String letter = lettersMap.get(document.getHeader().getDocumentId());
                            if (letter != null) {
                                char firstLetter = letter.charAt(0);
                                // The icon number is the alphabet position returned for the first
                                // letter plus one. Only the first character of the mapped string
                                // matters.
                                marker.setJSONIcon(StringUtils.getPositionOfLetterInAlphabet(firstLetter) + 1, document.getHeader().deliveryStateId);
                            }
                        }

                        markers.add(marker);
                    }
                }
            }
        }
        return markers;
    }

    @Override
    public String generateOrdersHTML() {
        String script = "<!DOCTYPE html> \n" +
                "<html> \n" +
                "<head> \n" +
                "<style> \n" +
                "#map { \n" +
                "height: 100%; \n" +
                "} \n \n" +
                "html, body { \n" +
                "height: 100%; \n" +
                "margin: 0; \n" +
                "padding: 0; \n" +
                "} \n" +
                "</style> \n" +
                "</head> \n" +
                "<body> \n" +
                "<div id=\"map\"></div> \n" +
                "<script> \n" +
                "var map; \n";

            MapsMarker shopMarker = getShopMarker();
            script += "function initMap() { \n";
            script += "var shopLocation = ";
            script += shopMarker.getJSONPoint() + "\n";
            // Hides label text for points of interest, which leaves only the page's own markers
            // labelled.
            script += " \nvar myStyles =[{\n" +
                    "featureType: \"poi\",\n" +
                    "elementType: \"labels\",\n" +
                    "stylers: [\n" +
                    "{ visibility: \"off\" }\n" +
                    "]}];";
            script += "map = new google.maps.Map( \n" +
                    "document.getElementById('map'), {zoom: 16, center: shopLocation, styles: myStyles }); \n";

            script += "\tvar shopMarker = new google.maps.Marker({position: shopLocation, map: map, icon: \"" + shopMarker.getIcon() + "\"}); \n";
            // Position -1 makes the click handler call Android.routeClick instead of
            // Android.markerClick.
            script += onMarkerClickListener("shopMarker", -1);
        script += "} \n";
        script += centerMapFunction();
        // The Maps script loads asynchronously and calls initMap when it is ready. The functions
        // defined earlier in the page rely on the global map that initMap assigns.
        script += "</script> \n" +
                "<script async defer \n";
        script += " src=\"https://maps.googleapis.com/maps/api/js?key=" + API_KEY + "&callback=initMap\"> \n";
        script += "</script> \n" +
                "</body> \n" +
                "</html> \n";

        return script;
    }

    @Override
    public String generateOrdersHTMLWithMarkers() {
        String script = "<!DOCTYPE html> \n" +
                "<html> \n" +
                "<head> \n" +
                "<style> \n" +
                "#map { \n" +
                "height: 100%; \n" +
                "} \n \n" +
                "html, body { \n" +
                "height: 100%; \n" +
                "margin: 0; \n" +
                "padding: 0; \n" +
                "} \n" +
                "</style> \n" +
                "</head> \n" +
                "<body> \n" +
                "<div id=\"map\"></div> \n" +
                "<script> \n" +
                "var map; \n" +
                "var shopLocation; \n" +
                "var markers = []; \n" +
                "var bounds; \n";

        for (int i = 0; i < 26; i++) {
            // Pushing the still undefined variable reserves index i in the markers array, so it
            // has length 26 and updateN can later store its marker at markers[N], which
            // centerMarkers walks.
            script += "var marker" + i + ";\n" + "markers.push(marker" + i + ");\n";
            script += generateUpdateMarkerFunction(i);
            script += "var driverMarker" + i + ";\n";
            script += generateUpdateDriverFunction(i);
            script += "var motoMarker" + i + ";\n";
            script += generateUpdateMotoFunction(i);
        }

        MapsMarker shopMarker = getShopMarker();
        script += "function initMap() { \n";
        script += "shopLocation = ";
        script += shopMarker.getJSONPoint() + "\n";
        script += " \nvar myStyles =[{\n" +
                "featureType: \"poi\",\n" +
                "elementType: \"labels\",\n" +
                "stylers: [\n" +
                "{ visibility: \"off\" }\n" +
                "]}];\n";
        script += "bounds = new google.maps.LatLngBounds();\n";
        // The one-time bounds_changed handler runs after the first bounds change. It zooms out one
        // level and caps the zoom at 15. A fit that lands on zoom 17 becomes 16 and is then capped
        // to 15.
        script += "map = new google.maps.Map( \n" +
                "document.getElementById('map'), {zoom: 12, center: shopLocation, styles: myStyles }); \n" +
                "google.maps.event.addListenerOnce(map, 'bounds_changed', function(event) {\n" +
                "    this.setZoom(map.getZoom()-1);\n" +
                "    if (this.getZoom() > 15) this.setZoom(15);\n" +
                "});\n";

        script += "\tvar shopMarker = new google.maps.Marker({position: shopLocation, map: map, icon: \"" + shopMarker.getIcon() + "\"}); \n";
        script += onMarkerClickListener("shopMarker", -1);

        script += "} \n";
        script += centerMapFunction();
        script += centerMarkersFunction();
        script += "</script> \n" +
                "<script async defer \n";
        script += " src=\"https://maps.googleapis.com/maps/api/js?key=" + API_KEY + "&callback=initMap\"> \n";
        script += "</script> \n" +
                "</body> \n" +
                "</html> \n";

        return script;
    }

    /**
     * Generates JavaScript updateN(iconUrl, location). With a defined icon, it reuses the slot's
     * marker (setting icon, map and position) or creates it on first use, stores it in markers[N]
     * and attaches its click handler with position N. Because the marker object is kept, the
     * handler is attached only once. An undefined icon hides the marker with setMap(null).
     */
    private String generateUpdateMarkerFunction(int i) {
        String functionName = "update" + i;
        String updateFunc = "function " + functionName + "(iconUrl, location) { \n";
        updateFunc += "if(iconUrl !== undefined) {\n";
        updateFunc += "if(marker" + i + " !== undefined) {\n";
        updateFunc += "marker" + i + ".setIcon(iconUrl); marker" + i + ".setMap(map); \n";
        updateFunc += "marker" + i + ".setPosition(location); \n";
        updateFunc += "} else {\n";
        updateFunc += "marker" + i + "= new google.maps.Marker({position: location, map: map, icon: iconUrl}); \n";
        updateFunc += "markers[" + i + "] = marker" + i + "; \n";
        updateFunc += onMarkerClickListener("marker" + i, i);
        updateFunc += "}";
        updateFunc += "} else {\n marker" + i + ".setMap(null); }";
        updateFunc += "}\n";

        return updateFunc;
    }

    /**
     * Generates updateDriverN(location, draw), the car-icon variant. A draw of exactly true shows
     * or creates the marker at the location, and any other value hides it. A click reports slot N
     * through driverMarkerClick without panning.
     */
    private String generateUpdateDriverFunction(int i) {
        String functionName = "updateDriver" + i;
        String updateFunc = "function " + functionName + "(location, draw) { \n";
        updateFunc += "if(draw === true) {\n";
        updateFunc += "if(driverMarker" + i + " !== undefined) {\n";
        updateFunc += "driverMarker" + i + ".setPosition(location); driverMarker" + i + ".setMap(map);";
        updateFunc += "} else {\n";
        updateFunc += "driverMarker" + i + "= new google.maps.Marker({position: location, map: map, icon: '" + MapsMarker.getCarIcon()+ "'}); \n";
        updateFunc += onDriverMarkerClickListener("driverMarker" + i, i);
        updateFunc += "}";
        updateFunc += "} else {\n driverMarker" + i + ".setMap(null); }";
        updateFunc += "}\n";

        return updateFunc;
    }

    /**
     * Same as the car variant but with the motorbike icon and separate variables. This lets
     * setDriverMarkers switch a slot between icons by hiding the other one.
     */
    private String generateUpdateMotoFunction(int i) {
        String functionName = "updateMotoDriver" + i;
        String updateFunc = "function " + functionName + "(location, draw) { \n";
        updateFunc += "if(draw === true) {\n";
        updateFunc += "if(motoMarker" + i + " !== undefined) {\n";
        updateFunc += "motoMarker" + i + ".setPosition(location); motoMarker" + i + ".setMap(map);";
        updateFunc += "} else {\n";
        updateFunc += "motoMarker" + i + "= new google.maps.Marker({position: location, map: map, icon: '" + MapsMarker.getMotoIcon()+ "'}); \n";
        updateFunc += onDriverMarkerClickListener("motoMarker" + i, i);
        updateFunc += "}";
        updateFunc += "} else {\n motoMarker" + i + ".setMap(null); }";
        updateFunc += "}\n";

        return updateFunc;
    }

    @Override
    public void setMarkers(List<Document> os, List<UUID> ordersIds) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return;

        List<MapsMarker> markers = generateHtmlMarkersOrders(os, ordersIds);
        for (int i = 0; i < 26; i++) {
            String functionName = "update" + i;
            if (markers.size() > i) {
                String json = markers.get(i).getJSONPoint();
                // The last character of the point text is dropped so the object can be passed as a
                // function argument.
                String center = json.substring(0, json.length() - 1);
                String ln = "javascript: " + functionName + "(\"" + markers.get(i).getIcon() + "\", " + center + ");";
                webView.loadUrl(ln);
            } else {
                String ln = "javascript: " + functionName + "(undefined, undefined);";
                webView.loadUrl(ln);
            }
        }

        webView.loadUrl("javascript: centerMarkers();");
    }

    @Override
    public void setDriverMarkers(List<VehicleSeller> vehicleSellerCoords, boolean reset) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return;

        int start = 0;

        if(reset) {
            driverNames.clear();
        }else{
            for (int i = 0; i < vehicleSellerCoords.size() && i < lastVehicleSellerCoords.size(); i++) {
                VehicleSeller vehicleSellerCoord = vehicleSellerCoords.get(i);
                VehicleSeller vs = lastVehicleSellerCoords.get(i);
                // Leading slots holding the same driver that has not moved are skipped
                if (vs.getVehicleSellerId() == vehicleSellerCoord.getVehicleSellerId()
                        && vehicleSellerCoord.getLatitude() == vs.getLatitude() && vehicleSellerCoord.getLongitude() == vs.getLongitude()
                        && (vehicleSellerCoord.getLatitude() != 0 || vehicleSellerCoord.getLongitude() != 0))
                    start++;
                else
                    break;
            }
        }

        // Slots below start are not sent again, so they keep whatever the page last drew; start is
        // the number of leading slots whose driver has the same id and the same nonzero position
        // as in the previous list.
        for(int i = start; i < 26; i++)
        {
            String functionName = "updateDriver" + i;
            // A driver at exactly 0,0 is treated as having no position, and the slot is hidden in
            // the else branch.
            if (vehicleSellerCoords.size() > i && (vehicleSellerCoords.get(i).getLatitude() != 0 || vehicleSellerCoords.get(i).getLongitude() != 0)) {

                int vehicleType;
                // A seller without a vehicle gets type 4, which falls outside the motorbike group
                // and is drawn as a car.
                if (vehicleSellerCoords.get(i).getVehicle() == null)
                    vehicleType = 4;
                else vehicleType = vehicleSellerCoords.get(i).getVehicle().vehicleTypeId;

                String hiddenName = "updateMotoDriver" + i;
                // Types 1, 2 and 3 use the motorbike function. The other variant of the slot is
                // hidden first, so a driver whose vehicle type changes never shows both icons.
                if (vehicleType == 2 || vehicleType == 3 || vehicleType == 1) {
                    functionName = "updateMotoDriver" + i;
                    hiddenName = "updateDriver" + i;
                }
                webView.loadUrl("javascript: " + hiddenName + "(undefined, false);");
                // Names are stored by slot index whenever a slot is drawn, so driverMarkerClick
                // resolves a slot to the driver last drawn there.
                driverNames.put(i, vehicleSellerCoords.get(i).getSellerName());
                MapsMarker marker = new MapsMarker(vehicleSellerCoords.get(i).getLatitude(), vehicleSellerCoords.get(i).getLongitude());
                String json = marker.getJSONPoint();
                String center = json.substring(0, json.length() - 1);
                String ln = "javascript: " + functionName + "(" + center + ", true);";
                webView.loadUrl(ln);
            } else {
                String ln = "javascript: " + functionName + "(undefined, false);";
                webView.loadUrl(ln);
                // With no driver in the slot, both the car and the motorbike variants are hidden.
                webView.loadUrl("javascript: updateMotoDriver" + i + "(undefined, false);");
            }
        }

        lastVehicleSellerCoords = vehicleSellerCoords;
    }

    @Override
    public String generateTracingHTML(List<Document> os, boolean showDeliveredOrders, Map<UUID, String> lettersMap, VehicleSellerCoordinate sellerCoordinate, Vehicle vehicle) {
        String script = "<!DOCTYPE html> \n" +
                "<html> \n" +
                "<head> \n" +
                "<style> \n" +
                "#map { \n" +
                "height: 100%; \n" +
                "} \n \n" +
                "html, body { \n" +
                "height: 100%; \n" +
                "margin: 0; \n" +
                "padding: 0; \n" +
                "} \n" +
                "</style> \n" +
                "</head> \n" +
                "<body> \n" +
                "<div id=\"map\"></div> \n" +
                "<script> \n" +
                "var distance;\n" +
                "var duration;\n" +
                "var totalDistance = 0.0;\n" +
                "var totalDuration = 0.0;\n" +
                "var map;\n";

        List<MapsMarker> markers = generateHtmlMarkersTracing(os, showDeliveredOrders, lettersMap);
        MapsMarker shopMarker = getShopMarker();

        // Location variables and marker creation are collected separately. The variables must be
        // declared before the map and route request, while the markers are only created after the
        // map exists, as the last statements of initMap.
        StringBuilder varsScript = new StringBuilder("function initMap() { \n");
        varsScript.append("var directionsService = new google.maps.DirectionsService;\n");
        varsScript.append("var directionsDisplay = new google.maps.DirectionsRenderer;\n");
        // Suppressing the renderer's own markers leaves only the custom shop, driver and order
        // icons on the route.
        varsScript.append("directionsDisplay.setOptions( { suppressMarkers: true } );\n");
        varsScript.append("var shopLocation = ");
        varsScript.append(shopMarker.getJSONPoint() + "\n");

        StringBuilder markerScript = new StringBuilder("\tvar shopMarker = new google.maps.Marker({position: shopLocation, map: map, icon: \"" + shopMarker.getIcon() + "\"}); \n");
        markerScript.append(onMarkerClickListener("shopMarker", -1));

        // Driver Vehicle Marker
        if (sellerCoordinate != null && vehicle != null) {
            MapsMarker driverMarker = getDriverMarker(sellerCoordinate.getLatitude(), sellerCoordinate.getLongitude(), vehicle.vehicleTypeId);

            varsScript.append("var driverLocation = ").append(driverMarker.getJSONPoint() + "\n");
            markerScript.append("\tvar driverMarker = new google.maps.Marker({position: driverLocation, map: map, icon: \"" + driverMarker.getIcon() + "\"}); \n");
            // Position -1 routes clicks on the driver marker to routeClick, the same as the shop
            // marker.
            markerScript.append(onMarkerClickListener("driverMarker", -1));
        }

        List<String> waypts = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            varsScript.append("var location" + i + "  = ");
            varsScript.append(markers.get(i).getJSONPoint() + "\n");

            // Waypoints use the address form of each marker, while the drawn marker uses its
            // point.
            waypts.add(markers.get(i).getJSONAddress());

            markerScript.append("\tvar marker" + i + "= new google.maps.Marker({position: location" + i + ", map: map, icon: \"" + markers.get(i).getIcon() + "\"}); \n");
            markerScript.append(onMarkerClickListener("marker" + i, i));
        }
        script += varsScript;
        script += " \nvar myStyles =[{\n" +
                "featureType: \"poi\",\n" +
                "elementType: \"labels\",\n" +
                "stylers: [ { visibility: \"off\" }\n" +
                "]}];";
        script += "map = new google.maps.Map( \n" +
                "document.getElementById('map'), {zoom: 16, center: shopLocation, styles: myStyles }); \n" +
                "directionsDisplay.setMap(map); \n" +
                "directionsService.route({\n" +
                "origin: ";
        script +=  shopMarker.getJSONPointToList() +
                ",\nwaypoints: [";

        for (int i = 0; i < waypts.size(); i++) {
            if (i > 0)
                script += ",";
            script += waypts.get(i);
        }

        script += "],\n" +
                "destination: ";
        // Directions responses give leg distances in metres and durations in seconds. The loop
        // sums every leg, so totals cover the full round trip back to the shop, while distance and
        // duration keep only the first leg.
        script += shopMarker.getJSONPointToList() +
                ",\n" +
                "travelMode: '"+getTravelModeByVehicle(vehicle)+"'\n" +
                "}, function(response, status) {\n" +
                "if (status === 'OK') { directionsDisplay.setDirections(response);" +
                "distance = response.routes[0].legs[0].distance.value;\n" +
                "duration = response.routes[0].legs[0].duration.value;\n" +
                "for(i = 0; i < response.routes[0].legs.length; i++){\n" +
                "totalDistance += parseFloat(response.routes[0].legs[i].distance.value);\n" +
                "totalDuration += parseFloat(response.routes[0].legs[i].duration.value);\n" +
                "}\n" +
                " }\n" +
                "}); \n" +
                "\t";

        script += markerScript;
        script += "} \n";
        script += centerMapFunction();
        script += "</script> \n" +
                "<script async defer \n";
        script += " src=\"https://maps.googleapis.com/maps/api/js?key=" + API_KEY + "&callback=initMap\"> \n";
        script += "</script> \n" +
                "</body> \n" +
                "</html> \n";

        return script;
    }

    /**
     * Only vehicle type 2 is routed as bicycling. A null vehicle or any other type uses driving.
     */
    private String getTravelModeByVehicle(Vehicle vehicle) {
        if(vehicle == null)
            return "DRIVING";
        else if(vehicle.vehicleTypeId == 2)
            return "BICYCLING";
        return "DRIVING";
    }

    @Override
    public String generateAreaHTML() {
        MapsMarker shopMarker = getShopMarker();
        String shopLocation = shopMarker.getJSONPoint();
        String clickListener = onMapClickListener();
        String icon = shopMarker.getIcon();

        String clearCoordsFunction = clearCoordsFunction();
        String addCoordFunction = addCoordFunction();
        String showCoordsStartFunction = showCoordsStartFunction();
        String centerMapFunction = centerMapFunction();

        String js = "<!DOCTYPE html> \n" +
                "<html> \n" +
                "<head> \n" +
                "<style> \n" +
                "#map { \n" +
                "height: 100%; \n" +
                "} \n \n" +
                "html, body { \n" +
                "height: 100%; \n" +
                "margin: 0; \n" +
                "padding: 0; \n" +
                "} \n" +
                "</style> \n" +
                "</head> \n" +
                "<body> \n" +
                "<div id=\"map\"></div> \n" +
                "<script> \n" +
                "var map; \n" +
                "var coords = []; \n" +
                "var area; \n" +
                "var areaStartMarker; \n" +
                "function initMap() {\n" +
                "var shopLocation = "+ shopLocation +
                "map = new google.maps.Map( \n" +
                "document.getElementById('map'), {zoom: 16, center: shopLocation, clickableIcons: false}); \n" +
                clickListener +
                "var shopMarker = new google.maps.Marker({position: shopLocation, map: map, icon: \"" + icon + "\"}); \n" +
                "}\n" +
                clearCoordsFunction +
                addCoordFunction +
                showCoordsStartFunction +
                centerMapFunction +
                "</script> \n" +
                "<script async defer \n" +
                " src=\"https://maps.googleapis.com/maps/api/js?key=" + API_KEY + "&callback=initMap\"> \n" +
                "</script> \n" +
                "</body> \n" +
                "</html> \n";

        return js;
    }

    private String onMapClickListener() {
        String ln;
        ln = "map.addListener(\"click\", function(event) {\n";
        ln += "Android.mapClick(event.latLng.lat(), event.latLng.lng()); \n";
        ln += "});";

        return ln;
    }

    /**
     * The handler pans to the clicked marker. Any position of 0 or more reports that index through
     * markerClick, and -1 instead passes the route globals distance, duration and their totals to
     * routeClick.
     */
    private String onMarkerClickListener(String markerName, int position) {
        String ln;
        ln = "google.maps.event.addListener("+markerName+", \"click\", function (event) {\n";
        ln += "map.panTo(event.latLng);\n";
        if(position > -1)
            ln += "Android.markerClick("+position+"); \n";
        else ln += "Android.routeClick(totalDistance,totalDuration,distance,duration); \n";
        ln += "}); ";

        return ln;
    }

    /**
     * Unlike order markers, driver markers do not pan the map; they only report their slot number.
     */
    private String onDriverMarkerClickListener(String markerName, int position) {
        String ln;
        ln = "google.maps.event.addListener("+markerName+", \"click\", function (event) {\n";
        ln += "Android.driverMarkerClick("+position+"); \n";
        ln += "}); ";

        return ln;
    }

    @Override
    public void centerToMarker(double latitude, double longitude) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return;

        String js = "javascript: moveToLocation(" + latitude + ", " + longitude + ");";
        webView.loadUrl(js);
    }

    @Override
    public void mapOnClick(double latitude, double longitude) {
    }

    @Override
    @JavascriptInterface
    public void markerClick(int position) {
        // The position is the page's own index: the slot number on the live orders page, or the
        // marker index in the tracing list.
        listener.onMarkerClicked(position);
    }
    @JavascriptInterface
    @Override
    public void driverMarkerClick(int markId) {
        // driverNames.get returns null for a slot not drawn since the last reset.
        listener.onDriverMarkerClicked(driverNames.get(markId));
    }
    @JavascriptInterface
    @Override
    public void routeClick(float totalDistance, float totalDuration, float distance, float duration) {
        String totalDistString = ""+(totalDistance / 1000.0F) + " Km";
        String distString = ""+(distance / 1000.0F) + " Km";

        String totalDurationTimeFormated = getTimeFormatted((int) totalDuration);
        String durationTimeFormated = getTimeFormatted((int) duration);

        listener.onRouteClicked(totalDistString, totalDurationTimeFormated, distString, durationTimeFormated);
    }

    /**
     * Whole hours use the plural word above one. The leftover minutes follow, and seconds are
     * dropped. 7260 gives hours 2 and minutes 121 - 120 = 1. 3599 gives only 59 minutes, and 45
     * returns an empty string.
     */
    private String getTimeFormatted(int duration) {
        String value = "";

        int hours = duration/3600; // 60*60
        int minutes = duration/60 - hours*60;
        if(hours > 1)
            value = hours + " " +MsgCloud.getMessage("Hours");
        else if(hours > 0)
            value = hours + " " +MsgCloud.getMessage("Hour");
        if(minutes > 0) {
            if (value.length() > 0)
                value += " ";
            value += minutes + " " + MsgCloud.getMessage("Minutes");
        }

        return value;
    }

    @JavascriptInterface
    public void mapClick(double latitude, double longitude) {
        callAddCoord(webView, latitude, longitude, firstMapClick);
        firstMapClick = false;

        listener.onLatLongFromAddressResponse(-1, latitude, longitude, -1);
    }

    private String clearCoordsFunction() {
        String clearCoordsFunction;
        // Empties the coords array in place, removes the polygon and resets area, so the next
        // addCoord creates a fresh polygon. The start marker is only taken off the map; the next
        // addCoordsStartMarker replaces the variable.
        clearCoordsFunction = "function clearCoords() { \n";
        clearCoordsFunction += "coords.length = 0; \n";
        clearCoordsFunction += "if(area !== undefined) { \n";
        clearCoordsFunction += "   area.setMap(null); area = undefined; \n";
        clearCoordsFunction += " } if(areaStartMarker !== undefined) { \n";
        clearCoordsFunction += "   areaStartMarker.setMap(null); " +
                "}" +
                "  } \n";

        return clearCoordsFunction;
    }

    private String addCoordFunction() {
        String addCoordFunction;
        // The first point creates a yellow polygon on the shared coords array. Later points call
        // setPath with the grown array so the shape redraws with every vertex.
        addCoordFunction = "function addCoord(coord) { coords.push(coord); \n";
        addCoordFunction += "if(area === undefined) { \n";
        addCoordFunction += "area = new google.maps.Polygon({\n" +
                "paths: coords,\n" +
                "strokeColor: '#FFFF00',\n" +
                "strokeOpacity: 0.8,\n" +
                "strokeWeight: 2,\n" +
                "fillColor: '#FFFF00',\n" +
                "fillOpacity: 0.35\n" +
                "});\n";
        addCoordFunction += "area.setMap(map); \n";
        addCoordFunction += "} else { area.setPath(coords); \n";
        addCoordFunction += "}} \n";

        return addCoordFunction;
    }

    private String showCoordsStartFunction() {
        String showCoordsStartFunction;
        // Keeps the marker in the global areaStartMarker so that clearCoords can take it off the
        // map.
        showCoordsStartFunction = "function addCoordsStartMarker(point, icon) { \n";
        showCoordsStartFunction += "var areaStart = point; \n";
        showCoordsStartFunction += "areaStartMarker = new google.maps.Marker({position: areaStart, map: map, icon: icon}); \n";
        showCoordsStartFunction += "} \n";

        return showCoordsStartFunction;
    }

    private String centerMapFunction() {
        String centerMapFunction = "function moveToLocation(lat, lng){ \n";
        centerMapFunction += "    var center = new google.maps.LatLng(lat, lng); \n";
        centerMapFunction += "    map.panTo(center); \n";
        centerMapFunction += "} \n";

        return centerMapFunction;
    }

    private String centerMarkersFunction() {
        // Only slots whose marker exists and is currently on a map extend the bounds, so hidden
        // slots do not affect the fit. The shop is always added, so the bounds are never empty.
        String centerMarkersFunction = "function centerMarkers() { \n";
        centerMarkersFunction += "   bounds = new google.maps.LatLngBounds(); \n";
        centerMarkersFunction += "   for(i=0;i<markers.length;i++) { \n";
        centerMarkersFunction += "      if(markers[i] !== undefined && markers[i].getMap()) \n";
        centerMarkersFunction += "          bounds.extend(markers[i].getPosition()); \n";
        centerMarkersFunction += "   } \n";
        centerMarkersFunction += "   bounds.extend(shopLocation); \n";
        centerMarkersFunction += "   map.fitBounds(bounds);\n";
        centerMarkersFunction += "} \n";

        return centerMarkersFunction;
    }

    @Override
    public void callClearCoords() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String ln;
                ln = "javascript: clearCoords();";
                webView.loadUrl(ln);

                firstMapClick = true;
            }
        });
    }

    @Override
    public void setDriverMarker(VehicleSellerCoordinate sellerCoordinate, VehicleSeller vehicleSeller) {

    }

    @Override
    public void callAddCoord(final WebView view, final double latitude, final double longitude, final boolean isFirst) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isFirst)
                    callShowCoordsStart(view, latitude, longitude);

                String coord = "{" +
                        "lat:" + latitude + " " +
                        ", lng:" + longitude + "}";
                String ln = "javascript: addCoord(" + coord + ");";
                view.loadUrl(ln);
            }
        });
    }

    /**
     * The point goes in list form as the first argument, with a fixed icon URL as the second.
     */
    private void callShowCoordsStart(WebView view, double latitude, double longitude) {
        MapsMarker marker = new MapsMarker(latitude, longitude);
        marker.setIconUrl("https://maps.google.com/mapfiles/kml/pal4/icon24.png");

        String ln;
        ln = "javascript: addCoordsStartMarker("+marker.getJSONPointToList() + ", '" +marker.getIcon()+"');";
        view.loadUrl(ln);
    }
}
