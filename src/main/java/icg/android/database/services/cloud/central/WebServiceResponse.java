package icg.android.database.services.cloud.central;

/**
 * Outcome of a synchronous service call: whether it succeeded and, with it, the result the call
 * gives (on failure, the error message).
 */
public class WebServiceResponse {

    public final boolean success;
    public final Object data;

    public WebServiceResponse(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }
}
