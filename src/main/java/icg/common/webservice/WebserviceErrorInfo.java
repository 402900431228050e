package icg.common.webservice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The body a service sends instead of its result when an operation fails: the message id, the
 * additional message id, the parameters of the message and the technical message.
 */
@Root(name = "WebserviceErrorInfo", strict = false)
public class WebserviceErrorInfo {

    @Element(required = false)
    private String messageId;

    @Element(required = false)
    private String additionalMessageId;

    @ElementList(required = false, entry = "param")
    private List<String> params;

    @Element(required = false, data = true)
    private String message;

    public WebserviceErrorInfo() {
    }

    public WebserviceErrorInfo(String messageId, String additionalMessageId, String[] params, String message) {
        this.messageId = messageId;
        this.additionalMessageId = additionalMessageId;
        this.message = message;
        if (params != null) {
            this.params = new ArrayList<>();
            for (String param : params)
                this.params.add(param);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAdditionalMessageId() {
        return additionalMessageId;
    }

    public String[] getParams() {
        return params == null ? null : params.toArray(new String[0]);
    }

    public String getMessage() {
        return message;
    }

    public String serialize() {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(this, writer);
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads an error body. Returns null when the body is not an error description.
     */
    public static WebserviceErrorInfo deserialize(String body) {
        if (body == null || !body.trim().startsWith("<"))
            return null;
        try {
            return new Persister().read(WebserviceErrorInfo.class, body, false);
        } catch (Exception e) {
            return null;
        }
    }
}
