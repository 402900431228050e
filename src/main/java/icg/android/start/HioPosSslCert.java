package icg.android.start;

import android.content.Context;
import android.util.Log;

import icg.common.webservice.client.resource.ResourceClient;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes the TLS context the cloud clients use the default one of the process, so the HTTPS
 * connections opened elsewhere (images, banners, downloads of modules and versions) trust the
 * cloud servers as the cloud clients do.
 */
public final class HioPosSslCert {
    private static final String TAG = "HioPosSslCert";

    private HioPosSslCert() {
    }

    public static void installCert(Context context) {
        SSLContext sslContext = ResourceClient.getCloudSSLContext();
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } else {
            Log.w(TAG, "No TLS context for " + context.getPackageName() + ": the platform defaults stay in use");
        }
    }
}
