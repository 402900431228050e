/*
 * Wraps the central server's paymentMeans resource for one terminal. Each method passes its named
 * parameters to the inherited load, loadInt or send helpers, which the constructor sets up with
 * the server URI and terminal id. List replies arrive in the PaymentMeans XML holder and are
 * unwrapped before they are returned.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.paymentMean.PaymentMean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the payment means of the company and its shops.
 */
public class PaymentMeansRemote extends CentralRemote {

    public PaymentMeansRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The payment means the shop accepts.
     */
    public List<PaymentMean> loadShopPaymentMeans(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        PaymentMeans list = load(PaymentMeans.class, "paymentMeans", "loadShopPaymentMeans", "shopId", shopId);
        // A null reply becomes a new empty list, so callers can iterate without a null check.
        // Otherwise the holder's own list is returned.
        return list == null ? new ArrayList<>() : list.list;
    }

    public PaymentMean loadPaymentMean(int paymentMeanId) throws WsClientException, WsServerException, WsConnectionException {
        return load(PaymentMean.class, "paymentMeans", "loadPaymentMean", "paymentMeanId", paymentMeanId);
    }

    /**
     * Saves the payment mean; the id the cloud gives it.
     */
    public int savePaymentMean(PaymentMean paymentMean) throws WsClientException, WsServerException, WsConnectionException {
        // The payment mean goes out as XML text under xmlPaymentMean, and the reply is read back
        // through loadInt as the int result.
        return loadInt("paymentMeans", "savePaymentMean", "xmlPaymentMean", toXml(paymentMean));
    }

    public void deletePaymentMean(int paymentMeanId) throws WsServerException, WsConnectionException {
        send("paymentMeans", "deletePaymentMean", "paymentMeanId", paymentMeanId);
    }

    /**
     * strict = false lets the reply carry elements this holder does not map. With required = false
     * on the inline list, a reply with no PaymentMean entries leaves the list empty rather than
     * failing.
     */
    @Root(name = "PaymentMeanList", strict = false)
    static class PaymentMeans {
        @ElementList(required = false, inline = true, entry = "PaymentMean")
        List<PaymentMean> list = new ArrayList<>();
    }
}
