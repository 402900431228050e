package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.serializable.ESerializationError;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client-side facade for the receivables (pending payments) of the customers and the advance
 * payments they make.
 */
public class PendingPaymentsRemote extends CentralRemote {

    private static final String RESOURCE = "pendingPayments";

    public PendingPaymentsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public List<Receivable> loadCustomerPendingPayments(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        Receivables list = load(Receivables.class, RESOURCE, "loadCustomerPendingPayments", "customerId", customerId);
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Pays the receivables (each with its amount to pay) with the payment mean.
     */
    public void changeCustomerPendingPayments(List<Receivable> receivables, PaymentMean paymentMean) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "changeCustomerPendingPayments", "xmlReceivables", toXml(new Receivables(receivables)),
                "xmlPaymentMean", paymentMean == null ? null : paymentMean.serialize());
    }

    /**
     * Whether the server's balances differ from the remaining balances given (each receivable with
     * its id and the amount still pending).
     */
    public boolean checkCustomerPendingPaymentsHasChanged(List<Receivable> remaining) throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(load(String.class, RESOURCE, "checkCustomerPendingPaymentsHasChanged", "xmlReceivables", toXml(new Receivables(remaining))));
    }

    public void generateAdvancedPayment(Document document) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "generateAdvancedPayment", "xmlDocument", document.serialize());
    }

    /**
     * Whether the sale still has an amount pending to be paid.
     */
    public boolean isDocumentPending(String saleId) throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(load(String.class, RESOURCE, "isDocumentPending", "saleId", saleId));
    }

    /**
     * Voids (up to amount) the receivable of the payment line of the sale.
     */
    public VoidedReceivable voidReceivable(UUID saleId, int lineNumber, double amount) throws WsClientException, WsServerException, WsConnectionException {
        VoidedReceivable result = load(VoidedReceivable.class, RESOURCE, "voidReceivable", "saleId", saleId, "lineNumber", lineNumber, "amount", amount);
        return result == null ? new VoidedReceivable() : result;
    }

    /**
     * What a void left: the amount still outstanding and the amount canceled.
     */
    @Root(name = "VoidedReceivable", strict = false)
    public static class VoidedReceivable {
        @Element(required = false)
        public double outstandingValue;
        @Element(required = false)
        public double canceledValue;
    }

    @Root(name = "ReceivableList", strict = false)
    static class Receivables {
        @ElementList(required = false, inline = true, entry = "Receivable")
        List<Receivable> list = new ArrayList<>();

        Receivables() {
        }

        Receivables(List<Receivable> list) {
            this.list = list;
        }
    }
}
