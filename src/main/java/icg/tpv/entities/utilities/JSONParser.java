package icg.tpv.entities.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * Reads JSON answers into plain Java values: objects as maps, arrays as lists, numbers as Double,
 * strings, booleans and null.
 */
public class JSONParser {

    private final Gson gson = new Gson();

    /**
     * The decoded value, or null when the text is not JSON.
     */
    public Object decode(String json) {
        if (json == null)
            return null;
        try {
            return gson.fromJson(json, Object.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The decoded object, or null when the text is not a JSON object.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> decodeObject(String json) {
        Object value = decode(json);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }
}
