package icg.android.devices.gateway.webservice.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;

/**
 * Fills URL templates.
 */
public class HttpUtils {

    /**
     * Replaces each placeholder with its value, URL encoded (a null value leaves it empty).
     */
    public static String prepareHttpGetURL(String url, HttpGetURLTagValue... tagValues) {
        String result = url;
        for (HttpGetURLTagValue tagValue : tagValues) {
            String value = tagValue.getValue() == null ? "" : encode(tagValue.getValue());
            result = result.replaceAll(tagValue.getTagPattern(), Matcher.quoteReplacement(value));
        }
        return result;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
