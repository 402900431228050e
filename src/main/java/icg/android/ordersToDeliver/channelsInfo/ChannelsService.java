/*
 * Sends a signed product, timesheet or online-status query for a channel through the portal REST
 * facade and reports the decoded result to a listener. notifyQuery lets only one query run at a
 * time: it sets isBusy under a lock and starts a worker thread. The worker ends each of its
 * outcomes (missing URL, decoded reply, or exception) with notifyResult, which clears the flag,
 * forwards error text to the portal order status and calls the listener. Errors raised locally are
 * reported with code -4.
 */
package icg.android.ordersToDeliver.channelsInfo;

import icg.android.database.models.configuration.Configuration;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.utilities.JSONParser;
import icg.webservice.central.client.facades.PortalRestRemote;

import java.util.Objects;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class ChannelsService {
    private final ICloudAccessParams params;
    private final OnChannelInfoLoadedListener listener;
    /**
     * Volatile so the worker's reset in notifyResult is seen by later callers; it is only set
     * inside the synchronized block.
     */
    private volatile boolean isBusy = false;

    public enum ChannelQueryType {
        PRODUCT_QUERY,
        TIMESHEET_QUERY,
        IS_ONLINE
    }

    public static class ChannelQueryResult {
        /**
         * Starts at Integer.MIN_VALUE, so a reply without "code" is not treated as ok; isOk holds
         * only for 0.
         */
        public int errorCode = Integer.MIN_VALUE;
        public String errorMsg;

        public boolean isOk() { return errorCode == 0; }
    }

    public interface OnChannelInfoLoadedListener {
        /**
         * The no-op default lets the constructor substitute an empty listener for null.
         */
        default void onChannelResult(ChannelQueryResult result){};
    }

    public ChannelsService(ICloudAccessParams params, OnChannelInfoLoadedListener listener) {
        this.params = params;
        // Because of this substitute, notifyResult can call the listener without a null check.
        this.listener = Objects.requireNonNullElse(listener, new OnChannelInfoLoadedListener() { });
    }

    /**
     * Missing "code" or "msg" keeps the defaults; a read failure such as a non-integer code gives
     * -4 with the exception text.
     */
    private ChannelQueryResult decodeQueryResult(JSONObject data) {
        ChannelQueryResult result = new ChannelQueryResult();

        try {
            if (data.has("code"))
                result.errorCode = data.getInt("code");

            if (data.has("msg"))
                result.errorMsg = data.getString("msg");
        } catch ( Exception ex) {
            result.errorCode = -4;
            result.errorMsg = ex.getMessage();
        }

        return result;
    }

    /**
     * Returns false without doing anything while a query is in flight; true means a result will
     * reach the listener on the worker thread.
     */
    public boolean notifyQuery(ChannelInfo channelInfo, ChannelQueryType method) {
        // Check and set happen together under the lock, so two callers cannot both start a query.
        synchronized (this) {
            if (isBusy)
                return false;

            isBusy = true;
        }

        Thread thread = new Thread(() -> {
            ChannelQueryResult result = new ChannelQueryResult();
            String response = "";
            String host;
            String methodId = "";
            String channelId = "";
            String locationId = "";
            String sign = "";


            if (channelInfo.notificationURL != null && !channelInfo.notificationURL.isEmpty()) {
                // checkUrl adds a trailing slash, so a base path "a/b" becomes "a/b/getDataInfo"
                // rather than "a/bgetDataInfo".
                host = checkUrl(channelInfo.notificationURL) + "getDataInfo";

                channelId = String.valueOf(channelInfo.channelId);
                locationId = String.valueOf(channelInfo.locationId);

                switch (method) {
                    case PRODUCT_QUERY:
                        methodId = "1";
                        break;
                    case TIMESHEET_QUERY:
                        methodId = "2";
                        break;
                    case IS_ONLINE:
                        methodId = "3";
                        break;
                }

                // The signature is the SHA-256 hex of channelId, locationId and the method code
                // joined in that order; for example, channel 7, location "L1" and a product query
                // hash "7L11".
                sign = getSignature(channelId + locationId + methodId);

                try {
                    JSONObject requestParams = new JSONObject();
                    requestParams.put("channelId", channelId);
                    requestParams.put("locationId", locationId);
                    requestParams.put("type", methodId);
                    requestParams.put("sign", sign);

                    // Only the online-status query carries isOpen, which is the inverse of
                    // isOffLine.
                    if ("3".equals(methodId)) {
                        requestParams.put("isOpen", !channelInfo.isOffLine);
                    }

                    response = execute(host, requestParams.toString());

                    // An empty reply counts as success with code 0; a non-empty one is parsed into
                    // a map and then read for code and msg.
                    if (!response.isEmpty()) {
                        Map<String, Object> map = (new JSONParser()).decodeObject(response);

                        if (map != null)
                            result = decodeQueryResult(new JSONObject(map));
                        else {
                            result.errorCode = -4;
                            result.errorMsg = "Error decoding response";
                        }
                    } else {
                        result.errorCode = 0;
                        result.errorMsg = "";
                    }
                    notifyResult(result);
                } catch (Exception e) {
                    result.errorCode = -4;
                    result.errorMsg = e.getMessage();
                    notifyResult(result);
                }

            } else {
                result.errorCode = -4;
                result.errorMsg = "Channel notification url address not configured";
                notifyResult(result);
             }
        });

        thread.start();

        return true;
    }

    private void notifyResult(ChannelQueryResult result) {
        // Cleared before the listener runs, so the callback may start the next query.
        isBusy = false;

        if (result != null) {
            // Any non-zero code, or a success that carries a message, is also pushed to the portal
            // order status.
            if (result.errorCode != 0 || (result.errorMsg != null && !result.errorMsg.isEmpty()))
                Configuration.getPortalRestOrderStatus().onMessageReceived(result.errorMsg);
        }

        listener.onChannelResult(result);
    }

    private String execute(String host, String requestParams) throws Exception{
        // The root URI is rebuilt from the access params on each call, and the channel URL and
        // body are passed to the portal facade instead of being requested directly.
        PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
        return remote.notifyExternalChannel(host, requestParams);
    }

    private String checkUrl(String url) {
        if (!url.isEmpty()) {
            // An empty URL is returned unchanged.
            if (url.charAt(url.length() - 1) != '/') {
                url += "/";
            }
        }

        return url;
    }

    private String getSignature(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedHash = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();

            for (byte b : encodedHash) {
                // Masking with 0xff turns the signed byte into 0–255; a single digit is padded, so
                // byte 0x0a becomes "0a" and the hash becomes 64 characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
