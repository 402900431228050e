/*
 * Wraps a sales web service so callers can pass entities and get entities back, without building
 * requests themselves. Each method sends the same two fixed values, the server URI and the
 * terminal id, to a static SalesResourceClient call, along with its own arguments. Entity
 * arguments such as filters, documents, goal lists and line lists are turned into text with
 * serialize() first. For reads, the reply goes to WebserviceUtils.deserializeClass with the type
 * expected back. The two fields are set once in the constructor and never change, so the methods
 * need no call order, and one instance can serve any number of requests.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.LongList;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.salesGoal.SalesGoalList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.resources.SalesResourceClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.List;
import java.util.UUID;

public class SalesRemote {

    /**
     * Server address, passed as the first argument of every client call; being final, one instance
     * always targets the same server.
     */
    private final URI url;
    /**
     * Terminal id, passed as the second argument of every client call so the server can tell which
     * terminal is asking.
     */
    private final String tpvId;

    /**
     * Neither value is checked here, so a bad URI or id is only passed along when the first
     * request is made.
     */
    public SalesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    /**
     * Fetches one page of sale headers: offset and rows are forwarded unchanged. The filter is
     * serialized before the request, so a null filter throws NullPointerException and nothing is
     * sent.
     */
    public DocumentHeaderList loadSaleHeaders(int offset, int rows, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(DocumentHeaderList.class, SalesResourceClient.loadSaleHeaders(url, tpvId, offset, rows, filter.serialize(), 30));
    }

    /**
     * Uses the same serialized filter as loadSaleHeaders but asks for the matching sale ids only,
     * read back as a LongList, with no paging arguments.
     */
    public LongList loadSaleIds(DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(LongList.class, SalesResourceClient.loadSaleIds(url, tpvId, filter.serialize(), 30));
    }

    /**
     * Same paging and filter pattern as loadSaleHeaders, sent to the shrinkage endpoint of the
     * client.
     */
    public DocumentHeaderList loadShrinkageHeaders(int offset, int rows, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(DocumentHeaderList.class, SalesResourceClient.loadShrinkageHeaders(url, tpvId, offset, rows, filter.serialize(), 30));
    }

    /**
     * Same paging and filter pattern as loadSaleHeaders, sent to the inventory endpoint; the reply
     * is also read as a DocumentHeaderList.
     */
    public DocumentHeaderList loadInventoryHeaders(int offset, int rows, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(DocumentHeaderList.class, SalesResourceClient.loadInventoryHeaders(url, tpvId, offset, rows, filter.serialize(), 30));
    }

    /**
     * Returns full documents rather than headers, and has no offset or rows, so every match comes
     * back in one reply.
     */
    public DocumentList loadSales(DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(DocumentList.class, SalesResourceClient.loadSales(url, tpvId, filter.serialize(), 30));
    }

    /**
     * The UUID is sent as its text form, so a null uuid throws NullPointerException before any
     * request. The two flags are forwarded as they are, for the server to use.
     */
    public Document loadSale(UUID uuid, boolean loadLines, boolean loadIngredients) throws WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(Document.class, SalesResourceClient.loadSale(url, tpvId, uuid.toString(), loadLines, loadIngredients, 30));
    }

    /**
     * Takes the same three arguments as loadSale but reads back a DocumentList, the documents the
     * server links to the given sale.
     */
    public DocumentList loadRelatedDocuments(UUID uuid, boolean loadLines, boolean loadIngredients) throws WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(DocumentList.class, SalesResourceClient.loadRelatedDocuments(url, tpvId, uuid.toString(), loadLines, loadIngredients, 30));
    }

    /**
     * Overload that takes the sale id as a string plus an int mode, both forwarded unchanged.
     * Nothing is serialized, so it does not declare ESerializationError.
     */
    public Document loadSale(String saleId, int mode) throws WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(Document.class, SalesResourceClient.loadSale(url, tpvId, saleId, mode, 30));
    }

    /**
     * The number and type are forwarded unchanged, and the reply is read back as a plain String.
     */
    public String getPreviousControlCode(String number, int type) throws WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(String.class, SalesResourceClient.getPreviousControlCode(url, tpvId, number, type, 30));
    }

    public Document loadSubTotal(UUID uuid) throws WsClientException, WsServerException, WsConnectionException {

        // Passes 15 rather than the usual 30 as the last argument to the client.
        return WebserviceUtils.deserializeClass(Document.class, SalesResourceClient.loadSubTotal(url, tpvId, uuid.toString(), 15));
    }

    public UUID returnSaleUnits(DocumentReturnInfo returnInfo) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {

        // The reply is first read as a String and then parsed with UUID.fromString. Text that is
        // not a UUID throws IllegalArgumentException, and a null reply throws
        // NullPointerException, after the server call has already been made.
        return UUID.fromString(WebserviceUtils.deserializeClass(String.class, SalesResourceClient.returnSaleUnits(url, tpvId, returnInfo.serialize(), 30)));
    }

    public DocumentHeader trackSale(UUID uuid) throws WsServerException, WsConnectionException, WsClientException {
        // Reads back only a DocumentHeader for the sale, not the full Document that loadSale
        // returns.
        return WebserviceUtils.deserializeClass(DocumentHeader.class, SalesResourceClient.trackSale(url, tpvId, uuid.toString(), 30));
    }

    public SalesGoalList loadSalesGoals(int shopId, int year) throws WsServerException, WsConnectionException, WsClientException {

        // Here shopId is an int, while setSalesGoals takes it as a String.
        return WebserviceUtils.deserializeClass(SalesGoalList.class, SalesResourceClient.loadSalesGoals(url, tpvId, shopId, year, 15));
    }

    public void setSalesGoals(List<SalesGoal> salesGoalList, String shopId) throws ESerializationError, WsServerException, WsConnectionException {

        // The goals and the shop id are wrapped together so that one serialize() call yields a
        // single payload.
        SalesGoalList goalList = new SalesGoalList(salesGoalList, shopId);
        // Any reply is ignored, so the method does not declare WsClientException.
        SalesResourceClient.setSalesGoals(url, tpvId, goalList.serialize(), 15);
    }

    public SaleKitchenState getKitchenStateSale(UUID saleId) throws WsClientException, WsServerException, WsConnectionException {
        // The sale id goes as text, and the reply is read as a SaleKitchenState.
        return WebserviceUtils.deserializeClass(SaleKitchenState.class, SalesResourceClient.getKitchenStateSale(url, tpvId, saleId.toString(), 30));
    }

    /**
     * The sale as the kitchen screens have it, with its orders; null when they do not have it.
     */
    public Document loadOrderDocument(UUID saleId) throws WsClientException, WsServerException, WsConnectionException {
        return WebserviceUtils.deserializeClass(Document.class, SalesResourceClient.loadOrderDocument(url, tpvId, saleId.toString(), 30));
    }

    public void updateDocument(Document document, boolean updateSalePayment) throws ESerializationError, WsServerException, WsConnectionException {
        // Unlike most calls, the boolean comes after the 30 in the client call's arguments.
        SalesResourceClient.updateDocument(url, tpvId, document.serialize(), 30, updateSalePayment);
    }

    public void changeCashCountPaymentMeanTipAmount(int cashCountId, int paymentMeanId, int saleId, int shopId, BigDecimal amount) throws WsServerException, WsConnectionException {
        // The amount is passed as a BigDecimal object and is not serialized here; the four ids are
        // forwarded as they are.
        SalesResourceClient.changeCashCountPaymentMeanTipAmount(url, tpvId, cashCountId, paymentMeanId, saleId, shopId, amount, 30);
    }

    public void updateDocumentCustomer(UUID saleId, int customerId) throws WsServerException, WsConnectionException {
        // The saleId is passed as a UUID object, while the load methods above send
        // uuid.toString().
        SalesResourceClient.updateDocumentCustomer(url, tpvId, saleId, customerId, 30);
    }

    public void updateCustomerData(UUID saleId) throws WsServerException, WsConnectionException {
        // Sends only the sale id, so the customer data are for the server to work out.
        SalesResourceClient.updateCustomerData(url, tpvId, saleId, 30);
    }

    public void updateDocumentSeller(UUID saleId, int sellerId) throws WsServerException, WsConnectionException {
        SalesResourceClient.updateDocumentSeller(url, tpvId, saleId, sellerId, 30);
    }

    public void setSalePaymentMeanReceiptLines(DocumentGatewayReceipt receiptData) throws ESerializationError, WsServerException, WsConnectionException {
        // The gateway receipt is serialized before sending, so a null receiptData throws
        // NullPointerException here.
        SalesResourceClient.setSalePaymentMeanReceiptLines(url, tpvId, receiptData.serialize(), 30);
    }

    public void saveSale(Document document) throws ESerializationError, WsServerException, WsConnectionException {
        // Sends the whole document serialized. No result is read back, so the caller learns of a
        // failure only through the declared exceptions.
        SalesResourceClient.saveSale(url, tpvId, document.serialize(), 30);
    }

    public void updateDeliveryData(DeliveryData data) throws ESerializationError, WsServerException, WsConnectionException {
        // The delivery data are serialized before sending, and nothing is read back.
        SalesResourceClient.updateDeliveryData(url, tpvId, data.serialize(), 30);
    }

    public void updatePrintCount(UUID saleId, int printCount) throws WsServerException, WsConnectionException {
        // This one and the following simple setters through updateTaxFree pass 15 instead of 30 as
        // the last argument.
        SalesResourceClient.updatePrintCount(url, tpvId, saleId, printCount, 15);
    }

    public void updateCoverCount(UUID saleId, int coverCount) throws WsServerException, WsConnectionException {
        SalesResourceClient.updateCoverCount(url, tpvId, saleId, coverCount, 15);
    }

    public void updateSubTotalPrintCount(UUID saleId, int subTotalPrintCount) throws WsServerException, WsConnectionException {
        SalesResourceClient.updateSubTotalPrintCount(url, tpvId, saleId, subTotalPrintCount, 15);
    }

    public void updateBlockToPrint(UUID saleId, String block) throws WsServerException, WsConnectionException {
        SalesResourceClient.updateBlockToPrint(url, tpvId, saleId, block, 15);
    }

    public void updateDynamicFields(String dynamicFields) throws WsServerException, WsConnectionException {
        // Takes no sale id; the dynamicFields string is sent as given.
        SalesResourceClient.updateDynamicFields(url, tpvId, dynamicFields, 15);
    }

    public void updateDocumentReceipt(UUID saleId, String printerReceipt) throws WsServerException, WsConnectionException {
        // The saleId is passed as a UUID object, and the receipt text is sent unchanged.
        SalesResourceClient.updateDocumentReceipt(url, tpvId, saleId, printerReceipt, 15);
    }

    public void updateTicketToPrint(UUID saleId, String ticketToPrint) throws WsServerException, WsConnectionException {
        SalesResourceClient.updateTicketToPrint(url, tpvId, saleId, ticketToPrint, 15);
    }

    public void updateTaxFree(UUID saleId, DocumentTaxFree taxFree) throws WsServerException, WsConnectionException, ESerializationError {
        // The DocumentTaxFree object is passed as is, not serialized here, yet the method still
        // declares ESerializationError.
        SalesResourceClient.updateTaxFree(url, tpvId, saleId, taxFree, 15);
    }

    public DocumentList loadSalesToDeliver(int deliverDates, DriversFilter driversFilter, int offset, int rows) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
        // The drivers filter is serialized, while deliverDates, offset and rows are forwarded
        // unchanged. This gives one page of documents.
        return WebserviceUtils.deserializeClass(DocumentList.class, SalesResourceClient.loadSalesToDeliver(url, tpvId, deliverDates, driversFilter.serialize(), offset, rows, 30));
    }

    public CustomerIndicators loadCustomerIndicators(int contactId) throws WsClientException, WsServerException, WsConnectionException {
        // The contactId is forwarded as an int, and the reply is read as CustomerIndicators.
        return WebserviceUtils.deserializeClass(CustomerIndicators.class, SalesResourceClient.loadCustomerIndicators(url, tpvId, contactId, 30));
    }

    public void setDocumentDeliveryState(Document document) throws WsServerException, WsConnectionException, ESerializationError {
        // The document is passed as an object, while saveSale and updateDocument serialize it
        // first.
        SalesResourceClient.setDocumentDeliveryState(url, tpvId, document, 30);
    }

    public DocumentList loadSellerVehicleSales(int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        // The sellerId is forwarded as is, and all matching sales come back as one DocumentList,
        // with no paging.
        return WebserviceUtils.deserializeClass(DocumentList.class, SalesResourceClient.loadSellerVehicleSales(url, tpvId, sellerId, 30));
    }

    public void sendCloudDocumentEmail(String saleNumber, String email, boolean isLunch) throws WsServerException, WsConnectionException {
        // The isLunch flag goes after the 30 in the client call's arguments.
        SalesResourceClient.sendCloudDocumentEmail(url, tpvId, saleNumber, email, 30, isLunch);
    }

    public void sendCloudDocumentEmail2(String saleNumber, String nif, boolean isLunch, int type) throws WsServerException, WsConnectionException {
        // Variant of sendCloudDocumentEmail that takes nif and type instead of an email address;
        // both flags follow the 30.
        SalesResourceClient.sendCloudDocumentEmail2(url, tpvId, saleNumber, nif, 30, isLunch, type);
    }

    public void udpatePendingSalesFiscalData(PendingToFiscalizeSaleList documents) throws WsServerException, WsConnectionException, ESerializationError {
        // The pending list is serialized before sending, and no reply is read.
        SalesResourceClient.updatePendingSalesFiscalData(url, tpvId, documents.serialize(), 30);
    }

    public void updateFiscalizedSales(DocumentFiscalInformationList infoList) throws WsServerException, WsConnectionException, ESerializationError {
        // Serializes the fiscal information list and sends it, reading nothing back.
        SalesResourceClient.updateFiscalizedSales(url, tpvId, infoList.serialize(), 30);
    }

    public String loadFiscalInformationXml(String legalNumber, int dayCounter) throws WsClientException, WsServerException, WsConnectionException {
        // The reply is read back as a String.
        return WebserviceUtils.deserializeClass(String.class, SalesResourceClient.loadFiscalInformationXml(url, tpvId, legalNumber, dayCounter, 30));
    }

    public void uploadDocumentImage(File image) throws WsServerException, WsConnectionException, WsClientException, IOException {
        // Passes the File object itself and 60 as the last argument, the largest value in this
        // class. It also declares IOException.
        SalesResourceClient.uploadDocumentImage(url, tpvId, image, 60);
    }

    public void deleteQueuedOrder(UUID saleId) throws WsClientException, WsServerException, WsConnectionException, IOException {
        // Declares IOException in addition to the web service exceptions.
        SalesResourceClient.deleteQueuedOrder(url, tpvId, saleId, 30);
    }

    public void changeDeliveryDate(String deliveryDate) throws WsServerException, WsConnectionException {
        // The delivery date is sent as the caller's string, unchanged and not parsed here.
        SalesResourceClient.changeDeliveryDate(url, tpvId, deliveryDate, 30);
    }

    public void exportPhoneOrdersForOtherShop(String shopName, String phoneOrders) throws WsClientException, WsServerException, WsConnectionException, IOException {
        // Both strings are forwarded unchanged, and the method declares IOException.
        SalesResourceClient.exportPhoneOrdersForOtherShop(url, tpvId, shopName, phoneOrders, 30);
    }

    public void setSerialNumbersOfDocument(String serialNumbers) throws WsServerException, WsConnectionException {
        // Sends the serial numbers as one string, with no sale id argument.
        SalesResourceClient.setSerialNumbersOfDocument(url, tpvId, serialNumbers, 30);
    }

    public List<DocumentLine> setSerialNumbersOfLines(List<DocumentLine> documentLines) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
        // The lines are wrapped in a DocumentLineList so they can be serialized as one payload.
        DocumentLineList lineList = new DocumentLineList(documentLines);
        DocumentLineList documentListResponse = WebserviceUtils.deserializeClass(DocumentLineList.class, SalesResourceClient.setSerialNumbersOfLines(url, tpvId, lineList.serialize(), 30));
        // Returns the list from the server's reply, not the list passed in, so the caller should
        // use the returned lines.
        return documentListResponse.list;
    }

    public void saveRFIDRead(String readData) throws WsServerException, WsConnectionException {
        SalesResourceClient.saveRFIDRead(url, tpvId, readData, 30);
    }

    public AdvancedPaymentDataList getAdvancedPayments(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        // The reply for the customer is read as an AdvancedPaymentDataList.
        return WebserviceUtils.deserializeClass(AdvancedPaymentDataList.class, SalesResourceClient.getAdvancedPayments(url, tpvId, customerId, 30));
    }

    public AdvancedPaymentDataList consumeAdvancedPayments(String paymentsData) throws WsClientException, WsServerException, WsConnectionException, IOException {
        // The payments string is sent as given, and the server's reply is read back as an
        // AdvancedPaymentDataList.
        return WebserviceUtils.deserializeClass(AdvancedPaymentDataList.class, SalesResourceClient.consumeAdvancedPayments(url, tpvId, paymentsData, 30));
    }

    public void refundAdvancedPayment(String tariffCode, String goodCode, String dynamicCode) throws WsClientException, WsServerException, WsConnectionException, IOException {
        // The three codes are forwarded unchanged, and no reply is read.
        SalesResourceClient.refundAdvancedPayment(url, tpvId, tariffCode, goodCode, dynamicCode, 30);
    }

    public boolean documentExistInCloud(String legalNumber) throws WsClientException, WsServerException, WsConnectionException, IOException {
        // The reply is read as a String, then Boolean.parseBoolean gives true only for "true" in
        // any letter case. Any other text, or null, gives false, so an odd reply reads as "not
        // found".
        return Boolean.parseBoolean(WebserviceUtils.deserializeClass(String.class, SalesResourceClient.documentExistInCloud(url, tpvId, legalNumber, 30)));
    }  
    
    public InputStream printHiOfficeLabels (Document doc) throws WsServerException, WsConnectionException, ESerializationError, IOException, WsClientException {
        // Returns the service stream without reading or closing it, so the caller owns it and must
        // close it.
        return SalesResourceClient.printHiOfficeLabels(url, tpvId, doc.serialize(), 30).getServiceStream();
    }
    
    public CustomerSummary loadCustomerSummary(DocumentFilter filter, int offset, int rows) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
        // Here offset and rows come after the filter, while the header loaders take them before
        // it.
        return WebserviceUtils.deserializeClass(CustomerSummary.class, SalesResourceClient.loadCustomerSummary(url, tpvId, filter.serialize(), offset, rows, 30));
    }
}
