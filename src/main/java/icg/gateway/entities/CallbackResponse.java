package icg.gateway.entities;

/**
 * Answer the user gives to a question a gateway asks in the middle of an operation (the currency
 * of a DCC payment, a defer option, a tax free disclaimer, a scanned QR code). The gateway hands
 * it to its listener, the listener writes the answer with setResponse, and the gateway reads it
 * back with getResponse. Until answered, the response is empty. A gateway that gives up the
 * question (cancelResponse) stops the wait for an answer.
 */
public class CallbackResponse {

    private String response = "";
    private volatile boolean cancelled;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void cancelResponse() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
