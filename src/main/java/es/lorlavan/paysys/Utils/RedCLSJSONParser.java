package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.clientServicesSSM.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reading of the JSON answers of the SSM services.
 */
public class RedCLSJSONParser {

	private static final String TAG = "RedCLSJSONParser";

	private RedCLSJSONParser() {
	}

	/** The text of the key, null when the key is missing or JSON null. */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key))
			return null;
		return json.optString(key, null);
	}

	/** The number of the key, null when the key is missing or not a number. */
	public static Integer getJsonInt(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key))
			return null;
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			Log.w(TAG, "El campo " + key + " no es numérico: " + e.getMessage());
			return null;
		}
	}

	/** The texts of the array of the key, an empty list when there is none. */
	public static ArrayList<String> getJsonArrayListString(JSONObject json, String key) {
		ArrayList<String> list = new ArrayList<>();
		JSONArray array = json != null ? json.optJSONArray(key) : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	/**
	 * Reads the answer of the connection: the HTTP code goes to the response data, and the body,
	 * when the code is 200, is returned as JSON. Any other answer, or a body that is not JSON,
	 * gives an empty object.
	 */
	public static JSONObject proccessResponseFromHttpURLConnection(HttpsURLConnection connection, ResponseData responseData) {
		try {
			int httpCode = connection.getResponseCode();
			responseData.setRespuestaHttp(httpCode);
			if (httpCode != HttpsURLConnection.HTTP_OK)
				return new JSONObject();
			try (InputStream in = connection.getInputStream();
				 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line);
				}
				return new JSONObject(body.toString());
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "No se ha podido leer la respuesta: " + e.getMessage());
			return new JSONObject();
		} finally {
			connection.disconnect();
		}
	}
}
