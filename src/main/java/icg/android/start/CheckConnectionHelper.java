package icg.android.start;

import android.content.Context;

import icg.android.utils.InternetTester;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Tells whether the cloud server can be reached: the device needs a network with internet access
 * and the server of the local configuration must answer a request for its root (any HTTP answer
 * counts). The check runs on its own thread and the answer goes to the listener.
 */
public class CheckConnectionHelper {

    private static final int TIMEOUT_MILLIS = 10000;

    private OnCheckConnectionListener listener;

    public void setOnCheckConnectionListener(OnCheckConnectionListener listener) {
        this.listener = listener;
    }

    public void checkConnection(Context context, ICloudAccessParams cloudAccessParams) {
        Context applicationContext = context.getApplicationContext();
        new Thread(() -> {
            boolean onLine = InternetTester.hasConnection(applicationContext) && isCloudReachable(cloudAccessParams);
            if (listener != null) {
                listener.onCloudConnectionChecked(onLine);
            }
        }).start();
    }

    private boolean isCloudReachable(ICloudAccessParams params) {
        if (params == null || params.getIPAddress() == null || params.getIPAddress().isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URI uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
            connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            connection.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
