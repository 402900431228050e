package icg.gateway.entities.servired;

import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DeferPaymentOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Question of a Servired terminal about how to defer the payment. The options are the ones the
 * terminal offers, and the answer is the code of the chosen one.
 */
public class DeferPaymentCallbackResponse extends CallbackResponse {

    private final List<DeferPaymentOption> deferPaymentOptions = new ArrayList<>();

    public List<DeferPaymentOption> getDeferPaymentOptions() {
        return deferPaymentOptions;
    }
}
