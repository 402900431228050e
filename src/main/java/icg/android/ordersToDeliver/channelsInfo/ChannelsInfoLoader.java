/*
 * Fetches a shop's delivery or reservation channels from a cloud service by POSTing the customer
 * and shop ids as JSON, then turns the reply's channel array into ChannelInfo objects.
 * getAvailableChannels runs the request on a new thread and reports through the listener given to
 * setListener, while getAvailableChannelsSync runs on the caller's thread and returns the list, or
 * null after auditing a failure. Both share doQuery for the HTTP exchange and decodeJasonResult
 * with decodeChannels for parsing, and channelType picks which array under "response" is read.
 */
package icg.android.ordersToDeliver.channelsInfo;

import android.util.Base64;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.document.ChannelInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelsInfoLoader {
	//loads the delivery or reservation channels of a shop from the cloud.
	//For each channel, we obtain: deviceId, name, notificationUrl, locationId and image.
	
	public static final int DELIVERY_TYPE = 1;
	public static final int RESERVATION_TYPE = 2;
	
	public static final String POST = "POST"; 
	
	/**
	 * Read by the worker thread when it finishes, so it must be set before getAvailableChannels;
	 * callbacks then run on that background thread, not the UI thread.
	 */
	private OnChannelsLoaderListener listener;
	
	public void setListener(OnChannelsLoaderListener listener){
		this.listener = listener;
	}
	
	/**
	 * Returns at once; the outcome arrives later through onAvailableChannelsLoaded or onException,
	 * and any network or JSON error is first audited with its message.
	 */
	public void getAvailableChannels(final int customerId, final int shopId, final GlobalAuditManager globalAuditManager, final int channelType){
		Thread thread = new Thread(() -> {
			try{
				JSONObject requestParams = new JSONObject();
				requestParams.put("customerId", customerId);
				requestParams.put("shopId", shopId);

				String url = "https://cloudlicense.example/CloudServerAgentJSON/services/store/getShopChannels2";

				String jsonResult = doQuery(url, requestParams.toString());

				// With no listener the parsed list is dropped silently.
				if (listener!=null)
					listener.onAvailableChannelsLoaded(decodeJasonResult(new JSONObject(jsonResult), channelType));
			}catch(Exception e){
				globalAuditManager.audit("LOAD CHANNELS - EXCEPTION", e.getMessage());

				if (listener!=null)
					listener.onException(e);
			}
		});
		thread.start();
	}

	/**
	 * Blocks the caller for the whole HTTP exchange. A null return means the request or parsing
	 * failed, while an empty list means the reply held no matching channels.
	 */
	public ArrayList<ChannelInfo> getAvailableChannelsSync(final int customerId, final int shopId, final GlobalAuditManager globalAuditManager, final int channelType){
		try{
			JSONObject requestParams = new JSONObject();
			requestParams.put("customerId", customerId);
			requestParams.put("shopId", shopId);

			String url = "https://cloudlicense.example/CloudServerAgentJSON/services/store/getShopChannels2";

			String ret = doQuery(url, requestParams.toString());

			return decodeJasonResult(new JSONObject(ret), channelType);
		}catch(Exception e){
			globalAuditManager.audit("LOAD CHANNELS - EXCEPTION", e.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns an empty list when the reply has no "response" key or lacks the requested array; for
	 * example, type 2 with only "deliveryChannels" present gives an empty list.
	 */
	private ArrayList<ChannelInfo> decodeJasonResult(JSONObject channelsInfo, int channelType) throws Exception{
		ArrayList<ChannelInfo> channels = new ArrayList<>();

		if (channelsInfo.has("response")) {
			JSONObject response = channelsInfo.getJSONObject("response");
			if (response.has("reservationChannels") && (channelType == RESERVATION_TYPE)) {
				decodeChannels(response,"reservationChannels", channels);
			} else if (response.has("deliveryChannels") && (channelType == DELIVERY_TYPE)) {
				decodeChannels(response,"deliveryChannels", channels);
			}
		}
		return channels;
	}

	/**
	 * Appends one ChannelInfo per array element; a field that is absent or JSON null keeps the
	 * ChannelInfo default.
	 */
	private void decodeChannels(JSONObject response, String channelTag, ArrayList<ChannelInfo> channelsList) throws Exception {
		JSONArray jsonChannels = response.getJSONArray(channelTag);

		// Parse all the channels
		for (int i = 0; i < jsonChannels.length(); i++) {
			JSONObject jsonChannel = jsonChannels.getJSONObject(i);
			ChannelInfo channel = new ChannelInfo();

			//assign a "channel id"
			if (jsonChannel.has("deviceId") && !jsonChannel.isNull("deviceId"))
				channel.channelId = jsonChannel.getInt("deviceId");

			//then obtain the channel name
			if (jsonChannel.has("name") && !jsonChannel.isNull("name"))
				channel.name = jsonChannel.getString("name");

			//the "notification URL" of the channel
			if (jsonChannel.has("notificationUrl") && !jsonChannel.isNull("notificationUrl"))
				channel.notificationURL = jsonChannel.getString("notificationUrl");

			//the "location id" of the channel, if configured
			if (jsonChannel.has("locationId") && !jsonChannel.isNull("locationId"))
				channel.locationId = jsonChannel.getString("locationId");

			//if there is a base 64 image, we decode it
			if (jsonChannel.has("image") && !jsonChannel.isNull("image")) {
				String image = jsonChannel.getString("image");
				// The image is expected as a data URI, and everything after the first comma is
				// decoded; an image without "base64," leaves imageBytes unset.
				if (image.contains("base64,")) {
					channel.imageBytes = Base64.decode(image.substring(image.indexOf(",") + 1), Base64.DEFAULT);
				}
			}

			channelsList.add(channel);
		}
	}

	/**
	 * Sends params as the UTF-8 request body and joins the response lines without separators; an
	 * HTTP error status makes getInputStream throw, and that IOException reaches the caller.
	 */
	private String doQuery(String url, String params) throws IOException {
		String line;
		StringBuilder sb = new StringBuilder();

		URLConnection urlConn = new URL(url).openConnection();

		// Uses the cloud SSL context's socket factory when one is available, otherwise the
		// platform default.
		if (urlConn instanceof HttpsURLConnection && ResourceClient.getCloudSSLContext() != null)
			((HttpsURLConnection) urlConn).setSSLSocketFactory(ResourceClient.getCloudSSLContext().getSocketFactory());

		HttpURLConnection connection = (HttpURLConnection)urlConn;
		connection.setRequestMethod(POST);
		connection.setRequestProperty("Content-Type", "application/json");
		// This bounds only the connect step, at 15 seconds.
		connection.setConnectTimeout(15000);
		connection.setDoInput(true);
		connection.setDoOutput(true);

		try {
			//Send request
			OutputStream os = connection.getOutputStream();
			OutputStreamWriter ow = new OutputStreamWriter(os, "UTF-8");
			// Closing the writer closes the request stream, which ends the body before the
			// response is read.
			try (BufferedWriter writer = new BufferedWriter(ow)) {
				writer.write(params);
				writer.flush();
			}

			//Get Response
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}
			}
		} finally {
			// Runs on success and failure alike, so the connection is released either way.
			connection.disconnect();
		}

		return sb.toString();
	}
	
	public interface OnChannelsLoaderListener{
		void onAvailableChannelsLoaded(ArrayList<ChannelInfo> channels);
		void onException(Exception e);
	}
	
}
