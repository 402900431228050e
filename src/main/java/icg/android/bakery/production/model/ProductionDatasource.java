/*
 * Holds the production open in the detail pane and its selected component line, and turns user
 * actions on them into service calls. Each action first captures the current production and checks
 * that its state allows the action. It then runs the call on a new worker thread, copies the
 * service reply into that same object and notifies the listener. Because the captured object is
 * updated rather than replaced, the list row that holds it changes too. Progress is reported
 * around every call, and failures go to the listener, with connection errors turned into a
 * readable message.
 */
package icg.android.bakery.production.model;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The production shown in the detail pane and the component line selected in it. State changes
 * (start, stop, finish, units, batches) are sent to the service on a worker thread; the reply
 * replaces the values of the current production in place, so the list shows them too.
 */
public class ProductionDatasource {

    private final ProductionService service;
    /**
     * Format of the start and expiration dates kept as strings on productions and lines: day,
     * month and four-digit year separated by slashes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Production currentProduction;
    private ProductionLine currentProductionLine;
    private ProductionListener listener;

    public ProductionDatasource(IConfiguration configuration) {
        service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionListener listener) {
        this.listener = listener;
    }

    public Production getCurrentProduction() {
        return currentProduction;
    }

    public ProductionLine getCurrentProductionLine() {
        return currentProductionLine;
    }

    /** Group headings of the list are not productions and are ignored. */
    public void setCurrentProduction(Production production) {
        // Selecting a group heading keeps the previous production and line and sends no event.
        if (production != null && production.isGroup)
            return;
        currentProduction = production;
        // A line of the previous production must not stay selected.
        currentProductionLine = null;
        if (listener != null)
            listener.onCurrentProductionChanged(production);
    }

    public void clearCurrentProduction() {
        // Unlike setCurrentProduction, this sends no listener event.
        currentProduction = null;
        currentProductionLine = null;
    }

    public void setCurrentProductionLine(ProductionLine line) {
        currentProductionLine = line;
        if (listener != null)
            listener.onCurrentProductionLineChanged(line);
    }

    public void startCurrentProduction(int sellerId, String sellerName) {
        // Captured before the thread starts, so the reply is applied to the production that was
        // current at the tap even if the selection changes meanwhile.
        final Production production = currentProduction;
        // Only a pending production can start; a started or finished one is left untouched.
        if (production == null || production.isStarted || production.isFinished)
            return;
        run(() -> {
            Production result = service.startProduction(production.productionId, sellerId);
            copyState(result, production);
            // Set after copyState, so the local flag says started even if the reply is null or
            // says otherwise. Seller and start date are filled locally only when they are still
            // empty after the reply.
            production.isStarted = true;
            if (production.sellerName == null || production.sellerName.isEmpty())
                production.sellerName = sellerName;
            if (production.startDate == null || production.startDate.isEmpty())
                production.startDate = dateFormat.format(new java.util.Date());
            if (listener != null)
                listener.oncurrentProductionStateChanged(production);
        });
    }

    /** Takes the running production back to pending. */
    public void stopCurrentProduction() {
        final Production production = currentProduction;
        if (production == null || !production.isStarted || production.isFinished)
            return;
        run(() -> {
            Production result = service.stopProduction(production.productionId);
            copyState(result, production);
            // The local values are cleared after the reply is copied, so a stopped production
            // shows no start date or seller whatever the service returned.
            production.isStarted = false;
            production.startDate = "";
            production.sellerName = "";
            if (listener != null)
                listener.oncurrentProductionStateChanged(production);
        });
    }

    public void finishCurrentProduction() {
        final Production production = currentProduction;
        // Only a running production can be finished; the whole production object is sent, not just
        // its id.
        if (production == null || !production.isStarted || production.isFinished)
            return;
        run(() -> {
            Production result = service.finishProduction(production);
            copyState(result, production);
            production.isFinished = true;
            if (listener != null)
                listener.onCurrentProductionFinished(production);
        });
    }

    public void setCurrentProductionUnits(Double units) {
        // A null from the units input is ignored.
        if (units != null)
            setCurrentProductionUnits(units.doubleValue());
    }

