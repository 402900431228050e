package icg.android.erp.classes.images;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The images of one image column for a set of rows. Each image comes with the values of the
 * dimension's primary key attributes (keys, in that order) of the row it belongs to.
 */
public class ImageResponse {

	private int bitmapId;
	private final List<Integer> keys = new ArrayList<>();
	private final List<List<String>> primaryKeys = new ArrayList<>();
	private final List<String> images = new ArrayList<>();

	/**
	 * Attribute id of the image column.
	 */
	public int getBitmapId() { return bitmapId; }

	/**
	 * Attribute ids of the primary key, in the order the key values come.
	 */
	public List<Integer> getKeys() { return keys; }

	/**
	 * The image (base64, a URL or a gallery path) of the row with these key values, compared as
	 * text in the order of getKeys(); empty when there is none.
	 */
	public String getImageBase64ByPrimaryKey(List<String> primaryKey) {
		for (int i = 0; i < primaryKeys.size(); i++)
			if (primaryKeys.get(i).equals(primaryKey))
				return images.get(i);
		return "";
	}

	static ImageResponse createFromJson(JSONObject o, int bitmapId) throws JSONException {
		ImageResponse response = new ImageResponse();
		response.bitmapId = o.optInt("bitmapId", bitmapId);

		JSONArray keys = o.optJSONArray("keys");
		if (keys != null)
			for (int i = 0; i < keys.length(); i++)
				response.keys.add(keys.getInt(i));

		JSONArray images = o.optJSONArray("images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				List<String> primaryKey = new ArrayList<>();
				JSONArray values = image.optJSONArray("pk");
				if (values != null)
					for (int j = 0; j < values.length(); j++)
						primaryKey.add(values.isNull(j) ? "" : values.get(j).toString());
				response.primaryKeys.add(primaryKey);
				response.images.add(image.isNull("image") ? "" : image.optString("image", ""));
			}
		}
		return response;
	}
}
