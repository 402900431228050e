package es.lorlavan.paysys.Utils;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS petitions to the acquirer's SSM services: form petitions whose answer the caller
 * reads from the connection, and JSON petitions.
 */
public class RedCLSHttpPetition {

	private static final String TAG = "RedCLSHttpPetition";
	private static final int TIMEOUT_MS = 60000;

	/** Result of {@link #sendJson}: the server took the petition. */
	public static final int SEND_OK = 0;
	/** Result of {@link #sendJson}: there was no connection; the petition can be sent later. */
	public static final int SEND_NO_CONNECTION = 1;
	/** Result of {@link #sendJson}: the server could not be reached or gave no usable answer. */
	public static final int SEND_SERVER_ERROR = 1010;

	private RedCLSHttpPetition() {
	}

	/**
	 * Posts {@code parameter=data} (form encoded; nothing when the parameter is empty) to the
	 * page of the service, with the session cookie when there is one, and returns the
	 * connection for the caller to read the answer.
	 */
	public static HttpsURLConnection sendHttps(Context context, String url, String page, String parameter, String data, String session)
			throws RedCLSServerInaccesibleException, RedCLSNoConnectionException {
		if (!RedCLSiTPVPCUtils.hasConnection(context))
			throw new RedCLSNoConnectionException("No se detecta conexión a internet");
		try {
			HttpsURLConnection connection = (HttpsURLConnection) new URL(url + page).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			if (session != null && !session.isEmpty())
				connection.setRequestProperty("Cookie", session);
			String body = (parameter == null || parameter.isEmpty()) ? ""
					: parameter + "=" + URLEncoder.encode(data != null ? data : "", "UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			connection.getResponseCode();
			return connection;
		} catch (IOException e) {
			Logger.writeToFile("Petición " + page + " fallida: " + e.getMessage());
			throw new RedCLSServerInaccesibleException("No se ha podido acceder a " + url + page, e);
		}
	}

	/**
	 * Posts the JSON text to the service and returns its JSON answer, or null when the service
	 * could not be reached or did not answer 200 with JSON.
	 */
	public static JSONObject sendJsonString(String url, String json) {
		try {
			String answer = postJson(url, json);
			return answer != null ? new JSONObject(answer) : null;
		} catch (IOException | JSONException e) {
			Log.e(TAG, "Petición JSON fallida: " + e.getMessage());
			Logger.writeToFile("Petición JSON a " + url + " fallida: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Posts the JSON text to the service: {@link #SEND_OK} when the server took it (its answer
	 * code is 0 or it answers no code), {@link #SEND_NO_CONNECTION} without connection, the
	 * code the server answers when it refuses it and {@link #SEND_SERVER_ERROR} when it gave no
	 * usable answer.
	 */
	public static int sendJson(Context context, String url, String json) {
		if (!RedCLSiTPVPCUtils.hasConnection(context))
			return SEND_NO_CONNECTION;
		try {
			String answer = postJson(url, json);
			if (answer == null)
				return SEND_SERVER_ERROR;
			JSONObject result = new JSONObject(answer);
			Integer code = RedCLSJSONParser.getJsonInt(result, "code");
			return code == null ? SEND_OK : code;
		} catch (IOException | JSONException e) {
			Logger.writeToFile("Petición JSON a " + url + " fallida: " + e.getMessage());
			return SEND_SERVER_ERROR;
		}
	}

	private static String postJson(String url, String json) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
				return null;
			StringBuilder answer = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null)
					answer.append(line);
			}
			return answer.toString();
		} finally {
			connection.disconnect();
		}
	}
}
