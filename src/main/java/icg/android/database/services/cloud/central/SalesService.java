/*
 * Wraps a remote sales facade so callers can load, update, track and email sale documents and
 * related records held by the central cloud service. Most public methods start a new background
 * thread per call, make one remote call, and report the outcome to one of ten listener fields,
 * which run on that background thread rather than the caller's. A few methods (names ending in
 * Sync, the advanced-payment methods, and some lookups) instead call the remote on the caller's
 * thread and return a value or report directly. Whenever a loaded document has lines, they are
 * replaced with the result of DaoSale.buildLinesTree before being handed on. Listeners are set
 * independently through setters and are shared by every call that reports to them, so a listener
 * cannot tell which of several concurrent calls produced a callback unless the callback carries an
 * identifier.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnPurchaseUpdatedListener;
import icg.android.database.services.cloud.central.events.OnSalesGoalsServiceListener;
import icg.android.database.services.cloud.central.events.OnSalesLoaderListener;
import icg.android.database.services.cloud.central.events.OnSalesServiceEditorListener;
import icg.android.database.services.cloud.central.events.OnSalesToDeliverListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.sale.DaoSale;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.LongList;
import icg.tpv.entities.cloud.ICloudAccessParams;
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
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DocumentReceiptList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.rfid.RFIDHeader;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.salesGoal.SalesGoalList;
import icg.webservice.central.client.facades.SalesRemote;

import java.util.Objects;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class SalesService extends CentralService {
    /**
     * Each listener field starts as an anonymous instance with an empty body, which compiles only
     * because every method of these listener interfaces has a default implementation. With the
     * setters below, this keeps every listener field non-null.
     */
    private OnDocumentLoaderServiceListener listener = new OnDocumentLoaderServiceListener() {
    };
    private OnSalesGoalsServiceListener salesGoalsListener = new OnSalesGoalsServiceListener() {
    };
    private OnSalesServiceEditorListener editorListener = new OnSalesServiceEditorListener() {
    };
    private OnSalesToDeliverListener salesToDeliverListener = new OnSalesToDeliverListener() {
    };
    private OnSalesLoaderListener salesLoaderListener = new OnSalesLoaderListener() {
    };
    private OnEMailServiceListener mailListener = new OnEMailServiceListener() {
    };
    private OnDocumentImageLoadedListener documentImageListener = new OnDocumentImageLoadedListener() {
    };
    private OnPurchaseUpdatedListener purchaseUpdatedListener = new OnPurchaseUpdatedListener() {
    };
    private OnPrintTemplatesServiceListener labelTemplatesListener = new OnPrintTemplatesServiceListener() {
    };
    private OnPhoneOrdersForOtherShopListener onPhoneOrdersForOtherShopListener = new OnPhoneOrdersForOtherShopListener() {
    };

    /**
     * Single remote facade used by every call in this class; it is assigned only in the
     * constructor.
     */
    private SalesRemote salesRemote;

    /**
     * The remote is built from the inherited uri and the local configuration id as a string.
     */
    public SalesService(ICloudAccessParams params) {
        super(params);
        try {
            // Any exception here, including one from a null configuration id, is dropped and
            // salesRemote stays null. Later calls then throw inside their try blocks and are
            // reported like any other failure.
            salesRemote = new SalesRemote(uri, params.getLocalConfigurationId().toString());
        } catch (Exception ignore) {
        }
    }

    /**
     * Each setter below swaps in a fresh default listener when given null, so passing null clears
     * a listener without making the field null.
     */
    public void setOnSalesServiceListener(OnDocumentLoaderServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnDocumentLoaderServiceListener() {
        });
    }

    public void setOnSalesGoalsServiceListener(OnSalesGoalsServiceListener listener) {
        this.salesGoalsListener = Objects.requireNonNullElse(listener, new OnSalesGoalsServiceListener() {
        });
    }

    public void setOnSalesServiceEditorListener(OnSalesServiceEditorListener listener) {
        this.editorListener = Objects.requireNonNullElse(listener, new OnSalesServiceEditorListener() {
        });
    }

    public void setOnSalesToDeliverListener(OnSalesToDeliverListener listener) {
        this.salesToDeliverListener = Objects.requireNonNullElse(listener, new OnSalesToDeliverListener() {
        });
    }

    public void setOnSalesLoaderListener(OnSalesLoaderListener listener) {
        this.salesLoaderListener = Objects.requireNonNullElse(listener, new OnSalesLoaderListener() {
        });
    }

    public void setOnEMailServiceListener(OnEMailServiceListener listener) {
        this.mailListener = Objects.requireNonNullElse(listener, new OnEMailServiceListener() {
        });
    }

    public void setOnPurchaseUpdatedListener(OnPurchaseUpdatedListener listener) {
        this.purchaseUpdatedListener = Objects.requireNonNullElse(listener, new OnPurchaseUpdatedListener() {
        });
    }

    public void setOnDocumentImageLoadedListener(OnDocumentImageLoadedListener listener) {
        this.documentImageListener = Objects.requireNonNullElse(listener, new OnDocumentImageLoadedListener() {
        });
    }

    public void setOnPhoneOrdersForOtherShopListener(OnPhoneOrdersForOtherShopListener listener) {
        this.onPhoneOrdersForOtherShopListener = Objects.requireNonNullElse(listener, new OnPhoneOrdersForOtherShopListener() {
        });
    }

    public void setOnPrintLabelTemplatesListener(OnPrintTemplatesServiceListener listener) {
        this.labelTemplatesListener = Objects.requireNonNullElse(listener, new OnPrintTemplatesServiceListener() {
        });
    }

    /**
     * Result arrives through onDocumentHeadersLoaded with the page list and the paging totals from
     * the server. The shrinkage and inventory loaders below report to the same callback, so the
     * listener cannot tell the three apart.
     */
    public void loadSaleHeaders(final int type, final int pageSize, final DocumentFilter filter) {

        new Thread(() -> {
            try {
                DocumentHeaderList list = salesRemote.loadSaleHeaders(type, pageSize, filter);
                listener.onDocumentHeadersLoaded(list.list, list.pageNumber, list.totalNumPages, list.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Only the matching sale ids are fetched, not the documents; they reach onDocumentIdsLoaded as
     * the LongList's list.
     */
    public void loadSaleIds(final DocumentFilter filter) {
        new Thread(() -> {
            try {
                LongList list = salesRemote.loadSaleIds(filter);
                listener.onDocumentIdsLoaded(list.getList());
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadShrinkageHeaders(final int type, final int pageSize, final DocumentFilter filter) {

        new Thread(() -> {
            try {
                DocumentHeaderList list = salesRemote.loadShrinkageHeaders(type, pageSize, filter);
                listener.onDocumentHeadersLoaded(list.list, list.pageNumber, list.totalNumPages, list.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadInventoryHeaders(final int type, final int pageSize, final DocumentFilter filter) {

        new Thread(() -> {
            try {
                DocumentHeaderList list = salesRemote.loadInventoryHeaders(type, pageSize, filter);
                listener.onDocumentHeadersLoaded(list.list, list.pageNumber, list.totalNumPages, list.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and lets remote failures propagate as exceptions instead of
     * reaching a listener.
     */
    public List<Document> loadSalesSync(DocumentFilter filter) throws Exception {
        DocumentList documents;
        documents = salesRemote.loadSales(filter);
        for (Document document : documents.list) {
            if (document.getLines() != null) {
                document.setLines(DaoSale.buildLinesTree(document.getLines()));
            }
            // This conversion is called for every document, including those with null lines, and
            // is made here but not in the asynchronous loadSales below, so the two can return
            // documents in different shapes.
            document.convertLinesToDiscountAndServiceCharge(false);
        }
        return documents.list;
    }

    /**
     * Asynchronous counterpart of loadSalesSync that reports to salesLoaderListener and skips the
     * discount and service-charge conversion.
     */
    public void loadSales(DocumentFilter filter) {

        new Thread(() -> {
            try {
                DocumentList documents = salesRemote.loadSales(filter);

                for (Document document : documents.list) {
                    if (document.getLines() != null) {
                        document.setLines(DaoSale.buildLinesTree(document.getLines()));
                    }
                }

                salesLoaderListener.onSalesLoaded(documents.list);
            } catch (Exception ex) {
                handleCommonException(ex, salesLoaderListener);
            }
        }).start();
    }

    public void loadSale(UUID documentId) {
        loadSale(documentId, false, false);
    }

    /**
     * withLines and withTenders are forwarded to the server unchanged; the one-argument overload
     * above asks for neither.
     */
    public void loadSale(UUID documentId, boolean withLines, boolean withTenders) {
        new Thread(() -> {
            try {
                Document document = salesRemote.loadSale(documentId, withLines, withTenders);

                if (document.getLines() != null) {
                    document.setLines(DaoSale.buildLinesTree(document.getLines()));
                }

                listener.onDocumentLoaded(document);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadRelatedDocuments(UUID documentId, boolean withLines, boolean withTenders) {
        new Thread(() -> {
            try {
                DocumentList documentList = salesRemote.loadRelatedDocuments(documentId, withLines, withTenders);
                for (Document document : documentList.list) {
                    if (document.getLines() != null) {
                        document.setLines(DaoSale.buildLinesTree(document.getLines()));
                    }
                }
                listener.onDocumentsLoaded(documentList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Same as the asynchronous loadSale but returns the document and throws the three web-service
     * exception types instead of reporting them.
     */
    public Document loadSaleSync(UUID documentId, boolean withLines, boolean withTenders) throws WsServerException, WsConnectionException, WsClientException {
        Document document = salesRemote.loadSale(documentId, withLines, withTenders);
        if (document.getLines() != null) {
            document.setLines(DaoSale.buildLinesTree(document.getLines()));
        }
        return document;
    }

    /**
     * Runs on the caller's thread. On any failure the exception goes to handleCommonException with
     * the document listener and the method returns null.
     */
    public Document loadSale(String documentNumber, int serialNumber) {
        Document document;
        try {
            document = salesRemote.loadSale(documentNumber, serialNumber);
            if (document.getLines() != null) {
                document.setLines(DaoSale.buildLinesTree(document.getLines()));
            }
            return document;
        } catch (Exception ex) {
            // Failures do not propagate, so callers must treat a null result as failure.
            handleCommonException(ex, listener);
        }
        return null;
    }

    /**
     * Because the synchronous loadSale swallows its own failures, a failed lookup reports the
     * error and then still calls onDocumentLoaded with null; the catch here only sees exceptions
     * thrown by the listener itself.
     */
    public void loadSaleAsynch(final String documentNumber, final int serialNumber) {
        new Thread(() -> {
            try {
                Document document = loadSale(documentNumber, serialNumber);
                listener.onDocumentLoaded(document);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and returns null on failure after reporting it, so null means
     * either an error or no value from the server.
     */
    public String getPreviousControlCode(String documentNumber, int serialNumber) {
        try {
            return salesRemote.getPreviousControlCode(documentNumber, serialNumber);
        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
        return null;
    }

    public void loadSubTotal(UUID documentId) {
        new Thread(() -> {
            try {
                Document document = salesRemote.loadSubTotal(documentId);
                if (document.getLines() != null) document.setLines(DaoSale.buildLinesTree(document.getLines()));
                listener.onDocumentLoaded(document);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The server returns the id of the source document whose units were returned, and that id is
     * what the listener receives.
     */
    public void returnSaleUnits(DocumentReturnInfo returnInfo) {
        new Thread(() -> {
            try {
                UUID sourceDocumentId = salesRemote.returnSaleUnits(returnInfo);
                listener.onReturnedDocumentUnits(sourceDocumentId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void trackSale(UUID documentId) {
        new Thread(() -> {
            try {
                // The root of the chain of documents the sale belongs to.
                DocumentHeader rootHeader = salesRemote.trackSale(documentId);
                // The requested id is passed along with the root header, which lets a listener
                // pair each result with its request when several tracks are in flight.
                listener.onDocumentTracked(rootHeader, documentId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * salesGoalsConfigId is not sent to the server. It is only echoed back to onSalesGoalsLoaded
     * along with the shop and the year.
     */
    public void loadSalesGoals(int shopId, final String salesGoalsConfigId, int year) {
        // shopId and year are sent to the server; the server's working-days value comes back with
        // the goal list.
        new Thread(() -> {
            try {
                SalesGoalList salesGoalList = salesRemote.loadSalesGoals(shopId, year);
                salesGoalsListener.onSalesGoalsLoaded(salesGoalList.list, salesGoalList.workingDays, shopId, salesGoalsConfigId, year);
            } catch (Exception ex) {
                handleCommonException(ex, salesGoalsListener);
            }
        }).start();
    }

    public void setSalesGoals(final List<SalesGoal> list, final String salesGoalsConfigId) {
        new Thread(() -> {
            try {
                salesRemote.setSalesGoals(list, salesGoalsConfigId);
                salesGoalsListener.onSalesGoalsSaved();
            } catch (Exception ex) {
                handleCommonException(ex, salesGoalsListener);
            }
        }).start();
    }

    /**
     * Kitchen state is fetched per document and passed to onDocKitchenStateLoaded unchanged.
     */
    public void getKitchenStateSale(final UUID documentId) {
        new Thread(() -> {
            try {
                SaleKitchenState state = salesRemote.getKitchenStateSale(documentId);
                listener.onDocKitchenStateLoaded(state);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The document object is sent from the background thread, so changes made to it after this
     * call returns may or may not be included.
     */
    public void updateDocument(Document document, boolean updateState) {
        new Thread(() -> {
            try {
                salesRemote.updateDocument(document, updateState);
                listener.onSaleSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Success is reported through onSaleSaved, the same callback used by updateDocument,
     * updateSale and updateDeliveryData.
     */
    public void changeCashCountPaymentMeanTipAmount(int documentId, int newTipPaymentMeanId, int sequenceNumber, int cashCountLocalConfigurationId, BigDecimal lastTipAmount) {
        new Thread(() -> {
            try {
                salesRemote.changeCashCountPaymentMeanTipAmount(documentId, newTipPaymentMeanId, sequenceNumber, cashCountLocalConfigurationId, lastTipAmount);
                listener.onSaleSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateDocumentCustomer(UUID documentId, int customerId) {
        new Thread(() -> {
            try {
                salesRemote.updateDocumentCustomer(documentId, customerId);
                listener.onCustomerSaved(customerId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Only documentId is sent to the server; customerId is just echoed back to onCustomerSaved.
     */
    public void updateCustomerData(UUID documentId, int customerId) {
        new Thread(() -> {
            try {
                salesRemote.updateCustomerData(documentId);
                listener.onCustomerSaved(customerId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateDocumentSeller(UUID documentId, int sellerId) {
        new Thread(() -> {
            try {
                salesRemote.updateDocumentSeller(documentId, sellerId);
                listener.onSellerSaved(sellerId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The remote method used is setSalePaymentMeanReceiptLines; success is reported through
     * onGatewayReceiptLinesSaved.
     */
    public void setSaleGatewayReceipt(final DocumentGatewayReceipt documentGatewayReceipt) {
        new Thread(() -> {
            try {
                salesRemote.setSalePaymentMeanReceiptLines(documentGatewayReceipt);
                listener.onGatewayReceiptLinesSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Sends the whole document through saveSale, unlike updateDocument which also passes an
     * updateState flag.
     */
    public void updateSale(Document document) {
        new Thread(() -> {
            try {
                salesRemote.saveSale(document);
                listener.onSaleSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateDeliveryData(DeliveryData deliveryData) {
        new Thread(() -> {
            try {
                salesRemote.updateDeliveryData(deliveryData);
                listener.onSaleSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * This and the following small field updates report to editorListener rather than the document
     * listener, both on success and on failure.
     */
    public void updatePrintCount(final UUID documentId, final int printCount) {
        new Thread(() -> {
            try {
                salesRemote.updatePrintCount(documentId, printCount);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    public void updateCoverCount(final UUID documentId, final int coverCount) {
        new Thread(() -> {
            try {
                salesRemote.updateCoverCount(documentId, coverCount);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    public void updateSubTotalPrintCount(final UUID documentId, final int subTotalPrintCount) {
        new Thread(() -> {
            try {
                salesRemote.updateSubTotalPrintCount(documentId, subTotalPrintCount);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    public void updateBlockToPrint(final UUID documentId, final String blockName) {
        new Thread(() -> {
            try {
                salesRemote.updateBlockToPrint(documentId, blockName);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    /**
     * Serialization happens on the background thread, so edits made to the document before the
     * thread runs end up in what is sent.
     */
    public void updateDynamicFields(final Document _document) {
        new Thread(() -> {
            try {
                salesRemote.updateDynamicFields(_document.serialize());
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; returns true only when the remote call finishes without
     * throwing, and failures go to editorListener.
     */
    public boolean updateDynamicFieldsSync(final Document _document) {
        boolean success = false;
        try {
            salesRemote.updateDynamicFields(_document.serialize());
            success = true;
        } catch (Exception ex) {
            handleCommonException(ex, editorListener);
        }
        return success;
    }

    /**
     * Runs on the caller's thread; true means the remote call returned without an exception.
     */
    public boolean updateDocumentReceiptSync(final Document _document) {
        boolean success = false;
        try {
            // The receipt lines are wrapped in a DocumentReceiptList and sent in serialized form
            // together with the header's document id.
            salesRemote.updateDocumentReceipt(_document.getHeader().getDocumentId(), new DocumentReceiptList(_document.getReceiptLines()).serialize());
            success = true;
        } catch (Exception ex) {
            handleCommonException(ex, editorListener);
        }
        return success;
    }

    public void updateTicketToPrint(final UUID documentId, final String ticketToPrint) {
        new Thread(() -> {
            try {
                salesRemote.updateTicketToPrint(documentId, ticketToPrint);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    public void updateTaxFree(final UUID documentId, final DocumentTaxFree taxFree) {
        new Thread(() -> {
            try {
                salesRemote.updateTaxFree(documentId, taxFree);
                editorListener.onSaleUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        }).start();
    }

    /**
     * pageNumber and pageSize go to the server, and the listener gets the page number from the
     * returned list rather than the one requested.
     */
    public void loadSalesToDeliver(int type, final DriversFilter filter, int pageNumber, int pageSize) {
        new Thread(() -> {
            try {
                DocumentList documentList = salesRemote.loadSalesToDeliver(type, filter, pageNumber, pageSize);
                // The returned list is passed whole together with its page number and total record
                // count.
                salesToDeliverListener.onSalesToDeliverLoaded(documentList, documentList.pageNumber, documentList.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, salesToDeliverListener);
            }
        }).start();
    }

    /**
     * Reports through the same onSalesToDeliverLoaded callback as loadSalesToDeliver, so a
     * listener cannot tell which call produced a result.
     */
    public void loadSellerVehicleSales(final int driverId) {
        new Thread(() -> {
            try {
                DocumentList documentList = salesRemote.loadSellerVehicleSales(driverId);
                salesToDeliverListener.onSalesToDeliverLoaded(documentList, documentList.pageNumber, documentList.totalNumRecords);
            } catch (Exception ex) {
                // Failures bypass handleCommonException and the exception itself is not passed on;
                // the listener only learns that loading failed.
                salesToDeliverListener.onSalesToDeliverFailedToLoad();
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and lets any remote exception propagate.
     */
    public CustomerIndicators loadCustomerIndicatorsSync(final int customerId) throws Exception {
        return salesRemote.loadCustomerIndicators(customerId);
    }

    public void loadCustomerIndicators(final int customerId) {
        new Thread(() -> {
            try {
                CustomerIndicators indicators = salesRemote.loadCustomerIndicators(customerId);
                salesLoaderListener.onCustomerIndicatorsLoaded(indicators);
            } catch (Exception ex) {
                handleCommonException(ex, salesLoaderListener);
            }
        }).start();
    }

    /**
     * No callback on success; only a failure reaches the document listener.
     */
    public void setDocumentDeliveryState(Document document) {
        new Thread(() -> {
            try {
                salesRemote.setDocumentDeliveryState(document);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The documentId is a string here, not a UUID as in most other methods.
     */
    public void sendCloudDocumentEmail(final String recipients, final String documentId, final boolean printTickets, final int shopId) {

        new Thread(() -> {
            try {
                // A positive shopId selects the second remote variant that also carries the shop;
                // zero or negative uses the variant without it. For example, shopId 3 calls
                // sendCloudDocumentEmail2, while 0 calls sendCloudDocumentEmail.
                if (shopId > 0) {
                    salesRemote.sendCloudDocumentEmail2(recipients, documentId, printTickets, shopId);
                } else {
                    salesRemote.sendCloudDocumentEmail(recipients, documentId, printTickets);
                }
                // Success always passes an empty string; on failure onException receives the
                // exception message, which can be null.
                mailListener.onEmailSent("");
            } catch (Exception ex) {
                mailListener.onException(ex.getMessage());
            }
        }).start();
    }

    /**
     * No success callback for either fiscal update; only failures are reported, and they go to
     * salesLoaderListener.
     */
    public void udpatePendingSalesFiscalData(final PendingToFiscalizeSaleList pendingToFiscalizeSaleList) {
        new Thread(() -> {
            try {
                salesRemote.udpatePendingSalesFiscalData(pendingToFiscalizeSaleList);
            } catch (Exception ex) {
                handleCommonException(ex, salesLoaderListener);
            }
        }).start();
    }

    public void updateFiscalizedSales(final DocumentFiscalInformationList documentFiscalInformationList) {
        new Thread(() -> {
            try {
                salesRemote.updateFiscalizedSales(documentFiscalInformationList);
            } catch (Exception ex) {
                handleCommonException(ex, salesLoaderListener);
            }
        }).start();
    }

    public void loadFiscalInformationXml(final String documentId, final int shopId) {
        new Thread(() -> {
            try {
                String xml = salesRemote.loadFiscalInformationXml(documentId, shopId);
                listener.onDocFiscalInformationXmlLoaded(xml);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The file itself is the only thing uploaded; intSerialNumber and imageName are used only to
     * build the URL handed to the listener.
     */
    public void uploadDocumentImage(final int intSerialNumber, final File fileToUpload, final String imageName) {
        new Thread(() -> {
            try {
                salesRemote.uploadDocumentImage(fileToUpload);

                // The local file is deleted after a successful upload and also in the catch block
                // below, so the caller cannot rely on it existing after this call.
                if (fileToUpload != null && fileToUpload.exists()) {
                    fileToUpload.delete();
                }

                // The image URL is assembled locally from intSerialNumber and imageName rather
                // than returned by the upload.
                String imageUrl = "https://cloudimage01.images.example/images/DB" + intSerialNumber + "/CloudApp/temp/QR/" + imageName;
                if (documentImageListener != null) {
                    documentImageListener.onDocumentImageUploaded(imageUrl);
                }
            } catch (Exception ex) {
                // A failed upload still removes the local file, and the listener receives only the
                // exception message.
                if (fileToUpload != null && fileToUpload.exists()) {
                    fileToUpload.delete();
                }

                if (documentImageListener != null) {
                    documentImageListener.onDocumentImageNotUploaded(ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Deletion is fire-and-forget: only failures reach the document listener.
     */
    public void deleteQueuedOrder(final UUID documentId) {

        new Thread(() -> {
            try {
                salesRemote.deleteQueuedOrder(documentId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void changeDeliveryDate(final Document _document) {
        new Thread(() -> {
            try {
                salesRemote.changeDeliveryDate(_document.serialize());
                listener.onDeliveryDateHasChanged();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The numeric id is sent as its decimal string; success goes to purchaseUpdatedListener while
     * failures go to the document listener.
     */
    public void setSerialNumbersOfDocument(final long documentId) {
        new Thread(() -> {
            try {
                salesRemote.setSerialNumbersOfDocument(String.valueOf(documentId));
                purchaseUpdatedListener.onSerialNumbersGenerated();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and returns the line list produced by the server, propagating
     * any remote exception.
     */
    public List<DocumentLine> setSerialNumbersOfLines(final List<DocumentLine> documentLineList) throws Exception {
        return salesRemote.setSerialNumbersOfLines(documentLineList);
    }

    /**
     * Every exception is ignored and there is no callback at all, so the caller never learns
     * whether the read was saved.
     */
    public void saveRFIDRead(final RFIDHeader _header) {
        new Thread(() -> {
            try {
                salesRemote.saveRFIDRead(_header.serialize());
            } catch (Exception ignored) {
            }
        }).start();
    }

    //Advanced payment

    public void getAdvancedPayments(final int shopId) {
        // Unlike most methods here, the advanced-payment methods run on the caller's thread, and
        // the listener is invoked before they return.
        try {
            AdvancedPaymentDataList advPayments = salesRemote.getAdvancedPayments(shopId);
            listener.onAdvancedPaymentsLoaded(advPayments);
        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
    }

    /**
     * On success the listener gets the list returned by the server and an empty message; on
     * failure it gets null and the exception message.
     */
    public void consumeAdvancedPayments(final AdvancedPaymentDataList advancedPaymentDataList) {
        try {
            AdvancedPaymentDataList advPayments = salesRemote.consumeAdvancedPayments(advancedPaymentDataList.serialize());
            listener.onAdvancedPaymentsConsumed(advPayments, "");
        } catch (Exception ex) {
            listener.onAdvancedPaymentsConsumed(null, ex.getMessage());
        }
    }

    public void refundAdvancedPayment(final long id, final BigDecimal amount, final UUID documentId) {
        try {
            // The amount is sent as the string of its double value, so 12.50 goes out as 12.5. A
            // null amount or documentId throws here and is reported as a failed refund.
            salesRemote.refundAdvancedPayment(String.valueOf(id), String.valueOf(amount.doubleValue()), documentId.toString());
            listener.onAdvancedPaymentsReturned(true, "");
        } catch (Exception ex) {
            listener.onAdvancedPaymentsReturned(false, ex.getMessage());
        }
    }

    /**
     * Returns false both when the document is absent and when the check fails, so a false result
     * alone does not prove absence.
     */
    public boolean documentExistInCloud(UUID documentId) {
        try {
            return salesRemote.documentExistInCloud(documentId.toString());
        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
        return false;
    }

    /**
     * Success or failure is reported as a boolean with an empty message or the exception message.
     */
    public void exportPhoneOrdersForOtherShop(Document _document) {
        new Thread(() -> {
            try {
                // The delivery shop id from the document header goes out as a decimal string next
                // to the serialized document.
                salesRemote.exportPhoneOrdersForOtherShop(_document.serialize(), String.valueOf(_document.getHeader().deliveryShopId));
                onPhoneOrdersForOtherShopListener.onExportPhoneOrderDocumentForOtherShopFinished(true, "");
            } catch (Exception ex) {
                onPhoneOrdersForOtherShopListener.onExportPhoneOrderDocumentForOtherShopFinished(false, ex.getMessage());
            }
        }).start();
    }

    /**
     * The server's label result is passed to the listener on success; on failure the listener gets
     * null, false and the exception message.
     */
    public void printHiOfficeLabels(Document _document) {
        new Thread(() -> {
            try {
                labelTemplatesListener.onPrintHiOfficeLabelsFinished(salesRemote.printHiOfficeLabels(_document), true, "");
            } catch (Exception ex) {
                labelTemplatesListener.onPrintHiOfficeLabelsFinished(null, false, ex.getMessage());
            }
        }).start();
    }

    /**
     * Only the documents in the summary's sales list get their lines rebuilt; the other summary
     * data is passed on unchanged.
     */
    public void loadCustomerSummary(DocumentFilter filter, int count, int pageSize) {
        new Thread(() -> {
            try {
                CustomerSummary customerSummary = salesRemote.loadCustomerSummary(filter, count, pageSize);

                // getSalesList() and its list must be non-null here; otherwise the exception is
                // reported like a remote failure.
                for (Document document : customerSummary.getSalesList().list) {
                    if (document.getLines() != null) {
                        document.setLines(DaoSale.buildLinesTree(document.getLines()));
                    }
                }

                salesLoaderListener.onCustomerSummaryLoaded(customerSummary);
            } catch (Exception ex) {
                handleCommonException(ex, salesLoaderListener);
            }
        }).start();
    }

    /**
     * Same processing as loadCustomerSummary but on the caller's thread, with exceptions
     * propagated instead of reported.
     */
    public CustomerSummary loadCustomerSummarySync(DocumentFilter filter, int count, int pageSize) throws Exception {
        CustomerSummary customerSummary = salesRemote.loadCustomerSummary(filter, count, pageSize);

        for (Document document : customerSummary.getSalesList().list) {
            if (document.getLines() != null) {
                document.setLines(DaoSale.buildLinesTree(document.getLines()));
            }
        }
        return customerSummary;
    }
}