    /**
     * Changes the units of the current production. The service recalculates the components; for a
     * finished production these are the units actually produced.
     */
    public void setCurrentProductionUnits(double units) {
        final Production production = currentProduction;
        if (production == null || units <= 0)
            return;
        run(() -> {
            Production result = service.setProductionUnits(production.productionId, units);
            // Units are set before copyState, so the service's value wins when it replies with a
            // production, and the entered value stays when the reply is null.
            production.units = units;
            copyState(result, production);
            if (listener != null)
                listener.onCurrentProductionChanged(production);
        });
    }

    /**
     * The current component line as a document line, for the batch input screen.
     */
    public DocumentLine getDocumentLineFromCurrentProductionLine() {
        // When no line is selected, an empty document line is returned, never null.
        DocumentLine documentLine = new DocumentLine();
        ProductionLine line = currentProductionLine;
        if (line == null)
            return documentLine;
        documentLine.productId = line.productId;
        documentLine.productSizeId = line.productSizeId;
        documentLine.setProductName(line.productName);
        documentLine.setUnits(line.units);
        // A stored batch becomes one serial-number entry covering all the line's units; without a
        // batch the serial-number list stays empty.
        if (line.batch != null && !line.batch.isEmpty()) {
            DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
            serialNumber.units = line.units;
            serialNumber.setBatchNumber(line.batch);
            documentLine.getLineSerialNumbers().add(serialNumber);
        }
        return documentLine;
    }

    /**
     * Gives the current component line the batches entered (their numbers joined by commas and
     * the first expiration date) and stores the lines of the production.
     */
    public void updateBatchNumbers(DocumentLineSerialNumberList serialNumbers) {
        final ProductionLine line = currentProductionLine;
        final Production production = currentProduction;
        if (line == null || production == null || serialNumbers == null)
            return;

        StringBuilder batches = new StringBuilder();
        String expirationDate = "";
        // Empty batch numbers are skipped; e.g. entries A1, empty and B2 give "A1, B2". The
        // expiration date comes from the first entry with a batch that also has a date.
        for (DocumentLineSerialNumber serialNumber : serialNumbers.getList()) {
            String batch = serialNumber.getBatchNumber();
            if (batch == null || batch.isEmpty())
                continue;
            if (batches.length() > 0)
                batches.append(", ");
            batches.append(batch);
            if (expirationDate.isEmpty() && serialNumber.getExpirationDate() != null)
                expirationDate = dateFormat.format(serialNumber.getExpirationDate());
        }
        line.batch = batches.toString();
        line.expirationDate = expirationDate;
        // The line is updated and shown before the save, so the grid changes at once even if the
        // save later fails.
        if (listener != null)
            listener.onCurrentProductionLineModified(line);

        // The list is copied on this thread so the worker sends the lines as they are now; the
        // line objects themselves are shared, not copied.
        final List<ProductionLine> lines = new ArrayList<>(production.productionLines);
        run(() -> service.saveProductionLines(production.productionId, lines));
    }

    private void copyState(Production source, Production target) {
        if (source == null)
            return;
        target.units = source.units;
        target.stock = source.stock;
        target.isStarted = source.isStarted;
        target.isFinished = source.isFinished;
        if (source.startDate != null)
            target.startDate = source.startDate;
        if (source.sellerName != null)
            target.sellerName = source.sellerName;
        if (source.batchName != null)
            target.batchName = source.batchName;
        if (source.documentName != null)
            target.documentName = source.documentName;
        // An empty or null line list in the reply keeps the lines already shown, and other null
        // fields likewise keep their old values. Units, stock and the two state flags are always
        // overwritten.
        if (source.productionLines != null && !source.productionLines.isEmpty())
            target.productionLines = source.productionLines;
    }

    private interface ServiceCall {
        void execute() throws Exception;
    }

    private void run(ServiceCall call) {
        new Thread(() -> {
            // Each call gets its own thread. Progress true comes before the call, and progress
            // false always follows it, even after an exception.
            if (listener != null)
                listener.onProgress(true);
            try {
                call.execute();
            } catch (Exception e) {
                sendException(e);
            } finally {
                if (listener != null)
                    listener.onProgress(false);
            }
        }).start();
    }

    private void sendException(Exception ex) {
        if (listener == null)
            return;
        // Connection failures are replaced by a translated unreachable message and mark the cloud
        // service offline; other exceptions pass through as they are.
        if (ex instanceof WsConnectionException) {
            ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }
        listener.onException(ex);
    }
}
