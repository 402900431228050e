/*
 * Drives the editing of a purchase document, or of a type-12 order, against a remote
 * PurchaseService session, keeps a local PurchaseEditor copy in step and reports outcomes through
 * a PurchaseListener. Most operations start a new thread, send the change to the service first,
 * then mirror it in the editor and notify the listener; failures become warnings or exceptions on
 * that listener. A document must be loaded or created before line or header methods are used,
 * because loading opens the session, setDocument shares the Document with editor and line builder,
 * and later calls read it through getDocument and the provider field. Products are staged in
 * PurchaseLineBuilder by the setProduct methods and committed by addPurchaseLine, which either
 * adds the units to the last line or posts a new line. The session is closed by deletePurchase, by
 * a non-empty finalize, and by load, create or finalize failures.
 */
package icg.android.purchase.logic;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculatorHelper;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.user.User;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.taxes.DaoTax;
import icg.android.purchase.PurchaseException;
import icg.android.purchase.PurchaseExceptionType;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.erp.ErpFieldList;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeSelectionInfo;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements both editor listener interfaces so callbacks from the editor and from the line
 * builder reach the single PurchaseListener; the inventory callbacks onCostLoaded,
 * onInventoryFinalized, onMustEnterSerialNumbers and onMustEnterUnits are left empty.
 */
public class PurchaseController implements OnDocumentEditorListener, OnInventoryEditorListener {

    private final IConfiguration configuration;
    private final User user;
    private final PurchaseEditor purchaseEditor;
    private final PurchaseService service;
    private final PurchaseProductLocator productLocator;
    private final PurchaseLineBuilder lineBuilder;
    private final DaoCurrency daoCurrency;
    private final DaoDocumentType daoDocumentType;
    private final DaoTax daoTax;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Provider of the current document, set by setProvider or taken from a loaded header. Most
     * operations read its providerId or contactId, so it must be set before newPurchase, newOrder,
     * the reference lookup or any product search runs.
     */
    private Provider provider;
    /**
     * Date chosen for the order being created; newOrder stores it here and sends it in three
     * header fields.
     */
    private Date orderDate;
    /**
     * When true, positive units given to setUnits, addPurchaseLine and imported lines are negated,
     * so 3 becomes -3; values already negative or zero pass unchanged.
     */
    public boolean isReturnMode = false;
    /**
     * True only after newPurchase or newOrder created the document; finalizePurchase then assigns
     * the next serie number, provider and time before sending the finalize request.
     */
    public boolean isNewPurchase = false;
    /**
     * Set by both generateTemplateOrderLines overloads once price lists were queried, including
     * when the service returned none.
     */
    public boolean hasConsultedPriceList = false;
    private PurchaseListener listener;
    /**
     * Reference typed by the user; used in audit texts and, for new purchases, as a header field
     * value.
     */
    private String referenceDoc;
    /**
     * Chooses the load route and some checks: loadDocument handles 5 and 12 only, setUnits refuses
     * zero units only for 5, and batches and serial prompts are skipped for 12.
     */
    private int documentType;
    public boolean printAfterDocumentApi;

    @Inject
    public PurchaseController(IConfiguration configuration, User user, PurchaseEditor purchaseEditor,
                              PurchaseProductLocator productLocator, PurchaseLineBuilder lineBuilder, DaoCurrency daoCurrency,
                              DaoDocumentType daoDocumentType, DaoTax daoTax, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.user = user;
        this.purchaseEditor = purchaseEditor;
        // The editor is switched to cloud mode and told to report to this controller before any
        // document is set, so onDocumentLoaded and change events reach the listener from the first
        // load.
        purchaseEditor.isCLOUDMode = true;
        purchaseEditor.setOnDocumentEditorListener(this);
        this.service = new PurchaseService();
        // Connection parameters come from the local configuration; a session is opened later, per
        // document, by the load and create methods.
        this.service.setConnectionParams(configuration.getLocalConfiguration());
        this.productLocator = productLocator;
        this.lineBuilder = lineBuilder;
        this.daoCurrency = daoCurrency;
        this.daoDocumentType = daoDocumentType;
        this.daoTax = daoTax;
        this.globalAuditManager = globalAuditManager;
        // Registers for inventory callbacks of the line builder, such as stock checks, which
        // onUnitsAndStockChecked forwards.
        lineBuilder.setOnInventoryListener(this);
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setDocumentType(int docType) {
        this.documentType = docType;
    }

    public int getDocumentType() {
        return this.documentType;
    }

    public void setReferenceDoc(String referenceDoc) {
        this.referenceDoc = referenceDoc;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * Dispatches on documentType, which must be set first: 5 loads a purchase, 12 an order, and
     * any other value returns without loading or notifying the listener.
     */
    public void loadDocument(long documentId) {
        switch (documentType) {
            case 5:
                loadPurchase(documentId);
                break;
            case 12:
                loadOrder(documentId);
                break;
        }
    }

    /**
     * On a new thread: opens the session, loads by id, and rejects a missing, deleted, locked or
     * closed document in that order. Each rejection writes an audit entry and throws a
     * PurchaseException, whose handler clears the editor, closes the session and passes the error
     * to onException.
     */
    private void loadPurchase(long docId) {
        new Thread(() -> {
            try {
                service.openSession();

                Document doc = service.loadPurchase(docId);

                if (doc == null) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Problem loading document: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.UNKNOWN);
                }

                if (doc.isDeleted) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT RETURNED", "REF: " + referenceDoc + " is returned");
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_RETURNED);
                }

                if (doc.getHeader().isLocked) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Document Locked REF: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_LOCKED);
                }

