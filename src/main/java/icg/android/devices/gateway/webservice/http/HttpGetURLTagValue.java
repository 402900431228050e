package icg.android.devices.gateway.webservice.http;

/**
 * A placeholder of a URL template (a regular expression such as "\\[TRANSPORT-KEY\\]") and the
 * value that replaces it.
 */
public class HttpGetURLTagValue {

    private final String tagPattern;
    private final String value;

    public HttpGetURLTagValue(String tagPattern, String value) {
        this.tagPattern = tagPattern;
        this.value = value;
    }

    public String getTagPattern() {
        return tagPattern;
    }

    public String getValue() {
        return value;
    }
}
