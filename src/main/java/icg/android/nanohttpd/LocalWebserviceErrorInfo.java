package icg.android.nanohttpd;

import icg.common.webservice.WebserviceErrorInfo;

import org.simpleframework.xml.Root;

/**
 * The error body the local hub server answers with, in the form the cloud services use, so the
 * terminals read both alike.
 */
@Root(name = "WebserviceErrorInfo", strict = false)
public class LocalWebserviceErrorInfo extends WebserviceErrorInfo {

    public LocalWebserviceErrorInfo(String messageId, String additionalMessageId, String[] params, String message) {
        super(messageId, additionalMessageId, params, message);
    }
}
