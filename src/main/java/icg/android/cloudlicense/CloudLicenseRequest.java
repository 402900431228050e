package icg.android.cloudlicense;

import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.validation.LicenseValidator;
import icg.common.webservice.client.resource.ResourceClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls a JSON operation of the licence server's web services: the request body is posted as JSON
 * and the reply is read as a JSON object. The server answers a refused request with a
 * "serverError" object (its callers check it) and an accepted one with a "response" value.
 */
public final class CloudLicenseRequest {

	private static final int CONNECT_TIMEOUT_MILLIS = 15000;
	private static final int READ_TIMEOUT_MILLIS = 60000;

	private CloudLicenseRequest() {
	}

	/**
	 * A url on the licence server's host goes to the address of its setting
	 * (LicenseValidator.LICENSE_SERVER_PROPERTY) when that is set, as the licence check does.
	 */
	private static URL address(String url) throws IOException {
		URL given = new URL(url);
		String setting = System.getProperty(LicenseValidator.LICENSE_SERVER_PROPERTY, "");
		if (setting.isEmpty() || !given.getHost().equals(Configuration.getCloudSetupAccessParams().getIPAddress()))
			return given;
		return new URL(setting + given.getFile());
	}

	/**
	 * Posts jsonBody to url. An IOException when the server cannot be reached or gives no body, a
	 * JSONException when the body is not a JSON object.
	 */
	public static JSONObject sendJsonPost(String url, String jsonBody) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) address(url).openConnection();
		try {
			if (connection instanceof HttpsURLConnection) {
				SSLContext sslContext = ResourceClient.getCloudSSLContext();
				if (sslContext != null)
					((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			}
			connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			connection.setReadTimeout(READ_TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Accept", "application/json");

			byte[] body = (jsonBody == null ? "" : jsonBody).getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream output = connection.getOutputStream()) {
				output.write(body);
			}

			int status = connection.getResponseCode();
			InputStream input = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			String reply = input == null ? "" : readAll(input);
			if (reply.trim().isEmpty())
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			return new JSONObject(reply);
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream input) throws IOException {
		try (InputStream in = input) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = in.read(chunk)) != -1)
				buffer.write(chunk, 0, read);
			return buffer.toString(StandardCharsets.UTF_8.name());
		}
	}
}
