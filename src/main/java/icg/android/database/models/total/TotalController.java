/*
 * Drives the totalization of one sale document. It wraps a SaleEditor and that editor's
 * payment-mean editor, passing customer, discount, tax, currency and payment-mean changes to them
 * and relaying their callbacks to a single OnTotalControllerListener. The constructor registers
 * this object as the listener of the loaders, editors, voucher manager, hub proxy, TotalGenerator
 * and TotalSplitter, so the results of asynchronous work come back through the on... callbacks and
 * are forwarded from there. A typical run calls loadDocument (on a background thread), edits the
 * document, locks payment means through the voucher or electronic flows, and then calls totalize.
 * Totalize hands the document to TotalGenerator or TotalSplitter, and the matching finished
 * callback prints kitchen jobs, runs the cash count and removes the sale on hold. State kept
 * across calls includes the loyalty card, the alias of a card still loading, the VIP table
 * payment, the used-voucher map, the payment lock and the split flags.
 */
package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.ApplyCustomerTaxes;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.RoundTotalOption;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the listener interface of each collaborator it drives; callbacks with empty bodies
 * ignore those events.
 */
public class TotalController implements OnDocumentEditorListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnCustomerLoaderListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnVoucherManagerListener,
        HubProxyListener, TotalGenerator.TotalGeneratorListener, TotalSplitterListener, OnBonusConsumptionManagerListener {

    /**
     * Starts as an anonymous implementation with no overridden methods, so every listener call
     * below can be made without a null check; setOnTotalControllerListener puts such an instance
     * back when it is given null.
     */
    private OnTotalControllerListener listener = new OnTotalControllerListener() {};
    /**
     * Supplied by the caller through setAvailablePaymentMeans; getAvailablePaymentMeans replaces
     * null with an empty list on first read.
     */
    private List<PaymentMean> availablePaymentMeans;
    /**
     * Built lazily on the first call of getAvailablePaymentMeansOnCustomerScreen and then returned
     * as is, so later calls to setAvailablePaymentMeans do not rebuild it.
     */
    private List<PaymentMean> availablePaymentMeansOnCustomerScreen;
    private final IConfiguration configuration;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final User user;
    private final SaleEditor saleEditor;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoPrices daoPrices;
    private final DaoProduct daoProduct;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoCashdrawerControl daoCashdrawer;
    private final DaoTax daoTax;
    private final DaoCashType daoCashType;
    private final CustomerLoader customerLoader;
    private final CustomerEditor customerEditor;
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final GlobalAuditManager globalAuditManager;
    private final LoyaltyCardLoader loyaltyCardLoader;
    private final LoyaltyCardEditor loyaltyCardEditor;
    private final VoucherManager voucherManager;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final OrderTicketEditor orderTicketEditor;
    private final DaoDocumentType daoDocumentType;
    private final HubProxy hubProxy;
    private final TableMinAmountTester tableMinAmountTester;
    private final CashCountBuilder cashCountBuilder;
    private final LineBuilder lineBuilder;
    private final ApplyCustomerTaxes applyCustomerTaxes;
    private final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
    private final BonusConsumptionManager bonusConsumptionManager;
    private final ServiceTypeManager serviceTypeManager;
    private final DocumentCloudEditor documentEditor;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    public final TotalGenerator totalGenerator;
    private final TotalSplitter totalSplitter;

    // Associated loyalty card
    private LoyaltyCard loyaltyCard;
    /**
     * Holds the alias only while a card load is pending; it is cleared when the card loads, when
     * it does not exist, on removeLoyaltyCard, or after sendException moves it into the document
     * on a connection failure.
     */
    private String loyaltyCardAlias;
    /**
     * True from loadLoyaltyCard until the card loads or is reported missing; while it is true,
     * onLoyaltyCardTypesLoaded resumes the load with the pending alias.
     */
    private boolean isLoadingLoyaltyCard = false;
    /**
     * Set from the result of lockVoucherPaymentMean in onVoucherCardBalanceSpent; read by the
     * refund paths and by arePaymentMeansLocked(Document).
     */
    private DocumentPaymentMean vipTablePayment;

    /**
     * These two flags are passed unchanged to the generator or the splitter on every totalize
     * call.
     */
    public boolean isUsingFiscalPrinterOrTaxFreeBefore = false;
    public boolean isUsingExternalLoyaltyModule = false;
    public boolean hasVipTablePayment = false;

    public List<String> mixMatchUsedCouponIds = new ArrayList<>();

    /**
     * Loyalty card id of the last voucher card created in onVoucherCardCreated.
     */
    private int alreadyPrintedVoucherId;
    private int lastActionToRetry = 0;
    /**
     * One-shot override: when it is true, the next spend with too little balance spends what the
     * card has, and the flag then goes back to false.
     */
    private boolean ignoreNotEnoughBalance = false;
    private boolean paymentLocked = false;
    /**
     * Keyed by loyalty card id; each value is a fresh LoyaltyCard that carries only the balance
     * left after the spend and the alias.
     */
    private final HashMap<Integer, LoyaltyCard> usedVouchers = new HashMap<>();
    /**
     * Checked on the background thread after a successful unsplit totalization to decide whether
     * the customer bonus services are cleared.
     */
    public boolean mustClearCustomerBonusServices = false;
    /**
     * Defaults to zero; the private getter also reads null as zero, so getSourceDocumentNetAmount
     * never compares against null.
     */
    private BigDecimal originalDocumentNetAmount = BigDecimal.ZERO;

    private boolean isPassingBy;

    /**
     * Reset by each totalize call and set when the document is split; the fiscal-printer and
     * loyalty-module continuations read it to choose between the splitter and the generator.
     */
    public boolean isSplittingDocument = false;

    //to print the positive doc after printing the negative doc
    public boolean isPrintingPositiveDocOfSplit = false;
    /**
     * Kept from onTotalizeSplitFinished so the caller can print it after the positive document; it
     * is set to null when a split totalization fails.
     */
    public Document negativeDocOfSplit = null;

    /**
     * Stores the collaborators and subscribes to their callbacks. LoyaltyCardDiscountManager is
     * built here rather than injected and shares the same DAO, voucher manager, line builder and
     * audit manager. ApplyCustomerTaxes and BonusConsumptionManager receive this same saleEditor,
     * so their edits act on the document this controller exposes. The kitchen managers are not
     * subscribed here; registerKitchenListener does that. Exceptions raised by the line builder
     * and by the customer-tax helper come back through onException, which audits them before
     * forwarding.
     */
    @Inject
    public TotalController(SaleEditor saleEditor,
                           DaoSale daoSale,
                           DaoSeller daoSeller,
                           DaoProduct daoProduct,
                           DaoDiscountReasons daoDiscountReasons,
                           DaoCashdrawerControl daoCashdrawer,
                           DaoPrices daoPrices,
                           DaoTax daoTax,
                           HubProxy hubProxy,
                           CustomerLoader customerLoader,
                           CustomerEditor customerEditor,
                           IConfiguration configuration,
                           IPaymentGatewayUtils paymentGatewayUtils,
                           KitchenPrintManager kitchenPrintManager,
                           KitchenScreenManager kitchenScreenManager,
                           User user,
                           GlobalAuditManager globalAuditManager,
                           LoyaltyCardLoader loyaltyCardLoader,
                           LoyaltyCardEditor loyaltyCardEditor,
                           VoucherManager voucherManager,
                           TotalGenerator totalGenerator,
                           TotalSplitter totalSplitter,
                           CashCountBuilder cashCountBuilder,
                           FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                           LineBuilder lineBuilder,
                           DaoCashType daoCashType,
                           DocumentCloudEditor documentEditor,
                           TableMinAmountTester tableMinAmountTester,
                           DaoCurrency daoCurrency,
                           DaoPaymentMean daoPaymentMean,
                           ApplyCustomerTaxes applyCustomerTaxes,
                           BonusConsumptionManager bonusConsumptionManager,
                           ServiceTypeManager serviceTypeManager,
                           OrderTicketEditor orderTicketEditor,
                           DaoDocumentType daoDocumentType) {

        this.configuration = configuration;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.user = user;
        this.saleEditor = saleEditor;
        this.documentEditor = documentEditor;
        saleEditor.setOnDocumentEditorListener(this);
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoCashdrawer = daoCashdrawer;
        this.daoTax = daoTax;
        this.daoCashType = daoCashType;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.customerLoader = customerLoader;
        customerLoader.setOnCustomerLoaderListener(this);
        this.customerEditor = customerEditor;
        this.kitchenPrintManager = kitchenPrintManager;
        this.kitchenScreenManager = kitchenScreenManager;
        this.globalAuditManager = globalAuditManager;
        this.loyaltyCardLoader = loyaltyCardLoader;
        loyaltyCardLoader.setOnLoyaltyCardLoaderListener(this);
        this.loyaltyCardEditor = loyaltyCardEditor;
        loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);
        this.voucherManager = voucherManager;
        voucherManager.setOnVoucherManagerListener(this);
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.orderTicketEditor = orderTicketEditor;
        this.daoDocumentType = daoDocumentType;
        this.hubProxy = hubProxy;
        hubProxy.setListener(this);
        this.totalGenerator = totalGenerator;
        this.totalGenerator.setListener(this);
        this.totalSplitter = totalSplitter;
        this.totalSplitter.setListener(this);
        this.tableMinAmountTester = tableMinAmountTester;
        this.cashCountBuilder = cashCountBuilder;
        this.lineBuilder = lineBuilder;
        this.lineBuilder.setOnExceptionListener(this);
        this.applyCustomerTaxes = applyCustomerTaxes;
        applyCustomerTaxes.setSaleEditor(saleEditor);
        applyCustomerTaxes.setOnExceptionListener(this);
        this.loyaltyCardDiscountManager = new LoyaltyCardDiscountManager(daoProduct, voucherManager, lineBuilder, globalAuditManager, daoDiscountReasons, configuration);
        this.bonusConsumptionManager = bonusConsumptionManager;
        this.bonusConsumptionManager.setSaleEditor(saleEditor);
        this.bonusConsumptionManager.setListener(this);
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setOnTotalControllerListener(OnTotalControllerListener listener) {
        // Replaces a null listener with a no-op one so the rest of the class can call it
        // unconditionally.
        this.listener = Objects.requireNonNullElse(listener, new OnTotalControllerListener() {});
    }

    public SaleEditor getSaleEditor() {
        return saleEditor;
    }

    public double getLoyaltyCardDiscount() {
        return loyaltyCardDiscountManager.getLoyaltyCardDiscount();
    }

    public double getLoyaltyCardDiscountPoints() {
        return loyaltyCardDiscountManager.getLoyaltyCardDiscountPoints();
    }

    /**
     * Kitchen print and screen failures reach the listener only after this has been called,
     * because the constructor does not register for them.
     */
    public void registerKitchenListener() {
        kitchenPrintManager.setOnKitchenPrintManagerListener(this);
        kitchenScreenManager.setOnKitchenScreenManagerListener(this);
    }

    public VoucherManager getVoucherManager() {
        return voucherManager;
    }


    /**
     * Returns the live map, so changes the caller makes are seen by this controller.
     */
    public HashMap<Integer, LoyaltyCard> getUsedVouchers() {
        return usedVouchers;
    }

    public int getAlreadyPrintedVoucherId() {
        return alreadyPrintedVoucherId;
    }

    /**
     * Fills in the reason's name and its print flag for the current shop. It does nothing for a
     * null discount or a reason id of zero or less, and any lookup exception is swallowed, leaving
     * the discount unchanged.
     */
    private void updateDiscountWithDiscountReason(Discount discount) {
        if (discount != null && discount.discountReasonId > 0) {
            try {
                DiscountReason discountReason = daoDiscountReasons.getDiscountReason(discount.discountReasonId, configuration.getShop().shopId);
                if (discountReason != null) {
                    discount.discountReasonName = discountReason.getName();
                    discount.mustBePrinted = discountReason.mustBePrinted;
                }

            } catch (Exception e) {
            }
        }
    }


    /**
     * Requires a loaded document. For example, with an original amount left at zero and a
     * source-document positive amount of 25.00, the result is 25.00.
     */
    public BigDecimal getSourceDocumentNetAmount() {
        // the larger of the original document net amount and the positive amount of the source document
        return getOriginalDocumentNetAmount().max(getDocument().getSourceDocPositiveAmount());
    }

    public void setOriginalDocumentNetAmount(BigDecimal originalDocumentNetAmount) {
        this.originalDocumentNetAmount = originalDocumentNetAmount;
    }

    /**
     * Each forze method only sets the matching flag on the generator to true; nothing in this
     * class sets any of them back to false.
     */
    public void forzeInvoice() {
        totalGenerator.forzeInvoice(true);
    }

    public void forzeTicket() {
        totalGenerator.forzeTicket(true);
    }

    public void forzeDeliveryNote() {
        totalGenerator.forzeDeliveryNote(true);
    }

    public void forzeSaleOrder() {
        totalGenerator.forzeSaleOrder(true);
    }

    public void forzeElectronicInvoice() {
        totalGenerator.forzeElectronicInvoice(true);
    }

    public void forzeContingencyInvoice() {
        totalGenerator.forzeContingencyInvoice(true);
    }

    public void forzeServicesAndGoodsTicket() {
        totalGenerator.forzeServicesAndGoodsTicket(true);
    }

    public void forzeSelfDeliveryTicket() {
        totalGenerator.forzeSelfDeliveryTicket(true);
    }

    // Operations
    public void loadDocument(UUID documentId, Document document, boolean recoverIfCrash) {

        new Thread(() -> {
            try {
                Document auxDocument = document;
                if (auxDocument == null) {
                    auxDocument = daoSale.getSale(documentId);
                }

                kitchenPrintManager.initialize(auxDocument);
                kitchenScreenManager.initialize(auxDocument);

                globalAuditManager.audit("TOTAL - LOAD DOCUMENT", "Id: " + documentId.toString(), auxDocument);

                // Unless the HioScale license is active, the cashier becomes the current user's
                // seller before the seller is looked up, so the header seller matches whoever is
                // totalizing.
                if (!configuration.isHioScaleLicense())
                    auxDocument.getHeader().cashierId = user.getSellerId();

                auxDocument.getHeader().seller = daoSeller.getSellerByIdWithoutImage(auxDocument.getHeader().cashierId);

                // The header discount is checked first, so the reason lookup below acts on
                // whatever discount that check leaves.
                auxDocument.getHeader().checkHeaderDiscount();

                if (auxDocument.getHeader().getDiscount() != null) {
                    updateDiscountWithDiscountReason(auxDocument.getHeader().getDiscount());
                }

                auxDocument.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());

                //the priceListId is taken from the first line instead of the header
                Integer priceListId = auxDocument.getLines().isEmpty() ? null : auxDocument.getLines().get(0).priceListId;
                // The document is put into the editor before the closed check, so even a rejected
                // closed document is the editor's current document when failure is reported; an
                // empty document passes a null price list id.
                saleEditor.setDocument(auxDocument, priceListId, true);

                // A closed document is reported as a failure with a localized message, and
                // recalculation, customer loading and payment checks are all skipped.
                if (auxDocument.getHeader().isClosed) {
                    globalAuditManager.audit("TOTAL - EXCEPTION", "Trying to load already closed sale", auxDocument.getHeader());
                    listener.onDocumentLoaded(false, auxDocument, MsgCloud.getMessage("DocumentAlreadyTotalized"));
                    return;
                }

                setRecoverIfCrash(!recoverIfCrash);
                saleEditor.recalculate();

                // The customer is loaded synchronously here, except when module 16 is active and
                // the header carries a non-empty loyalty card number; in that case the customer is
                // not set at this point.
                if (auxDocument.getHeader().hasCustomerId()) {
                    boolean isLoyaltyCardModuleActive = configuration.getPos().isModuleActive(16);
                    if (!(isLoyaltyCardModuleActive && auxDocument.getHeader().loyaltyCardNumber != null && !auxDocument.getHeader().loyaltyCardNumber.isEmpty())) {
                        serviceTypeManager.setCustomer(auxDocument, customerLoader.loadCustomerSynch(auxDocument.getHeader().customerId));
                        saleEditor.updateDocumentType();
                    }
                }

                if (!auxDocument.getPaymentMeans().isEmpty()) {
                    //At this stage the payment means where loaded in the paymentMeans property of the document but the currentPaymentMean in
                    //the paymentMeanEditor is not synched, so the next line of code saves the last payment mean as "current"
                    auxDocument.getPaymentMeans().changeCurrentPaymentMeanToLast();
                    DocumentPaymentMean lastPaymentMean = auxDocument.getPaymentMeans().getCurrentPaymentMean();
                    // An unlocked payment mean whose gateway can run is not kept on a loaded
                    // document: for an embedded gateway its id is first marked as having an
                    // unknown transaction result, and the payment mean is then reset to the
                    // default.
                    if (paymentGatewayUtils.canExecutePaymentGateway(lastPaymentMean) && !lastPaymentMean.isLocked) {
                        if (paymentGatewayUtils.isPaymentGatewayEmbedded(lastPaymentMean)) {
                            paymentGatewayUtils.markIsThereAnUnknownResultTransaction(lastPaymentMean.paymentMeanId);
                        }
                        setPaymentMeanToDefault(auxDocument.getPaymentMeans().getCurrentPaymentMean());
                    }
                }

                listener.onDocumentLoaded(true, auxDocument, null);

            } catch (Exception ex) {
                globalAuditManager.audit("TOTAL - EXCEPTION", "Exception loading document: " + ex.getMessage(), documentId, 0, 0);
                listener.onDocumentLoaded(false, null, ex.getMessage());
            }
        }).start();
    }

    public void loadProductReferences() {
        saleEditor.loadProductReferences();
    }

    public void loadProductReferencesForQr() {
        saleEditor.loadProductReferencesForQr();
    }

    public void setRecoverIfCrash(boolean recoverIfCrash) {
        saleEditor.setRecoverIfCrash(recoverIfCrash);
    }

    public void copyDocument() {
        saleEditor.copyDocument(true);
    }

    public void restoreDocument() {
        // After a successful restore, the old rows are deleted and the document is saved with its
        // new flag raised for that save only, then lowered again.
        if (saleEditor.restoreDocument()) {
            saleEditor.delete();
            saleEditor.getDocument().setNew(true);
            saleEditor.save();
            saleEditor.getDocument().setNew(false);
        }
    }

    /**
     * Replaces each payment mean's receipt lines with those stored for its document id and line
     * number; any failure goes to sendException, and no document means nothing is done.
     */
    public void loadGatewayReceiptLines() {
        try {
            Document document = getDocument();
            if (document != null) {
                for (DocumentPaymentMean documentPayment : getDocument().getPaymentMeans()) {
                    documentPayment.getGatewayReceiptLines().clear();
                    List<DocumentGatewayReceiptLine> lines = daoSale.getDocumentGatewayReceiptLines(documentPayment.getDocumentId(), documentPayment.lineNumber);
                    for (DocumentGatewayReceiptLine line : lines) {
                        documentPayment.getGatewayReceiptLines().add(line);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public Document getDocument() {
        return saleEditor.getDocument();
    }

    public void setDocument(Document document) {
        saleEditor.setDocument(document);
    }

    public void loadCustomer(int customerId) {
        customerLoader.loadCustomer(customerId);
    }

    /**
     * A null customer is audited as "Not found" but is still passed on to the service-type manager
     * and the listener whenever a document is loaded; without a document nothing else happens.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {

        String customerName = (customer != null) ? customer.getName() : "Not found";
        globalAuditManager.audit("TOTAL - CUSTOMER LOADED", "Customer : " + customerName);

        if (getDocument() != null) {
            serviceTypeManager.setCustomer(saleEditor.getDocument(), customer);
            saleEditor.updateDocumentType();
            sendCustomerLoaded(customer);
        }
    }

    /**
     * Applies a customer to the document, or clears it when given null, and then saves and reports
     * the current payment mean as modified. The checks run in this order: the invoice requirement
     * for returned lines, removal of the old customer, price list, tax-exemption checks, the
     * France conversion, customer taxes, and linked taxes.
     */
    public void setCustomer(Customer customer) {

        // documents of type 2 or 4 with lines returned from another sale require a customer with invoice
        boolean hasLinesFromOtherSale = getDocument().getHeader().documentTypeId == 2 || getDocument().getHeader().documentTypeId == 4;
        if (hasLinesFromOtherSale && getDocument().hasReturnedLinesFromOtherSale() && (customer == null || !customer.invoice)) {
            sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
            return;
        }

        Customer oldCustomer = saleEditor.getDocument().getHeader().getCustomer();

        // Removing the old customer first reverts its price list, taxes, exemption and discount
        // reason. For document types 2 and 4 this removal is skipped, so the old customer's
        // settings stay in place.
        if (oldCustomer != null && !hasLinesFromOtherSale) {
            removeCustomer();
        }

        saleEditor.setCustomer(customer);

        if (customer != null) {

            globalAuditManager.audit("TOTAL - SET CUSTOMER ", customer.getName(), saleEditor.getDocument());

            //if the customer has a special price list it is applied
            if (customer.priceList != null)
                saleEditor.changePriceList(customer.priceList);

            //avoid billWithoutTaxes if customer hasn't exemptTaxId
            if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes && customer.exemptTaxId == 0) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
                customer.billWithoutTaxes = false;
            }

            // A customer billed without taxes skips everything in the else branch: the exemption
            // handling, the France conversion, the customer taxes and the linked taxes.
            if (customer.billWithoutTaxes) {
                saleEditor.setBillWithoutTaxes(true);
            } else {
                //if customer has not billWithoutTaxes
                if (oldCustomer != null && oldCustomer.billWithoutTaxes)
                    saleEditor.setBillWithoutTaxes(false);

                //if old customer has a taxExemption and the new customer is not tax exempt we need to remove the Tax Exemption
                if (oldCustomer != null && oldCustomer.hasTaxExemption() && !customer.hasTaxExemption())
                    saleEditor.clearTaxExemption();

                //set taxExemption if customer has one
                if (customer.hasTaxExemption()) {
                    String taxExemptionFormatted = DecimalUtils.getBigDecimalAsString(customer.taxExemption);
                    globalAuditManager.audit("TOTAL - SET TAX EXEMPTION", taxExemptionFormatted + "%", saleEditor.getDocument());
                    saleEditor.setTaxExemption(customer.taxExemption);

                }

                // in France invoices must be tax not included
                if (configuration.isFrance() && getDocument().getHeader().isTaxIncluded && customer.invoice) {
                    saleEditor.convertDocumentToTaxNotIncluded();
                    globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", getDocument());
                }

                //now apply taxes of the customer if needed
                if (!customer.getTaxes().isEmpty())
                    applyCustomerTaxes.execute(getDocument(), customer.getTaxes());

                //apply linked tax if needed
                if (customer.applyLinkedTax) {
                    applyLinkedTaxes();
                }

            }

        }
        // Runs for a null customer too, so clearing the customer still saves the document and
        // notifies the listener.
        saleEditor.save();
        saleEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
    }

    /**
     * Reverts everything setCustomer applied, then clears the customer data and sets the customer
     * to null. Types 2 and 4 with returned lines from another sale are refused with an exception.
     * Saving is done here only through removeLinkedTaxes(true).
     */
    public void removeCustomer() {

        //the customer can't be removed from documents of type 2 or 4 with lines returned from another sale
        boolean hasOtherCustomerLines = getDocument().getHeader().documentTypeId == 2 || getDocument().getHeader().documentTypeId == 4;
        if (hasOtherCustomerLines && getDocument().hasReturnedLinesFromOtherSale()) {
            sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
            return;
        }

        globalAuditManager.audit("TOTAL - REMOVE CUSTOMER ", "", saleEditor.getDocument());
        Customer customer = saleEditor.getDocument().getHeader().getCustomer();

        //check if exists price list by customer
        if (customer != null && customer.priceList != null) {
            //revert price list on document if exists
            int defaultPriceList = saleEditor.getDefaultPriceList();
            if (customer.priceList.priceListId != defaultPriceList) {
                PriceList priceList = new PriceList();
                priceList.priceListId = defaultPriceList;
                saleEditor.changePriceList(priceList);
            }
        }

        // this must be done here because remove customer deletes the customer of the document
        if (customer != null) {
            // These are handled as exclusive: a customer billed without taxes gets only that flag
            // cleared, and any tax exemption is cleared only otherwise.
            if (customer.billWithoutTaxes) {
                saleEditor.setBillWithoutTaxes(false);
            } else if (customer.hasTaxExemption()) {
                saleEditor.clearTaxExemption();
            }

            if (customer.discountReasonId > 0) {
                saleEditor.removeHeaderDiscountReason(customer.discountReasonId);
            }
        }

        // In France, a document left tax-not-included while the current price list includes tax is
        // converted back.
        if (configuration.isFrance() && saleEditor.getCurrentPriceList().isTaxIncluded && !getDocument().getHeader().isTaxIncluded) {
            saleEditor.revertDocumentToTaxIncluded();
        }

        if (customer != null) {
            //revert customer taxes if needed
            if (!customer.getTaxes().isEmpty()) {
                globalAuditManager.audit("SALE - REVERT CUSTOMER TAX", "Customer removed", saleEditor.getDocument());
                saleEditor.revertTaxes();
            }
            //remove linked taxes if needed
            if (customer.applyLinkedTax) {
                globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", saleEditor.getDocument());
                removeLinkedTaxes(true); //true -> update
            }
        }
        saleEditor.clearCustomerData();
        saleEditor.setCustomer(null);
        saleEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
    }

    public Customer getCustomer() {
        return saleEditor.getDocument().getHeader().getCustomer();
    }

    public boolean existsOfferCoupon(String coupon) {
        return daoPrices.existOfferCoupon(coupon);
    }

    public void addOfferCoupon(String coupon) {
        saleEditor.setOfferCoupon(coupon);
    }

    /**
     * Nothing is added when the line builder returns null; a line that is built is added without
     * saving, so the caller must save.
     */
    public void addGiftProduct(Product giftedProduct, GiftProduct giftProduct) {
        DocumentLine line = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), giftedProduct);
        if (line != null) {
            line.generateGiftPromotionForDocumentLine(giftProduct);
            saleEditor.addNewLineWithoutSaving(line, false);
        }
    }

    public double calculateAmountToDiscount() {
        return loyaltyCardDiscountManager.calculateAmountToDiscount(getDocument(), getLoyaltyCard());
    }

    public void addLoyaltyCardDiscountProduct(int productId, double amount) {
        loyaltyCardDiscountManager.addLoyaltyCardDiscountProduct(getDocument(), productId, amount, getLoyaltyCard());
    }

    public void setLoyaltyCardDiscountListener(OnLoyaltyCardDiscountListener listener) {
        loyaltyCardDiscountManager.setListener(listener);
    }

    /**
     * Removes existing linked taxes first without saving, so calling this again does not add
     * duplicates. Then, for each line tax whose tax has linkedTaxId > 0, the linked tax is loaded
     * and appended. Its position is the line's tax count before any were added plus one, so a line
     * with one tax gives each of its linked taxes position 2. Lines and the document are then
     * recalculated and saved; any exception goes to sendException.
     */
    public void applyLinkedTaxes() {
        try {
            removeLinkedTaxes(false); //we will update outside this method

            for (DocumentLine line : saleEditor.getDocument().getLines()) {

                List<Tax> linkedTaxes = new ArrayList<>();
                for (DocumentLineTax lineTax : line.getTaxes()) {
                    Tax tax = daoTax.getTaxById(lineTax.taxId);
                    if (tax.linkedTaxId > 0) {
                        Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                        linkedTax.position = line.getTaxes().getTaxesCount() + 1;
                        linkedTaxes.add(linkedTax);
                    }
                }

                if (!linkedTaxes.isEmpty()) {
                    line.getTaxes().addTaxes(linkedTaxes);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                    saleEditor.calculateLine(line);
                }
            }
            saleEditor.calculateDocument();
            saleEditor.save();

        } catch (Exception e) {
            sendException(e);
        }

    }

    /**
     * The document's tax totals are cleared before and after the per-line work so that
     * calculateDocument rebuilds them. Lines with a single tax are skipped. For each other line,
     * the ids named as linkedTaxId by its taxes are gathered, and the line taxes carrying those
     * ids are added to getDeletedLines() and removed. For example, taxes A (linked to B) and B
     * leave only A. The document is saved only when update is true.
     */
    public void removeLinkedTaxes(boolean update) {
        try {
            saleEditor.getDocument().getTaxes().removeTaxes();

            for (DocumentLine line : saleEditor.getDocument().getLines()) {
                if (line.getTaxes().size() > 1) { //avoid unnecessary calculations

                    //first find lines of linked taxes that must be removed
                    List<Integer> linkedTaxIdentifiers = new ArrayList<>();
                    for (DocumentLineTax lineTax : line.getTaxes()) {
                        Tax tax = daoTax.getTaxById(lineTax.taxId);
                        if (tax.linkedTaxId > 0)
                            linkedTaxIdentifiers.add(tax.linkedTaxId);
                    }

                    //get the lines
                    List<DocumentLineTax> linkedTaxLines = new ArrayList<>();
                    for (DocumentLineTax lineTax : line.getTaxes()) {
                        if (linkedTaxIdentifiers.contains(lineTax.taxId))
                            linkedTaxLines.add(lineTax);
                    }

                    //remove lines
                    line.getTaxes().getDeletedLines().addAll(linkedTaxLines);
                    line.getTaxes().removeAll(linkedTaxLines);
                    saleEditor.calculateLine(line);
                }
            }
            saleEditor.getDocument().getTaxes().removeTaxes();
            saleEditor.calculateDocument();

            if (update)
                saleEditor.save();

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * A value of zero removes the header discount whatever the reason. Only alterable reasons are
     * checked against their limits; non-alterable ones accept any value. The error suffix is " %",
     * or the currency initials for discounts by amount. For example, a maximum of 12.5 with a
     * value of 15 reports MaxDiscountExceed followed by "12.5 %", formatted by the "0.##" pattern.
     */
    public void setHeaderDiscount(DiscountReason discountReason, double discountValue) {

        if (discountValue == 0) {
            saleEditor.removeHeaderDiscount();
        } else if (discountReason.isAlterable) {
            //Validate the value (maxPercentage or minPercentage)
            String currency = " %";
            if (discountReason.isDiscountByAmount) {
                currency = " " + saleEditor.getDocument().getHeader().getCurrency().getInitials();
            }

            if (discountValue > discountReason.getMaxPercentage().doubleValue()) {
                sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + currency));
                return;

            } else if (discountValue < discountReason.getMinPercentage().doubleValue()) {
                sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + currency));
                return;
            }
        }

        saleEditor.setHeaderDiscount(discountReason, discountValue);
    }

    public void removeHeaderDiscount() {
        saleEditor.removeHeaderDiscount();
    }

    /**
     * Returns null after reporting the exception when the lookup fails.
     */
    public DiscountReason getDiscountReason(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId, configuration.getShop().shopId);

        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    /**
     * Uses the same min/max checks as setHeaderDiscount, but the suffix is always " %" and there
     * is no zero shortcut.
     */
    public void setDiscountToAllLines(DiscountReason discountReason, double discountValue, boolean canChangeAutomaticDiscount) {

        if (discountReason.isAlterable) {
            //Validate the value (maxPercentage or minPercentage)
            if (discountValue > discountReason.getMaxPercentage().doubleValue()) {
                sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + " %"));
                return;

            } else if (discountValue < discountReason.getMinPercentage().doubleValue()) {
                sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + " %"));
                return;
            }
        }

        String note = "Discount : " + discountValue + "%  > Apply to all lines";
        globalAuditManager.audit("SALE - LINE DISCOUNT ", note, getDocument());

        saleEditor.setLineDiscountToAllLines(discountReason, discountValue, canChangeAutomaticDiscount);

    }

    public void removeServiceCharge() {
        saleEditor.removeServiceCharge();
    }

    public void editServiceCharge(double serviceChargePercentage) {
        saleEditor.editServiceCharge(serviceChargePercentage);
    }

    public void addServiceCharge() {
        saleEditor.addServiceCharge();
    }

    public void setAvailablePaymentMeans(List<PaymentMean> availablePaymentMeans) {
        this.availablePaymentMeans = availablePaymentMeans;
    }

    /**
     * Never returns null; the empty list created here is kept for later calls.
     */
    public List<PaymentMean> getAvailablePaymentMeans() {
        if (availablePaymentMeans == null)
            availablePaymentMeans = new ArrayList<>();
        return availablePaymentMeans;
    }

    /**
     * True only when some available payment mean has id 1; an unset list gives false and is not
     * created here.
     */
    public boolean isCashPaymentMeanAvailable() {
        if (availablePaymentMeans != null) {
            for (PaymentMean paymentMean : availablePaymentMeans) {
                if (paymentMean.paymentMeanId == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only means flagged for customer-screen totalization whose gateway can run. A mean
     * counts as having a gateway when its gateway name is non-empty, or when exactly one gateway
     * is configured and its id is 2. Without a runnable gateway, only id 1000000 is kept, and only
     * while getCashdroConfiguration reports the module active with a single unit.
     * getPaymentGatewayName is assumed non-null.
     */
    public List<PaymentMean> getAvailablePaymentMeansOnCustomerScreen() {
        if (availablePaymentMeansOnCustomerScreen == null) {
            availablePaymentMeansOnCustomerScreen = new LinkedList<>();
            for (PaymentMean paymentMean : getAvailablePaymentMeans()) {
                if (paymentMean.isShowOnCustomerScreenTotalization()) {
                    boolean onlyOneGatewayIsAssigned = (paymentGatewayUtils.getPaymentGatewayCount() == 1) && (paymentMean.paymentMeanId == 2);
                    boolean hasPaymentGateway = !paymentMean.getPaymentGatewayName().isEmpty() || onlyOneGatewayIsAssigned;
                    if (!hasPaymentGateway || !paymentGatewayUtils.canExecutePaymentGateway(paymentMean.paymentMeanId)) {
                        // without an executable gateway only a single CashDro is shown
                        if (paymentMean.paymentMeanId == 1000000
                                && configuration.getCashdroConfiguration().isModuleActive
                                && configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                            availablePaymentMeansOnCustomerScreen.add(paymentMean);
                        }
                        continue;
                    }
                    availablePaymentMeansOnCustomerScreen.add(paymentMean);
                }
            }
        }
        return availablePaymentMeansOnCustomerScreen;
    }

    /**
     * False whenever HWDetector.isRockchipM10() is true, whenever the POS type setting is off, or
     * whenever the filtered customer-screen list is empty.
     */
    public boolean mustTotalizeOnCustomerScreen() {
        return !HWDetector.isRockchipM10()
                && configuration.getPosTypeConfiguration().totalizeOnCustomerScreen
                && !getAvailablePaymentMeansOnCustomerScreen().isEmpty();
    }


    /**
     * Returns the first available means with that id, or null when none matches.
     */
    public PaymentMean getPaymentMean(int paymentMeanId) {
        for (PaymentMean paymentMean : getAvailablePaymentMeans()) {
            if (paymentMean.paymentMeanId == paymentMeanId)
                return paymentMean;
        }
        return null;
    }

    public boolean isCustomerMandatory() {
        return saleEditor.getPaymentMeanEditor().isCustomerMandatory();
    }

    public void checkPaymentMeans() {
        saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
    }

    public boolean mustOpenCashDrawer() {
        return saleEditor.getPaymentMeanEditor().mustOpenCashDrawer();
    }

    /**
     * Uses the cash-count POS id when it is non-zero and the POS's own id otherwise. The next
     * number is taken for type 6 on that POS, and the last argument is 2 when opening and 1
     * otherwise. Only ConnectionException is caught and forwarded.
     */
    public void registerCashdrawerOpening(boolean isOpening) {
        Pos pos = configuration.getPos();
        int posId = (pos.cashCountPosId != 0) ? pos.cashCountPosId : pos.posId;

        try {
            daoCashdrawer.registerCashdrawerOpening(posId, user.getSellerId(), isOpening, daoCashType.getNextNumber(6, posId), isOpening ? 2 : 1);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    public void setHasVipTablePayment(boolean hasVipTablePayment) {
        this.hasVipTablePayment = hasVipTablePayment;
    }

    public boolean getHasVipTablePayment() {
        return hasVipTablePayment;
    }

    /**
     * Returns true when there is nothing to refund. Otherwise the stored payment is re-pointed at
     * the current document id before the synchronous refund, and the refund's result is returned.
     */
    public boolean refundVIPTablePayment() {
        if (hasVipTablePayment && vipTablePayment != null) {
            vipTablePayment.setDocumentId(getDocument().getHeader().getDocumentId());
            return getVoucherManager().refundAmountSync(vipTablePayment);
        }
        return true;
    }


    public boolean refundLoyaltyCardDiscount() {
        return loyaltyCardDiscountManager.refundLoyaltyCardDiscount(getDocument(), getLoyaltyCard());
    }


    /**
     * A closed document keeps its payment means. Room charges and document types 10, 57 and 11 are
     * turned back into type 1 and marked modified, and each line is passed again to the
     * delivery-pending setting. The save at the end runs in every case.
     */
    public void cancelPaymentMeans() {
        if (!saleEditor.getDocument().getHeader().isClosed) {
            saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
            saleEditor.recalculate();
        }
        if (saleEditor.getDocument().getHeader().isRoomCharge || saleEditor.getDocument().getHeader().documentTypeId == 10 || saleEditor.getDocument().getHeader().documentTypeId == 57 || saleEditor.getDocument().getHeader().documentTypeId == 11) {
            saleEditor.getDocument().getHeader().isRoomCharge = false;
            saleEditor.getDocument().getHeader().documentTypeId = 1;
            saleEditor.getDocument().setModified(true);

            //if it's need mark the lines to deliver pending
            for (DocumentLine line : saleEditor.getDocument().getLines())
                serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId, line);

        }
        saleEditor.save();
    }


    public void updateCurrentPaymentMeanPromotionsRecalculated() {
        saleEditor.getPaymentMeanEditor().updateCurrentPaymentMeanPromotionsRecalculated();
    }

    public boolean isCurrentPaymentMean(DocumentPaymentMean paymentMean) {
        // Compares only the payment mean ids, so two lines of the same means count as current.
        return getCurrentPaymentMean() != null && getCurrentPaymentMean().paymentMeanId == paymentMean.paymentMeanId;
    }

    /**
     * A null current means counts as default; otherwise getDefaultPaymentMean must return
     * non-null.
     */
    public boolean isDefaultCurrentPaymentMean() {
        //chek if last payment mean is default
        if (getCurrentPaymentMean() != null)
            return getCurrentPaymentMean().paymentMeanId == getDefaultPaymentMean().paymentMeanId;
        else
            return true;
    }

    private PaymentMean getDefaultPaymentMean() {
        return saleEditor.getPaymentMeanEditor().getDefaultPaymentMean();
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return saleEditor.getPaymentMeanEditor().getCurrentPaymentMean();
    }

    /**
     * Starts from the current means and walks the list. The last entry that has type 0, a runnable
     * gateway and is locked replaces it, so with two such locked entries the later one is
     * returned.
     */
    public DocumentPaymentMean getLastGatewayPaymentMean() {
        DocumentPaymentMean lastPaymentMean = getCurrentPaymentMean();
        for (DocumentPaymentMean documentPaymentMean : saleEditor.getPaymentMeanEditor().getPaymentMeans()) {
            if (documentPaymentMean.type == 0
                    && paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)
                    && documentPaymentMean.isLocked) {
                lastPaymentMean = documentPaymentMean;
            }
        }
        return lastPaymentMean;
    }

    public boolean isCreditPaymentMean(int paymentMeanId) {
        return saleEditor.getPaymentMeanEditor().isCreditPaymentMean(paymentMeanId);
    }

    public DocumentPaymentMeans getPaymentMeans() {
        return saleEditor.getPaymentMeanEditor().getPaymentMeans();
    }

    /**
     * For delivery or pickup service types, the editor is asked to add the amount to the current
     * amount instead of replacing it.
     */
    public void changeAmount(BigDecimal amount) {
        boolean shouldAddToCurrentAmount = false;
        if (serviceTypeManager.isDelivery(this.getDocument().getHeader().serviceTypeId) || serviceTypeManager.isPickup(this.getDocument().getHeader().serviceTypeId)) {
            shouldAddToCurrentAmount = true;
        }
        saleEditor.getPaymentMeanEditor().changeAmount(amount, shouldAddToCurrentAmount);
    }

    public void changeTip(BigDecimal tip) {
        saleEditor.getPaymentMeanEditor().changeTip(tip);
    }

    public void removeTip(DocumentPaymentMean paymentMean) {
        saleEditor.getPaymentMeanEditor().removeTip(paymentMean);
    }


    public void changeCurrency(Currency currency) {
        saleEditor.getPaymentMeanEditor().changeCurrency(currency);
    }

    public void changeCurrencyOfChange(Currency currency) {
        saleEditor.getPaymentMeanEditor().changeCurrencyOfChange(currency);
    }

    public boolean lockElectronicPaymentMean(double amount, double tipAmount, double cashbackAmount, int providerId, String transactionInfo,
                                             String systemId, String cardNumber, String cardHolder, int tenderTypeId, String accountType,
                                             String issuerName, String issuerCountry, String userAssertion, String externalDetails) {
        return saleEditor.getPaymentMeanEditor().lockElectronicPaymentMean(amount, tipAmount, cashbackAmount, providerId, transactionInfo,
                systemId, cardNumber, cardHolder, tenderTypeId, accountType, issuerName,
                issuerCountry, userAssertion, externalDetails);
    }

    public void lockLoyaltyCardPaymentMean(BigDecimal amount) {
        saleEditor.getPaymentMeanEditor().lockLoyaltyCardPaymentMean(amount, getLoyaltyCardAlias());
    }

    public void lockAndChangePaymentMean(BigDecimal amount, int paymentMeanId) {
        saleEditor.getPaymentMeanEditor().lockAndChangePaymentMean(amount, getLoyaltyCardAlias(), paymentMeanId);
    }

    /**
     * Saves whether or not the update succeeded, and returns the editor's result.
     */
    public boolean updateAndLockCashDroPaymentMeans(CashdroPaymentSummary summary, int depositId, long cashDroOpNumber) {
        boolean updated = saleEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, depositId, cashDroOpNumber);
        saleEditor.save();
        return updated;
    }

    public void updateChangeDeliveredByCashdro(int deposit, long cashdroTransactionId) {
        saleEditor.getPaymentMeanEditor().getPaymentMeans().updateCashdroIdOfChange(deposit, cashdroTransactionId);
        saleEditor.save();
    }

    public void unLockPaymentMean(DocumentPaymentMean paymentMean) {
        saleEditor.getPaymentMeanEditor().unlockPaymentMean(paymentMean);
    }

    public boolean arePaymentMeansLocked() {
        return saleEditor.getPaymentMeanEditor().arePaymentMeansLocked();
    }

    /**
     * With a VIP table payment, the stored payment's cardId is passed to the lock check;
     * getVipTablePayment supplies a blank payment's cardId when none is stored.
     */
    public boolean arePaymentMeansLocked(Document document) {
        if (getHasVipTablePayment()) {
            return document.getPaymentMeans().arePaymentMeansLocked(getVipTablePayment().cardId);

        } else {
            return document.getPaymentMeans().arePaymentMeansLocked();
        }
    }

    public boolean setPaymentMeanToCurrent(PaymentMean paymentMean) {
        return saleEditor.getPaymentMeanEditor().setPaymentMean(paymentMean);
    }

    public void restoreOriginalPaymentMean() {
        saleEditor.getPaymentMeanEditor().restorePaymentMean();
    }

    public boolean assignCustomPaymentMean(int paymentMeanId, BigDecimal amount) {
        return saleEditor.getPaymentMeanEditor().assignCustomPaymentMean(paymentMeanId, amount) != null;
    }

    /**
     * The charge/discount type is read before the reset, so the recalculation decision reflects
     * the payment mean as it was; a null payment mean does nothing.
     */
    public void setPaymentMeanToDefault(DocumentPaymentMean currentPaymentMean) {
        boolean mustCalculateDocument = (currentPaymentMean != null) && (currentPaymentMean.paymentMeanChargeDiscountType != 0);

        if (currentPaymentMean != null)
            saleEditor.getPaymentMeanEditor().setPaymentMeanToDefault(currentPaymentMean);

        if (mustCalculateDocument)
            saleEditor.recalculate();
    }

    public void saveOperationIdInCurrentPaymentMean(int providerId, long operationId) {
        saleEditor.getPaymentMeanEditor().saveOperationIdInCurrentPaymentMean(providerId, operationId);
    }

    public void markPaymentLineToDelete(DocumentPaymentMean paymentMean) {
        saleEditor.getPaymentMeanEditor().markPaymentLineToDelete(paymentMean);
    }

    public DocumentPaymentMean getPaymentLineToDelete() {
        return saleEditor.getPaymentMeanEditor().getPaymentLineToDelete();
    }

    /**
     * The listener receives the same object that was deleted, or null when no line had been
     * marked.
     */
    public void deletePaymentMeanToDelete() {
        DocumentPaymentMean paymentMean = getPaymentLineToDelete();
        saleEditor.getPaymentMeanEditor().deletePaymentMean(paymentMean);
        //this is to notify the screens that the paymentMean was deleted (to remove the line)
        listener.onPaymentMeanDeleted(paymentMean);
    }

    public int getDocumentNumbersLeft(int documentTypeId) {
        return saleEditor.getDocumentNumbersLeft(documentTypeId);
    }

    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        return saleEditor.getDaysLeftForResolutionNumber(documentTypeId);
    }

    public int getDocumentTypeToTotalize() {
        return saleEditor.getDocumentTypeToTotalize();
    }

    public int getDocumentTypeSerieId() {
        return saleEditor.getDocumentTypeSerieId();
    }

    public String getSerieName() {
        return saleEditor.getSerieName();
    }

    /**
     * Stores the three values under data fields 5000002, 5000003 and 5000004 and saves.
     */
    public void registerCateringCustomerFields(String customerName, String telephoneNumber, String address) {
        getDocument().addDocumentData(5000002, customerName);
        getDocument().addDocumentData(5000003, telephoneNumber);
        getDocument().addDocumentData(5000004, address);
        saleEditor.save();
    }

    /**
     * Splits only when the document has both positive and negative lines and either the country is
     * Portugal or the POS setting asks for it; the generator receives true as its second argument.
     */
    public void totalize() {
        isSplittingDocument = false; //initial value

        // the document is split in a positive and a negative one if the country is Portugal or the config is active
        if ((configuration.isPortugal() || configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs) && getDocument().hasPositiveAndNegativeLines()) {
            isSplittingDocument = true;
            totalSplitter.splitAndTotalize(getDocument(), loyaltyCard, isUsingFiscalPrinterOrTaxFreeBefore, isUsingExternalLoyaltyModule);
        } else {
            totalGenerator.totalize(getDocument(), true, loyaltyCard, isUsingFiscalPrinterOrTaxFreeBefore, isUsingExternalLoyaltyModule);
        }
    }

    public void disconfirmICGReturn() {
        totalGenerator.disconfirmICGReturn(getDocument());
    }

    public String getExpectedSerieNumber() {
        return totalGenerator.getExpectedSerieNumber(getDocument());
    }


    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String fiscalSaleResponse) {
        listener.onFiscalPrinterTotalizationStarted(document, fiscalSaleResponse);
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        listener.onTotalizeMustSendToLoyaltyModule(document);
    }

    /**
     * Routing depends on isSplittingDocument as set by the last totalize call, so that call must
     * come first.
     */
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalSaleResponse) {
        if (this.isSplittingDocument) {
            // continue the totalization splitting the document (we are in totalSplitter)
            totalSplitter.continueTotalizationWithFiscalPrinter(fiscalSaleResponse);
        } else {
            totalGenerator.finalizeTotalizationWithFiscalPrinter(getDocument(), fiscalSaleResponse);
        }
    }

    public void finalizeTotalizationAfterLoyaltyModule(String externalLoyaltyData) {
        if (this.isSplittingDocument) {
            // continue the totalization splitting the document (we are in totalSplitter)
            totalSplitter.continueTotalizationWAfterLoyaltyModule(externalLoyaltyData);
        } else {
            totalGenerator.finalizeTotalizationAfterLoyaltyModule(getDocument(), externalLoyaltyData);
        }
    }

    /**
     * Only result 1 takes the success path. There the background thread generates kitchen print
     * jobs, runs the cash count, asks the hub to remove the sale on hold, and optionally clears
     * bonus services, in that order. On success the listener hears about the outcome only through
     * onSaleOnHoldRemoved; any other result goes to onTotalFailed.
     */
    @Override
    public void onTotalizeFinished(TotalizationResult totalizationResult) {

        if (totalizationResult.result == 1) {
            new Thread(() -> {
                generatePrintJobs();
                cashCountBuilder.executeSynch();
                hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);

                if (mustClearCustomerBonusServices)
                    clearCustomerBonusServices();
            }).start();

        } else {
            listener.onTotalFailed(totalizationResult.result, totalizationResult.errorMessage);
        }
    }

    /**
     * On success, the original document is removed from hold synchronously only when it is not
     * new, and its sale row is then deleted. The negative document and the printing flag are set
     * before the listener call so the caller can print the negative document after the positive
     * one.
     */
    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document documentToPrint, Document negativeDocument) {
        if (result.result == 1) {
            //remove the original activeDocument from the list
            if (!saleEditor.getDocument().isNewDocument()) {
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);
            }
            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());

            cashCountBuilder.executeSynch();
            this.negativeDocOfSplit = negativeDocument;
            //we will return the positive document to print it with the printer, after that we will print the negative doc
            isPrintingPositiveDocOfSplit = true;
            listener.onTotalizeSplitFinished(documentToPrint);

        } else {
            negativeDocOfSplit = null;
            listener.onTotalFailed(result.result, result.errorMessage);
        }
    }


    /**
     * The alias set is built from serie/number, the hub locator, the service number and the pickup
     * code. A null customer id becomes 0. Kitchen print is keyed by the document UUID and kitchen
     * screens by the numeric id; the IfNotSet calls leave an alias that is already set unchanged.
     */
    private void generatePrintJobs() {
        String docAlias = StringUtils.buildAliasSet(
                saleEditor.getDocument().getHeader().getSerie() + "/" + saleEditor.getDocument().getHeader().number,
                saleEditor.getDocument().getHeader().getHubSaleLocator(),
                saleEditor.getDocument().getHeader().serviceNumber,
                saleEditor.getDocument().getPickupCode()
        );

        int customerId = saleEditor.getDocument().getHeader().customerId == null ? 0 : saleEditor.getDocument().getHeader().customerId;
        kitchenPrintManager.setDocumentAliasAndCustomerIfNotSet(saleEditor.getDocument().getHeader().getDocumentId(), docAlias, customerId);
        kitchenPrintManager.generatePrintJobs();

        kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId, docAlias);
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Maps hub states 175, 200 and 201 to listener states 40, 42 and 41; any other state is
     * ignored.
     */
    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        switch (saleOnHoldState.state) {
            case 175:
                listener.onTotalStateChanged(40, "");
                break;
            case 200:
                System.out.println("HIOPOS > Exception When deleting Sale on Hold (onsaleOnHoldRemoved)");
                listener.onTotalStateChanged(42, errorMessage);
                break;
            case 201:
                listener.onTotalStateChanged(41, "");
                break;
        }
    }


    /**
     * The date check runs only for Portugal, Angola, Ecuador and Colombia; other countries always
     * pass.
     */
    public boolean isDateOkForTotalize() {
        if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia()) {
            return saleEditor.checkDocumentDateBeforeTotalize();
        }
        return true;
    }

    public void retryTotalizeAfterDateConfirmed() {
        totalize();
    }

    /**
     * By operator precedence this reads (!module3 && !module8) || hasAlias || tableId > 0 ||
     * liteMode. For example, with module 3 active and no alias, no table and lite mode off, the
     * result is false.
     */
    public boolean canSplitCurrentDocument() {
        boolean hasAlias = getDocument().getHeader().alias != null && !getDocument().getHeader().alias.isEmpty();
        return !configuration.getPos().isModuleActive(3)
                && !configuration.getPos().isModuleActive(8)
                || hasAlias || getDocument().getHeader().tableId > 0
                || configuration.getLocalConfiguration().isLiteMode;
    }


    public void deleteAllKitchenPrintDocuments() {
        kitchenPrintManager.deleteAllKitchenDocuments();
    }

    public void deleteAllKitchenScreenDocuments() {
        kitchenScreenManager.deleteAllKitchenDocuments();
    }

    /**
     * Printers mapped to true are disabled before the jobs are regenerated; entries mapped to
     * false are left as they are.
     */
    public void retryKitchenPrint(Map<Integer, Boolean> printerList) {
        for (Map.Entry<Integer, Boolean> entry : printerList.entrySet()) {
            if (entry.getValue())
                kitchenPrintManager.disablePrinter(entry.getKey());
        }
        kitchenPrintManager.generatePrintJobs();
    }

    public void retryShipToKitchenScreens() {
        kitchenScreenManager.shipToScreens();
    }

    public void saveChanges(boolean ignoreEmptySerie) {
        saleEditor.setIgnoreEmptySerie(ignoreEmptySerie);
        saleEditor.save();
    }

    public void saveChanges() {
        saleEditor.save();
    }

    public void saveChanges(Document currentDocument) {
        saleEditor.save(currentDocument);
    }

    public void saveTaxFree() {
        saleEditor.saveTaxFree();
    }

    @Override
    public void onPaymentMeanChanged(DocumentChangeType documentChangeType, final DocumentPaymentMean paymentMean) {
        sendPaymentMeanChanged(documentChangeType, paymentMean);
    }

    @Override
    public void onDocumentChanged(DocumentChangeType documentChangeType, Document document) {
        sendDocumentChanged(documentChangeType, document);
    }

    @Override
    public void onException(Exception ex) {
        // Audits against the current document and then forwards through sendException, so a
        // pending loyalty alias is handled as well.
        globalAuditManager.audit("TOTAL - EXCEPTION", ex.getMessage(), getDocument());
        sendException(ex);
    }

    @Override
    public void onToastMessage(String message) {
        if (listener != null)
            listener.onToastMessage(message);
    }

    @Override
    public void onMessage(int messageCode, String argument) {
        listener.onMessage(messageCode, argument);
    }

    private void sendDocumentChanged(DocumentChangeType documentChangeType, Document document) {
        listener.onDocumentChanged(documentChangeType, document);
    }

    private void sendPaymentMeanChanged(DocumentChangeType documentChangeType, final DocumentPaymentMean paymentMean) {
        listener.onPaymentMeanChanged(documentChangeType, paymentMean);
    }

    /**
     * While a loyalty card load is pending, a message containing the localized
     * CloudServerUnreachable text stores the pending alias on the document and ends the pending
     * state before the exception is forwarded.
     */
    public void sendException(Exception ex) {
        if (isLoadingLoyaltyCard && hasProducedAConnectionException(ex)) {
            saleEditor.setLoyaltyCardAlias(this.loyaltyCardAlias);
            isLoadingLoyaltyCard = false; //we have saved the alias in document dont need to set loyalty card null
            loyaltyCardAlias = null;
        }
        listener.onException(ex);
    }

    public void sendVoucherException(Exception ex) {
        listener.onVoucherException(ex);
    }

    public void sendVoucherNeedsBalance(Exception ex, LoyaltyCard loyaltyCard) {
        listener.onVoucherNeedsBalance(ex, loyaltyCard);
    }

    /**
     * Matching is by substring of the localized message, so it depends on MsgCloud returning the
     * same text used when the exception was built.
     */
    private boolean hasProducedAConnectionException(Exception ex) {
        return ex.getMessage() != null && ex.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
    }

    private void sendCustomerLoaded(Customer customer) {
        listener.onCustomerLoaded(customer);
    }

    /**
     * Order matters: the taxes on EBT lines are removed before the amounts are checked, so the
     * lock sees the untaxed total. The payment is then locked with tender type EBT_FOODSTAMP, zero
     * tip and cashback, and empty trailing strings, saved, and reported as a total change.
     */
    public void finalizeEBTTransaction(BigDecimal amount, int providerId, String opInfo, String sysId, String entryErrorInfo, String terminalId) {
        //before locking the EBT payment mean the taxes of the EBT product lines are removed
        List<DocumentLine> ebtProductLines = new ArrayList<>();
        //find EBT lines
        for (DocumentLine line : saleEditor.getDocument().getLines())
            if (isEBTProduct(line.productId)) {
                ebtProductLines.add(line);
            }


        saleEditor.removeTaxesFromLines(ebtProductLines);

        saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        saleEditor.getPaymentMeanEditor().lockElectronicPaymentMean(amount.doubleValue(), 0, 0, providerId, opInfo,
                sysId, entryErrorInfo, terminalId, TenderType.EBT_FOODSTAMP.getId(), "", "", "", "", "");
        saleEditor.save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, saleEditor.getDocument());
    }

    /**
     * Any lookup failure is treated as not EBT.
     */
    private boolean isEBTProduct(int productId) {
        boolean isEBT = false;
        try {
            isEBT = daoProduct.isEBTProduct(productId);
        } catch (Exception ex) {

        }
        return isEBT;
    }

    @Override
    public void onConnectionHasChecked(int isConnected) {

    }

    @Override
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> failedKitchenPrinters) {
        listener.onKitchenPrinterException(failedKitchenPrinters);
    }

    @Override
    public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> failedKitchenScreens) {
        listener.onKitchenScreenException(failedKitchenScreens);
    }

    public void setPaymentLocked(boolean paymentLocked) {
        this.paymentLocked = paymentLocked;
    }

    public boolean isPaymentLocked() {
        return paymentLocked;
    }

    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {

    }

    @Override
    public void onLoyaltyCardNotExist(String cardNumber) {
        // Ends the pending load so sendException will not later move this alias into the document.
        isLoadingLoyaltyCard = false;
        loyaltyCardAlias = null;
        listener.onLoyaltyCardNotExists(cardNumber);
    }

    @Override
    public void onLoyaltyCardError() {
        // A loyalty card error only releases the payment lock; the listener is not told.
        setPaymentLocked(false);
    }

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean isAdd) {

    }

    /**
     * Starts the spend chain: existsLoyaltyCardAlias, then onVoucherCardExists, then
     * validateVoucherCard, then onVoucherCardValidated, then spendAmount, then
     * onVoucherCardBalanceSpent.
     */
    public void doVoucherCardSpend(String alias) {
        getVoucherManager().existsLoyaltyCardAlias(alias);
    }

    /**
     * The refund chain completes in the REFUND_AMOUNT case of onVoucherCardValidated, which
     * refunds the line marked by markPaymentLineToDelete; that mark must therefore be set before
     * this call.
     */
    public void doVoucherCardRefund(DocumentPaymentMean paymentMean) {
        String alias = paymentMean.cardNum;
        getVoucherManager().validateVoucherCard(alias, VoucherAction.REFUND_AMOUNT);
    }

    /**
     * For SPEND cases, errors being true takes the spending path. Errors being false releases the
     * lock and reports, using the needs-balance path for error code 3. The current payment mean is
     * first converted to the card's currency so the balance and the amount compare in one
     * currency.
     */
    @Override
    public void onVoucherCardValidated(boolean errors, VoucherAction action, LoyaltyCard loyaltyCard, String errorMessage, int errorCode) {
        switch (action) {

            case SPEND_AMOUNT:
            case SPEND_NEGATIVE_AMOUNT:
                if (errors) {
                    changePaymentMeanCurrency(loyaltyCard.getCurrency());

                    BigDecimal balance = loyaltyCard.getBalance();
                    BigDecimal paymentMeanAmount = getCurrentPaymentMean().getAmount();

                    // Only a balance strictly above the payment amount records a used voucher. For
                    // example, a balance of 50 and a payment of 30 store 20, or 0 for a VIP table
                    // payment.
                    if (balance.subtract(paymentMeanAmount).compareTo(BigDecimal.ZERO) > 0) {
                        //still has money in balance, set used voucher
                        LoyaltyCard voucher = new LoyaltyCard();
                        if (getCurrentPaymentMean().isVipTablePayment)
                            voucher.setBalance(BigDecimal.ZERO);
                        else
                            voucher.setBalance(balance.subtract(paymentMeanAmount));

                        //we need only the alias for current document refund
                        voucher.setAlias(loyaltyCard.getAlias());
                        usedVouchers.put(loyaltyCard.getLoyaltyCardId(), voucher);
                    }

                    this.setLoyaltyCard(loyaltyCard);

                    // With a credit limit, the full balance is the limit plus the balance. For
                    // example, a limit of 100, a balance of 20 and a payment of 150 give 120,
                    // which is not above 150, so 120 is spent. The comparison is strict, so a full
                    // balance equal to the payment also spends the full balance.
                    if (loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().hasCreditLimitAmount()) {
                        //balance + creditLimitAmount;

                        BigDecimal fullBalance = loyaltyCard.getLoyaltyCardType().getCreditLimitAmount().add(balance);
                        if (fullBalance.subtract(paymentMeanAmount).compareTo(BigDecimal.ZERO) > 0) {
                            //the full balance is enough
                            getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), paymentMeanAmount, loyaltyCard);
                        } else {
                            // In Switzerland the amount is rounded with the payment mean's
                            // decimals and the roundTotal setting, and the rounded value is used
                            // only when it is lower, at scale 2 HALF_UP; the spend therefore never
                            // goes above the available amount.
                            if (configuration.isSwitzerland()) {
                                BigDecimal possibleBalanceRounded = RoundTotalOption.getRoundedAmount(fullBalance, getCurrentPaymentMean().getCurrencyDecimals(), configuration.getPosTypeConfiguration().roundTotal);
                                if (fullBalance.compareTo(possibleBalanceRounded) > 0)
                                    fullBalance = possibleBalanceRounded.setScale(2, RoundingMode.HALF_UP);
                            }
                            getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), fullBalance, loyaltyCard);
                        }


                    } else {
                        if (configuration.isSwitzerland()) {
                            BigDecimal possibleBalanceRounded = RoundTotalOption.getRoundedAmount(balance, getCurrentPaymentMean().getCurrencyDecimals(), configuration.getPosTypeConfiguration().roundTotal);
                            if (balance.compareTo(possibleBalanceRounded) > 0)
                                balance = possibleBalanceRounded.setScale(2, RoundingMode.HALF_UP);
                        }

                        // With enough balance, a normal payment spends the payment amount, while a
                        // VIP table payment spends the whole balance and allows the surplus as its
                        // maximum tip. For example, a balance of 50 and a payment of 30 spend 30
                        // (or 50 for VIP), and the refund amount is 20 in both cases.
                        if (balance.compareTo(paymentMeanAmount) >= 0) {
                            if (getCurrentPaymentMean().isVipTablePayment) {
                                getCurrentPaymentMean().maxTipAmount = balance.subtract(paymentMeanAmount);
                                getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), balance, loyaltyCard);
                            } else
                                getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), paymentMeanAmount, loyaltyCard);

                            if (getCurrentPaymentMean() != null) {
                                BigDecimal documentVoucherRefund = balance.subtract(paymentMeanAmount);
                                getDocument().setVoucherRefundAmount(documentVoucherRefund);
                            }

                        } else {
                            //Not enough balance
                            if (hasVipTablePayment || !configuration.getPosTypeConfiguration().askToIncreaseCardBalanceIfNeeded || ignoreNotEnoughBalance) {
                                ignoreNotEnoughBalance = false;
                                getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), balance, loyaltyCard);
                                if (getCurrentPaymentMean() != null) {
                                    BigDecimal documentVoucherRefund = balance.subtract(paymentMeanAmount);
                                    getDocument().setVoucherRefundAmount(documentVoucherRefund);
                                }
                                break;
                            }

                            // Otherwise a localized message with the current balance and currency
                            // initials is built, unless one was supplied, and the lock is released
                            // before the listener is asked for more balance.
                            String currencyInitials = "";
                            if (getCurrentPaymentMean() != null)
                                currencyInitials = getCurrentPaymentMean().getCurrencyInitials();
                            else if (configuration.getDefaultCurrency() != null)
                                currencyInitials = configuration.getDefaultCurrency().getInitials();

                            if (errorMessage == null || errorMessage.isEmpty())
                                errorMessage = MsgCloud.getMessage("NotEnoughMoney") + "\n\n" + MsgCloud.getMessage("CurrentBalanceIs") + " " + loyaltyCard.getBalance() + currencyInitials;

                            setPaymentLocked(false);
                            sendVoucherNeedsBalance(new Exception(errorMessage), loyaltyCard);
                        }

                    }
                } else {
                    setPaymentLocked(false);

                    if (errorCode == 3) {
                        sendVoucherNeedsBalance(new Exception(errorMessage), loyaltyCard);
                    } else {
                        sendVoucherException(new Exception(errorMessage));
                    }
                }

                break;

            case REFUND_AMOUNT:
                if (errors) {

                    // A VIP table card refunds the stored VIP payment's amount against that
                    // payment's own document id. Any other card converts the current payment mean
                    // to the document currency and refunds the marked line's amount.
                    if (hasVipTablePayment && vipTablePayment != null && vipTablePayment.cardId == loyaltyCard.getLoyaltyCardId())
                        getVoucherManager().refundAmount(vipTablePayment.getDocumentId(), vipTablePayment, vipTablePayment.getAmount(), loyaltyCard);
                    else {
                        changePaymentMeanCurrency(getDocument().getHeader().getCurrency());
                        getVoucherManager().refundAmount(getDocument().getHeader().getDocumentId(), getPaymentLineToDelete(), getPaymentLineToDelete().getAmount(), loyaltyCard);
                    }


                } else {
                    sendVoucherException(new Exception(errorMessage));
                }
                break;

        }
    }

    /**
     * Converts through double arithmetic as amount × current rate ÷ destination rate. For example,
     * 10 at rate 1.0 into a currency at rate 0.5 gives 20. Nothing changes when there is no
     * current payment mean or the currency ids already match; destCurrency must be non-null.
     */
    public void changePaymentMeanCurrency(Currency destCurrency) {

        boolean mustChangeCurrency = getCurrentPaymentMean() != null && destCurrency.currencyId != getCurrentPaymentMean().getCurrency().currencyId;

        if (mustChangeCurrency) {
            getCurrentPaymentMean().setAmount(new BigDecimal(getCurrentPaymentMean().getAmount().doubleValue() * getCurrentPaymentMean().exchangeRate / destCurrency.getExchangeRate().doubleValue()));
            getCurrentPaymentMean().setNetAmount(new BigDecimal(getCurrentPaymentMean().getNetAmount().doubleValue() * getCurrentPaymentMean().exchangeRate / destCurrency.getExchangeRate().doubleValue()));
            getCurrentPaymentMean().exchangeRate = destCurrency.getExchangeRate().doubleValue();
            getCurrentPaymentMean().currencyId = destCurrency.currencyId;
            getCurrentPaymentMean().setCurrency(destCurrency);
        }

    }

    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points) {

    }

    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double balance) {

    }

    @Override
    public void onVoucherCardBalanceSpent(boolean errors, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {
        // The lock is released before the result is checked, so a failed spend also frees the
        // payment screen.
        setPaymentLocked(false);
        if (errors) {
            //spend amount was executed correctly, we must update the loyaltyCard balance in the virtual object
            if (getLoyaltyCard() != null && getLoyaltyCard().getAlias().equals(loyaltyCard.getAlias())) {
                loyaltyCard.setBalance(loyaltyCard.getBalance().subtract(amount));
                if (getLoyaltyCard() != loyaltyCard)
                    getLoyaltyCard().setBalance(loyaltyCard.getBalance());
            }
            // The returned payment is stored as vipTablePayment on every successful spend, whether
            // or not a VIP table payment is active.
            vipTablePayment = saleEditor.getPaymentMeanEditor().lockVoucherPaymentMean(amount, loyaltyCard, hasVipTablePayment);
            saveChanges();
            listener.onPaymentMeanLocked(true);
        } else {
            sendException(new Exception(errorMessage));
        }
    }

    @Override
    public void onVoucherCardBalanceRefund(boolean errors, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {

        if (errors) {
            //refund amount was executed correctly, we must update the loyaltyCard balance in the virtual object
            if (getLoyaltyCard() != null && getLoyaltyCard().getAlias().equals(loyaltyCard.getAlias())) {
                loyaltyCard.setBalance(loyaltyCard.getBalance().add(amount));
                if (getLoyaltyCard() != loyaltyCard)
                    getLoyaltyCard().setBalance(getLoyaltyCard().getBalance().add(amount));
            }

            // A VIP table refund only reports PAYMENTMEAN_DELETED_BEFORE_CLOSE and leaves the
            // marked line alone.
            if (hasVipTablePayment && vipTablePayment != null && vipTablePayment.cardId == loyaltyCard.getLoyaltyCardId()) {
                listener.onPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED_BEFORE_CLOSE, null);
                return;
            }

            // The marked line is unlocked and the lock state reported, then after a 200 ms pause
            // it is deleted and the mark is cleared, so the next refund needs a new mark.
            DocumentPaymentMean paymentMean = getPaymentLineToDelete();
            saleEditor.getPaymentMeanEditor().unlockVoucherPaymentMean(paymentMean);
            listener.onPaymentMeanLocked(arePaymentMeansLocked());

            try {
                Thread.sleep(200);
            } catch (Exception ex) {

            }

            deletePaymentMeanToDelete();
            markPaymentLineToDelete(null); //clear the payment line marked to delete
        } else {
            sendException(new Exception(errorMessage));
        }
    }

    /**
     * When the card exists and a voucher is being added, a positive amount validates as
     * SPEND_AMOUNT and zero or negative as SPEND_NEGATIVE_AMOUNT. When the card is missing, a
     * negative amount asks to create one, but only for useHiOfficeLoyaltyModule or payment mean
     * 1000003; other cases report localized errors. Every branch except the validation one
     * releases the lock.
     */
    @Override
    public void onVoucherCardExists(boolean errors, String alias, boolean addVoucher, String errorMessage) {
        if (errors) {
            if (addVoucher) {

                if (getCurrentPaymentMean().getAmount().doubleValue() > 0)
                    getVoucherManager().validateVoucherCard(alias, VoucherAction.SPEND_AMOUNT);
                else
                    getVoucherManager().validateVoucherCard(alias, VoucherAction.SPEND_NEGATIVE_AMOUNT);

            } else {

                setPaymentLocked(false);

                if (configuration.useHiOfficeLoyaltyModule() || getCurrentPaymentMean().paymentMeanId == 1000003) {
                    if (getCurrentPaymentMean().getAmount().doubleValue() < 0) {
                        listener.onVoucherNotExists(alias); //ask to create a voucher card
                    } else {
                        listener.onUnableToLoadVoucher();
                        sendVoucherException(new Exception(MsgCloud.getMessage("CardNotRegistered")));
                    }

                } else {

                    listener.onUnableToLoadVoucher();

                    sendVoucherException(new Exception(MsgCloud.getMessage("LoyaltyModuleNotContracted")));
                }
            }

        } else {
            setPaymentLocked(false);
            listener.onUnableToLoadVoucher();
            sendVoucherException(new Exception(errorMessage));

        }
    }

    @Override
    public void onVoucherCardCreated(boolean errors, LoyaltyCard loyaltyCard, String errorMessage) {
        // Copies the new card's id, alias, holder and type name into the current payment mean and
        // remembers its id; the lock below still runs when the card is null, as long as there is a
        // current payment mean.
        if (getCurrentPaymentMean() != null && loyaltyCard != null) {
            getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
            getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
            getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
            getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardTypeName();
            alreadyPrintedVoucherId = loyaltyCard.getLoyaltyCardId();
        }

        if (getCurrentPaymentMean() != null)
            lockLoyaltyCardPaymentMean(getCurrentPaymentMean().getAmount());
    }


    /**
     * Checks run in this order: null, then the hairdresser-license customer match (no customer
     * counts as 0), then expiry, then validity; the first failure reports and returns without
     * storing the card. A card that passes is stored, pushed to the editors, and its customer's
     * taxes and linked taxes are applied.
     */
    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        Document currentDocument = getDocument();
        int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

        if (loyaltyCard == null) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
            return;
        } else if (configuration.isHairDresserLicense() && customerId != loyaltyCard.getCustomerId()) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
            return;
        } else if (loyaltyCard.isExpired()) {
            sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
            return;
        } else if (!loyaltyCard.isValid()) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
            return;
        }

        this.loyaltyCard = loyaltyCard;

        loyaltyCardEditor.setCurrentLoyaltyCard(loyaltyCard);
        saleEditor.setLoyaltyCardData(loyaltyCard, false);

        if (loyaltyCard.getCustomer() != null) {
            if (!loyaltyCard.getCustomer().getTaxes().isEmpty())
                applyCustomerTaxes.execute(currentDocument, loyaltyCard.getCustomer().getTaxes());

            if (loyaltyCard.getCustomer().applyLinkedTax) {
                applyLinkedTaxes();
            }
        }
    }

    //only assigns the loyaltyCard object to the "controller"
    public void assignLoyaltyCardToController(LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
        loyaltyCardEditor.setCurrentLoyaltyCard(loyaltyCard);
        if (getDocument() != null) {
            getDocument().loyaltyCard = loyaltyCard;
            getDocument().addLoyaltyCard(loyaltyCard);
        }
        getSaleEditor().setLoyaltyCardData(loyaltyCard, false);
    }

    /**
     * If the card types have not been loaded yet, they are loaded first and
     * onLoyaltyCardTypesLoaded resumes with the stored alias; otherwise the card is loaded
     * directly.
     */
    public void loadLoyaltyCard(String alias) {
        isLoadingLoyaltyCard = true;
        this.loyaltyCardAlias = alias;

        if (loyaltyCardLoader.getLoyaltyCardTypes().isEmpty()) {
            loyaltyCardLoader.loadShopLoyaltyCardTypes();
        } else {
            loyaltyCardLoader.loadLoyaltyCard(alias);
        }
    }

    /**
     * Rejects a hairdresser customer mismatch, expiry, invalidity, and loyalty card type id 1,
     * each through sendException. An accepted card is only passed to the listener and is not
     * stored here.
     */
    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        isLoadingLoyaltyCard = false;
        this.loyaltyCardAlias = null;
        Document currentDocument = getDocument();
        int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

        if (configuration.isHairDresserLicense() && customerId != loyaltyCard.getCustomerId()) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
            return;

        } else if (loyaltyCard.isExpired()) {
            sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
            return;

        } else if (!loyaltyCard.isValid() || loyaltyCard.getLoyaltyCardTypeId() == 1) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
            return;
        }

        listener.onLoyaltyCardLoaded(loyaltyCard);
    }

    public void removeLoyaltyCard() {
        saleEditor.removeLoyaltyCard();
        this.loyaltyCard = null;
        this.loyaltyCardAlias = null;
    }

    @Override
    public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypes) {
        //the card types were loaded before the pending card
        if (isLoadingLoyaltyCard && loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty()) {
            loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
        }
    }

    /**
     * Counts as associated when a card object is held or the header carries a non-empty card
     * number; a document must be loaded.
     */
    public boolean isLoyaltyCardAssociated() {
        String loyaltyCardId = getDocument().getHeader().loyaltyCardNumber;
        return loyaltyCard != null || (loyaltyCardId != null && !loyaltyCardId.isEmpty());
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    public List<LoyaltyCardType> getLoyaltyCardTypes() {
        return loyaltyCardLoader.getLoyaltyCardTypes();
    }

    public boolean askToRedeem() {
        return loyaltyCardDiscountManager.askToRedeem(loyaltyCard);
    }

    public String getRedeemMessage() {
        return loyaltyCardDiscountManager.getRedeemMessage(loyaltyCard);
    }

    /**
     * Reads the header's card number, not the field holding a pending alias, and returns "" when
     * it is null.
     */
    public String getLoyaltyCardAlias() {
        String loyaltyCardId = getDocument().getHeader().loyaltyCardNumber;
        return loyaltyCardId == null ? "" : loyaltyCardId;
    }

    public boolean canBeUsedLoyaltyCardPaymentMean() {

        LoyaltyCard loyaltyCard = getLoyaltyCard();
        if (loyaltyCard == null)
            return false;

        return this.isLoyaltyCardAssociated() && loyaltyCard.isValid() && !loyaltyCard.isExpired() && loyaltyCard.useBalance();
    }

    /**
     * Creates the card with -1 and a null as the first two arguments and saves it; completion
     * arrives in onLoyaltyCardSaved, which reports the alias to the listener.
     */
    public void registerLoyaltyCard(String alias, LoyaltyCardType loyaltyCardType) {
        loyaltyCardEditor.createNewLoyaltyCard(-1, null, alias, loyaltyCardType);
        loyaltyCardEditor.saveCurrentLoyaltyCard();
    }

    /**
     * The current amount is negated, so a payment of -15 creates a voucher of 15 in the payment's
     * currency. The return value is the printVoucherAlias setting, or false when no alias was
     * given; the card arrives later in onVoucherCardCreated.
     */
    public boolean continueCreatingVoucher(String alias) {
        if (alias != null) {
            //create the new voucher loyaltyCard and add the amount to his balance
            voucherManager.createVoucherCard(user.getSellerId(), getDocument().getHeader().getDocumentId(), getDocument().getHeader().currencyId, getCurrentPaymentMean().currencyId, getCurrentPaymentMean().getAmount().negate(), alias);
            return configuration.getPosTypeConfiguration().printVoucherAlias;
        } else {
            return false;
        }
    }

    public void updateLoyaltyCardCustomer() {
        loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
        listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
    }

    public void setDocumentType(int documentType) {
        saleEditor.setDocumentType(documentType);
    }


    public void loadCustomerLoyaltyCards(int customerId) {
        loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
    }

    /**
     * More than one card goes to the list callback and exactly one to the single-card callback; an
     * empty list is not reported.
     */
    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
        if (loyaltyCards.size() > 1)
            listener.onLoyaltyCardsLoaded(loyaltyCards);
        else if (loyaltyCards.size() == 1)
            listener.onLoyaltyCardLoaded(loyaltyCards.get(0));
    }


    public void setBonusSoldList(List<BonusSold> bonusSoldList) {
        bonusConsumptionManager.setBonusSoldList(bonusSoldList);
    }

    public boolean canCustomerBonusCanBeAppliedToCurrentDocument() {
        return bonusConsumptionManager.canCustomerBonusCanBeAppliedToCurrentDocument(getDocument());
    }

    public void applyCustomerBonusToCurrentDocument() {
        bonusConsumptionManager.applyCustomerBonusToCurrentDocument(getDocument());
    }

    public void clearCustomerBonusServices() {
        bonusConsumptionManager.clearCustomerBonusServices(getDocument());
    }

    public boolean isBonusApplied() {
        return bonusConsumptionManager.isBonusApplied();
    }

    public void applyBonus(String bonusReference) {
        bonusConsumptionManager.applyBonus(getDocument(), bonusReference);
    }

    public void revertAppliedBonus() {
        // Holds this object's monitor while reverting; a false result is reported straight to the
        // listener as BonusHasNotApplied.
        synchronized (this) {
            if (!bonusConsumptionManager.revertAppliedBonus(getDocument())) {
                listener.onException(new Exception(MsgCloud.getMessage("BonusHasNotApplied")));
            }
        }
    }

    @Override
    public void onBonusReverted() {
        // The bonus lists are cleared before the listener is told, so it sees the cleared state.
        bonusConsumptionManager.clearBonusLists();
        listener.onBonusReverted();
    }

    @Override
    public void onBonusServicesCleared() {
        listener.onBonusServicesCleared();
    }

    @Override
    public void onBonusApplied() {
        listener.onBonusApplied();
    }

    public void saveCustomerEmail(int customerId, String email) {
        customerEditor.saveCustomerEmail(customerId, email);
    }

    public void loadShopInfo(Document document) {
        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);

    }

    @Override
    public void onDocumentLoaded(Document document) {
    }

    public void updatePrintCount(DocumentHeader documentHeader, int printCount, boolean isReprint) {
        // The last argument is true only when the header's print count is exactly 1 before the
        // update.
        if (documentHeader.printCount == 1) {
            documentEditor.updatePrintCount(documentHeader, printCount, isReprint, true);
        } else {
            documentEditor.updatePrintCount(documentHeader, printCount, isReprint, false);
        }
    }

    public void addTableServiceProduct(Document document) {
        // The synchronous add runs only when the tester says a table service product is required.
        if (tableMinAmountTester.mustAddTableServiceProduct(document)) {
            tableMinAmountTester.addTableServiceProductSynch(document);
        }
    }

    public void removeTableServiceProduct() {
        // Saves only when the tester reports that it removed something.
        if (tableMinAmountTester.removeTableServiceProduct(getDocument())) {
            saveChanges();
        }
    }

    /**
     * Delivery or pickup documents that have a delivery date are audited and kept out of the
     * kitchen; any other document with a header may be sent, and a missing document or header
     * gives false.
     */
    private boolean canSendToKitchen() {
        if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null &&
                ((serviceTypeManager.isDelivery(saleEditor.getDocument().getHeader().serviceTypeId) || serviceTypeManager.isPickup(saleEditor.getDocument().getHeader().serviceTypeId))) && saleEditor.getDocument().getHeader().getDeliveryDate() != null) {
            globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : " + saleEditor.getDocument().getHeader().getDeliveryDate().toString(), saleEditor.getDocument());
            return false;
        } else if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds and prints kitchen lines with the service-type alias; kitchen screens are fed only
     * when their manager is active, and the send is audited only when spooling succeeds.
     */
    public void setSaleToKitchen() {  // When there are products that need kitchen, send the data to kitchenScreenManager
        if (canSendToKitchen()) {
            kitchenPrintManager.buildSaleKitchenLinesFromDocument(getDocument(), serviceTypeManager.getDocAliasForKitchenPrinting(getDocument(), configuration.getShopReceiptDesign()), true);
            kitchenPrintManager.generatePrintJobs();
            if (kitchenScreenManager.isActive()) {
                if (kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument()))
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

                kitchenScreenManager.shipToScreens();
            }

        }
    }

    public void setResolutionNumber(ResolutionNumber resolutionNumber) {
        saleEditor.updateDocumentType(getDocumentTypeToTotalize(), resolutionNumber);
    }

    /**
     * Failures while reloading are swallowed, leaving the header unchanged.
     */
    public void reloadZAndPos() {
        try {
            daoSale.reloadZAndPos(getDocument().getHeader());
        } catch (Exception ex) {

        }
    }

    /**
     * Returns false when no document is loaded or when the lookup throws.
     */
    public boolean isDocumentClosed() {
        boolean isClosed = false;
        try {
            if (getDocument() != null) {
                isClosed = daoSale.existsClosedDocument(getDocument().getHeader().getDocumentId());
            }
        } catch (Exception ex) {

        }

        return isClosed;
    }

    /**
     * Never returns null; when no VIP payment is stored, a new blank DocumentPaymentMean is
     * returned on every call.
     */
    public DocumentPaymentMean getVipTablePayment() {
        if (vipTablePayment != null) return vipTablePayment;
        return new DocumentPaymentMean();
    }

    public int getLastActionToRetry() {
        return lastActionToRetry;
    }

    public void setLastActionToRetry(int action) {
        lastActionToRetry = action;
    }

    public void setCurrentPaymentMeanToDefault() {
        saleEditor.getPaymentMeanEditor().setCurrentPaymentMeanToDefault();
    }

    public void groupLinesBeforeTotalize(Document currentDocument) {
        totalGenerator.groupLinesBeforeTotal(currentDocument);
    }


    /**
     * The remainder is the net amount minus the unrounded payment total. With mixed currencies,
     * differences within the tolerance for the document's decimals collapse to zero. For example,
     * with 2 decimals the tolerance is 0.03, so 0.02 and -0.02 give 0 while 0.05 gives 0.05; with
     * a single currency the raw difference is returned.
     */
    public BigDecimal getRemainderAmount() {
        BigDecimal netAmount = getDocument().getHeader().getNetAmount();
        BigDecimal totalPaymentMeans = saleEditor.getPaymentMeanEditor().getTotalPaymentMeansAmountNotRounded();
        BigDecimal remainderAmount = netAmount.subtract(totalPaymentMeans);
        if (saleEditor.getPaymentMeanEditor().hasDifferentcurrencies()) {
            BigDecimal maximumAllowedDelta = getDeltaFromCurrency(getDocument().getDecimalCount());
            return remainderAmount.abs().compareTo(maximumAllowedDelta) > 0 ? remainderAmount : BigDecimal.ZERO;
        } else {
            return netAmount.subtract(totalPaymentMeans);
        }

    }

    /**
     * Only an amount still owed counts; an overpayment gives a negative remainder and so false.
     */
    public boolean thereIsRemainderAmount() {
        return getRemainderAmount().compareTo(BigDecimal.ZERO) > 0;
    }

    public void setIgnoreNotEnoughBalance(boolean ignoreNotEnoughBalance) {
        this.ignoreNotEnoughBalance = ignoreNotEnoughBalance;
    }

    /**
     * If the currency lookup fails, the connection error is ignored and the advance payment is
     * locked in the current payment mean's currency.
     */
    public void lockAdvancedPayment(BigDecimal amount, long orderNumber, int currencyId) {
        Currency currency = null;
        try {
            currency = daoCurrency.getCurrency(currencyId);
        } catch (ConnectionException ex) {
        }

        if (currency != null) {
            changePaymentMeanCurrency(currency);
        }

        saleEditor.getPaymentMeanEditor().lockAdvancedPayment(amount, orderNumber);
    }

    /**
     * Returns null when the lookup fails with a connection error.
     */
    public Currency getCurrency(int currencyId) {
        try {
            return daoCurrency.getCurrency(currencyId);
        } catch (ConnectionException ex) {

        }

        return null;
    }


    /**
     * Any lookup failure is treated as false.
     */
    public boolean existsPaymentMeanThatMustRecalculatePromotions() {
        try {
            return daoPaymentMean.existsPaymentMeanThatMustRecalculatePromotions();
        } catch (Exception ex) {

        }

        return false;
    }

    public DocumentPaymentMean getOriginalPaymentMean() {
        return saleEditor.getPaymentMeanEditor().originalPaymentMean;
    }

    /**
     * Allows three units of the last decimal place, for example 0.003 for 3 decimals. Decimals
     * outside 0 to 4 give zero, so with mixed currencies any non-zero remainder is kept.
     */
    private BigDecimal getDeltaFromCurrency(int decimals) {
        switch (decimals) {
            case 0:
                return new BigDecimal("3.0");
            case 1:
                return new BigDecimal("0.3");
            case 2:
                return new BigDecimal("0.03");
            case 3:
                return new BigDecimal("0.003");
            case 4:
                return new BigDecimal("0.0003");
        }
        return BigDecimal.ZERO;
    }

    public boolean hasOrderTicketsWithoutControlCode() {
        return orderTicketEditor.hasOrderTicketsWithoutControlCode(getDocument().getHeader().getDocumentId());
    }

    public List<OrderTicket> getOrderTickets(UUID documentId) {
        return orderTicketEditor.getOrderTicketsFromDocument(documentId);
    }

    /**
     * For each incoming ticket whose stored copy has a different serie, one number is taken back
     * from the stored serie before the update is applied. The header's ticket numbers are then
     * rebuilt from the database and written to data field 7500000, replacing the earlier entry,
     * and saved.
     */
    public void updateFromAPI(List<OrderTicket> baseList) {
        for (OrderTicket baseOrderTicket : baseList) {

            OrderTicket ticket = orderTicketEditor.loadOrderticket(baseOrderTicket.orderTicketId);

            if (ticket != null && !ticket.serie.equals(baseOrderTicket.serie)) {
                try {
                    daoDocumentType.substractNumberFromSerie(ticket.serie);
                } catch (Exception ex) {
                }
            }
        }

        orderTicketEditor.updateFromAPI(baseList, getDocument().getHeader().getDocumentId());

        if (getDocument() != null) {
            String tickets = daoSale.getOrderTicketsSerieAsString(getDocument().getHeader().getDocumentId());
            getDocument().getHeader().orderTicketNumbers = tickets;

            //clean document documentData:
            for (DocumentData documentData : getDocument().getDocumentDataList()) {
                if (documentData.fieldId == 7500000) {
                    getDocument().getDocumentDataList().remove(documentData);
                    // Stopping right after the removal matters, because continuing a for-each over
                    // the list it just changed would throw ConcurrentModificationException.
                    break;
                }
            }

            getDocument().getDocumentDataList().add(new DocumentData(getDocument().getHeader().getDocumentId(), 7500000, tickets));

            orderTicketEditor.saveOrderTicketNumbers(getDocument().getHeader().getDocumentId(), tickets);
        }
    }

    private BigDecimal getOriginalDocumentNetAmount() {
        if (originalDocumentNetAmount != null) {
            return originalDocumentNetAmount;
        }
        return BigDecimal.ZERO;
    }

    /**
     * Stored and returned only; no logic in this class reads it.
     */
    public void setPassingBy(boolean passingBy) {
        this.isPassingBy = passingBy;
    }

    public boolean isPassingBy() {
        return isPassingBy;
    }
}
