/*
 * Runs a sale return from loading the source sale to saving the return. A sale is loaded by id or
 * by series and number, from the cloud when the cloud server is online at construction and from
 * local storage otherwise. The loaded sale is checked, its bonus consumptions are fetched when
 * needed, and the return document is then built through ReturnEditor. After that the class passes
 * line moves, payment mean changes, voucher card steps, advanced payments and saving to its
 * collaborators. It registers itself as their listener and relays their results to one
 * OnDocumentReturnListener. Set the listener, the payment gateway utils and any customer id before
 * loading, because the load path and the pending-to-lock checks read them.
 */
package icg.android.documentReturn;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.documentReturn.OnDocumentReturnListener;
import icg.android.database.models.documentReturn.OnReturnEditorListener;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.documentReturn.ReturnableLineUnitsByBarcode;
import icg.android.database.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.reservation.SaleOrderController;
import icg.android.database.models.total.OnVoucherManagerListener;
import icg.android.database.models.total.VoucherAction;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.sale.DaoSale;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.documentReturn.ICGDocumentReturn.OnICGDocumentReturnListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.AdvancedPaymentData;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.returnReason.ReturnReason;

import java.util.Collections;
import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Acts as the listener for every loader, editor, service and manager it holds, so their results
 * come back here and are turned into OnDocumentReturnListener events.
 */
