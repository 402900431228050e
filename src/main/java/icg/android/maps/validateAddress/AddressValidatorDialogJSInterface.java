/*
 * Connects the dialog and the map page's script in both directions. Java calls page functions
 * through evaluateJavascript to place the address marker and to request its position, ignoring
 * their return values. The page answers through the single @JavascriptInterface method, which
 * parses the JSON point and passes it to the dialog, so each request and its reply are
 * asynchronous.
 */
package icg.android.maps.validateAddress;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import icg.android.maps.MapsAddress;

import org.json.JSONObject;

class AddressValidatorDialogJSInterface {
    private AddressValidatorDialog dialog;

    public AddressValidatorDialogJSInterface(AddressValidatorDialog dialog) {
        this.dialog = dialog;
    }

    public void getMarkerLatitudeLongitude(WebView mapsView) {
        //invoke WebView js function so that window.AddressValidatorDialogInterface.onMarkerLatitudeLongitudeReceived(latitudeLongitude) will be called
        mapsView.evaluateJavascript("getMarkerLatitudeAndLongitude();", null);
    }

    /**
     * Does nothing for a null address. The address text becomes a JSON string literal, and the
     * coordinates are inserted with %s, e.g. showMarkerOnMap("Main St 1", 41.38, 2.17);.
     */
    public void showAddressMarkerOnMap(WebView mapsView, MapsAddress MapsAddress){
        if(MapsAddress!=null) {
            // the address is passed as a fully escaped JS string literal
            mapsView.evaluateJavascript(
                    String.format("showMarkerOnMap(%s, %s, %s);", JSONObject.quote(MapsAddress.getFormattedAddress()), MapsAddress.latitude, MapsAddress.longitude),
                    null
            );
        }
    }

    /**
     * The only method page script can call. A reply without numeric lat and lng makes JSONObject
     * throw before the dialog is called.
     */
    @JavascriptInterface //invoked from within js function getMarkerLatitudeAndLongitude();
    public void onMarkerLatitudeLongitudeReceived(String latlon) throws Exception {
        //"{"lat":xx.xxxxx, "lng":yy.yyyyyy}"
        JSONObject ll = new JSONObject(latlon);
        double latitude = ll.getDouble("lat");
        double longitude = ll.getDouble("lng");

        LatitudeLongitude latitudeLongitude = new LatitudeLongitude(latitude, longitude);
        dialog.onLatitudeLongitudeReceived(latitudeLongitude);
    }


    /**
     * Immutable pair carrying the page's reply to the dialog.
     */
    public static class LatitudeLongitude{
        public final double latitude;
        public final double longitude;

        public LatitudeLongitude(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }



}
