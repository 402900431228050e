/*
 * Turns the chosen orders into saved delivery notes on one worker thread. createDeliveryNotes
 * walks the orders in list order: buildLines picks out each order's detail lines that have units
 * in the batch datasource, the service returns the note, and saveDocument calculates and stores
 * it. Progress is raised before the loop and cleared in a finally block. Every listener callback
 * runs on that worker thread, not the UI thread, so listeners must post UI work themselves.
 */
package icg.android.bakery.delivery.batchFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.production.DeliveryCustomer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves the orders chosen on the delivery screen: for each order, the service makes the delivery
 * note of its lines with the units and batches given in the batch list; the note is calculated and
 * saved among the local sales. Runs on a worker thread; the listener gets the customers served
 * and, by customer id, the last delivery note made for each.
 */
public class DeliveryNotesFactory {

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final CashCountBuilder cashCountBuilder;
    /**
     * This factory's own service instance, pointed at the local configuration in the constructor;
     * it makes the notes.
     */
    private final DeliveryService service;
    private DeliveryNotesFactoryListener listener;

    public DeliveryNotesFactory(IConfiguration configuration, DaoSeller daoSeller, DaoDocumentType daoDocumentType, DaoSale daoSale, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator, CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.cashCountBuilder = cashCountBuilder;
        this.service = new DeliveryService();
        this.service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(DeliveryNotesFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the delivery notes of the orders. The lines of each order are the detail lines of the
     * products to deliver that belong to it; their units and batches come from the batch list.
     */
    public void createDeliveryNotes(List<OrderToServe> orders, List<OrderToServeLine> productLines, BatchDatasource batchDatasource) {
        // The whole batch runs inside one try. An exception from any order stops the remaining
        // orders; notes already saved stay saved, and the listener gets onException instead of
        // onDeliveryNotesCreated.
        new Thread(() -> {
            sendProgress(true);
            try {
                // Insertion order keeps customers in the order of their first served order.
                // documents is keyed by the same customer id but gets overwritten, so with two
                // notes for customer 5 it holds the second.
                LinkedHashMap<Integer, DeliveryCustomer> customers = new LinkedHashMap<>();
                HashMap<Integer, Document> documents = new HashMap<>();
                for (OrderToServe order : orders) {
                    List<DeliveryService.DeliveryNoteLine> lines = buildLines(order, productLines, batchDatasource);
                    // An order with no line left to serve, or one the service answers with null,
                    // is skipped without an error and adds no customer.
                    if (lines.isEmpty())
                        continue;
                    Document document = service.createDeliveryNote(order.docId, user.getSellerId(), lines);
                    if (document == null)
                        continue;
                    saveDocument(document);

                    if (!customers.containsKey(order.customerId)) {
                        DeliveryCustomer customer = new DeliveryCustomer();
                        customer.customerId = order.customerId;
                        customer.customerName = order.getCustomerName();
                        customers.put(order.customerId, customer);
                    }
                    documents.put(order.customerId, document);
                }
                if (listener != null)
                    listener.onDeliveryNotesCreated(new ArrayList<>(customers.values()), documents);
            } catch (Exception e) {
                Exception ex = e;
                // A connection failure is reported as the unreachable-server message and also
                // marks the cloud service offline in the shared ConnectionStatus.
                if (ex instanceof WsConnectionException) {
                    ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
                if (listener != null)
                    listener.onException(ex);
            } finally {
                // Runs after both success and failure, so the progress shown at the start is
                // always cleared.
                sendProgress(false);
            }
        }).start();
    }

    private List<DeliveryService.DeliveryNoteLine> buildLines(OrderToServe order, List<OrderToServeLine> productLines, BatchDatasource batchDatasource) {
        List<DeliveryService.DeliveryNoteLine> lines = new ArrayList<>();
        for (OrderToServeLine productLine : productLines) {
            for (OrderToServeLine detailLine : productLine.getDetailLines()) {
                if (detailLine.orderId != order.docId)
                    continue;
                DeliveryService.DeliveryNoteLine line = new DeliveryService.DeliveryNoteLine();
                line.docLineId = detailLine.docLineId;
                line.units = batchDatasource.getUnitsOfLine(detailLine.docLineId);
                line.serialNumbers = batchDatasource.getSerialNumbersOfLine(null, detailLine.docLineId);
                if (line.units > 0)
                    lines.add(line);
            }
        }
        return lines;
    }

    private void saveDocument(Document document) throws Exception {
        // Each line is calculated before the document totals, and only then is the sale saved. An
        // exception in a calculation comes before saveSale and stops the whole batch.
        for (DocumentLine line : document.getLines())
            lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);
        daoSale.saveSale(document);
    }

    private void sendProgress(boolean inProgress) {
        if (listener != null)
            listener.onProgress(inProgress);
    }
}
