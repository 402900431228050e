/*
 * Puts sales on hold and chooses between printing and emailing a document. setDocumentOnHold may
 * first run a Document API pass and an availability check, then picks an alias and hands the save
 * to the controller. The controller reports back through onDocumentOnHoldEvent with numeric
 * states. That callback updates the UI for each state and, on final success, reloads the saved
 * document, goes to seller selection, or calls doActionWhenSaleOnHoldSaved, which routes by
 * exitTarget. The int fields actionAfterSetOnHold, actionAfterLoadDocument and exitTarget carry
 * the caller's intent across these asynchronous steps, so they must be set before the save starts;
 * they are reset once it ends.
 */
package icg.android.document;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.ServiceTypeSelectionHelper;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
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
import icg.android.document.receipt.ReceiptViewer;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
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
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DecimalUtils;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The activity registers itself as the listener for the controller, popups, devices and services
 * it uses, so their results arrive as callbacks on this one instance rather than on separate
 * handler objects.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
        OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
        OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    //view layer
    @Inject
    public DocumentController controller;
    // Used here only to hide popups and the soft keyboard before saving or after a state that ends
    // the save.
    private LayoutHelperDocument layoutHelper;

    // Its items are re-enabled by id in onDocumentOnHoldEvent when actionAfterSetOnHold is 100.
    public MainMenuDocument mainMenu;
    // Supplies the keyboard popup, hidden before an aliased save, and the message box used for the
    // hub-unreachable query.
    public DocumentPopups documentPopups;
    public ReceiptViewer receiptViewer;

    @Inject
    DisplayManager displayManager;

    //what to do once a sale on hold has been saved
    private int exitTarget;
    // Cleared at the start of both setDocumentOnHold overloads; it is not read in this code.
    private boolean isDocumentOnHoldPending;
    // One-shot switch: when true, the automatic customer alias is skipped for the next save, and
    // the else branch resets it to false.
    private boolean avoidAutoAlias;
    // Selects the follow-up after the save reports back: 100 reloads the saved document, 101
    // forces seller selection, and 300 to 303 are handled in the default state branch. It is reset
    // to 0 after state 120 and after the default branch.
    private int actionAfterSetOnHold;
    // Set to 200 just before the reload in state 120, so the later load result can be told apart
    // from other loads.
    private int actionAfterLoadDocument;
    // Reset to none once the 300 or 301 follow-up has used the selected customer.
    private CustomerSelectionReason customerSelectionReason;

    // Together with settingOnHoldSplitId, these ids must be set before the save when
    // actionAfterSetOnHold is 100, because state 120 reloads exactly these ids.
    private UUID settingOnHoldDocumentId;
    private UUID settingOnHoldSplitId;

    // Guards the BeforeSetOnHold Document API pass so it runs at most once per save. The first
    // call sets it to true, and the next call takes the else branch, which clears it.
    public boolean APIDocumentAlreadyExecuted;
    // The availability check runs only while this is false, and the else branch clears it so the
    // next save checks again.
    public boolean availabilityCheckAlreadyExecuted;
    // Set instead of running doActionAfterTotalCash when a default invoice printer and the
    // useLaBoscanaInvoice option are both configured.
    private boolean isPrintingInvoiceFastTotal;
    // In state 120, a subtotal target together with logoutAfterTotal also leads to seller
    // selection.
    private TotalizationTarget totalizationTarget;
    @Inject
    public DocumentApiController documentApiController;
    // Run by the 302 follow-up once the customer is accepted.
    public BeforeTotalProcess beforeTotalProcess;

    @Inject
    HairDresserLogic hairDresserLogic;

    private boolean goToRoomActivity;

    @Inject
    ServiceTypeManager serviceTypeManager;

    // The email path is taken only when the customer wants documents by email and has a non-empty
    // address. Otherwise the document is printed when mustPrintTotalCash is set; if printing
    // returns false, no total is shown and no after-cash action runs.
    private void doPrintOrSendEmail(Document document){
        // A null document yields a null customer, so the email branch is skipped.
        Customer customer = document == null? null : document.getHeader().getCustomer();
        // Despite its name, this flag means "hide the progress dialog here". It turns false only
        // when doActionAfterTotalCash takes over.
        boolean isTotalCash = true;

        if (customer!=null && customer.sendDocumentsByEmail && !customer.getEmail().isEmpty())
            askForPrintOrSendEmail();
        else if (!configuration.mustPrintTotalCash() || printDocument(document)) {
            // The total goes to the customer display only while the controller still holds a
            // current document.
            if (controller.getCurrentDocument() != null)
                displayManager.showTotalDocument(DevicesProvider.getDisplay(DocumentActivity.this), document.getHeader().getNetAmount(), configuration.getDefaultCurrency());

            // Example: with an invoice printer and useLaBoscanaInvoice, the flag is set,
            // isTotalCash stays true, and the progress dialog is hidden below. Without both
            // settings, doActionAfterTotalCash runs and the dialog is left alone.
            if (configuration.hasDefaultInvoicePrinter() && configuration.getPosTypeConfiguration().useLaBoscanaInvoice)
                isPrintingInvoiceFastTotal = true;
            else {
                isTotalCash = false;
                doActionAfterTotalCash();
            }
        }

        // Runs on every path, including the email query and failed printing.
        clearDisplay();

        // Products are refreshed only when this activity is acting as the main one.
        if (isMainActivity())
            refreshProductsIfNecessary();

        if (isTotalCash) {
            hideProgressDialog();
        }
    }

    // Can run more than once per save: the Document API pass and the availability check each end
    // the call early. Each later call finds its guard flag set, clears it, and moves on to the
    // actual save.
    public void setDocumentOnHold(){
        // Putting a document on hold during subtotalization is refused silently.
        if (this.controller.isSubTotalizing)
            return; //setOnHold after subtotal should be disabled

        // Marks the save as started. States 100, 200 and 201 and some exit targets clear it again,
        // but states 150 and 160 leave it set.
        this.controller.isSettingOnHold = true;
        this.controller.unselectAllLines();
        this.layoutHelper.hidePopups();

        // The API module is given a copy of the document and the BeforeSetOnHold behavior. The
        // flag is raised after the call, so a repeat call skips this branch.
        if (documentApiController != null && documentApiController.isModuleActive() && !APIDocumentAlreadyExecuted && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeSetOnHold)) {
            this.controller.copyDocument();
            globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by Set on Hold", this.controller.getCurrentDocument());
            documentApiController.processDocument(this.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeSetOnHold, this);
            APIDocumentAlreadyExecuted = true;
        }
        else {
            APIDocumentAlreadyExecuted = false;

            isDocumentOnHoldPending = false;
            //run the product availability check once before setting the document on hold
            if (configuration.getShopConfiguration().checkProductAvailabilty && !availabilityCheckAlreadyExecuted) {
                // The modal background blocks input while the asynchronous check runs with the
                // SET_ON_HOLD action.
                showModalBackground(true);
                AvailabilityCheckProcess.INSTANCE.execute(DocumentActivity.this, AvailabilityCheckProcess.ActionType.SET_ON_HOLD);
            }
            else {
                availabilityCheckAlreadyExecuted = false;

                // An automatic alias is used only with premium hairdresser or Hio schedule
                // licenses, when the header has a customer but no alias and avoidAutoAlias is
                // false.
                if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && !avoidAutoAlias && !this.controller.getCurrentDocument().getHeader().hasAlias() && this.controller.getCurrentDocument().getHeader().hasCustomer()) {
                    // Clears any loyalty card held by the hairdresser logic before the aliased
                    // save or load.
                    hairDresserLogic.setLoyaltyCard(null);

                    // Stays 0 when the header has a customer but a null customerId, so the alias
                    // is then built from 0.
                    int customerId = 0;

                    if (this.controller.getCurrentDocument().getHeader().customerId != null)
                        customerId = this.controller.getCurrentDocument().getHeader().customerId;

                    //the alias is built from the customer id; a document without lines loads the sale with that alias instead
                    String alias = "ID-" + DecimalUtils.getIntAsStringWithZeros(customerId, 7);

                    // An empty document is not saved. The existing sale with that alias is loaded
                    // for the customer instead.
                    if (getCurrentDocument().getLines().isEmpty())
                        hairDresserLogic.loadSaleByAlias(alias, customerId);
                    else
                        this.controller.setDocumentOnHold(alias);
                } else {
                    avoidAutoAlias = false;
                    this.controller.setDocumentOnHold();
                }

                // The receipt viewer's customer name is cleared for Hi Order and vertical retail
                // screens, since the document is leaving the screen.
                if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense())
                    receiptViewer.setCustomerName("");
            }
        }
    }

    // Saves under a given alias in one step, with no API or availability pass. Popups, the
    // keyboard popup and the soft keyboard are closed first.
    public void setDocumentOnHold(String alias) {
        isDocumentOnHoldPending = false;

        this.controller.unselectAllLines();
        this.layoutHelper.hidePopups();
        this.documentPopups.getKeyboardPopup().hide();
        this.layoutHelper.hideKeyboardIfNeeded();
        this.controller.setDocumentOnHold(alias, true);//put the document on hold with the given alias

        // Drops the modal background that the availability check may have raised.
        showModalBackground(false);
    }

    // Receives the controller's save progress. Only the numbered states below are treated
    // specially, and every other value falls to the default branch.
    @Override
    public void onDocumentOnHoldEvent(final SaleOnHoldState saleOnHold, final String errorText) {
        // All handling runs on the UI thread because it changes menus, dialogs and views.
        runOnUiThread(() -> {

            //enable menu items again
            if (actionAfterSetOnHold == 100 && (!ServiceTypeSelectionHelper.mustSelectServiceType(configuration, controller.getCurrentDocument(), true, serviceTypeManager))) {
                // These menu items are re-enabled only when the follow-up is a reload (100) and no
                // service type must still be chosen.
                mainMenu.setItemEnabled(10, true);
                mainMenu.setItemEnabled(22, true);
                mainMenu.setItemEnabled(27, true);
                mainMenu.setItemEnabled(30, true);
                mainMenu.setItemEnabled(21, true);
                mainMenu.setItemEnabled(28, true);
                mainMenu.setItemEnabled(29, true);
                mainMenu.setItemEnabled(11, true);
                mainMenu.setItemEnabled(25, true);
            }

            switch (saleOnHold.state) {
                case 100://sale on hold success
                    controller.isSettingOnHold = false;
                    hideProgressDialog();
                    // After the first success the user is asked for a sale description. The final
                    // outcome comes later as state 120.
                    showInputForSaleDescription();
                    break;
                case 110: //show progress
                    showModalBackground(true);
                    break;
                case 145://process the document API after create
                    showModalBackground(false);
                    processDocumentAPI_AfterCreate();
                    break;
                case 120: //final success
                    clearDisplay();

                    // Reload path: the document just saved is loaded again from its stored ids
                    // instead of leaving the screen.
                    if (actionAfterSetOnHold == 100) {
                        actionAfterLoadDocument = 200;
                        controller.loadDocument(settingOnHoldDocumentId, settingOnHoldSplitId);
                    } else {
                        // The customer screen is reset only when it uses the singleton
                        // presentation and a customer screen is configured.
                        if (CustomerScreenPresentation.useSingleton() && isThereCustomerScreenConfiguration())
                            CustomerScreenPresentation.INSTANCE.hideDocumentAndInitialize();

                        // Example: actionAfterSetOnHold 101, or logoutAfterTotal with a subtotal
                        // target, goes to seller selection, but only if canLogoutAfterTotal allows
                        // it. Otherwise the exitTarget routing runs.
                        if (((actionAfterSetOnHold == 101) || (configuration.getPosTypeConfiguration().logoutAfterTotal && totalizationTarget == TotalizationTarget.subtotal)) && canLogoutAfterTotal())
                            showSellerSelectionActivity();
                        else {
                            showModalBackground(false);
                            layoutHelper.hideKeyboardIfNeeded();
                            doActionWhenSaleOnHoldSaved();
                        }
                    }

                    hideProgressDialog();
                    // Resetting here keeps the next save from reusing this follow-up.
                    actionAfterSetOnHold = 0;
                    break;
                // Both server states are handled alike and, unlike 200, do not clear
                // isSettingOnHold.
                case 150: //server unavailable
                case 160:
                    showModalBackground(false);
                    layoutHelper.hideKeyboardIfNeeded();
                    showException(500, MsgCloud.getMessage("Warning"), errorText);
                    break;
                case 200: //show the error and stop setting on hold
                    showModalBackground(false);
                    layoutHelper.hideKeyboardIfNeeded();
                    showException(0, MsgCloud.getMessage("Warning"), errorText);
                    this.controller.isSettingOnHold = false;
                    break;
                // Answers arrive through the message box listener, with 331 for No and 333 for
                // Yes.
                case 201: //show a popup to quit on Hub anyways or not
                    showModalBackground(false);
                    layoutHelper.hideKeyboardIfNeeded();
                    this.documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("HubServerUnreachableQuitAnyways"), 331, MsgCloud.getMessage("No"), 2, 333, MsgCloud.getMessage("Yes"), 2, false);
                    this.controller.isSettingOnHold = false;
                    break;
                // Any other state runs the follow-ups that did not involve leaving the screen,
                // numbered 300 to 303.
                default:
                    showModalBackground(false);

                    if (actionAfterSetOnHold == 300)//action after selecting the customer
                    {
                        continueAddingOmnichannelProductAfterCustomerSelected();
                        customerSelectionReason = CustomerSelectionReason.none;
                    } else if (actionAfterSetOnHold == 301) {
                        // Without a customer the warning is shown, unless the API controller is
                        // still to load a created or updated customer.
                        if (controller.getCurrentDocument().getHeader().hasCustomer()) {
                            showSaleOrderActivity();
                            customerSelectionReason = CustomerSelectionReason.none;
                        } else {
                            if (!documentApiController.mustLoadCreatedOrUpdatedCustomer())
                                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectACustomer"));
                        }
                    } else if (actionAfterSetOnHold == 302) {
                        // When the API reports no valid customer, the total process runs only if
                        // no created customer is pending and the controller accepts the header's
                        // customer. A valid API customer runs it directly.
                        if (!documentApiController.isValidCustomer()) {
                            if (!documentApiController.mustLoadCreatedOrUpdatedCustomer() && controller.isValidCustomer(controller.getCurrentDocument().getHeader().getCustomer()))
                                beforeTotalProcess.execute(DocumentActivity.this);
                        } else
                            beforeTotalProcess.execute(DocumentActivity.this);
                    } else if ((actionAfterSetOnHold == 303) && controller.getCurrentDocument().isEmpty())
                        returnToMainActivity();
                    else if (actionAfterSetOnHold == 303) {
                        // The empty check comes first, so an empty document returns to the main
                        // activity and a non-empty one is recalculated.
                        controller.recalculateDocument();
                    }

                    // Cleared on every default path, including when no follow-up matched.
                    actionAfterSetOnHold = 0;
                    break;
            }

        });
    }

    // Chooses where to go after the save using exitTarget. Values outside 1 to 8 do nothing except
    // the reset at the end.
    private void doActionWhenSaleOnHoldSaved() {
        // With no customer, the customer's most-purchased-products frame is hidden before leaving.
        if (controller.getCustomer() == null)
            hideCustomerMostPurchasedProductsFrameForSale();

        switch (exitTarget) {
            // The default target. Outside the main activity it opens the schedule, mobile schedule
            // or room screen by license; distribution licenses take precedence.
            case 1:
                //Distribution
                if (configuration.isDistributionLicense())
                    ActivityLauncher.showDistributionActivity(this, false);
                else if (!isMainActivity()) {
                    if (configuration.usePremiumHairDresserFeatures()) {
                        goToScheduleActivity();
                    } else if (configuration.isHioScheduleLicense())
                        goToScheduleMobileActivity();
                    else {
                        goToRoomActivity();
                    }
                } else {
                    // Only the main-activity branch clears isSettingOnHold, since the screen stays
                    // open.
                    controller.isSettingOnHold = false;

                    // Goes to seller selection when each seller keeps a single sale, unless the
                    // document was being parked. Otherwise families are reloaded unless the last
                    // family is kept.
                    if (configuration.getPosTypeConfiguration().singleSaleBySeller && !controller.isParkingDocument)
                        gotoSellerSelectionActivity();
                    else if (!configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen)
                        reloadFamilies();
                }

                // The parking mark applies to one save and is cleared whichever branch ran.
                controller.isParkingDocument = false;
                break;
            case 2:
                goToScheduleActivity();
                break;
            // Loads the current customer's sale on hold; the setting-on-hold mark is cleared
            // because the screen stays in use.
            case 3:
                loadCurrentCustomerSaleOnHold();
                controller.isSettingOnHold = false;
                break;
            case 4:
                gotoSellerSelectionActivity();
                break;
            // Replans in the mobile schedule with a Hio schedule license, otherwise in the regular
            // schedule. Case 6 chooses the same way for planning services from a pack.
            case 5:
                if (configuration.isHioScheduleLicense())
                    goToScheduleMobileActivityToReplan();
                else
                    goToScheduleActivityToReplan();
                break;
            case 6:
                if (configuration.isHioScheduleLicense())
                    goToScheduleMobileActivityToPlanServicesFromPack();
                else
                    goToScheduleActivityToPlanServicesFromPack();
                break;
            case 7:
                scheduleMultiselectedServices();
                break;
            // Clears isSettingOnHold as well, like case 3.
            case 8:
                goToProductMultiSelectionActivity();
                controller.isSettingOnHold = false;
                break;
        }

        // Restored to 1 after every save, so a caller must set exitTarget before each save that
        // needs a different route.
        exitTarget = 1;
    }

}
