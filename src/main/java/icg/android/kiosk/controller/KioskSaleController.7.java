package icg.android.kiosk.controller;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.OrderStatusService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.logs.LogHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.UuidUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Receives the editor, hub, Cashdro, fiscal, loyalty and service events of a kiosk sale and
 * forwards their results to one OnKioskSaleControllerListener.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener,
        OnDocumentEditorListener, OnExceptionListener, OnCustomersServiceListener,
        OnOrderStatusServiceListener, HubProxyListener, OnPosEditorListener, ProductLocatorListener,
        MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback,
        OnEMailServiceListener, OnPrintManagementListener, OnGatewayPaymentListener,
        IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener,
        KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    private GuiceActivity context;
    public boolean isCalculatingMixAndMatch;
    private boolean offersAndPromotionsAlreadyApplied;
    /**
     * Read when mix and match is canceled to decide whether the document is restored here.
     */
    public boolean documentSentToApiForTotalize;

    private CashTransactionType cashTransactionType;
    private KioskLoyaltyCardManager loyaltyCardManager;
    private CashdroPaymentResponse cashdroPaymentResponse;
    private LoyaltyModule externalLoyaltyModule;
    private boolean debugLoyalty;
    private final KitchenScreenManager kitchenScreenManager;
    private String currentAlias;
    private final KioskCashTransactionController cashTransactionController;
    private KioskCashdroHelper cashdroHelper;
    private final DaoTax daoTax;
    private final KitchenPrintManager kitchenPrintManager;
    private final DocumentApiController documentApiController;

    public enum CashTransactionType {
        CASHDRO_IMPORT,
        NOT_AVAILABLE_CHANGE,
        CASHDRO_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_OUT,
        CUSTOM_PAYMENT_MEAN_CASH_IN
    }

    public boolean isUsingFiscalPrinter = false;
    private FiscalPrinter fiscalPrinter;
    private final HubProxy hubProxy;
    private final OrderStatusService orderStatusService;
    private EMAIL_REASON emailReason;
    /**
     * A value of 1 makes startCashdroPayment charge the cash transaction document.
     */
    private int paymentMode;
    private final GlobalAuditManager globalAuditManager;
    private final IConfiguration configuration;
    private final MixAndMatchERP mixAndMatchERP;
    private final SaleEditor documentEditor;
    private final LogHelper logHelper;
    private int lockRoomId;
    private int lockTableId;

    private enum EMAIL_REASON {
        TICKET, OUT_OF_SERVICE, PRINTER_PAPER_ROLL
    }

    /**
     * All three hub requests answer through onSaleInfoLoaded. This value tells the callback which
     * request the reply belongs to, so it must be set before each request.
     */
    private enum OnHoldAction {
        GET_DOCUMENT_ON_HOLD, SET_DOCUMENT_ON_HOLD, GET_DOCUMENT_INFO_ON_HOLD
    }

    private OnHoldAction onHoldAction;
    /**
     * Starts as an empty implementation, so events can be raised before a listener is set.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};

    @Override
    public void onMixAndMatchApplied(boolean isOk, Document document, List<GiftItem> giftItemList, String errorMessage) {
        if (!isOk) {
            globalAuditManager.audit("KIOSK - MIX & MATCH FAILED", (errorMessage != null) ? errorMessage : "", document);
            listener.onError(errorMessage);
        } else {
            globalAuditManager.audit("KIOSK - APPLY MIX & MATCH", errorMessage, document);
            // The promotions are completed only once per application. The completion result comes
            // back through onMixAndMatchCompleted, so onMixMatchApplied is not raised on this
            // path.
            if (document.hasMixAndMatchPromotions() && !offersAndPromotionsAlreadyApplied) {
                offersAndPromotionsAlreadyApplied = true;
                mixAndMatchERP.completeApplication(document);
            } else {
                listener.onMixMatchApplied();
            }
        }
        // Cleared on every outcome, including failure.
        isCalculatingMixAndMatch = false;
    }

    @Override
    public void onMixAndMatchCompleted(boolean isOk, String errorMessage) {
        if (!isOk) {
            // An empty message avoids "null" in the text shown to the user.
            if (errorMessage == null)
                errorMessage = "";
            globalAuditManager.audit("KIOSK - MIX & MATCH NOT COMPLETED", errorMessage, getCurrentDocument());
            listener.onError(MsgCloud.getMessage("PromotionsNotCompleted") + ". " + errorMessage);
        } else {
            globalAuditManager.audit("KIOSK - MIX & MATCH COMPLETED", errorMessage, getCurrentDocument());
            listener.onMixMatchApplied();
        }
    }

    @Override
    public void onMixAndMatchCanceled(boolean isOk, String errorMessage) {
        if (!isOk) {
            if (errorMessage == null)
                errorMessage = "";
            globalAuditManager.audit("KIOSK - MIX & MATCH CANCEL FAILED", errorMessage, getCurrentDocument());
            listener.onError(MsgCloud.getMessage("PromotionsNotCanceled") + ". " + errorMessage);
        } else {
            // The document is restored here unless the document API handles the canceled
            // totalization itself and the document was actually sent to it.
            if (!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onTotalizationCanceled) || !documentSentToApiForTotalize) {
                restoreDocument();
            }
            globalAuditManager.audit("KIOSK - MIX & MATCH CANCELED", errorMessage, getCurrentDocument());
            // Reset so that the next mix and match application completes its promotions again.
            offersAndPromotionsAlreadyApplied = false;
            listener.onMixMatchCanceled();
        }
    }

    // CASHDRO EVENTS

    public void setCashdroEventsListener(KioskCashdroHelper.OnSelfKioskCashdroEvents listener) {
        // Ignored when no Cashdro helper exists.
        if (cashdroHelper == null)
            return;

        cashdroHelper.setCashdroEventsListener(listener);
    }

    public boolean startCashdroPayment() {
        // Returns false when no Cashdro helper exists, so no payment is started.
        if (cashdroHelper == null)
            return false;

        BigDecimal payAmount;
        // Mode 1 charges the net amount of the cash transaction document. Any other mode takes the
        // amount from the sale's Cashdro payment mean.
        if (paymentMode == 1) {
            cashTransactionController.initializeCashdroPaymentMean();
            payAmount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();
        }
        else {
            payAmount = initializeCashdroPaymentMean().getAmount();
        }
        // The audit shows 2 decimals rounded half up, so 12.345 is logged as 12.35.
        globalAuditManager.audit("CASHDRO - START OPERATION", "Amount: " + payAmount.setScale(2, RoundingMode.HALF_UP));
        cashdroHelper.startPayment(payAmount);

        return true;
    }

    public void sendCancelCashdroPayment() {
        if (cashdroHelper == null)
            return;

        cashdroHelper.cancelPayment();
    }

    public void retryOldCashdroOperation() {
        if (cashdroHelper == null)
            return;

        cashdroHelper.retryOldOperation();
    }

    public void retryCashdroPrint() {
        if (cashdroHelper == null)
            return;

        Document unavailableChangeDoc = cashdroHelper.getReturnChangeDocument();
        cashdroHelper.printCashdroNotAvailableChange(unavailableChangeDoc);
    }

    public void setCashTransactionType(CashTransactionType cashTransactionType) {
        this.cashTransactionType = cashTransactionType;
    }

    /**
     * onCashdroPaymentOk is raised before the outcome is processed, whichever of the three paths
     * follows.
     */
    public void finalizeCashdroPayment(CashdroPaymentResponse response, Document unavailableChangeDoc, boolean isTicketBalancePayment) {
        listener.onCashdroPaymentOk();

        // The response and transaction type are kept in fields before the fiscal cash in is sent.
        if (isUsingFiscalPrinter && fiscalPrinter.behavior.canRegisterCashIn && unavailableChangeDoc != null) {
            cashdroPaymentResponse = response;
            cashTransactionType = CashTransactionType.NOT_AVAILABLE_CHANGE;
            globalAuditManager.audit("FISCAL MODULE - CASH IN", "Not available Change in Cashdro", getCurrentDocument().getHeader());
            fiscalPrinter.cashIn(context, unavailableChangeDoc);
        } else if (isTicketBalancePayment) {
            finalizeCashdroCashInPayment(response);
        } else {
            finalizeCashdroCashOut(response);
        }
    }

    private void finalizeCashdroCashInPayment(CashdroPaymentResponse response) {
        // A null or empty summary list is treated as a canceled payment.
        if (response == null || response.getPaymentSummaryList() == null || response.getPaymentSummaryList().isEmpty()) {
            cancelCashDroPayment();
        } else {
            // Card data is copied to the header only when a card with an alias is present. Points
            // and balance pass through double before becoming BigDecimal.
            LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
            DocumentHeader header = cashTransactionController.getCurrentDocument().getHeader();
            if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
                header.loyaltyCardNumber = loyaltyCard.getAlias();
                header.cardId = loyaltyCard.getLoyaltyCardId();
                header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
                header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
                header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
            }

            // Cashdro transaction will have a list with one summary formed by payed value and return change
            CashdroPaymentSummary summary = response.getPaymentSummaryList().get(0);
            // The paid value is the summary amount plus its change, rounded to 2 decimals. For
            // example, 10.00 + 0.50 gives 10.50. compareTo ignores scale, so 10.5 and 10.50 count
            // as equal and do not trigger an update.
            BigDecimal paymentAmount = summary.getAmount().add(summary.getChange()).setScale(2, RoundingMode.HALF_UP);
            if (paymentAmount.compareTo(cashTransactionController.getCurrentDocument().getHeader().getNetAmount()) != 0) {
                cashTransactionController.updateNetAmount(paymentAmount);
            }

            // Balance is loaded only after a successful totalization. The fiscal module takes
            // precedence, then the external loyalty module, then the cloud loyalty path, which
            // needs both cloud flags.
            if (cashTransactionController.totalizeWithCashdroPaymentMean(response.cashdroId, MsgCloud.getMessage("LoyaltyCardLoad"))) {
                if (debugLoyalty)
                    logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "cashdro : " + paymentAmount);

                cashTransactionType = CashTransactionType.CASHDRO_LOYALTY_CASH_IN;
                // After ticket increase, must execute cashIn of fiscal module if is available
                if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
                    globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module (cashdro)",
                            cashTransactionController.getCurrentDocument().getHeader());
                    fiscalPrinter.cashIn(context, cashTransactionController.getCurrentDocument());
                } else if (externalLoyaltyModule != null)
                    loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
                else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                    increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
            }
        }
    }

    private void finalizeCashdroCashOut(CashdroPaymentResponse response) {
        if (response == null || response.getPaymentSummaryList().isEmpty()) {
            globalAuditManager.audit("KIOSK - CASHDRO PAYMENT CANCELED", "", getCurrentDocument());
            cancelCashDroPayment();
        } else {
            // With a fiscal printer, totalization is handed to the fiscal module after the Cashdro
            // response is stored. Without one, the sale is totalized locally and any failure
            // cancels the payment.
            if (fiscalPrinter != null) {
                setCashdroResponse(response.getPaymentSummaryList(), response.cashdroId);
                String printTicketType = startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
                globalAuditManager.audit("FISCAL MODULE - SALE", "Send Sale to fiscal module (cashdro)", getCurrentDocument().getHeader());
                fiscalPrinter.sale(context, this, getCurrentDocument(), printTicketType);
            } else if (totalizeWithCashDroPaymentMean(response.getPaymentSummaryList(), response.cashdroId)) {
                globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", getCurrentDocument().getHeader());
                notifyHospitalityPromotions();
                listener.onTotalFinished(true, "");
            } else {
                globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", getCurrentDocument());
                cancelCashDroPayment();
            }
        }
    }

    private void cancelCashDroPayment() {
        // When the sale was subtotalized at the fiscal printer, it is voided there and the
        // document gets a new guid. onCashdroPaymentCancel is not raised on this path.
        if (fiscalPrinter != null && isSubtotalBeforePayment()) {
            globalAuditManager.audit("FISCAL MODULE > VOID SALE", "Cashdro Payment Cancelled", getCurrentDocument().getHeader());
            fiscalPrinter.voidSale(context, this, getCurrentDocument(), "");
            createNewDocumentGuid();
        } else {
            globalAuditManager.audit("KIOSK > CASHDRO PAYMENT CANCEL", "Cashdro Payment Cancelled", getCurrentDocument().getHeader());
            listener.onCashdroPaymentCancel();
        }
    }

    public void notifyHospitalityPromotions() {
        // Document data 8000000 holds the id of the applied promotion
        DocumentData documentData = getCurrentDocument().getDocumentData(8000000);
        if (documentData == null || documentData.value == null || documentData.value.isEmpty())
            return;

        if (externalLoyaltyModule != null) {
            // Runs only with an external loyalty module. The value must parse as an int, or
            // parseInt throws.
            int promotionId = Integer.parseInt(documentData.value);
            String serie = getCurrentDocument().getHeader().getSerie();
            int number = getCurrentDocument().getHeader().number;
            Date date = getCurrentDocument().getHeader().getDate();
            externalLoyaltyModule.notifyPromotionApplied(context, this, promotionId, serie, number, date);
        }
    }

    //E-MAIL events

    @Override
    public void onEmailSent(String message) {
        // Only ticket emails reach the listener. The reason is cleared on both outcomes so a later
        // send is not reported under it.
        if (emailReason != null && emailReason.equals(EMAIL_REASON.TICKET))
            listener.onEmailSent(message);

        emailReason = null;
    }

    @Override
    public void onEmailSendFailed(String message) {
        if (emailReason != null && emailReason.equals(EMAIL_REASON.TICKET))
            listener.onEmailSendFailed(message);

        emailReason = null;
    }

    @Override
    public void onException(String errorMessage) {
        listener.onException(errorMessage);
    }

    // HOLD DOCUMENT EVENTS

    public void setDocumentOnHold(String alias) {
        // currentAlias keeps the full text even when it is longer than 40 characters. Only the
        // local copy used for the checks below is cut. A null or empty alias still overwrites
        // currentAlias but requests nothing.
        currentAlias = alias;
        if (currentAlias != null && !currentAlias.isEmpty()) {
            if (alias.length() > 40)
                alias = alias.substring(0, 40);

            String documentAlias = getCurrentDocument().getHeader().alias;
            boolean aliasIsUUID = UuidUtils.isValidUUID(alias);
            // && binds tighter than ||. The hold is saved directly when the document already has
            // this alias, or when it already has a non-empty alias and the given alias is not a
            // UUID. Otherwise the hub is first asked whether the alias is taken, and the reply
            // arrives in onSaleInfoLoaded as SET_DOCUMENT_ON_HOLD.
            if (getCurrentDocument().hasAlias() && alias.equals(documentAlias)
                    || (documentAlias != null && !documentAlias.isEmpty()) && !aliasIsUUID) {
                hubProxy.setSaleOnHold(getCurrentDocument());
            } else {
                onHoldAction = OnHoldAction.SET_DOCUMENT_ON_HOLD;
                hubProxy.getSaleInfoByAlias(alias);
            }
        }
    }

    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        // Only states 120, 180 and 200 are handled, and any other state is ignored. State 180
        // sends to kitchen only a non-empty document and raises no listener event.
        switch (saleOnHoldState.state) {
            case 120:
                // The kitchen send depends on POS module 3 or 8 being active. The listener is
                // notified either way.
                if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
                    sendDocumentOnHoldToKitchen();
                listener.onDocumentSetOnHold();
                break;
            case 180:
                if (!isDocumentEmpty())
                    sendDocumentOnHoldToKitchen();
                break;
            case 200:
                sendException(new Exception(errorMessage));
                break;
        }
    }

    public void loadDocumentOnHold(int roomId, int tableId) {
        onHoldAction = OnHoldAction.GET_DOCUMENT_ON_HOLD;
        // Stored because the hub reply arrives later, in onSaleInfoLoaded.
        lockRoomId = roomId;
        lockTableId = tableId;
        hubProxy.getSaleInfoByTable(roomId, tableId);
    }

    public void loadDocumentInfoOnHold(String alias) {
        onHoldAction = OnHoldAction.GET_DOCUMENT_INFO_ON_HOLD;
        hubProxy.getSaleInfoByAlias(alias);
    }

    @Override
    public void onSaleInfoLoaded(boolean isOk, SaleOnHoldInfo saleOnHoldInfo, String error) {
        // A sale counts as existing only when its saleId is set.
        boolean saleInfoExist = saleOnHoldInfo != null && saleOnHoldInfo.saleId != null;

        switch (onHoldAction) {
            case GET_DOCUMENT_ON_HOLD:
                if (saleInfoExist) {
                    hubProxy.getSaleOnHold(saleOnHoldInfo.saleId, saleOnHoldInfo.splitId, lockRoomId, lockTableId, false);
                    break;
                }
                // With no stored sale, a table lookup is still requested when both ids are
                // non-zero. Not loaded is reported at once regardless.
                if (lockRoomId != 0 && lockTableId != 0)
                    hubProxy.getSaleOnHold(lockRoomId, lockTableId);
                listener.onDocumentOnHoldLoaded(false);
                break;
            case SET_DOCUMENT_ON_HOLD:
                if (!saleInfoExist) {
                    // The hub state is set to 6 only for a subtotalized sale without a kiosk
                    // tablet license.
                    if (getCurrentDocument().getHeader().isSubTotalized && !configuration.isKioskTabletLicense()) {
                        getCurrentDocument().getHeader().hubSaleStateId = 6;
                    }
                    // The untruncated currentAlias is written only when the header has no alias
                    // yet.
                    if (getCurrentDocument().getHeader().getAlias().isEmpty()) {
                        getCurrentDocument().getHeader().alias = currentAlias;
                    }
                    hubProxy.setSaleOnHold(getCurrentDocument());
                } else if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ASaleWithThisIdAlreadyExist") + " : " + currentAlias));
                }
                break;
            case GET_DOCUMENT_INFO_ON_HOLD:
                listener.onDocumentInfoOnHoldLoaded(saleInfoExist ? saleOnHoldInfo.saleId : null);
                break;
        }
    }

    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo locInfo, List<Document> documents, String errorMessage) {
        switch (saleOnHoldState.state) {
            case 140:
                // Only the first returned document is loaded. State 145 starts a new sale instead,
                // and both paths initialize the kitchen managers before reporting.
                documentEditor.setDocument(documents.get(0));
                initializeKitchenManagers();
                listener.onDocumentOnHoldLoaded(true);
                break;
            case 145:
                documentEditor.newSale();
                initializeKitchenManagers();
                listener.onDocumentOnHoldLoaded(true);
                break;
            case 200:
                sendException(new Exception(errorMessage));
                break;
        }
    }

    private void initializeKitchenManagers() {
        // Kitchen managers are initialized only for a document with a header.
        if(documentEditor.getDocument() != null && documentEditor.getDocument().getHeader() != null) {
            kitchenPrintManager.initialize(documentEditor.getDocument());
            kitchenScreenManager.initialize(documentEditor.getDocument());
        }
    }

    // TABLE STATE EVENTS

    public void checkTableState() {
        Integer roomId = configuration.getPosConfiguration().roomId;
        Integer tableId = configuration.getPosConfiguration().elementId;

        // Both room and table must be configured, or the error goes to the listener instead.
        if (roomId != null && tableId != null)
            hubProxy.getTableState(roomId, tableId);
        else
            sendException(new Exception(MsgCloud.getMessage("TableNotConfigured")));
    }

    @Override
    public void onTableStateLoaded(boolean isOk, TableState tableState, String errorMessage) {
        if (isOk) {
            // A lock held by this same POS is reported as unlocked.
            if (tableState.state.isLocked && tableState.lockInfo.posId == configuration.getPos().posId) {
                tableState.state.isLocked = false;
            }
            sendTableState(tableState.state, tableState.lockInfo);
        } else
            sendException(new Exception(errorMessage));
    }

    private void sendTableState(RoomElementState tableState, LockInfo tableLockInfo) {
        listener.onTableStateLoaded(tableState, tableLockInfo);
    }

    // HI OFFICE ORDER STATUS EVENTS

    public void checkOrderReady(UUID orderId) {
        // A null order id requests nothing.
        if (orderId != null) {
            int shopId = configuration.getShop().shopId;
            orderStatusService.getOrderReady(orderId, shopId);
        }
    }

    @Override
    public void onOrderReadyLoaded(OrderStatus orderStatus) {
        sendOrderReady(orderStatus);
    }

    private void sendOrderReady(OrderStatus orderStatus) {
        listener.onOrderReadyLoaded(orderStatus);
    }

    /**
     * Existing linked taxes are removed first, so calling this again does not add the same linked
     * taxes twice. The document is recalculated and saved once, after all lines. Any exception
     * goes to sendException and skips the save.
     */
    @Override
    public void applyLinkedTaxes() {
        //Removes the existing linked taxes
        removeLinkedTaxes(false);

        try {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                //Linked tax list to add
                List<Tax> linkedTaxesList = new ArrayList<>();

                for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
                    Tax tax = daoTax.getTaxById(documentLineTax.taxId);

                    if (tax.linkedTaxId > 0) {
                        Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                        // The position is read before addTaxes runs, so every linked tax found on
                        // one line gets the same position. For example, a line with 2 taxes that
                        // both link gives both linked taxes position 3.
                        linkedTax.position = documentLine.getTaxes().getTaxesCount() + 1;
                        linkedTaxesList.add(linkedTax);
                    }
                }

                //If the product has linked taxes, then they are added and the line is recalculated
                if (!linkedTaxesList.isEmpty()) {
                    documentLine.getTaxes().addTaxes(linkedTaxesList);
                    documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                    getSaleEditor().calculateLine(documentLine);
                }
            }
            getSaleEditor().calculateDocument();
            getSaleEditor().save();
        } catch (Exception e) {
            sendException(e);
        }
    }
}
