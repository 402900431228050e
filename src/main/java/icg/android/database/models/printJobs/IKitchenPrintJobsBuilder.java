package icg.android.database.models.printJobs;

import icg.android.database.DatabaseConnection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;

/**
 * Builds the kitchen print jobs of the sales: the kitchen lines of their documents, which
 * printers (situations) each line goes to once the discarded ones are taken out, and the jobs
 * stored for the printers.
 */
public interface IKitchenPrintJobsBuilder {

    /**
     * The jobs of an order the restaurant portal sent.
     */
    void generatePortalRestKitchenPrintJobsFromDocument(Document document, String userName, OrderToProcess orderToProcess) throws ConnectionException;

    void generateKitchenPrintJobs(KitchenDocument kitchenDocument) throws ConnectionException;

    /**
     * The jobs of the kitchen document for the printer, inside the caller's transaction.
     */
    void generateKitchenPrintJobs(DatabaseConnection databaseConnection, KitchenDocument kitchenDocument, PrinterDevice printerDevice) throws ConnectionException;

    String getTableNameFromDocument(Document document) throws ConnectionException;

    void setDeliveryAddress(KitchenDocument kitchenDocument, Document document);

    void setDeliveryAddressToKitchenDocument(KitchenDocument kitchenDocument, Document document);

    void processKitchenLines(List<KitchenLine> kitchenLines);

    void discardSituationsByPos(List<KitchenLine> kitchenLines);

    void discardSituationsForDisabledPrinters(List<KitchenLine> kitchenLines);

    void discardSituationsByTableRanges(List<KitchenLine> kitchenLines);

    void discardSituationsByShifts(List<KitchenLine> kitchenLines);

    List<KitchenLine> calculateKitchenLines(List<Document> documents) throws ConnectionException;

    /**
     * checkIsNewLine: only the lines not sent to the kitchen yet.
     */
    List<KitchenLine> calculateKitchenLines(List<Document> documents, boolean checkIsNewLine) throws ConnectionException;

    KitchenLine createNewKitchenLine(DocumentLine documentLine, DocumentLine parentLine, boolean isMenuProduct, boolean isDegustationMenu, String menuName,
                                     int roomId, int tableId, int serviceTypeId, int warehouseId, boolean[] arraySituations, boolean isTaxIncluded) throws ConnectionException;
}