public class DocumentReturnController implements OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnReturnEditorListener,
        OnPendingPaymentsServiceListener, OnBonusServiceListener, OnVoucherManagerListener, OnDocumentLoaderServiceListener, OnICGDocumentReturnListener {

    private final User user;
    private final IConfiguration configuration;
    private final CloudDocumentLoader cloudDocumentLoader;
    /**
     * Read once in the constructor and never refreshed, so the loader choice, bonus fetching,
     * deleting and saving all follow the connection state at construction time.
     */
    private final boolean hasConnection;
    /**
     * Either the cloud loader or the local loader, picked from hasConnection; both loaders report
     * to this object.
     */
    private final IDocumentLoader documentLoader;
    private final ReturnEditor returnEditor;
    private final PendingPaymentsService pendingPaymentsService;
    private final BonusService bonusService;
    private final DaoSale daoSale;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoReturnReasons daoReturnReasons;
    private final SaleOrderController saleOrderController;
    private final ConsumptionApplier consumptionApplier;
    private final SalesService salesService;
    private final ICGDocumentReturnManager icgDocumentReturnManager;
    private final VoucherManager voucherManager;
    private final GlobalAuditManager globalAuditManager;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;

    /**
     * Starts as a no-op listener, and setOnDocumentReturnListener swaps a null for a new no-op, so
     * calls on it never meet null.
     */
    private OnDocumentReturnListener listener = new OnDocumentReturnListener() {};
    /**
     * Net amount of the source sale, captured at load before returned units are removed; it stays
     * null until a sale is loaded, and the getters report zero until then.
     */
    private BigDecimal sourceDocumentNetAmount;
    /**
     * Total tips of the source sale's payment means, captured at the same point as the net amount.
     */
    private BigDecimal sourceDocumentTipsAmount;
    /**
     * Set at each load from ReturnEditor.isPartiallyReturned; saveAndUpdateSourceUnits reads it to
     * decide whether the return is full.
     */
    public boolean isSourceDocumentPartiallyReturned = false;
    public boolean isUsingFiscalPrinter = false;
    private IPaymentGatewayUtils paymentGatewayUtils;
    /**
     * Alias of the voucher card in use; set when a card exists without validation or after a
     * validation succeeds, and required by continueCreatingVoucher.
     */
    private String voucherAlias = null;
    /**
     * Formatted voucher amount produced by calculateVoucherAmount in the current payment mean's
     * currency.
     */
    private String voucherAmount = "";
    /**
     * Action to pass to voucher validation; refundVoucher and nullifyRefundVoucher set it before
     * the card lookup, and onVoucherCardExists resets it to NONE once the card is found.
     */
    private VoucherAction nextAction = VoucherAction.NONE;

    /**
     * Zero means no customer was set; allowReturnFromOtherCustomer then accepts a sale from any
     * customer.
     */
    private int customerId;

    /**Stores the fetched bonus list from the original document*/
    private final List<BonusSold> originalDocumentBonusList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds "lineId units" strings for the loaded sale; it is cleared and refilled on each load.
     */
    ArrayList<String> linesEnabledToReopenDocument = new ArrayList<>();

    /**
     * Stores the collaborators and registers this object as listener on both loaders, the editor,
     * the three cloud services, the return manager and the voucher manager. Both loaders are
     * registered even though only one is kept as documentLoader. The three services are created
     * here from the local configuration instead of being injected.
     */
    @Inject
    public DocumentReturnController(IConfiguration configuration, ReturnEditor returnEditor, CloudDocumentLoader cloudDocumentLoader, LocalDocumentLoader localDocumentLoader,
                                    DaoSale daoSale, DaoPaymentMean daoPaymentMean, DaoReturnReasons daoReturnReasons, VoucherManager voucherManager, User user,
                                    GlobalAuditManager globalAuditManager, SaleOrderController saleOrderController, ConsumptionApplier consumptionApplier,
                                    ICGDocumentReturnManager icgDocumentReturnManager, LineCalculator lineCalculator, TotalsCalculator totalsCalculator) {

        this.user = user;
        this.configuration = configuration;
        this.cloudDocumentLoader = cloudDocumentLoader;
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);

        this.hasConnection = ConnectionStatus.INSTANCE.isCloudServerOnLine();

        this.documentLoader = hasConnection ? cloudDocumentLoader : localDocumentLoader;

        this.returnEditor = returnEditor;
        returnEditor.setOnReturnEditorListener(this);

        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.pendingPaymentsService = new PendingPaymentsService(localConfiguration);
        this.pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

        this.bonusService = new BonusService(localConfiguration);
        this.bonusService.setOnBonusServiceListener(this);

        this.daoSale = daoSale;
        this.daoPaymentMean = daoPaymentMean;
        this.daoReturnReasons = daoReturnReasons;
        this.saleOrderController = saleOrderController;
        this.consumptionApplier = consumptionApplier;

        this.salesService = new SalesService(localConfiguration);
        this.salesService.setOnSalesServiceListener(this);

        this.icgDocumentReturnManager=icgDocumentReturnManager;
        icgDocumentReturnManager.setListener(this);

        this.voucherManager = voucherManager;
        voucherManager.setOnVoucherManagerListener(this);

        this.globalAuditManager = globalAuditManager;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
    }

    public String getVoucherAlias() {
        return voucherAlias;
    }

    public boolean isReturnedUnitsOnTarget() {
        return returnEditor.isReturnedUnitsOnTarget();
    }

    public void setReturnedUnitsOnTarget(boolean onTarget) {
        returnEditor.setReturnedUnitsOnTarget(onTarget);
    }

    public void setOnDocumentReturnListener(OnDocumentReturnListener listener) {
        // A null listener is replaced by a no-op, so later listener calls never need a null check.
        this.listener = Objects.requireNonNullElse(listener, new OnDocumentReturnListener() {});
    }

    public void setIPaymentGatewayUtils(IPaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    public BigDecimal getSourceDocumentNetAmount() {
        return sourceDocumentNetAmount == null ? BigDecimal.ZERO : sourceDocumentNetAmount;
    }

    public BigDecimal getSourceDocumentTipsAmount() {
        return sourceDocumentTipsAmount == null ? BigDecimal.ZERO : sourceDocumentTipsAmount;
    }

    public Document getSourceDocument(){
        return  returnEditor.getSourceDocument();
    }


    public Document getReturnDocument() {
        return returnEditor.getReturnDocument();
    }

    /**
     * Returns the payment mean lineNumber of the original sale
     */
    public int getSourcePaymentMeanLineNumber(DocumentPaymentMean paymentMean) {
        // When the return's payment means keep the same line numbers as the original sale's, the
        // given line number is already the source one. Otherwise the first original payment mean
        // that isSamePaymentMean matches supplies it, and 0 means nothing matched.
        if (!returnEditor.getReturnDocument().getPaymentMeans().isSamePaymentMeanLineNumbers(returnEditor.getOriginalPaymentMeans())) {
            for (DocumentPaymentMean originalPayment : returnEditor.getOriginalPaymentMeans()) {
                if (originalPayment.isSamePaymentMean(paymentMean))
                    return originalPayment.lineNumber;
            }
        } else
            return paymentMean.lineNumber;
        return 0;
    }

    public boolean isRefundingEntireSourceDocument() {
        Document returnDocument = getReturnDocument();

        // Despite its name, this is the source net amount plus its tips, both as captured at load.
        BigDecimal discount = getSourceDocumentNetAmount().add(getSourceDocumentTipsAmount());

        BigDecimal lineAmount = returnDocument.getHeader().getNetAmount();
        BigDecimal tips = returnDocument.getPaymentMeans().getTotalTips();
        lineAmount = lineAmount.add(tips);
        // The absolute value lets a return total with the opposite sign match the source. Example:
        // source net 50 with tips 5 gives 55, and a return whose net plus tips is -55 becomes 55,
        // so the method gives true.
        lineAmount = lineAmount.abs();

        return discount.compareTo(lineAmount) == 0;
    }

    public boolean hasCreditCardPaymentMean() {
        // Only visible payment means are checked, and the first one with payment mean id 2 gives
        // true.
        for (DocumentPaymentMean paymentMean : getReturnDocument().getPaymentMeans().getVisiblePaymentMeans()) {
            if (paymentMean.paymentMeanId == 2)
                return true;
        }
        return false;
    }

    public void setLoadByLineGuid(boolean loadByLineGuid) {
        cloudDocumentLoader.setLoadByLineGuid(loadByLineGuid);
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void loadDocument(UUID documentId) {
        // Loads by id; the result arrives through onDocumentLoaded.
        documentLoader.loadSale(documentId);
    }

    public void loadDocument(String serieId, int docNumber) {
        // Loads by series and number through the loader's asynchronous call; the result again
        // arrives through onDocumentLoaded.
        documentLoader.loadSaleAsynch(serieId, docNumber);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // Because of the OR group, only types 3, 4, 51, 52 and 57 can be rejected here, and only
        // when the sale has no returnable lines. A type 4 sale with returnable lines passes, and a
        // type 1 sale passes whatever its lines.
        if (document.getHeader().documentTypeId != 1 && document.getHeader().documentTypeId != 2 &&
                document.getHeader().documentTypeId != 26 && document.getHeader().documentTypeId != 7 &&
                document.getHeader().documentTypeId != 10 && document.getHeader().documentTypeId != 49 &&
                document.getHeader().documentTypeId != 50 && (document.getHeader().documentTypeId == 4 ||
                document.getHeader().documentTypeId == 3 ||
                document.getHeader().documentTypeId == 57 || document.getHeader().documentTypeId == 51 ||
                document.getHeader().documentTypeId == 52) && !document.hasReturnableLines()) {

            globalAuditManager.audit("RETURN - DOCUMENT NOT VALID", "Document: " + document.getHeader().getSerieAndNumber() + " is not a Ticket or invoice");

            listener.onDocumentNotValid();
            return;

        } else if (!allowReturnFromOtherCustomer(document)) {

            globalAuditManager.audit("RETURN - DOCUMENT NOT VALID", "Document: " + document.getHeader().getSerieAndNumber() + " belongs to another customer");

            listener.onException(new Exception(MsgCloud.getMessage("DontAllowReturnFromOtherCustomer")));
            return;
        }

        globalAuditManager.audit("RETURN - DOCUMENT LOADED", "Document: " + document.getHeader().getSerieAndNumber());

        // The bonus sold list is fetched only online; onSaleBonusSoldList then finishes the load.
        // Offline, bonus lines are never locked against consumed units.
        if (hasConnection && document.hasBonusLines()) {
            bonusService.loadSaleBonusSoldList(document);
        }
        else {
            afterDocumentLoadedAction(document);
        }
    }

    private boolean allowReturnFromOtherCustomer(Document sourceDocument) {
        // The configuration switch allows any customer. Otherwise a mismatch blocks the return
        // only when both ids are set: customerId 7 with a sale for customer 9 gives false, and
        // customerId 0 or a sale with a null customer gives true.
        if (configuration.getPosTypeConfiguration().allowChangeCustomerOnReturn) {
            return true;
        } else {
            int sourceDocCustomerId = sourceDocument.getHeader().customerId != null ? sourceDocument.getHeader().customerId : 0;
            if (customerId != 0 && sourceDocCustomerId != 0)
                return customerId == sourceDocCustomerId;
            else
                return true;
        }
    }

    private void afterDocumentLoadedAction (Document sourceDocument) {

        // The header discount is turned into a percentage first, so the net amount captured next
        // and the later line recalculations use that percentage.
        sourceDocument.convertHeaderDiscountByAmountToPercentage();

        // Net amount and tips are captured before returned and locked units are removed, so they
        // describe the whole sale rather than what is left of it.
        sourceDocumentNetAmount = sourceDocument.getHeader().getNetAmount();
        sourceDocumentTipsAmount = sourceDocument.getPaymentMeans().getTotalTips();
        isSourceDocumentPartiallyReturned = returnEditor.isPartiallyReturned(sourceDocument);

        sourceDocument.getPaymentMeans().refreshTipsInPaymentMeanLines();

        returnEditor.replaceTaxesIfNecessary(sourceDocument);
        // Units already returned or locked are removed from the source before the lines are
        // checked for emptiness below.
        returnEditor.removeReturnedAndLockedUnitsFromSource(sourceDocument);

        getHasDocumentTips(sourceDocument);

        // Room charge lines are dropped; if nothing remains, the load stops with onDocumentEmpty
        // and no return header is created.
        sourceDocument.getLines().removeChargeRoom();
        if (sourceDocument.getLines().isEmpty()) {
            listener.onDocumentEmpty();
            return;
        }

        // The return header receives a clone of the source payment means, so editing the return's
        // payment means leaves the source's untouched.
        returnEditor.createNewReturnHeader(sourceDocument, sourceDocumentNetAmount, sourceDocument.getPaymentMeans().clonePaymentMeans());
        // Clearing before generating keeps only entries for the sale just loaded, built from its
        // remaining lines.
        linesEnabledToReopenDocument.clear();
        generateLinesEnabledToReopenDocument(sourceDocument);

        // Each remaining line is recalculated before the document totals, because the totals
        // depend on the line amounts after units were removed.
        for (DocumentLine sourceDocumentLine : sourceDocument.getLines())
            lineCalculator.calculateLine(sourceDocument, sourceDocumentLine);

        totalsCalculator.calculateDocument(sourceDocument);

        listener.onDocumentsLoaded(sourceDocument, returnEditor.getReturnDocument());
    }

    private void getHasDocumentTips(Document sourceDocument) {
        for (DocumentPaymentMean payment : sourceDocument.getPaymentMeans()) {
            if (payment.type == 2)
                break;
        }
    }

    public void saveDocument() {
         returnEditor.saveDocument();
    }

    public void saveDocument(Document document) {
        returnEditor.saveDocument(document);
    }

    public void saveTaxFree(Document document) {
        returnEditor.saveTaxFree(document);
    }

    public void moveLines(Document sourceDocument, List<Integer> lineNumbers, ReturnReason reason) {
        // The direction comes from object identity: the editor's own source document moves lines
        // into the return, and any other document moves lines back to the source.
        boolean moved = sourceDocument == returnEditor.getSourceDocument() ? returnEditor.moveLinesToReturn(lineNumbers, reason) : returnEditor.moveLinesToSource(lineNumbers, reason);

        // The listener is told only when the editor reports that something moved.
        if (moved)
            listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
    }

    public boolean hasConsumedBonus() {
        Document document = getReturnDocument();

        // Collects the line numbers of bonus lines in the return document; the lookup below
        // resolves each number in that same return document.
        List<Integer> bonusLinesNumbers = new ArrayList<>();
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.isBonus()) {
                bonusLinesNumbers.add(documentLine.lineNumber);
            }
        }

        List<Integer> lockedUnreturnedUnits = new ArrayList<>();
        for (Integer lineNumber : bonusLinesNumbers) {
            DocumentLine lineFromSource = document.getLines().getLineByNumber(lineNumber);
            if (!canBonusSoldSourceLineBeReturned(lineFromSource)) {
                lockedUnreturnedUnits.add(lineNumber);
            }
        }

        // True when at least one of those bonus lines has consumed units in the stored bonus sold
        // list, as judged by canBonusSoldSourceLineBeReturned.
        return !lockedUnreturnedUnits.isEmpty();
    }

    public void moveUnits(Document sourceDocument, DocumentLine line, ReturnReason reason, List<DocumentLineSerialNumber> lineSerialNumbers) {
        // Lines sold by weight move all their units; other lines move one unit or fewer. A line of
        // 3 units moves 1, a line of 0.5 units moves 0.5, and a weighed line of 2.35 moves 2.35.
        double unitsToReturn = line.isProductByWeight ? line.getUnits() : Math.min(line.getUnits(), 1);
        moveUnits(sourceDocument, line, reason, lineSerialNumbers, unitsToReturn);
    }

    public void moveUnits(Document sourceDocument, DocumentLine line, ReturnReason reason, List<DocumentLineSerialNumber> lineSerialNumbers, double units) {

        // The request is capped at the line's units, so asking for 5 units of a 3-unit line moves
        // 3.
        units = Math.min(line.getUnits(), units);
        // The direction is chosen by identity, as in moveLines. Only the move to the return takes
        // a reason, and the listener is notified after either move.
        if (sourceDocument == returnEditor.getSourceDocument())
            returnEditor.moveUnitsToReturn(line, units, reason, lineSerialNumbers);
        else
            returnEditor.moveUnitsToSource(line, units, lineSerialNumbers);

        listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
    }

    /**
     * Moves units of the line with the given number from the given document to the other one
     *
     * @param document      document the line belongs to
     * @param lineNumber    line number
     * @param reason        return reason
     * @param units         units to move
     */
    public void moveLineUnitsByNumber(Document document, Integer lineNumber, ReturnReason reason, double units) {
        // A null document or line number returns quietly, and so does a number no line has; the
        // first line with that number is used and moved with an empty serial list.
        if (document == null || lineNumber == null) return;
        DocumentLine selectedSourceLine = null;
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.lineNumber == lineNumber) {
                selectedSourceLine = documentLine;
                break;
            }
        }
        if (selectedSourceLine != null)
            moveUnits(document, selectedSourceLine, reason, new ArrayList<>(), units);
    }

    public void returnAllLines(ReturnReason reason) {
        if (getSourceDocument() == null) {
            return;
        }

        // With bonus lines, every source line goes through moveLines so that the editor's per-line
        // move is used. Without bonus lines, the editor moves all lines in one call.
        if (getSourceDocument().hasBonusLines()){
            List<Integer> linesToReturn = new ArrayList<>();
            for (DocumentLine sourceDocumentLine : getSourceDocument().getLines()) {
                linesToReturn.add(sourceDocumentLine.lineNumber);
            }
            moveLines(getSourceDocument(), linesToReturn, reason);
        } else {
            returnEditor.moveAllLinesToReturn(reason);
        }
        // Sent whatever happened above; on the bonus path, moveLines may already have sent the
        // same notice once.
        listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
    }

    public void changeCurrencyOfPaymentMean(Currency currency, DocumentPaymentMean paymentMean) {
        this.returnEditor.changeCurrencyOfPaymentMean(currency, paymentMean);
    }

    public boolean existsLockedPaymentMeans() {
        return returnEditor.existsLockedPaymentMeans();
    }

    public boolean isCreditPaymentMean(int paymentMeanId){
        return returnEditor.isCreditPaymentMean(paymentMeanId);
    }

    public boolean isTotalSourceDocumentAmountReturned() {
        // Tips are left out here: the source net captured at load must equal the negated return
        // net. For example 50 against -50 gives true, and compareTo ignores scale, so 50.0 equals
        // 50.00.
        BigDecimal discount = getSourceDocumentNetAmount();

        BigDecimal lineAmount = returnEditor.getReturnDocument().getHeader().getNetAmount();
        lineAmount = lineAmount.negate();

        return discount.compareTo(lineAmount) == 0;
    }

    public void changePaymentMean(ReturnPaymentMean newPaymentMean) {

        returnEditor.changePaymentMean(newPaymentMean);
    }

    public void changeCurrentPaymentMeanToCash() {
        returnEditor.changeCurrentPaymentMeanToCash();
    }

    public void changeCurrentPaymentMeanToCashAndCollectedAmount() {
        returnEditor.changeCurrentPaymentMeanToCashAndCollectedAmount();
    }

    public void changeAmount(BigDecimal amount){
        returnEditor.changeAmount(amount);
    }

    public void deletePaymentMean(DocumentPaymentMean paymentMean) {
        returnEditor.deletePaymentMean(paymentMean);
    }

    /**
     * Removes a previously saved return document
     */
    public void deleteReturnDocument(){
        returnEditor.deleteReturnDocument(hasConnection);
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return returnEditor.getCurrentPaymentMean();
    }

    public String getVoucherAmount() {
        return voucherAmount;
    }

    public void calculateVoucherAmount(BigDecimal balance, VoucherAction action) {

        // A scratch payment mean in the current currency is used only to format the result.
        DocumentPaymentMean pm = new DocumentPaymentMean();

        pm.setCurrency(returnEditor.getCurrentPaymentMean().getCurrency());
        // Spending adds the current amount to the balance, and any other action subtracts it. With
        // balance 30 and current amount -10, spending gives 20 and the other actions give 40.
        if(action == VoucherAction.SPEND_AMOUNT){
            pm.setAmount(balance.add(returnEditor.getCurrentPaymentMean().getAmount()));
        }else{
            pm.setAmount(returnEditor.getCurrentPaymentMean().getAmount().negate().add(balance));
        }

        voucherAmount = pm.getAmountAsString(true);
    }

    public void setCurrentPaymentMean(DocumentPaymentMean paymentMean) {
        returnEditor.setCurrentPaymentMean(paymentMean);
    }

    public boolean existsPaymentMeansPendingToLock() {
        return getFirstPaymentMeanPendingToLock() != null;
    }

    public DocumentPaymentMean getFirstPaymentMeanPendingToLock() {
        // Returns the first return payment mean, in editor order, that isPaymentMeanPendingToLock
        // accepts, or null when none does.
        for (DocumentPaymentMean paymentMean : returnEditor.getReturnPaymentMeans()) {
            if (isPaymentMeanPendingToLock(paymentMean)) {
                return paymentMean;
            }
        }

        return null;
    }

    public int getPaymentMeanPendingToLockCount() {
        int count = 0;

        for (DocumentPaymentMean paymentMean : returnEditor.getReturnPaymentMeans()) {
            if (isPaymentMeanPendingToLock(paymentMean)) {
                count++;
            }
        }

        return count;
    }

    private boolean isPaymentMeanPendingToLock(DocumentPaymentMean returnPaymentMean) {
        // A payment mean is pending only when it is unlocked and of type 0 or 4, and it also
        // either can run a payment gateway, has id 1000000, 1000001 or 1000003, or is a credit
        // payment mean. For those types the gateway check runs first, so setIPaymentGatewayUtils
        // must have been called.
        return !returnPaymentMean.isLocked && (returnPaymentMean.type == 0 || returnPaymentMean.type == 4) &&
                (paymentGatewayUtils.canExecutePaymentGateway(returnPaymentMean) ||
                        returnPaymentMean.paymentMeanId == 1000000 ||
                        returnPaymentMean.paymentMeanId == 1000001 ||
                        returnPaymentMean.paymentMeanId == 1000003 ||
                        returnPaymentMean.isCreditPaymentMean);
    }

    /**
     * Get the size of the payment mean collection
     */
    public int getPaymentMeanRecordCount() {
        return returnEditor.getPaymentMeanRecordCount();
    }

    public void lockElectronicPaymentMean(String transactionId, String token, String voucherId, String last4digits, double amount, double tip) {
        returnEditor.lockElectronicPaymentMean(transactionId, token, voucherId, last4digits, amount, tip);
    }

    public void lockReceivable(double amount) {
        returnEditor.lockReceivable(amount);
    }

    public void lockLoyaltyPaymentMean() {
        returnEditor.lockLoyaltyPaymentMean();
    }

    public void lockVoucherPaymentMean() {
        returnEditor.lockVoucherPaymentMean();
    }

    public void unlockVoucherPaymentMean() {
        returnEditor.unlockVoucherPaymentMean();
    }

    public void lckCashDroPaymentMean(List<CashdroPaymentSummary> summaryLines, int lineNumber) {

        // An empty summary list does nothing, and only the first summary is passed on to lock the
        // payment mean at the given line number.
        if (!summaryLines.isEmpty()) {

            CashdroPaymentSummary summary = summaryLines.get(0);
            returnEditor.updateAndlockCashDroPaymentMean(summary, lineNumber);
        }
    }

    public void loadGatewayReceipts() {
        try {
            if (getReturnDocument() != null) {
                for (DocumentPaymentMean paymentMean : getReturnDocument().getPaymentMeans()) {
                    // Each payment mean's receipt lines are cleared and reloaded from storage by
                    // its document id and line number, so calling this again does not duplicate
                    // them.
                    paymentMean.getGatewayReceiptLines().clear();
                    for (DocumentGatewayReceiptLine line : daoSale.getDocumentGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber)) {
                        paymentMean.getGatewayReceiptLines().add(line);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while loading goes to the listener as an exception and stops the
            // remaining payment means.
            onException(ex);
        }
    }

    public void voidReceivable(UUID parentSaleId, int lineNumber, BigDecimal balance) {

        // The service takes a positive double, so a balance of -12.50 is sent as 12.5; the result
        // comes back through onReceivableVoided.
        double amount = balance.abs().doubleValue();
        pendingPaymentsService.voidReceivable(parentSaleId, lineNumber, amount);
    }

    @Override
    public void onReceivableVoided(double amountVoided, double residue) {
        listener.onReceivableVoided(amountVoided, residue);
    }

    @Override
    public void onError(String errorEvent, StackTraceElement[] elements, ServiceErrorType errorType, String errorMessage) {
        // The error type is passed to the connection status helper before the event text is
        // forwarded as an exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        onException(new Exception(errorEvent));
    }

    public void saveAndUpdateSourceUnits() {
        // Fully returned means no earlier partial return, and a return net amount equal to the
        // negated source net amount captured at load.
        boolean isFullyReturned = (!isSourceDocumentPartiallyReturned && (getSourceDocumentNetAmount().compareTo(returnEditor.getReturnDocument().getHeader().getNetAmount().negate()) == 0));

        // When no source line is left to return, all source payment mean charges and discounts go
        // to the return before saving.
        if (!returnEditor.hasSourceDocumentLineToReturn()) {
            returnEditor.assignAllSourcePaymentMeanChargesAndDiscountsToReturn();
        }
        returnEditor.saveAndUpdateSourceUnits(isFullyReturned, hasConnection);
    }

    public void changeHeaderDiscountToLineDiscount() {

        // Nothing changes when the source header has no discount percentage.
        if (getSourceDocument().getHeader().getDiscount().discountPercentage != 0) {
            double discountCalculation;
            for (DocumentLine returnDocumentLine : getReturnDocument().getLines()) {
                // A line with no discount amount has the header percentage added to its discount
                // field, and the line is recalculated.
                if (returnDocumentLine.getDiscountAmount().doubleValue() == 0) {
                    returnDocumentLine.discount += getSourceDocument().getHeader().getDiscount().discountPercentage;
                    lineCalculator.calculateLine(getReturnDocument(), returnDocumentLine);
                } else {
                    // A line that already has a discount combines both discounts multiplicatively.
                    // A 10% line with a 20% header gives (1 - 0.9 * 0.8) * 100 = 28%, not 30%.
                    discountCalculation = (1 - ((1 - (returnDocumentLine.discount / 100)) * (1 - (getSourceDocument().getHeader().getDiscount().discountPercentage / 100)))) * 100;
                    returnDocumentLine.discount = discountCalculation;
                    lineCalculator.calculateLine(getReturnDocument(), returnDocumentLine);
                }
            }
        }
    }

    public void totalize() {
        returnEditor.totalize();
    }

    public void checkPrerequisites(boolean isUsingFiscalPrinter) throws Exception {
        returnEditor.checkPrerequisites(isUsingFiscalPrinter);
    }

    public void startTotalizationWithFiscalPrinter() {
        // The editor's message is passed on together with the return document, so the listener can
        // decide how to go on.
        String errorMessage = returnEditor.startTotalizationWithFiscalPrinter();
        listener.onFiscalPrinterTotalizationStarted(returnEditor.getReturnDocument(), errorMessage);
    }

    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult, boolean hasInvalidFiscalNumber) {
        returnEditor.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, hasInvalidFiscalNumber);
    }

    @Override
    public void onDocumentSaved() {
        listener.onDocumentSaved();
    }

    @Override
    public void onDocumentTotalized() {
        // Advanced payment lines are added to the return document before the listener hears that
        // totalizing finished.
        saleOrderController.addAdvancedPaymentLines(returnEditor.getReturnDocument());
        if (listener != null)
            listener.onDocumentTotalized();
    }

    @Override
    public void onReturnedDocumentUnits(UUID sourceDocumentId) {
        listener.onReturnedDocumentUnits(sourceDocumentId);
    }

    @Override
    public void onException(Exception ex) {
        listener.onException(ex);
    }

    @Override
    public void onAdvancedPaymentsConsumed(AdvancedPaymentDataList advancedPayments, String error) {
        // A non-empty list counts as success with an empty error. The third argument is true for
        // consumption here and false in onAdvancedPaymentsReturned, so the listener can tell the
        // two apart.
        if (advancedPayments != null && !advancedPayments.getList().isEmpty())
            listener.onAdvancedPaymentReturnResult(true, "", true);
        else
            listener.onAdvancedPaymentReturnResult(false, error, true);
    }

    @Override
    public void onAdvancedPaymentsReturned(boolean success, String error) {
        listener.onAdvancedPaymentReturnResult(success, error, false);
    }

    /**
     * Delegates to {@link ReturnEditor#getLinesByBarCodeToReturn(String)} the search of the lines with the given barcode
     * that are available for return
     * @param barcode the barcode to search matching lines for
     * @return the {@link ReturnableLineUnitsByBarcode} result of the editor
     */
    public ReturnableLineUnitsByBarcode returnLinesByBarcode(String barcode) {
        return returnEditor.getLinesByBarCodeToReturn(barcode);
    }

    /**
     * Delegates to {@link ReturnEditor#getLinesByRFIDToReturn(String)} the search of the lines with the given rfid
     * that are available for return
     * @param rfid the rfid to search matching lines for
     * @return the numbers of the matching lines
     */
    public List<Integer> returnLinesByRFID(String rfid) {
        return returnEditor.getLinesByRFIDToReturn(rfid);
    }

    /**
     * Delegates to {@link ReturnEditor#getLinesByRFIDToReturn(List)} the search of the lines with the given rfids
     * that are available for return
     * @param rfids the rfids to search matching lines for
     * @return the numbers of the matching lines
     */
    public List<Integer> returnLinesByRFID(List<String> rfids) {
        return returnEditor.getLinesByRFIDToReturn(rfids);
    }

    public void refundVoucher(String ean) {
        // The action is stored before the alias lookup, because onVoucherCardExists passes it to
        // the validation step.
        nextAction = VoucherAction.REFUND_AMOUNT;
        voucherManager.existsLoyaltyCardAlias(ean);
    }

    public void nullifyRefundVoucher(String ean) {
        nextAction = VoucherAction.SPEND_AMOUNT;
        voucherManager.existsLoyaltyCardAlias(ean);
    }

    @Override
    public void onVoucherCardExists(boolean exists, String voucherAlias, boolean validationRequired, String message) {
        // A found card either goes to validation with the stored action or, when no validation is
        // needed, keeps its alias and asks the listener about creating a voucher. When the card is
        // not found, nextAction stays as it was.
        if (exists) {
            if (validationRequired){
                voucherManager.validateVoucherCard(voucherAlias, nextAction);
            }else{
                this.voucherAlias = voucherAlias;
                listener.onCreateVoucherQuery(voucherAlias);
            }
            nextAction = VoucherAction.NONE;
        }
        else {
            listener.onException(new Exception(message));
        }
    }

    public void continueCreatingVoucher() {
        // Does nothing until a voucher alias is set. The card is created with the negated current
        // amount in the current payment mean's currency.
        if (voucherAlias != null)
            voucherManager.createVoucherCard(user.getSellerId(), getReturnDocument().getHeader().getDocumentId(),
                    returnEditor.getCurrentPaymentMean().getCurrency().currencyId, returnEditor.getCurrentPaymentMean().currencyId,
                    getCurrentPaymentMean().getAmount().negate(), voucherAlias);
    }

    @Override
    public void onVoucherCardCreated(boolean success, LoyaltyCard loyaltyCard, String message) {

        // The new card's id, type, number and holder are copied onto the current payment mean,
        // which is marked modified so the change is kept.
        getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
        getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
        getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
        getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
        getCurrentPaymentMean().setModified(true);

        listener.onVoucherTransactionResult(success, message, VoucherAction.CREATE_VOUCHER);

        // CREATE_VOUCHER takes the non-spend branch, so the shown amount is the card balance minus
        // the current amount.
        calculateVoucherAmount(loyaltyCard.getBalance(), VoucherAction.CREATE_VOUCHER);

        // The print event is sent only when the configuration asks for the voucher alias to be
        // printed.
        if (configuration.getPosTypeConfiguration().printVoucherAlias) {
            listener.onVoucherReadyToPrint();
        }
    }

    @Override
    public void onVoucherCardValidated(boolean success, VoucherAction action, LoyaltyCard loyaltyCard, String message, int docTypeId) {
        if (success) {
            // The payment's document id is read before the card data is copied in and is then used
            // for the refund or spend call.
            UUID paymentDocumentId = getCurrentPaymentMean().getDocumentId();

            getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
            getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
            getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
            getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
            getCurrentPaymentMean().setModified(true);

            calculateVoucherAmount(loyaltyCard.getBalance(), action);
            voucherAlias = loyaltyCard.getAlias();

            // The negated current amount is refunded to or spent from the card, depending on the
            // action. The print event below is sent after either action and also when the action
            // is neither.
            if (action == VoucherAction.REFUND_AMOUNT)
                voucherManager.refundAmount(paymentDocumentId, getCurrentPaymentMean(), getCurrentPaymentMean().getAmount().negate(), loyaltyCard);
            else if (action == VoucherAction.SPEND_AMOUNT)
                voucherManager.spendAmount(paymentDocumentId, getCurrentPaymentMean().getAmount().negate(), loyaltyCard);

            listener.onVoucherReadyToPrint();
        } else {
            listener.onException(new Exception(message));
        }
    }

    @Override
    public void onVoucherCardBalanceRefund(boolean success, LoyaltyCard loyaltyCard, BigDecimal initialBalance, String message) {
        // A failed refund clears the card data from the current payment mean, so no card stays
        // tied to an unfinished refund.
        if (!success) { //if refund failed or error, remove voucher data
            getCurrentPaymentMean().cardId = 0;
            getCurrentPaymentMean().cardType = null;
            getCurrentPaymentMean().cardNum = null;
            getCurrentPaymentMean().cardHolder = null;
            getCurrentPaymentMean().setModified(true);
        }

        listener.onVoucherTransactionResult(success, message, VoucherAction.REFUND_AMOUNT);
    }

    @Override
    public void onVoucherCardBalanceSpent(boolean success, LoyaltyCard loyaltyCard, BigDecimal initialBalance, String message) {
        listener.onVoucherTransactionResult(success, message, VoucherAction.SPEND_AMOUNT);
    }

    public ReturnPaymentMean getVoucherPaymentMean() {
        try {
            // Payment mean 1000003 is loaded as a return payment mean; any failure gives null.
            PaymentMean voucherData = daoPaymentMean.getPaymentMeanById(1000003);
            ReturnPaymentMean paymentMean = new ReturnPaymentMean();
            paymentMean.assign(voucherData);
            return paymentMean;
        } catch (Exception ignored) {
        }
        return null;
    }

    public ReturnPaymentMean getCashdroPaymentMean() {
        try {
            // Payment mean 1000000 is returned only while the Cashdro configuration is active;
            // otherwise, or on failure, null is returned.
            if (configuration.getCashdroConfiguration().isActive()) {
                PaymentMean cashdroData = daoPaymentMean.getPaymentMeanById(1000000);
                ReturnPaymentMean paymentMean = new ReturnPaymentMean();
                paymentMean.assign(cashdroData);
                return paymentMean;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public ReturnPaymentMean getReturnPaymentMeanFromDocPaymentMean(DocumentPaymentMean docPaymentMean) {

        try {
            PaymentMean paymentMeanData = daoPaymentMean.getPaymentMeanById(docPaymentMean.paymentMeanId);
            ReturnPaymentMean paymentMean = new ReturnPaymentMean();
            paymentMean.assign(paymentMeanData);
            // The source sale link, card and transaction data are copied from the document payment
            // mean onto the stored definition.
            paymentMean.sourceDocumentId = docPaymentMean.sourceDocumentIdOfReturn;
            paymentMean.sourceLineNumber = docPaymentMean.sourceLineNumberOfReturn;
            paymentMean.cardId = docPaymentMean.cardId;
            paymentMean.cardNum = docPaymentMean.cardNum;
            paymentMean.cardType = docPaymentMean.cardType;
            paymentMean.authorizationId = docPaymentMean.authorizationId;
            paymentMean.transactionId = docPaymentMean.transactionId;
            paymentMean.transactionData = docPaymentMean.transactionData;
            paymentMean.token = docPaymentMean.token;
            paymentMean.setMaxAmountToReturn(docPaymentMean.getMaxAmountToReturn());
            // The maximum amount is formatted with the document payment mean's own currency.
            paymentMean.maxAmountAsString = docPaymentMean.getAmountAsString(docPaymentMean.getMaxAmountToReturn(), true);

            return paymentMean;
        } catch (Exception ignored) {
        }
        return null;
    }

    public ReturnPaymentMean getNegateReturnPaymentMean(ReturnPaymentMean returnPaymentMean) {
        try {
            ReturnPaymentMean paymentMean = new ReturnPaymentMean();
            paymentMean.assign(returnPaymentMean);
            //Values initialized manually
            paymentMean.cardId = returnPaymentMean.cardId;
            paymentMean.cardNum = returnPaymentMean.cardNum;
            paymentMean.cardType = returnPaymentMean.cardType;
            paymentMean.authorizationId = returnPaymentMean.authorizationId;
            paymentMean.transactionId = returnPaymentMean.transactionId;
            paymentMean.transactionData = returnPaymentMean.transactionData;
            paymentMean.token =  returnPaymentMean.token;
            // The maximum amount to return changes sign, and the copy is formatted in the current
            // payment mean's currency through a scratch payment mean.
            paymentMean.setMaxAmountToReturn(returnPaymentMean.getMaxAmountToReturn().negate());

            DocumentPaymentMean ticketCurrency = new DocumentPaymentMean();
            ticketCurrency.setCurrency(getCurrentPaymentMean().getCurrency());
            ticketCurrency.setAmount(paymentMean.getMaxAmountToReturn());
            paymentMean.maxAmountAsString = ticketCurrency.getAmountAsString(true);

            return paymentMean;
        } catch (Exception ignored) {
        }
        return null;
    }

    public PaymentMean getPaymentMeanById(int paymentMeanId) {
        try {
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (Exception ignored) {
        }
        return null;
    }

    public ReturnReason getReturnReason(int returnReasonId) {
        try {
            return daoReturnReasons.getReturnReason(returnReasonId);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onSaleBonusSoldList(Document sourceDocument, List<BonusSold> bonusList) {

        //Stores the bonus sold list of the source doc and locks the bonus lines that cannot be returned
        synchronized (originalDocumentBonusList) {
            originalDocumentBonusList.clear();
            originalDocumentBonusList.addAll(bonusList);

            if (!user.hasPermission(266)) { //Bonus lines are only locked if the permission is not granted
                for (DocumentLine documentLine : sourceDocument.getBonusLines()) {
                    documentLine.isFixed = !canBonusSoldSourceLineBeReturned(documentLine); //Lines with consumed units are fixed
                }
            }

            // The load continues only after the bonus lines have been locked, so the line
            // recalculation and the listener see the locked lines.
            afterDocumentLoadedAction(sourceDocument);
        }
    }

    /**
     * Consumptions of types 1, 5 and 6 are summed for each bonus sold entry on the line's number.
     * Units 2 of type 1 and 4 of type 3 give 2, so the line cannot be returned. A line with no
     * matching entry, or only other types, can be returned.
     */
    private boolean canBonusSoldSourceLineBeReturned(DocumentLine line) {
        for (BonusSold bonusSold : originalDocumentBonusList) {
            if (bonusSold.saleLineNumber == line.lineNumber) {
                int consumedUnits = 0;
                for (BonusSoldConsumption bonusSoldConsumption : bonusSold.getBonusSoldConsumptions()) {
                    boolean fromPOSSale = bonusSoldConsumption.consumptionTypeId == 1 || bonusSoldConsumption.consumptionTypeId == 6;
                    boolean fromRestaurantConsumption = bonusSoldConsumption.consumptionTypeId == 5;

                    if (fromPOSSale || fromRestaurantConsumption) {
                        consumedUnits += bonusSoldConsumption.consumptionUnits;
                    }
                }
                if (consumedUnits > 0) {
                    return false;
                }
            }
        }

        return true;
    }

    public void returnHioscreenLinesOfDocument(Document document) {
        returnEditor.returnHioscreenLinesOfDocument(document);
    }

    public void updatePrintCount(DocumentHeader header, int printQuantity) {
        try {
            // The third argument is true only when the header's print count is 1; connection
            // errors are ignored and no count is saved.
            daoSale.countNewPrint(header, printQuantity, header.printCount == 1);
        } catch (ConnectionException ignored) {
        }
    }

    public void getSaleReturn(String serie, int num, boolean ignoreRetentionDevice) {
        icgDocumentReturnManager.getSaleReturn(serie, num, ignoreRetentionDevice);
    }

    public void getSaleReturn(String serie, boolean ignoreRetentionDevice) {
        icgDocumentReturnManager.getSaleReturn(serie, ignoreRetentionDevice);
    }

    public boolean isProductUsingBatches(int productId) {
        try {
            // Any failure while checking batches counts as not using batches.
            return returnEditor.isProductUsingBatches(productId);
        } catch (Exception ignored) {
        }
        return false;
    }

    public DocumentPaymentMean getOriginalPayment(DocumentPaymentMean documentPaymentMean) {
        // Matches on payment mean id alone and returns the first original found, or null.
        for (DocumentPaymentMean docPaymentMean : returnEditor.getOriginalPaymentMeans()) {
            if(docPaymentMean.paymentMeanId == documentPaymentMean.paymentMeanId) {
                return docPaymentMean;
            }
        }
        return null;
    }

    public void assignElectronicPaymentValues(DocumentPaymentMean currentPaymentMean) {

        // The new amount is the unreturned part of the original, made negative: a net of 100 with
        // 30 already returned gives -70.
        changeAmount(currentPaymentMean.getNetAmount().abs().subtract(currentPaymentMean.getReturnedAmount()).negate());
        // This runs after changeAmount, so the maximum amount is the current payment mean's new
        // net plus its tip.
        getCurrentPaymentMean().setMaxAmountToReturn(getCurrentPaymentMean().getNetAmount().add(getCurrentPaymentMean().getTipAmount()));

        // The transaction and card data of the original payment are copied so that the refund can
        // refer to the original card payment.
        getCurrentPaymentMean().transactionData = currentPaymentMean.transactionData;
        getCurrentPaymentMean().transactionId = currentPaymentMean.transactionId;

        getCurrentPaymentMean().cardBin = currentPaymentMean.cardBin;
        getCurrentPaymentMean().cardBrand = currentPaymentMean.cardBrand;
        getCurrentPaymentMean().cardHolder = currentPaymentMean.cardHolder;
        getCurrentPaymentMean().cardNum = currentPaymentMean.cardNum;
        getCurrentPaymentMean().cardId = currentPaymentMean.cardId;
        getCurrentPaymentMean().cardNumber = currentPaymentMean.cardNumber;
        getCurrentPaymentMean().cardType = currentPaymentMean.cardType;
    }

    public void refundAdvancedPayment(long advancedPaymentId, BigDecimal amount, UUID saleGuid) {
        globalAuditManager.audit("REFUND ADVANCED PAYMENT", "AdvancedPaymentId" + advancedPaymentId);
        // The audit entry is written before the request; the result arrives through
        // onAdvancedPaymentsReturned.
        salesService.refundAdvancedPayment(advancedPaymentId, amount, saleGuid);
    }

    public void consumeAdvancedPayment(DocumentPaymentMean documentPaymentMean) {

        globalAuditManager.audit("CONSUME ADVANCED PAYMENT", "AdvancedPaymentId" + documentPaymentMean.advancedPaymentId);

        // A one-entry list is built from the payment mean, with its amount as the pending amount;
        // the result arrives through onAdvancedPaymentsConsumed.
        AdvancedPaymentDataList advancedPaymentDataList = new AdvancedPaymentDataList();
        AdvancedPaymentData advancedPayment = new AdvancedPaymentData();

        advancedPayment.advancedPaymentId = documentPaymentMean.advancedPaymentId;
        advancedPayment.lineNumber = documentPaymentMean.lineNumber;
        advancedPayment.pendingAmount = documentPaymentMean.getAmount();
        advancedPayment.currencyId = documentPaymentMean.currencyId;
        advancedPayment.exchangeRate = documentPaymentMean.exchangeRate;
        advancedPayment.docGuid = documentPaymentMean.getDocumentId();

        advancedPaymentDataList.getList().add(advancedPayment);

        salesService.consumeAdvancedPayments(advancedPaymentDataList);
    }

    public void cancelConsumptionFromReturn(){
        // The audit entry is written even when the return has no consumption lines.
        globalAuditManager.audit("RETURN - CANCEL CONSUMPTION", "Document: " + getReturnDocument().getHeader().getSerieAndNumber());

        if (getReturnDocument().getLines().existsConsumptionLines()){
            // The cancellation runs on a new thread so the caller is not held up. Both documents
            // are read inside the lambda, when the thread runs, not when it is started.
            Thread thread = new Thread(() ->
                consumptionApplier.cancelConsumptionFromReturn(getSourceDocument().getHeader().getDocumentId(), getReturnDocument().getLines()));
            thread.start();
        }
    }

    /**
     * Appends one "lineId units" entry per line, using absolute units. Example: lineId 5 with -2
     * units gives "5 2.0". The list is only appended to and never cleared here; it is cleared
     * when a new document is loaded, so only entries of the loaded document remain.
     */
    public void generateLinesEnabledToReopenDocument(Document document) {
        for (DocumentLine documentLine : document.getLines()) {
            double units = Math.abs(documentLine.getUnits());
            linesEnabledToReopenDocument.add(documentLine.lineId + " " + units);
        }
    }

    public ArrayList<String> getLinesEnabledToReopenDocument() {
        // Returns the field itself, so the caller sees later changes and its own changes reach
        // this object.
        return linesEnabledToReopenDocument;
    }

    public void buildLoyaltyBlockToPrint() {

        // Nothing is added to the print block when the editor has no loyalty card.
        LoyaltyCard loyaltyCard = returnEditor.getLoyaltyCard();

        if (loyaltyCard != null) {
            Document returnDocument = getReturnDocument();
            DocumentHeader returnDocumentHeader = returnDocument.getHeader();

            String docBlockToPrint = returnDocumentHeader.blockToPrint == null ? "" : returnDocumentHeader.blockToPrint;
            // Uses 42 columns when no default printer is configured.
            int numCols = configuration.getDefaultPrinter() == null ? 42 : configuration.getDefaultPrinter().numCols;

            // Receipt design property 33 selects the card alias; otherwise the card type name is
            // printed.
            String cardHolderNickname = configuration.getShopReceiptDesign().hasProperty(33)
                    ? loyaltyCard.getAlias()
                    : loyaltyCard.getLoyaltyCardTypeName();

            String loyaltyBlock;
            // When the card has no ready-made block, one is built from the return's figures;
            // otherwise the card's block is used as it is.
            if (loyaltyCard.getBlockToPrint().isEmpty()) {

                BigDecimal acumAmount = BigDecimal.valueOf(0);
                // The accrued amount is the return's net amount times the type's percentage, so a
                // net of -20 at 5% gives -1.0. It stays zero without a card type or with a
                // percentage of 0 or less.
                if(loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().getAcumPercent() > 0)
                    acumAmount = BigDecimal.valueOf(returnDocument.getHeader().getNetAmount().doubleValue() * (loyaltyCard.getLoyaltyCardType().getAcumPercent() / 100));

                // Points to add and used points are negated, so the printed points are the card
                // points minus the negated used points.
                BigDecimal pointsToAdd = returnDocument.getPointsToAdd(loyaltyCard).negate();
                BigDecimal usedPoints = returnDocument.getUsedPoints().negate();
                BigDecimal promotionBalance = BigDecimal.ZERO;

                if (loyaltyCard.getLoyaltyCardType() != null && !returnDocument.getDocumentPromotions().isEmpty()){
                    promotionBalance = loyaltyCard.getLoyaltyCardType().getBalanceToAddFromPromotions(returnDocument.getDocumentPromotions());
                }
                // The promotion balance is added to the accrued amount before that total is added
                // to the card balance in the block.
                acumAmount = acumAmount.add(promotionBalance);
                loyaltyBlock = "\n" + LoyaltyPrintBlockGenerator.buildPrintBlock(cardHolderNickname, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints().subtract(usedPoints), pointsToAdd,
                        usedPoints, loyaltyCard.getBalance().add(acumAmount), numCols, configuration);
            } else {
                loyaltyBlock = "\n" + loyaltyCard.getBlockToPrint();
            }
            // The loyalty block is appended after any existing print block, which starts as an
            // empty string when it was null.
            returnDocumentHeader.setBlockToPrint(docBlockToPrint + loyaltyBlock) ;
        }
    }
}