                if (doc.getHeader().isClosed) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Document not modifiable REF: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_UNMODIFIABLE);
                }
                globalAuditManager.audit("PURCHASE - DOCUMENT LOADED", "Doc REF: " + referenceDoc, doc);
                // The provider must come from the header before the price list step below, which
                // reads provider.contactId.
                setProvider(doc.getHeader().provider);
                // Hands the document to editor and builder; the editor's onDocumentLoaded callback
                // then lets the listener show it.
                setDocument(doc);

                isNewPurchase = false;
                // The document takes the price list of its provider
                getDocument().getHeader().priceListId = purchaseEditor.getPriceListIdByProvider(provider.contactId);
            } catch (PurchaseException moduleException) {
                purchaseEditor.clear();
                service.closeSession();
                sendException(moduleException);
            }
        }).start();
    }

    /**
     * Finds the document id for this reference and the current provider, scoped by the user's shop
     * access level: 0 searches the configured shop, 1 its shop group, any other level all shops.
     * The provider must already be set, since its providerId is part of every lookup.
     */
    public void loadPurchase(String referenceDoc) {
        new Thread(() -> {
            try {
                setReferenceDoc(referenceDoc);

                Long docId;

                if (user.getShopLevelAccess() == 0) {
                    docId = service.getDocIdByReferenceDocAndShop(referenceDoc, provider.providerId, configuration.getShop().shopId);
                } else if (user.getShopLevelAccess() == 1) {
                    docId = service.getDocIdByReferenceDocAndShopGroup(referenceDoc, provider.providerId, configuration.getShop().shopGroupId);
                } else {
                    docId = service.getDocIdByReferenceDoc(referenceDoc, provider.providerId);
                }

                // A null or -1 id means no document matched, so a new purchase is created with the
                // reference stored above; newPurchase starts its own thread and this one ends here
                // without opening a session.
                if (docId == null || docId == -1) {
                    // No document with this reference: create a new one
                    newPurchase();
                    return;
                }

                // Cleared before loading so that a document found by reference never receives a
                // new serie number at finalize.
                isNewPurchase = false;
                service.openSession();
                Document doc = service.loadPurchase(docId);

                if (doc == null) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Problem loading document: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.UNKNOWN);
                }

                if (doc.isDeleted) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT RETURNED", "REF: " + referenceDoc + " is returned");
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_RETURNED);
                }

                if (doc.getHeader().isLocked) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Document Locked REF: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_LOCKED);
                }

                if (doc.getHeader().isClosed) {
                    globalAuditManager.audit("PURCHASE - DOCUMENT NOT LOADED", "Document not modifiable REF: " + referenceDoc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_UNMODIFIABLE);
                }

                globalAuditManager.audit("PURCHASE - DOCUMENT LOADED", "Doc REF: " + referenceDoc, doc);
                setProvider(doc.getHeader().provider);
                setDocument(doc);

                // The document takes the price list of its provider
                getDocument().getHeader().priceListId = purchaseEditor.getPriceListIdByProvider(provider.contactId);

            } catch (PurchaseException moduleException) {
                purchaseEditor.clear();
                service.closeSession();
                sendException(moduleException);
            }
        }).start();
    }

    /**
     * Builds the header fields from provider, reference, warehouse, shop, the purchase serie of
     * this POS, the current date, default currency and seller, then asks the service to create a
     * document of the current documentType inside a new session.
     */
    public void newPurchase() {
        new Thread(() -> {
            try {
                //Build params for header
                ErpFieldList pars = new ErpFieldList();
                pars.add(1654, provider.contactId);

                pars.add(12069, referenceDoc);

                // Falls back to the sale warehouse when no purchase warehouse is configured; with
                // purchaseWarehouseId 0 and saleWarehouseId 3, the document gets warehouse 3.
                int warehouseId = configuration.getPos().purchaseWarehouseId != 0 ? configuration.getPos().purchaseWarehouseId : configuration.getPos().saleWarehouseId;

                pars.add(1865, warehouseId);
                pars.add(1658, configuration.getShop().shopId);
                pars.add(1660, daoDocumentType.getPurchaseSerie(configuration.getPos().posId));
                pars.add(1664, DateUtils.getCurrentDate());
                pars.add(1668, configuration.getDefaultCurrency().currencyId);
                pars.add(1667, user.getSellerId());

                service.openSession();
                Document document = service.newPurchase(pars, getDocumentType());

                // The service returns null when creation fails, which becomes DOCUMENT_NOT_CREATED
                // for the handler below.
                if (document == null) {
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_NOT_CREATED);
                }
                globalAuditManager.audit("PURCHASE - DOCUMENT CREATED", "", document);
                isNewPurchase = true;
                setDocument(document);
                // Price valuation is loaded for this document type before the price list is
                // assigned from the provider.
                purchaseEditor.setPriceValuationInfo(getDocumentType());
                // The document takes the price list of its provider
                getDocument().getHeader().priceListId = purchaseEditor.getPriceListIdByProvider(provider.contactId);
            } catch (Exception moduleException) {
                // Catches any Exception, not just PurchaseException, so a failure such as a null
                // provider also clears the editor, closes the session and reaches onException.
                purchaseEditor.clear();
                service.closeSession();
                sendException(moduleException);
            }
        }).start();
    }


    /**
     * Reloads by the header's documentCloudId within the session already open and replaces the
     * document in editor and builder; a PurchaseException is reported and the current document
     * stays in place.
     */
    public void reloadPurchase() {
        new Thread(() -> {
            try {
                Document doc = service.loadPurchase(getDocument().getHeader().documentCloudId);
                setDocument(doc);
            } catch (PurchaseException moduleException) {
                sendException(moduleException);
            }
        }).start();
    }

    /**
     * Deletes the remote document, closes the session and clears the editor, all on a new thread
     * with no exception handler of its own.
     */
    public void deletePurchase() {
        new Thread(() -> {
            service.deletePurchase();
            service.closeSession();
            globalAuditManager.audit("PURCHASE - DOCUMENT DELETED", "Document without lines", getDocument());
            purchaseEditor.clear();
            // Reports success without printing, so the listener handles deletion like a completed
            // document.
            sendDocumentFinalized(true, false, "");
        }).start();
    }

    /**
     * The zero test is exact: a line with 0.0 units matches, one with 0.0001 does not. Callers
     * pass the result to finalizePurchase.
     */
    public boolean existsLinesWithoutUnits() {
        for (DocumentLine line : getDocument().getLines()) {
            if (line.getUnits() == 0)
                return true;
        }
        return false;
    }

    /**
     * Batch numbers are kept in the line's serial number list, so a line of a batch-managed
     * product counts as missing its batch when that list is empty.
     */
    public boolean existsLinesWithoutBatchNumber() {
        for (DocumentLine line : getDocument().getLines()) {
            if (purchaseEditor.productUseBatches(line.productId) && line.getLineSerialNumbers().isEmpty())
                return true;
        }
        return false;
    }

    /**
     * On a new thread: optionally prunes zero-unit lines, then deletes an empty document or
     * finalizes a non-empty one, and always ends with onDocumentFinalized, success or failure.
     */
    public void finalizePurchase(boolean printTicket, boolean hasLinesWithoutUnits) {
        new Thread(() -> {
            try {
                // Zero-unit lines are removed remotely first and then locally, so the emptiness
                // check below sees the pruned list.
                if (hasLinesWithoutUnits) {
                    service.deleteLinesWithZeroUnits(getDocument().getHeader().documentCloudId);
                    getDocument().getLines().deleteLinesWithZeroUnits();
                    globalAuditManager.audit("PURCHASE - DOCUMENT DELETED", "Document without lines", getDocument());
                }
                // If no lines remain, the remote document is deleted instead of finalized and the
                // listener gets success without printing; this path does not close the session.
                if (getDocument().getLines().isEmpty()) {
                    service.deletePurchase();
                    sendDocumentFinalized(true, false, "");
                } else {
                    ErpFieldList pars = new ErpFieldList();

                    // New documents get a serie number here. A ConnectionException while numbering
                    // is swallowed: the finalize request is still sent, without the number field,
                    // and header number, provider and time may be left as they were.
                    if (isNewPurchase) {
                        try {
                            //Guardamos con el provider y el número de documento que tiene el documento
                            int newDocNumber = getNextNumber(getDocument().getHeader().getSerie());
                            // The chosen number, provider and current time are written to the
                            // local header so audits and printing use the same values sent to the
                            // service.
                            getDocument().getHeader().number = newDocNumber;
                            getDocument().getHeader().provider = provider;
                            getDocument().getHeader().setTime(DateUtils.getCurrentTime());

                            pars.add(1661, newDocNumber);

                            // The number used is also recorded through updateInsertSerieCounters
                            // for this document type and serie.
                            daoDocumentType.updateInsertSerieCounters(documentType, getDocument().getHeader().getSerie(), newDocNumber);
                        } catch (ConnectionException ignored) {
                        }
                    }

                    // isHiddenCost is true when the user lacks permission 121.
                    if(getDocument() != null && user != null)
                        getDocument().getHeader().isHiddenCost = !user.hasPermission(121);

                    // For a loaded document pars stays empty, so only new documents send a number
                    // with the finalize request.
                    service.finalizePurchase(pars);
                    service.closeSession();
                    globalAuditManager.audit("PURCHASE - DOCUMENT FINALIZED", "", getDocument());

                    sendDocumentFinalized(true, printTicket, "");
                }
            } catch (PurchaseException moduleException) {
                // On failure the editor is cleared and the session closed, and the listener gets a
                // failed result with the exception message instead of onException.
                purchaseEditor.clear();
                service.closeSession();
                sendDocumentFinalized(false, false, moduleException.getMessage());
            }
        }).start();
    }

    /**
     * Takes the larger of the device's next number and the server's next number for the serie;
     * with device 15 and server 18 the result is 18, with device 20 and server 18 it is 20.
     */
    private int getNextNumber(String serie) throws ConnectionException {

        try {
            //Primero obtenemos el número desde el dispositivo
            int docNumber = daoDocumentType.getNextNumber(serie, 1);

            //Obtenemos el número desde el servidor
            int serverNumber = service.getNextNumberFromDocument(serie);

            // The higher of both numbers is used
            if (serverNumber > docNumber) {
                docNumber = serverNumber;
            }
            return docNumber;
        } catch (ConnectionException e) {
            // Wraps and rethrows, so finalizePurchase's ConnectionException handler decides the
            // outcome.
            throw new ConnectionException(e);
        }
    }

    /**
     * Loads an order on a new thread with the same missing, locked and closed checks as
     * loadPurchase, auditing with the serie and number, then takes the provider from the header.
     */
    private void loadOrder(long docId) {
        new Thread(() -> {
            try {
                service.openSession();

                Document doc = service.loadPurchase(docId);

                if (doc == null) {
                    globalAuditManager.audit("PURCHASE - ORDER NOT LOADED", "Problem loading document ");
                    throw new PurchaseException(PurchaseExceptionType.UNKNOWN);
                }

                if (doc.getHeader().isLocked) {
                    globalAuditManager.audit("PURCHASE - ORDER NOT LOADED", "Document Locked " + doc.getHeader().getSerieAndNumber(), doc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_LOCKED);
                }

                if (doc.getHeader().isClosed) {
                    globalAuditManager.audit("PURCHASE - ORDER NOT LOADED", "Document not modifiable " + doc.getHeader().getSerieAndNumber(), doc);
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_UNMODIFIABLE);
                }

                setProvider(doc.getHeader().provider);

                // Each line is given the header provider, matching what addPurchaseLineToERP does
                // for lines added to a type-12 document.
                for (DocumentLine line : doc.getLines())
                    line.provider = provider;

                globalAuditManager.audit("PURCHASE - ORDER LOADED", doc.getHeader().getSerieAndNumber(), doc);
                isNewPurchase = false;
                setDocument(doc);
            } catch (PurchaseException moduleException) {
                purchaseEditor.clear();
                service.closeSession();
                sendException(moduleException);
            }
        }).start();
    }

    /**
     * Creates an order dated docDate on a new thread, opening a session; unlike newPurchase it
     * sends no reference and assigns no price list from the provider.
     */
    public void newOrder(Date docDate) {
        new Thread(() -> {
            try {
                orderDate = docDate;
                //Build params for header
                ErpFieldList pars = new ErpFieldList();
                pars.add(1654, provider.contactId);

                int warehouseId = configuration.getPos().purchaseWarehouseId != 0 ? configuration.getPos().purchaseWarehouseId : configuration.getPos().saleWarehouseId;
                pars.add(1865, warehouseId);
                pars.add(1658, configuration.getShop().shopId);
                pars.add(1660, daoDocumentType.getOrderSerie(configuration.getPos().posId));
                // The same order date fills three header fields.
                pars.add(1664, orderDate);
                pars.add(1663, orderDate);
                pars.add(1944, orderDate);
                pars.add(1668, configuration.getDefaultCurrency().currencyId);
                pars.add(1667, user.getSellerId());

                service.openSession();

                // Type 12 is passed directly, whatever documentType holds, and price valuation
                // below uses 12 as well.
                Document doc = service.newPurchase(pars, 12);

                if (doc == null) {
                    throw new PurchaseException(PurchaseExceptionType.DOCUMENT_NOT_CREATED);
                }
                globalAuditManager.audit("PURCHASE - ORDER CREATED", "", doc);

                isNewPurchase = true;
                setDocument(doc);

                purchaseEditor.setPriceValuationInfo(12);

            } catch (Exception moduleException) {
                purchaseEditor.clear();
                service.closeSession();
                sendException(moduleException);
            }
        }).start();
    }

    /**
     * Resolves the header currency, then gives the same Document instance to editor and builder;
     * both must share it because getDocument reads from the editor while new lines are staged
     * against the builder's copy.
     */
    private void setDocument(Document document) {
        document.getHeader().setCurrency(getCurrency(document.getHeader().currencyId));
        purchaseEditor.setDocument(document);
        lineBuilder.setDocument(document);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    /**
     * Returns null until a document has been loaded or created, and most methods below dereference
     * it without checking.
     */
    public Document getDocument() {
        return purchaseEditor.getDocument();
    }

    public PriceValuationInfo getPriceValuationInfo() {
        return purchaseEditor.getPriceValuationInfo();
    }

    // Products

    public void setProductById(int productId) {
        // On a new thread, locates the product with the header's warehouse and price list and the
        // provider, stages it in the builder and overrides price and discount only when they are
        // non-null and non-zero. No line is added until addPurchaseLine is called.
        new Thread(() -> {
            try {
                int warehouseId = getDocument().getHeader().wareHouseId;
                int priceListId = getDocument().getHeader().priceListId;

                ProductLocatorResult result = productLocator.locateProductById(productId, warehouseId, provider.providerId, priceListId);
                if (result.isProductFound) {
                    lineBuilder.setProduct(result.productInfo, result.productSizeName);

                    if (result.price != null && result.price.compareTo(BigDecimal.ZERO) != 0)
                        lineBuilder.setPrice(result.price);
                    if (result.discountPercentage != null && result.discountPercentage.compareTo(BigDecimal.ZERO) != 0)
                        lineBuilder.setDiscount(result.discountPercentage);

                    if (listener != null)
                        listener.onProductFound(result);
                } else
                    sendWarning(new Exception(MsgCloud.getMessage("ProductNotFound")));
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * Adds one line per product on a single new thread; warehouse and price list are reread from
     * the header for each product.
     */
    public void setProductListById(List<Product> list) {
        new Thread(() -> {
            try {
                for (Product product : list) {
                    int warehouseId = getDocument().getHeader().wareHouseId;
                    int priceListId = getDocument().getHeader().priceListId;

                    // Products with no sizes for this provider are skipped without a warning.
                    if (!service.getProductSizesOfProvider(product.productId, provider.providerId).getList().isEmpty()) {
                        ProductLocatorResult result = productLocator.locateProductById(product.productId, warehouseId, provider.providerId, priceListId);
                        if (result.isProductFound) {
                            lineBuilder.setProduct(result.productInfo, result.productSizeName);
                            if (result.price != null && result.price.compareTo(BigDecimal.ZERO) != 0)
                                lineBuilder.setPrice(result.price);
                            if (result.discountPercentage != null && result.discountPercentage.compareTo(BigDecimal.ZERO) != 0)
                                lineBuilder.setDiscount(result.discountPercentage);
                            // Each product is staged, committed and cleared from the builder on
                            // this thread before the next one starts. A zero or null price is
                            // passed as null so the builder keeps the price it already has.
                            addPurchaseLineSync(result.units.doubleValue(), result.price != null && result.price.compareTo(BigDecimal.ZERO) != 0 ? result.price : null);
                        }
                    }
                }
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * On a new thread, locates a product by a scanned or typed reference, which may also carry a
     * serial number, a batch and a discount, and stages it in the builder for the listener to
     * confirm.
     */
    public void setProductByReference(String productReference) {
        new Thread(() -> {
            try {
                int warehouseId = getDocument().getHeader().wareHouseId;
                int priceListId = getDocument().getHeader().priceListId;

                ProductLocatorResult result = productLocator.locateProductByReference(productReference, warehouseId, provider.providerId, priceListId);
                if (result.isProductFound) {

                    // If read serial number is already in this document, we don't need to add it again
                    if (result.serialNumber != null && !result.serialNumber.isEmpty() && getDocument().containsLineWithSerialNumber(result.productSizeId, result.serialNumber))
                        return;

                    // Reached only when the reference has no serial number or that serial is not
                    // yet on a line of this size; scanning the same serial twice returns silently.
                    lineBuilder.setProduct(result.productInfo, result.productSizeName);

                    // The serial number is attached to the staged line together with its id,
                    // checked against the current document.
                    if (result.serialNumber != null && !result.serialNumber.isEmpty())
                        lineBuilder.setSerialNumber(getDocument(), result.serialNumber, result.serialNumberId);

                    // Batches are not set on purchase orders
                    if (getDocumentType() != 12 && result.batch != null && !result.batch.isEmpty())
                        lineBuilder.setBatch(getDocument(), result.batch, result.expirationDate, result.units);

                    // Only a non-zero discount is applied; the located price is not passed to the
                    // builder here.
                    if (result.discountPercentage != null && result.discountPercentage.compareTo(BigDecimal.ZERO) != 0)
                        lineBuilder.setDiscount(result.discountPercentage);

                    if (listener != null)
                        listener.onProductFound(result);

                } else {
                    sendWarning(new Exception("Product not found"));
                }
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * A null size does nothing. Otherwise the size is set on the builder and a found result is
     * built by hand, whose price is the provider's purchase price for this size, warehouse and
     * price list, or null when the service returns none.
     */
    public void setProductSize(ProductSize selectedSize) {
        if (selectedSize != null) {
            new Thread(() -> {

                lineBuilder.setSize(selectedSize);

                //Buscamos el precio del artículo según la talla
                ProductLocatorResult result = new ProductLocatorResult();

                result.isProductFound = true;
                result.productFound = lineBuilder.getCurrentProduct();
                result.isProductSizeFound = true;
                result.productSizeId = selectedSize.productSizeId;
                result.productSizeName = selectedSize.getFullSizeName();

                try {

                    OrderPrice purchasePrice = service.getPurchasePrice(provider.providerId, selectedSize.productId, selectedSize.productSizeId, getDocument().getHeader().wareHouseId, getDocument().getHeader().priceListId);
                    if (purchasePrice != null)
                        result.price = purchasePrice.getPrice();
                    if (listener != null) {
                        // The listener gets the result even when no price was found.
                        listener.onProductFound(result);
                    }
                } catch (PurchaseException moduleException) {
                    sendWarning(moduleException);
                }
            }).start();
        }
    }

    public void clearCurrentLine() {
        lineBuilder.clearCurrentLine();
    }

    /**
     * The reference is stored in referenceDoc and the header before the remote update, so both
     * hold the new value even if that update fails.
     */
    public void updateDocReference(String doc) {
        new Thread(() -> {
            try {
                setReferenceDoc(doc);
                getDocument().getHeader().referenceDoc = doc;
                ErpFieldList pars = new ErpFieldList();
                pars.add(12069, doc);
                service.updatePurchaseHeader(pars);
                if (listener != null)
                    listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getDocument());


            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * The remote header is updated first; the local header date changes only when that call
     * succeeds.
     */
    public void setReferenceDocDate(Date docDate) {
        new Thread(() -> {
            try {
                ErpFieldList pars = new ErpFieldList();
                pars.add(12070, docDate);
                service.updatePurchaseHeader(pars);

                getDocument().getHeader().setReferenceDocDate(docDate);

                if (listener != null)
                    listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getDocument());
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * Same order as setReferenceDocDate: remote update, then local header, then a header-changed
     * event.
     */
    public void setDocumentDate(Date docDate) {
        new Thread(() -> {
            try {
                ErpFieldList pars = new ErpFieldList();
                pars.add(1944, docDate);
                service.updatePurchaseHeader(pars);

                getDocument().getHeader().setDocumentDate(docDate);

                if (listener != null)
                    listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getDocument());
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    public void setDeliveryDate(Date docDate) {
        // Dates before the current date are rejected on the caller's thread with a warning, and no
        // remote call is made.
        if (docDate.before(DateUtils.getCurrentDate())) {
            sendWarning(new Exception(MsgCloud.getMessage("DeliveryDateBeforeToday")));
            return;
        }
        new Thread(() -> {
            try {
                ErpFieldList pars = new ErpFieldList();
                pars.add(1666, docDate, true);
                service.updatePurchaseHeader(pars);

                getDocument().getHeader().setDeliveryDate(docDate);

                if (listener != null)
                    listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getDocument());
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * Validates a new unit count for the selected lines on the caller's thread, then applies it
     * remotely and locally on a new thread. Any failed check unselects all lines and sends a
     * warning.
     */
    public void setUnits(double units) {
        if(isReturnMode && (units > 0)) {
            units = units*-1;
        }

        // With exactly one selected line whose units2 exceeds 1, the value is multiplied: 3 units
        // on a line with units2 6 become 18.
        if (getDocument().getLines().getSelectedLinesCount() == 1) {
            DocumentLine selectedLine = getDocument().getLines().getSelectedLine();
            if (selectedLine.getUnits2() > 1) {
                units *= selectedLine.getUnits2();
            }
        }

        boolean ok;
        String msg = "";

        // Purchases (type 5) refuse zero and positive values below 0.001, such as 0.0005; negative
        // values are allowed here.
        if (documentType == 5 && ((units == 0) || (units > 0 && units < 0.001))) {
            ok = false;
            msg = MsgCloud.getMessage("CantSetZeroUnits");
        } else if (Math.abs(units) > 100000.0) {
            ok = false;
            msg = MsgCloud.getMessage("UnitsExceeded");
        } else {
            ok = true;
        }

        // For Portugal or Angola configurations the change is refused with CannotMergeLines
        // whenever containsPositiveLines(true) is true, since the two unit tests together exclude
        // only exactly 0.001.
        if ((configuration.isPortugal() || configuration.isAngola()) && ((units < 0.001 && getDocument().getLines().containsPositiveLines(true)) || (units > 0.001 && getDocument().getLines().containsPositiveLines(true)))) {
            ok = false;
            msg = MsgCloud.getMessage("CannotMergeLines");
        }

        // With module 12 active and a default scale configured, units of selected weighed products
        // cannot be changed.
        if (configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null && getDocument().getLines().containsProductsByWeight(true)) {
            ok = false;
            msg = MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts");
        }

        if (!ok) {
            unselectAllLines();
            sendWarning(new Exception(msg));
        } else {
            // The listener is used here without a null check, so one must be set before units are
            // changed.
            listener.showLoading();
            double finalUnits = units;
            new Thread(() -> {
                try {
                    // Every selected line is updated remotely first; the editor changes only after
                    // all calls return, so a PurchaseException part way leaves the local lines
                    // unchanged.
                    for (DocumentLine line : getDocument().getLines().getSelectedLines()) {
                        ErpFieldList pars = new ErpFieldList();
                        pars.add(1699, finalUnits);
                        service.updatePurchaseLine(line.docLineId, pars);
                    }

                    String productInfo = "Units: " + finalUnits + "  > " + getDocument().getLines().getProductsOfSelectedLines();
                    purchaseEditor.setUnitsToSelectedLines(finalUnits);
                    listener.hideLoading();
                    globalAuditManager.audit("PURCHASE - CHANGED UNITS ", productInfo, getDocument());
                    if (listener != null)
                        listener.onUnitsSet();
                } catch (PurchaseException moduleException) {
                    listener.hideLoading();
                    sendWarning(moduleException);
                }
            }).start();
        }
    }

    /**
     * Replaces the line's serial numbers locally and audits at once, then sends them on a new
     * thread. A null line or empty list does nothing, and the method returns true in every case.
     */
    public boolean setSerialNumbers(DocumentLine line, DocumentLineSerialNumberList serialNumberList) {
        if (line != null && (!serialNumberList.getList().isEmpty())) {
            line.setLineSerialNumbers(serialNumberList.getList());

            globalAuditManager.audit("PURCHASE - SET SERIAL NUMBERS", line.getSerialNumbersAsString(), getDocument());
            if (listener != null)
                listener.showLoading();

            new Thread(() -> {
                try {
                    service.updateSerialNumbers(line);
                    if (listener != null) {
                        listener.hideLoading();
                        listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                    }
                } catch (PurchaseException moduleException) {
                    if (listener != null)
                        listener.hideLoading();
                    sendWarning(moduleException);
                }
            }).start();
        }
        return true;
    }

    /**
     * Same flow as setSerialNumbers, but the list holds batch numbers and is sent with
     * updateBatchNumbers.
     */
    public boolean setBatchNumbers(DocumentLine line, DocumentLineSerialNumberList serialNumberList) {
        if (line != null && (!serialNumberList.getList().isEmpty())) {
            line.setLineSerialNumbers(serialNumberList.getList());

            globalAuditManager.audit("PURCHASE - SET BATCH NUMBER", line.getBatchNumbersAsString(), getDocument());
            if (listener != null)
                listener.showLoading();

            new Thread(() -> {
                try {
                    service.updateBatchNumbers(line);
                    if (listener != null) {
                        listener.hideLoading();
                        listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                    }
                } catch (PurchaseException moduleException) {
                    if (listener != null)
                        listener.hideLoading();
                    sendWarning(moduleException);
                }
            }).start();
        }
        return true;
    }

    /**
     * Returns false after a warning when the price is refused, true otherwise; the remote update
     * then runs on a new thread and its failure is only a warning.
     */
    public boolean setPrice(BigDecimal newCost) {
        boolean ok = true;
        String msg = "";
        // Portugal and Angola configurations refuse negative prices: -5 fails with IncorrectPrice.
        if (((configuration.isPortugal() || configuration.isAngola()) && newCost.compareTo(BigDecimal.ZERO) < 0)) {
            ok = false;
            msg = MsgCloud.getMessage("IncorrectPrice");
        }

        // A magnitude of 1e9 or more is refused; when both checks fail, the PriceExceeded message
        // replaces IncorrectPrice.
        if (Math.abs(newCost.doubleValue()) >= 1e9) {
            ok = false;
            msg = MsgCloud.getMessage("PriceExceeded");
        }

        if (!ok) {
            unselectAllLines();
            sendWarning(new Exception(msg));
            return false;
        }

        listener.showLoading();
        new Thread(() -> {
            try {
                for (DocumentLine line : getDocument().getLines().getSelectedLines()) {
                    ErpFieldList pars = new ErpFieldList();
                    pars.add(1703, newCost);
                    service.updatePurchaseLine(line.docLineId, pars);
                }
                String productInfo = "New Price : " + newCost + "  > " + getDocument().getLines().getProductsOfSelectedLines();
                // The editor receives the new cost with null as its first argument, after every
                // selected line was updated remotely.
                purchaseEditor.setPriceToSelectedLines(null, newCost);
                listener.hideLoading();

                globalAuditManager.audit("PURCHASE - PRICE CHANGED", productInfo, getDocument());
            } catch (PurchaseException moduleException) {
                listener.hideLoading();
                sendWarning(moduleException);
            }
        }).start();
        return true;
    }

    /**
     * Accepts 0 to 100 inclusive: -1 and 100.5 are refused with a warning, while 0 and 100 are
     * sent to every selected line.
     */
    public void setLineDiscount(double newDiscount) {
        String msg = "";
        boolean ok = true;

        if (newDiscount < 0) {
            ok = false;
            msg = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
        } else if (newDiscount > 100) {
            ok = false;
            msg = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
        }

        if (ok) {
            listener.showLoading();
            new Thread(() -> {
                try {
                    for (DocumentLine line : getDocument().getLines().getSelectedLines()) {
                        ErpFieldList pars = new ErpFieldList();
                        pars.add(1709, newDiscount);
                        service.updatePurchaseLine(line.docLineId, pars);
                    }
                    String productInfo = "Discount: " + newDiscount + "%  > " + getDocument().getLines().getProductsOfSelectedLines();

                    purchaseEditor.setDiscountToSelectedLines(newDiscount);
                    listener.hideLoading();

                    globalAuditManager.audit("PURCHASE - LINE DISCOUNT ", productInfo, getDocument());
                } catch (PurchaseException moduleException) {
                    listener.hideLoading();
                    sendWarning(moduleException);
                }
            }).start();
        } else
            sendWarning(new Exception(msg));
    }


    /**
     * Changes the description of the given line remotely, then passes the new text and that line
     * to the editor; the listener must be set because it is called without a check.
     */
    public void setLineDescription(DocumentLine line, String newDescription) {

        listener.showLoading();
        new Thread(() -> {
            try {
                ErpFieldList pars = new ErpFieldList();
                pars.add(1729, newDescription);

                service.updatePurchaseLine(line.docLineId, pars);
                purchaseEditor.setDescriptionToSelectedLines(newDescription, line);
                listener.hideLoading();
                globalAuditManager.audit("PURCHASE - CHANGED LINE DESCRIPTION ", newDescription, getDocument());
            } catch (PurchaseException moduleException) {
                listener.hideLoading();
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * Serial numbers are required only on purchases (type 5), outside lite mode, with one of the
     * two license checks true, and then only if the product uses serial numbers.
     */
    public boolean mustInputSerialNumbers(DocumentLine line) {
        if (getDocumentType() == 5 && !configuration.getLocalConfiguration().isLiteMode && (configuration.isRetailLicense() || configuration.isHioStockLicense())) {
            return purchaseEditor.productUseSerialNumbers(line.productId);
        }
        return false;
    }

    /**
     * Batches are required only on purchases, outside lite mode, when the shop's batch management
     * setting is non-zero, and then only if the product uses batches.
     */
    public boolean mustInputBatchNumbers(DocumentLine line) {
        if (getDocumentType() == 5 && !configuration.getLocalConfiguration().isLiteMode && configuration.getShopConfiguration().productBatchManagement != 0) {
            return purchaseEditor.productUseBatches(line.productId);
        }
        return false;
    }

    /**
     * Imports prepared lines on one new thread; an empty list returns at once. Each line is
     * checked by product id and posted as given, without staging in the builder, and a failure on
     * one line is a warning that does not stop the rest.
     */
    public void addPurchaseLines(List<DocumentLine> importLines) {
        if (importLines.isEmpty())
            return;

        new Thread(() -> {
            for (DocumentLine line : importLines) {
                try {
                    int warehouseId = getDocument().getHeader().wareHouseId;
                    int priceListId = getDocument().getHeader().priceListId;
                    ProductLocatorResult result = productLocator.locateProductById(line.productId, warehouseId, provider.providerId, priceListId);
                    if (result.isProductFound) {
                        addPurchaseLineFromLineSync(line);
                    } else
                        sendWarning(new Exception(MsgCloud.getMessage("ProductNotFound")));
                } catch (PurchaseException moduleException) {
                    sendWarning(moduleException);
                }
            }
        }).start();

    }

    /**
     * Commits the line staged in the builder, on a new thread; the setProduct methods must run
     * first.
     */
    public void addPurchaseLine(double unitsToAdd, BigDecimal priceToSet) {
        new Thread(() -> addPurchaseLineSync(unitsToAdd, priceToSet)).start();
    }

    /**
     * Applies return-mode sign and optional price to the staged line, then either adds its units
     * to the last line or posts a new line, and finally clears the builder.
     */
    private void addPurchaseLineSync(double units, BigDecimal price) {

        if(isReturnMode && (units > 0)) {
            units = units*-1;
        }

        lineBuilder.setUnits(units);
        if (price != null)
            lineBuilder.setPrice(price);

        // Accumulation is allowed only when the editor accepts the staged line for the previous
        // line and the staged line carries no serial or batch numbers.
        if (purchaseEditor.canAccumulateToPreviousLine(lineBuilder.getCurrentLine()) && lineBuilder.getCurrentLine().getLineSerialNumbers().isEmpty()) {
            getDocument().getLines().unSelectAllLines();
            getDocument().getLines().selectLastLine();

            // The last line is selected and its units summed with the new units: a last line of 4
            // plus 2 units is set to 6.
            double selectedLineUnits = getDocument().getLines().getSelectedLine().getUnits();
            double unitsToSet = selectedLineUnits + units;

            // setUnits applies its own checks, including the units2 multiplier, and updates
            // service and editor on its own thread.
            setUnits(unitsToSet);

            DocumentLine line = getDocument().getLines().getSelectedLine();
            if (mustInputSerialNumbers(line)) {
                listener.onMustEnterSerialNumbers(getDocument().getLines().getSelectedLine());
            } else if (mustInputBatchNumbers(line)) {
                listener.onMustEnterBatchNumbers(getDocument().getLines().getSelectedLine());
            }

            // The builder is cleared on both paths so the next product starts from an empty line.
            lineBuilder.clearCurrentLine();
        } else {
            addPurchaseLineToERP(lineBuilder.getCurrentLine(), true);
            lineBuilder.clearCurrentLine();
        }
    }

    /**
     * Imported lines are negated in return mode like staged ones, then posted without a loading
     * indicator or serial prompts.
     */
    private void addPurchaseLineFromLineSync(DocumentLine line) {

        if(isReturnMode && (line.getUnits() > 0)) {
            line.setUnits(line.getUnits()*-1);
        }
        addPurchaseLineToERP(line, false);

    }

    /**
     * Posts one line to the service and, when the service answers, adds it to the editor and sends
     * its discount, serial or batch data in follow-up calls. showLoading also marks interactive
     * use, which enables serial and batch prompts.
     */
    private void addPurchaseLineToERP(DocumentLine line, boolean showLoading) {
        if (showLoading)
            listener.showLoading();

        try {
            // A new line id is set before sending, so every posted line carries a fresh id.
            line.setNewLineId();

            // Lines of a type-12 document carry the current provider.
            if (getDocumentType() == 12)
                line.provider = provider;

            ErpFieldList pars = new ErpFieldList();
            pars.add(1695, line.lineId);
            pars.add(1698, line.productSizeId);
            pars.add(1708, line.sellerId);
            pars.add(1706, line.warehouseId);
            pars.add(1701, line.priceListId);
            pars.add(1703, line.getPrice());
            pars.add(1729, line.getDescription());
            pars.add(1833, line.productReference);
            pars.add(1699, line.getUnits());


            // A null response means the line was not created: it is not added to the editor and
            // only the loading indicator is hidden.
            ErpFieldList fields = service.addPurchaseLine(pars);

            if (fields != null) {
                purchaseEditor.addNewLine(line, true, true, false, true);
                // The remote line id is read from the response, defaulting to -1 when absent, and
                // is used by every later update or delete of this line.
                line.docLineId = fields.getAsLong(1692, -1L);

                ErpFieldList updFields = new ErpFieldList();

                // The discount is sent in a separate update, and only when greater than zero.
                if (line.discount > 0) {
                    updFields.add(1709, line.discount);
                    service.updatePurchaseLine(line.docLineId, updFields);
                }

            } else if (showLoading) {
                listener.hideLoading();
            }

            // Only the first entry of the line's list is sent: a non-empty serial number goes
            // through setSerialNumbers, otherwise a non-empty batch number goes through
            // setBatchNumbers.
            if (!line.getLineSerialNumbers().isEmpty()) {
                DocumentLineSerialNumber serialNumber = line.getLineSerialNumbers().get(0);
                if (serialNumber.getSerialNumber() != null && !serialNumber.getSerialNumber().isEmpty()) {
                    DocumentLineSerialNumberList lineSerialNumberList = new DocumentLineSerialNumberList();
                    lineSerialNumberList.getList().add(serialNumber);
                    setSerialNumbers(line, lineSerialNumberList);
                } else if (serialNumber.getBatchNumber() != null && !serialNumber.getBatchNumber().isEmpty()) {
                    // A batch entry takes the line's units, so a 5-unit line registers 5 units of
                    // that batch.
                    serialNumber.units = line.getUnits();
                    DocumentLineSerialNumberList lineSerialNumberList = new DocumentLineSerialNumberList();
                    lineSerialNumberList.getList().add(serialNumber);
                    setBatchNumbers(line, lineSerialNumberList);
                }
            } else if (showLoading) {
                // With no serial or batch data, interactive additions prompt for serial numbers
                // first and for batch numbers only when serials are not required.
                if (mustInputSerialNumbers(line)) {
                    listener.onMustEnterSerialNumbers(line);
                } else if (mustInputBatchNumbers(line)) {
                    listener.onMustEnterBatchNumbers(line);
                }
            }

            // Audits the units and description as they were sent in pars, with the remote line id.
            globalAuditManager.audit("PURCHASE - PRODUCT ADDED", "Units: " + pars.getAsString(1699) + " Product : " + pars.getAsString(1729) + " id:" + line.docLineId, getDocument());
        } catch (PurchaseException moduleException) {
            // Failures are audited, the indicator is hidden for interactive calls and a warning is
            // sent; the builder is still cleared by the caller.
            globalAuditManager.auditException("PURCHASE - PRODUCT ADDED ERROR", moduleException);
            if (showLoading) {
                listener.hideLoading();
            }
            sendWarning(moduleException);
        }
    }

    /**
     * Deletes selected lines remotely one by one on a new thread, then removes them from the
     * editor; a failure part way leaves local lines in place.
     */
    public void deleteSelectedLines() {
        new Thread(() -> {
            try {
                for (DocumentLine line : getDocument().getLines().getSelectedLines()) {
                    service.deletePurchaseLine(line.docLineId);
                }

                globalAuditManager.audit("PURCHASE - LINES DELETED", getDocument().getLines().getInfoOfSelectedLines(), getDocument());
                purchaseEditor.deleteSelectedLines();
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    public void returnSelectedLines() {
        // Returns the selected lines in the editor only; no service call is made here.
        globalAuditManager.audit("SALE - LINES RETURNED", getDocument().getLines().getInfoOfSelectedLines(), getDocument());
        purchaseEditor.returnSelectedLines(null);
    }

    /**
     * Used after refused edits, so the listener is told of a selection change only when something
     * was selected.
     */
    public void unselectAllLines() {
        // Only unselect and notify when some line is selected
        if (getDocument() != null && getDocument().getLines().isAnyLineSelected()) {
            getDocument().getLines().unSelectAllLines();
            if (listener != null)
                listener.onLineSelectionChanged(null);
        }
    }

    public void selectAllLines() {
        purchaseEditor.selectAllLines();
    }

    public void clearSelection() {
        purchaseEditor.unselectAllLines();
    }

    /**
     * Checks editor and document for null, so it can run before any document exists.
     */
    public boolean isAnyLineSelected() {
        return purchaseEditor != null && purchaseEditor.getDocument() != null && purchaseEditor.getDocument().getLines().isAnyLineSelected();
    }

    /**
     * Returns 0 when no document is loaded.
     */
    public int getLineSelectionCount() {
        if (purchaseEditor.getDocument() != null)
            return purchaseEditor.getDocument().getLines().getSelectedLinesCount();
        return 0;
    }

    public boolean selectedProductUseSerialNumbers() {
        // getSelectedLine is used as is; the result is false when it returns null.
        DocumentLine line = purchaseEditor.getDocument().getLines().getSelectedLine();
        if (line != null) {
            return purchaseEditor.productUseSerialNumbers(line.productId);
        }
        return false;
    }

    public boolean selectedProductUseBatchNumbers() {
        DocumentLine line = purchaseEditor.getDocument().getLines().getSelectedLine();
        if (line != null) {
            return purchaseEditor.productUseBatches(line.productId);
        }
        return false;
    }

    /**
     * Moves selection from currentLine to the line after it, comparing by identity. When
     * currentLine is last, it is unselected and null is returned; when it is not found, nothing
     * changes.
     */
    public DocumentLine selectNextPurchaseLine(DocumentLine currentLine) {
        if (currentLine != null) {
            boolean currentFound = false;
            for (DocumentLine line : getDocument().getLines()) {
                if (line == currentLine) {
                    currentLine.isSelected = false;
                    currentFound = true;
                } else if (currentFound) {
                    line.isSelected = true;
                    onDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, getDocument());
                    return line;
                }
            }
        }
        return null;
    }

    @Override
    public void onCostLoaded(BigDecimal cost) {

    }

    @Override
    public void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo stockInfo) {

        if (listener != null)
            listener.onInventoryProductFound(line, stockInfo);
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {

        if (listener != null) {
            listener.onLineChanged(changeType, line);
        }

    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {

        if (listener != null)
            listener.onDocumentChanged(changeType, document);
    }

    @Override
    public void onException(Exception moduleException) {
        if (listener != null)
            listener.onException(moduleException);
    }

    /**
     * Converts a located price to the document's tax mode: with a tax-included price on a
     * tax-excluded document the included tax is removed, and in the opposite case tax is added. If
     * the helper yields 21 for a price of 121, the result is 100.00 at two decimals; zero or null
     * prices are left alone.
     */
    public void checkPriceOfLocatedProduct(ProductLocatorResult result) {

        if (result.price == null || result.price.compareTo(BigDecimal.ZERO) == 0)
            return;

        if (result.priceIsTaxIncluded && !getDocument().getHeader().isTaxIncluded) {
            DocumentLineTaxes taxes = getPurchaseTaxes(result.productId);

            if (taxes != null) {
                double taxPercentage = LineCalculatorHelper.getTaxAmountIncluded(result.price.doubleValue(), taxes);
                // The adjusted price is rounded HALF_UP to the document's decimal count.
                result.price = BigDecimal.valueOf(result.price.doubleValue() - taxPercentage).setScale(getDocument().getDecimalCount(), RoundingMode.HALF_UP);
            }
        } else if (!result.priceIsTaxIncluded && getDocument().getHeader().isTaxIncluded) {
            DocumentLineTaxes taxes = getPurchaseTaxes(result.productId);

            if (taxes != null) {
                double taxPercentage = LineCalculatorHelper.getTaxAmountNotIncluded(result.price.doubleValue(), taxes);
                result.price = BigDecimal.valueOf(result.price.doubleValue() + taxPercentage).setScale(getDocument().getDecimalCount(), RoundingMode.HALF_UP);
            }
        }
    }

    /**
     * Collects the product's taxes from getProductTaxes with argument 2, falling back to the
     * configured default purchase taxes when that list is null or empty. If both are null an empty
     * tax set is returned; any exception gives null, which makes checkPriceOfLocatedProduct keep
     * the price.
     */
    private DocumentLineTaxes getPurchaseTaxes(int productId) {
        try {
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            List<Tax> productTaxes = daoTax.getProductTaxes(productId, 2);

            if (productTaxes == null || productTaxes.isEmpty()) {
                productTaxes = configuration.getDefaultPurchaseTaxes();
            }

            if (productTaxes != null) {
                taxes.addTaxes(productTaxes);
            }

            return taxes;
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Changes only the local header; no service call is made.
     */
    public void setPriceList(PriceList selectedPriceList) {
        getDocument().getHeader().priceListId = selectedPriceList.priceListId;
        getDocument().getHeader().priceListName = selectedPriceList.getName();
    }

    /**
     * Any line with a non-empty serial list counts, including lines whose entries hold batch
     * numbers.
     */
    public boolean documentHasLinesWithSerialNumbers() {
        if (getDocument() != null) {
            for (DocumentLine line : getDocument().getLines()) {
                if (!line.getLineSerialNumbers().isEmpty())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns product and size ids of the selected lines, or an empty list when no document is
     * loaded.
     */
    public List<ProductSizeSelectionInfo> getProductsFromSelectedLines() {
        List<ProductSizeSelectionInfo> list = new ArrayList<>();

        if (getDocument() != null) {
            for (DocumentLine line : getDocument().getLines().getSelectedLines()) {
                ProductSizeSelectionInfo p = new ProductSizeSelectionInfo();
                p.productId = line.productId;
                p.productSizeId = line.productSizeId;
                list.add(p);
            }
        }

        return list;
    }

    /**
     * Fills the order with template lines from the provider's price lists. With zero lists the
     * price list id is 0, with one list its id is used, and with two or more the listener must
     * choose one, which then goes to the two-argument overload.
     */
    public void generateTemplateOrderLines(int providerId) {
        new Thread(() -> {
            try {

                PriceListList priceLists = service.getPriceLists(providerId);
                if (priceLists != null) {

                    hasConsultedPriceList = true;

                    // Sizes 0 and 1 both proceed: size 1 uses list.get(0).priceListId, size 0 uses
                    // 0.
                    if (priceLists.list.size() < 2) {
                        int priceListId = priceLists.list.size() == 1 ? priceLists.list.get(0).priceListId : 0;

                        int sellerId = user.getSellerId();
                        int wareHouseID = getDocument().getHeader().wareHouseId;
                        service.createOrderTemplateLines(providerId, priceListId, sellerId, wareHouseID);

                        // Reload the whole order
                        Document doc = service.loadPurchase(getDocument().getHeader().documentCloudId);
                        setDocument(doc);
                    } else {
                        if (listener != null) {
                            listener.onMustSelectTemplatePriceList(priceLists.list);
                        }
                    }
                } else { // no price lists found
                    // A null answer also marks the lists as consulted, so callers need not ask
                    // again.
                    hasConsultedPriceList = true;
                }
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }

        }).start();
    }

    /**
     * Sets the provider's price list on the header when exactly one exists and asks the listener
     * to refresh; two or more go to the listener for selection, and none leaves the header
     * unchanged.
     */
    public void retrieveProviderPriceList(int providerId) {
        new Thread(() -> {
            try {

                PriceListList priceLists = service.getPriceLists(providerId);
                if (priceLists != null) {

                    if (!priceLists.list.isEmpty()) {
                        if (priceLists.list.size() < 2) {
                            setPriceList(priceLists.list.get(0));
                            if (listener != null)
                                listener.refresh();
                        } else {
                            if (listener != null) {
                                listener.onMustSelectTemplatePriceList(priceLists.list);
                            }
                        }
                    }
                }
            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }

        }).start();
    }

    /**
     * Creates template lines for an explicitly chosen price list, then reloads the whole order so
     * editor and builder hold the new lines.
     */
    public void generateTemplateOrderLines(int providerId, int pricelistId) {
        new Thread(() -> {
            try {
                hasConsultedPriceList = true;

                int sellerId = user.getSellerId();
                int wareHouseID = getDocument().getHeader().wareHouseId;
                service.createOrderTemplateLines(providerId, pricelistId, sellerId, wareHouseID);
                // Reload the whole order
                Document doc = service.loadPurchase(getDocument().getHeader().documentCloudId);
                setDocument(doc);

            } catch (PurchaseException moduleException) {
                sendWarning(moduleException);
            }
        }).start();
    }

    /**
     * Looks up the currency by id; any exception yields the configured default currency instead.
     */
    private Currency getCurrency(int currencyId) {
        try {
            return daoCurrency.getCurrency(currencyId);
        } catch (Exception ignore) {
        }
        // Fall back to the default currency
        return configuration.getDefaultCurrency();
    }

    /**
     * Exceptions are for failed loads and creations, warnings for failed edits that leave the
     * document usable; both are dropped when no listener is set.
     */
    private void sendException(Exception moduleException) {
        if (listener != null)
            listener.onException(moduleException);
    }

    private void sendWarning(Exception moduleException) {
        if (listener != null)
            listener.onWarning(moduleException);
    }

    /**
     * Reports the end of a document: success, whether a ticket should be printed, and an error
     * message, empty on success.
     */
    private void sendDocumentFinalized(boolean success, boolean printTicket, String msg) {
        if (listener != null)
            listener.onDocumentFinalized(success, printTicket, msg);
    }


    @Override
    public void onInventoryFinalized() {

    }

    @Override
    public void onMustEnterSerialNumbers(DocumentLine lastAddedLine, boolean shouldCloseLine) {

    }

    @Override
    public void onMustEnterUnits(DocumentLine line) {

    }
}
