package icg.android.database.models.webApiChecker;

import icg.android.database.models.configuration.IConfiguration;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether the web page a web sale screen shows answers: the custom web of the terminal
 * (module 23) or its e-commerce page (module 19). The e-commerce page the local server serves,
 * used when the terminal has no page of its own, is always there.
 */
public class WebApiChecker {

    private static final int TIMEOUT_MILLIS = 5000;

    private WebApiCheckerListener listener;

    public void setListener(WebApiCheckerListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the page on a worker thread; onWebApiChecked follows.
     */
    public void check(IConfiguration configuration) {
        String url = getWebUrl(configuration);
        new Thread(() -> {
            boolean available = url.isEmpty() || answers(url);
            if (listener != null)
                listener.onWebApiChecked(available);
        }).start();
    }

    private static String getWebUrl(IConfiguration configuration) {
        String url;
        if (configuration.getPos().isModuleActive(23))
            url = configuration.getCustomWeb().getURL(configuration.getShop().shopId, configuration.getPos().posId, configuration.getLocalConfiguration().customerId);
        else
            url = configuration.getPosConfiguration().eCommerceURL;
        if (url == null || url.isEmpty())
            return "";
        return url.toLowerCase().startsWith("http") ? url : "https://" + url;
    }

    private static boolean answers(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            return connection.getResponseCode() < 500;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
