/*
 * Reacts to the answers of message boxes shown on the document screen, turning each box identifier
 * into the next step of a sale: cash-out, totalization, placing a document on hold, printing,
 * loyalty balance changes, bonus services or moving to another screen. The activity registers as
 * the listener for many controls, devices and services, and onMessageBoxResult is the single place
 * where a box's closing is turned into an action. Several fields carry state from the code that
 * opened a box to the branch that handles its answer, such as the pending loyalty balance
 * increase, the lost sale to recover and the service chosen for deletion. Most branches hand the
 * work to the injected DocumentController or to helper methods of the activity, then start another
 * activity or reset flags.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The long interface list lets this one activity receive callbacks from popups, devices, cloud
 * services and controllers; each callback comes back to the same instance, so fields set in one
 * callback stay visible when another callback, such as a message box result, runs later.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements
        OnDocumentControllerListener, 
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, 
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, 
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
        OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener,DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener,OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,OnShopWarehousesPopupListener,
        LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
        LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
        CashdroDisplayListener {


    // Service picked before a delete confirmation is shown; the delete branch passes it to the
    // product selector, so it must be set before that box is answered.
    private ScheduleService currentService;

    // Together with cashTransactionSerie, balanceAmountToAdd, paymentMeanId and dateTimeReg, this
    // holds the arguments of a loyalty card balance increase so it can be retried with the same
    // values or cancelled and reversed.
    private UUID cashTransactionUUID;
    private String cashTransactionSerie;
    // Lost sale to reload from local storage; it must be non-null when the recover branch runs,
    // because that branch reads its documentId and splitId directly.
    private LostSalesRecover.LostSale lostSale;

    @Inject
    public DocumentApiController documentApiController;

    public DocumentPopups documentPopups;
    public HubServiceWeb hubService;

    @Inject
    DaoCashType daoCashType;

    // Document printed by one of the total-cash print branches; unlike the other print branches,
    // that branch prints this field rather than the controller's current document.
    private Document documentToPrint;
    // Marks a total-cash flow that is still waiting to finish; the print branches and the default
    // branch run doActionAfterTotalCash and clear it only when the flow goes ahead.
    private boolean isTotalCash;

    @Inject
    public DocumentController controller;
    @Inject
    HairDresserLogic hairDresserLogic;
    // Cleared when totalization is cancelled, so a later totalization does not start with this
    // flag still set.
    private boolean hairDresserLogout;

    private LayoutHelperDocument layoutHelper;

    private FiscalPrinter fiscalPrinter;
    private LoyaltyModule loyaltyModule;

    // Amount of the pending balance increase; the cancel branch resets it to BigDecimal.ZERO
    // rather than null, so later reads of doubleValue do not fail on it.
    private BigDecimal balanceAmountToAdd;
    private int paymentMeanId;
    private Date dateTimeReg;

    private boolean goToRoomActivity;
    // Serialized list of bonus units sold, built before moving to the schedule; it is set to null
    // together with bonusCustomer when the user goes to the schedule without that data.
    private String serializedBonusLineListResult;
    // Customer id tied to the serialized bonus list, or 0 when the sale has no customer.
    private int bonusCustomer;
    private boolean isProductNotFound;

    // When true, the print branches put the document on hold after printing instead of finishing a
    // total-cash flow.
    private boolean isDocumentOnHoldPending;
    // Cover count waiting for confirmation; it is applied only when that confirmation branch runs.
    private int pendingCoverCount;
    // Set just before the document is put on hold from one confirmation branch; this method only
    // ever sets it to true.
    private boolean avoidAutoAlias;
    // Loyalty card alias waiting to be registered; one branch discards it, and another shows the
    // card types only if it is neither null nor empty.
    private String loyaltyCardAliasPendingToRegister;



    // Each case matches the identifier of the message box that closed. Most cases ignore
    // isPositive, so the box identifier alone decides the action, and sourceId is never read.
    // Unknown identifiers fall to the default branch, which only finishes a pending total-cash
    // flow.
    @Override
    public void onMessageBoxResult(int messageBoxId, boolean isPositive, int sourceId) {
        switch (messageBoxId) {
            // When accumulated cash goes over the maximum, users with permission 52 are sent to an
            // automatic cash transaction started for a result; users without it are audited and
            // sent to seller selection instead.
            case 600:
                if (user.hasPermission(52)) {
                    globalAuditManager.audit("SALE - CASHOUT", "Maximum accumulated cash exceeded");
                    Intent intent = new Intent(this, CashTransactionActivity.class);
                    intent.putExtra("documentKind", 7);
                    intent.putExtra("isAuto", true);
                    startActivityForResult(intent, 9157);
                } else {
                    globalAuditManager.audit("SALE - CLOSE SESSION", "Maximum accumulated cash exceeded");
                    showSellerSelectionActivity();
                }
                break;
            case 601:
                this.customerDeleteButtonPress();
                break;
            // The branch pair 702 and 703 handles a phone or delivery order meant for another
            // shop: one exports it, the other discards it.
            case 702:
                exportPhoneOrdersForOtherShop();
                break;
            case 703:
                globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - DELIVERY DISCARDED", "", controller.getCurrentDocument());

                // Delivery and omnichannel data are cleared before newSale, so the new sale does
                // not inherit them; screens other than the main one go to the room activity
                // instead of opening a new sale.
                if(isMainActivity()){
                    globalAuditManager.audit("SALE - NEW SALE", "", controller.getCurrentDocument());
                    controller.setDeliveryData(null);
                    controller.setOmnichannelData(null);
                    reloadSaleAfterDelivery();
                    hideCustomerMostPurchasedProductsFrameForSale();
                    controller.newSale();
                    processDocumentAPI_AfterCreate();
                }else{
                    goToRoomActivity();
                }
                break;
            case 800: {
                globalAuditManager.audit("SALE - CARD POINTS REDEEM", "");
                Intent intent = new Intent(this, PointsRedeemSelectionActivity.class);
                // Only a boolean reaches the points-redeem screen: true when persisting the
                // loyalty card cache returns non-null. Both extras are built inside the try, so a
                // failure while serializing the card or the service lines is audited and the
                // screen is not started.
                try {
                    intent.putExtra("loyaltyCard", LoyaltyCardCacheManager.persistLoyaltyCardCache(this, controller.getLoyaltyCard()) != null);
                    intent.putExtra("serviceLines",controller.getCurrentDocument().getServiceLinesList().serialize());
                    startActivityForResult(intent, 802);
                }catch (Exception ex){
                    globalAuditManager.audit("SALE - EXCEPTION","Exception serializing loyalty card" + ex.getMessage());
                }
                break;
            }
            case 801:
                continueTotalizationAfterRedeemCardPoints();
                break;
            // Cancelling totalization clears both totalization flags, turns the total options back
            // on, unselects all lines and hides popups and the modal background, leaving the sale
            // editable again.
            case 1000:
                controller.isTotalizing = false;
                controller.isFastTotalizing = false;
                hairDresserLogout = false;
                setTotalOptionsEnabled(true);
                controller.unselectAllLines();
                layoutHelper.hidePopups();
                showModalBackground(false);
                break;
            case 1001:
                // After the sale is ended by time, the totalization that was in progress resumes.
                // isTotalizing is checked first, so if both flags are set the full totalization
                // wins over the fast total.
                controller.endSaleByTime();
                if (controller.isTotalizing) {
                    initializeTotalization();
                } else if (controller.isFastTotalizing) {
                    fastTotal();
                }
                break;
            case 9135:
                doActionAfterFinish();
                break;
            case 9136:
                // Collects one bonus entry per sold unit before going to the schedule
                try {
                    showModalBackground(false);
                    List<BonusSold> bonusSoldList = new ArrayList<>();
                    Document currentDocument = controller.getCurrentDocument();
                    for (DocumentLine line : currentDocument.getLines()) {
                        if (line.lineType == 0 && line.isBonus()) {
                            for (int unit = 0; unit < line.getUnits(); unit++) {
                                BonusSold sold = new BonusSold();
                                sold.productSizeId = line.productSizeId;
                                sold.productId = line.productId;
                                sold.saleGuid = currentDocument.getHeader().getDocumentId();
                                sold.saleLineNumber = line.lineNumber;
                                sold.saleLineUnit = (int) line.getUnits();
                                bonusSoldList.add(sold);
                            }
                        }
                    }
                    BonusSoldList bonusSoldResult = new BonusSoldList();
                    bonusSoldResult.setBonusSoldList(bonusSoldList);
                    // With no customer in the sale the bonus customer is stored as 0, so the
                    // schedule always gets a number.
                    bonusCustomer = controller.getCustomer() != null ? controller.getCustomer().customerId : 0;
                    serializedBonusLineListResult = bonusSoldResult.serialize();
                } catch (Exception e) {
                    onException(e);
                } finally {
                    goToScheduleActivity();
                }
                break;
            case 333:
                // Clears the on-hold flag before leaving. The main screen opens a blank document.
                // Other screens go, in this order of priority, to distribution, the premium
                // hairdresser schedule, the mobile schedule, or the room activity.
                controller.isSettingOnHold = false;
                if (isMainActivity()) {
                    newDocument(0, 0, false, null, null, null);
                } else if (configuration.isDistributionLicense()) {
                    ActivityLauncher.showDistributionActivity(this, false);
                } else if (configuration.usePremiumHairDresserFeatures()) {
                    goToScheduleActivity();
                } else if (configuration.isHioScheduleLicense()) {
                    goToScheduleMobileActivity();
                } else {
                    goToRoomActivity();
                }
                break;
            case 334:
                setCoverNumber(pendingCoverCount);
                break;
            // Confirmation that needs no action; the case exists so this identifier does not reach
            // the default branch and finish a pending total-cash flow.
            case 335:
                // nothing to do
                break;
            case 400:
                showModalBackground(false);
                break;
            // Both identifiers close the application.
            case 507:
            case 517:
                closeApp();
                break;
            case 508:
                showProgressDialog(MsgCloud.getMessage("Loading"));
                // A retry of a failed balance increase sends the same transaction UUID, amount,
                // payment mean, registration date and serie that were stored for the first
                // attempt, plus the current cash count number from CashCountController.
                globalAuditManager.audit("LOYALTY - RETRY BALANCE INCREASE", "paymentmean: " + paymentMeanId + ", amount: " + DecimalUtils.getAmountAsString(balanceAmountToAdd, 2));
                loyaltyModule.increaseCardBalance(this, this, this.cashTransactionUUID, this.controller.getLoyaltyCardAlias(),
                        this.controller.getLoyaltyCard().getCustomerId(), this.balanceAmountToAdd.doubleValue(), this.paymentMeanId,
                        this.dateTimeReg, this.cashTransactionSerie, CashCountController.getPosCashCountNumber(configuration,
                                globalAuditManager,hubService,daoCashType), null);
                break;
            case 509: {
                // Amount and payment mean are copied before the fields are reset, so the audit
                // entry and the reversing cash transaction still get the cancelled values; for
                // example, a cancelled 20.00 increase with payment mean 3 audits "paymentmean: 3,
                // amount: 20.0" and opens a cash transaction with a fixedAmount of 20.0.
                double amount = this.balanceAmountToAdd.doubleValue();
                int canceledPaymentMeanId = this.paymentMeanId;
                this.cashTransactionUUID = null;
                this.balanceAmountToAdd = BigDecimal.ZERO;
                this.paymentMeanId = 0;
                this.dateTimeReg = null;
                this.cashTransactionSerie = null;
                // The amount waiting on the loyalty card is cleared too, so the card no longer
                // carries the cancelled increase.
                this.controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);
                globalAuditManager.audit("LOYALTY - CANCELED BALANCE INCREASE", "paymentmean: " + canceledPaymentMeanId + ", amount: " + amount);
                Intent intent = new Intent(this, CashTransactionActivity.class);
                intent.putExtra("documentKind", 7);
                intent.putExtra("fixedAmount", amount);
                intent.putExtra("concept", MsgCloud.getMessage("CancelLoadBalance"));
                startActivity(intent);
                break;
            }
            // Acts only with a stock license; otherwise closing this box does nothing.
            case 510:
                if (configuration.isHioStockLicense()) {
                    returnToMainActivity();
                }
                break;
            case 511:
                loyaltyCardAliasPendingToRegister = null;
                break;
            case 512:
                // A missing or empty pending alias shows an invalid-card warning instead of the
                // card type list.
                if (loyaltyCardAliasPendingToRegister == null || loyaltyCardAliasPendingToRegister.isEmpty())
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
                else
                    this.showLoyaltyCardTypes();
                break;
            case 513:
                // A positive answer goes to the schedule without bonus data. A negative answer
                // opens customer selection with request code 9134: through the document API module
                // when it is active and must handle customer selection, otherwise through
                // CustomerSelectionActivity.
                if (isPositive){
                    bonusCustomer = 0;
                    serializedBonusLineListResult = null;
                    goToScheduleActivity();
                }else{//show the customer view
                    if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection))
                        documentApiController.processCustomerSelection(null, 9134, this);
                    else
                        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), 9134);
                }
                break;
            // Both bonus branches show a progress dialog before asking the controller to work; the
            // controller's later callback has to close that dialog.
            case 514:
                showProgressDialog(MsgCloud.getMessage("WaitPlease"));
                controller.clearCustomerBonusServices();
                break;
            case 515:
                showProgressDialog(MsgCloud.getMessage("ApplyingBonus"));
                controller.applyCustomerBonusToCurrentDocument();
                break;
            case 516:
                editCurrentCustomer();
                break;
            case 518:
                controller.selectLinesWithoutProvider();
                break;
            case 519:
                doActionAfterTotalCash();
                break;
            // Starts a cash transaction with document kind 8 and waits for its result under
            // request code 9151.
            case 520: {
                Intent intent = new Intent(this, CashTransactionActivity.class);
                intent.putExtra("documentKind", 8);
                startActivityForResult(intent, 9151);
                break;
            }
            // Same steps as the other discard branch; only the audit text differs.
            case 700:
                globalAuditManager.audit("SALE - DELIVERY DISCARDED", "", controller.getCurrentDocument());

                if (isMainActivity()){
                    globalAuditManager.audit("SALE - NEW SALE", "", controller.getCurrentDocument());
                    controller.setDeliveryData(null);
                    controller.setOmnichannelData(null);
                    reloadSaleAfterDelivery();
                    hideCustomerMostPurchasedProductsFrameForSale();
                    controller.newSale();
                    processDocumentAPI_AfterCreate();
                }else{
                    goToRoomActivity();
                }
                break;
            case 753:
                gotoSellerSelectionActivity();
                break;
            // Shows a progress dialog and then starts inventory regularization through the
            // controller's inventory editor.
            case 902:
                showProgressDialog();
                controller.getInventoryEditor().startRegularization();
                break;
            case 9156:
                selectCustomer(CustomerSelectionReason.totalize);
                break;
            case 10001:
                showProgressDialog(MsgCloud.getMessage("Printing") + "...");
                // The print work runs in a posted task after the progress dialog is shown.
                // documentWasPrinted starts as true, so when total-cash printing is turned off the
                // flow still finishes; when a print fails, isTotalCash stays set and no follow-up
                // action runs.
                runPostDelayedTask(() -> {
                    boolean documentWasPrinted = true;
                    // With a pending hold, the document is put on hold and subtotalizing ends only
                    // if printing succeeded.
                    if (isDocumentOnHoldPending) {
                        if (printDocument(controller.getCurrentDocument())) {
                            setDocumentOnHold();
                            controller.isSubTotalizing = false;
                        }
                    } else {
                        if (configuration.mustPrintTotalCash()){ //we print only if this configuration option is enabled
                            documentWasPrinted = printDocument(controller.getCurrentDocument());
                        }
                        if(documentWasPrinted) {
                            doActionAfterTotalCash();
                            isTotalCash = false;
                        }
                    }
                });
                break;
            case 10002:
                // A fiscal printer that can audit takes priority: it records audit 150 and nothing
                // else runs in this branch. Without one, a pending hold is completed, or else the
                // total-cash flow finishes without printing.
                if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                    ActionAudit actionAudit = auditManager.getNewActionAudit(150);
                    fiscalPrinter.audit(this, this, actionAudit, false);
                } else if (isDocumentOnHoldPending) {
                    setDocumentOnHold();
                    controller.isSubTotalizing = false;
                } else {
                    doActionAfterTotalCash();
                    isTotalCash = false;
                }
                break;
            // Resumes fast totalization after the document API step, with the two flags set as
            // shown.
            case 400001:
                continueFastTotalAfterDocumentApi(true, false);
                break;
            case 400002: {
                // The loyalty card discount is added only for a positive amount; zero or negative
                // amounts leave the document unchanged. The loyalty card and its card type must be
                // present for the discount reason id to be read.
                double amountToDiscount = controller.calculateAmountToDiscount();
                if (amountToDiscount > 0.0) {
                    controller.addLoyaltyCardDiscountProduct(controller.getLoyaltyCard().getLoyaltyCardType().getDiscountReasonId(), amountToDiscount);
                }
                break;
            }
            case 500:
                // Same navigation chain as the hold-cancel branch, except that a stock license
                // goes back to the main activity first, and on the main screen a new sale is
                // created directly and reported to the document API.
                if (configuration.isHioStockLicense()) {
                    returnToMainActivity();
                } else if (isMainActivity()) {
                    hideCustomerMostPurchasedProductsFrameForSale();
                    controller.newSale();
                    processDocumentAPI_AfterCreate();
                } else if (configuration.isDistributionLicense()) {
                    ActivityLauncher.showDistributionActivity(this, false);
                } else if (configuration.usePremiumHairDresserFeatures()) {
                    goToScheduleActivity();
                } else if (configuration.isHioScheduleLicense()) {
                    goToScheduleMobileActivity();
                } else {
                    goToRoomActivity();
                }
                break;
            case 501:
                // Sets avoidAutoAlias before putting the document on hold, so the hold code can
                // read it.
                avoidAutoAlias = true;
                setDocumentOnHold();
                break;
            case 502:
                // Merges the document and puts it on hold with false for both arguments, then
                // clears the on-hold flag and the display. With logout after total turned on,
                // seller selection opens only if the document was subtotalized.
                this.controller.blendDocumentAndSetOnHold(false, false);
                this.controller.isSettingOnHold = false;
                clearDisplay();
                if (configuration.getPosTypeConfiguration().logoutAfterTotal) {
                    if (this.controller.isSubTotalized()) {
                        showSellerSelectionActivity();
                    }
                }
                break;
            case 503:
                showProgressDialog("");
                runPostDelayedTask(() -> {
                    // If total-cash printing is turned off, the ternary counts it as printed and
                    // the flow finishes; otherwise the flow finishes only when documentToPrint
                    // prints.
                    if (configuration.mustPrintTotalCash() ? printDocument(documentToPrint) : true) {
                        doActionAfterTotalCash();
                        isTotalCash = false;
                    }
                });
                break;
            case 504:
                sendEmail(controller.getCurrentDocument(), controller.getCustomer());
                break;
            // Prints the current document whatever the total-cash print setting is, and finishes
            // the total-cash flow only if printing succeeds.
            case 505:
                if (printDocument(controller.getCurrentDocument())) {
                    doActionAfterTotalCash();
                    isTotalCash = false;
                }
                break;
            // Clears the product-not-found flag and does nothing else.
            case 522:
                isProductNotFound = false;
                break;
            case 523:
                showResolutionNumbersActivity(controller.getDocumentTypeSerieId(), controller.getSerieName());
                break;
            case 524:
                ActivityLauncher.showAdvancedPaymentCashOut(this, controller);
                break;
            case 525:
                cancelOffers();
                break;
            case 526:
                // Reloads the recovered lost sale by its document and split id through the
                // controller.
                this.controller.loadDocumentFromLocal(lostSale.documentId, lostSale.splitId);
                break;
            case 527:
                // The customer is removed from both the controller and the hairdresser logic so
                // the two agree, and the loyalty card is removed only if one is associated.
                this.controller.removeCustomer();
                hairDresserLogic.removeCustomer();
                if (this.controller.isLoyaltyCardAssociated())
                    this.controller.removeLoyaltyCard();
                break;
            case 528:
                // Same as the other merge-and-hold branch but passes true as the first argument;
                // afterwards, a loyalty card still on the current document is loaded again through
                // onLoyaltyCardLoaded.
                this.controller.blendDocumentAndSetOnHold(true, false);
                this.controller.isSettingOnHold = false;
                clearDisplay();
                if (configuration.getPosTypeConfiguration().logoutAfterTotal) {
                    if (this.controller.isSubTotalized()) {
                        showSellerSelectionActivity();
                    }
                }
                if (getCurrentDocument().loyaltyCard != null) {
                    onLoyaltyCardLoaded(getCurrentDocument().loyaltyCard);
                }
                break;
            case 952:
                fastTotal();
                break;
            // Cancels fast totalization only if it is still running, so a late answer after it has
            // ended does nothing.
            case 953:
                if (controller.isFastTotalizing) {
                    cancelFastTotal(false);
                }
                break;
            case 954:
                selectCustomer(CustomerSelectionReason.changeCustomer);
                break;
            case 955:
                showTotalizationActivity(true, true, false, false);
                break;
            case 956:
                getProductSelector().deleteService(currentService);
                break;
            case 957:
                // Marks the last product lookup as allowed to add a discontinued product, then
                // sends that same result back through onProductLocateFinished so the product is
                // added.
                controller.getLastProductLocatorResult().addDiscontinuedProduct = true;
                controller.onProductLocateFinished(controller.getLastProductLocatorResult());
                break;
            default:
                // Any identifier not listed above still finishes a pending total-cash flow and
                // clears the flag; with no flow pending it does nothing.
                if (isTotalCash) {
                    doActionAfterTotalCash();
                    isTotalCash = false;
                }
                break;
        }
    }
}
