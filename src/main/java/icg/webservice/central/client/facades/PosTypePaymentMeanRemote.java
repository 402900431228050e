/*
 * Loads and saves, on the server's posTypePaymentMeans resource, which payment means a terminal
 * type shows. It can fetch the full set available, the current assignment of one type, or replace
 * that assignment. Replies and the saved list travel in two small XML holders, and list replies
 * come back unwrapped, with an empty list in place of a null reply.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the payment means each terminal type shows, in their order.
 */
public class PosTypePaymentMeanRemote extends CentralRemote {

    /**
     * The entry element is named paymentMean in lowercase. PaymentMeansRemote's holder, with the
     * same root name, reads PaymentMean entries instead.
     */
    @Root(name = "PaymentMeanList", strict = false)
    static class PaymentMeans {
        @ElementList(required = false, inline = true, entry = "paymentMean")
        List<PaymentMean> list = new ArrayList<>();
    }

    @Root(name = "PosTypePaymentMeanList", strict = false)
    static class PosTypePaymentMeans {
        @ElementList(required = false, inline = true, entry = "posTypePaymentMean")
        List<PosTypePaymentMean> list = new ArrayList<>();
    }

    public PosTypePaymentMeanRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Every payment mean a terminal type can show.
     */
    public List<PaymentMean> loadAvailablePaymentMeans() throws WsClientException, WsServerException, WsConnectionException {
        PaymentMeans paymentMeans = load(PaymentMeans.class, "posTypePaymentMeans", "loadAvailablePaymentMeans");
        // A null reply gives a new empty list. Otherwise the holder's own list is returned.
        return paymentMeans == null ? new ArrayList<>() : paymentMeans.list;
    }

    public List<PosTypePaymentMean> loadPosTypePaymentMeans(int posTypeId) throws WsClientException, WsServerException, WsConnectionException {
        // posTypeId selects the terminal type whose assignment is read.
        PosTypePaymentMeans paymentMeans = load(PosTypePaymentMeans.class, "posTypePaymentMeans", "loadPosTypePaymentMeans", "posTypeId", posTypeId);
        return paymentMeans == null ? new ArrayList<>() : paymentMeans.list;
    }

    /**
     * Replaces the payment means of the terminal type with the given ones.
     */
    public void savePosTypePaymentMeans(int posTypeId, List<PosTypePaymentMean> paymentMeans) throws WsClientException, WsServerException, WsConnectionException {
        // The entries are added to a fresh holder's own list, which is serialised under xmlData,
        // so the caller's list itself is left unchanged.
        PosTypePaymentMeans list = new PosTypePaymentMeans();
        list.list.addAll(paymentMeans);
        send("posTypePaymentMeans", "savePosTypePaymentMeans", "posTypeId", posTypeId, "xmlData", toXml(list));
    }
}
