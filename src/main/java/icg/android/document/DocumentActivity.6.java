/*
 * Drives the document (sale) editing screen and keeps its layout and its device and service
 * hookups in step with the current document. setRetailView switches the screen between the receipt
 * grid and the product matrix, toggling which views are visible and then asking the layout helper
 * to reposition the toolbar, size selector and related popups. onResume re-registers this activity
 * as the listener for the controller, devices, broadcast receivers, order processors and the
 * Cashdro payment singleton, because many of those hold a single listener. Shared state such as
 * currentMode, retailView, layoutHelper and controller is read by both paths, so layoutHelper and
 * the popups must exist before either runs.
 */
package icg.android.document;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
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
import icg.android.document.ecommerce.ECommerceCommunicationInterface;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidGunApi.ScanUtil;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.start.R;
import icg.android.start.RandomChecker;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
        OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
         OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
         SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
         ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
          OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {
    public RelativeLayout layout;
    public ReceiptViewer receiptViewer;
    public ReceiptGrid receiptGrid;
    public MainMenuDocument mainMenu;
    private TotalAmountPanel totalAmountPanel;
    protected RetailView retailView;
    protected ProductSelector productSelector;
    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    // Numeric mode of the screen. setRetailView compares it with 3, 4 and 11, onResume compares it
    // with 1, and the floating buttons receive it to decide which buttons apply.
    public int currentMode;
    // Passed to layoutHelper.setWebViewSize so the eCommerce web view is sized against the receipt
    // viewer and keyboard area.
    private int visibilityReceiptViewerKeyboard;
    // Created lazily in onResume and reused afterwards, so the default notification sound is
    // looked up only once.
    private Ringtone ringToneAlarm;
    // isProductNotFound is reset on every resume; isActive is set to true at the start of
    // onResume.
    private boolean isInactivityTimerFired, isProductNotFound, isActive;
    private LayoutHelperDocument layoutHelper;
    public DocumentPopups documentPopups;
    private IBarCodeScanner scanner;
    private ICardReader cardReader;
    private ScanUtil scanUtil;
    private BroadcastReceiver screenReceiver;
    private IntentFilter screenFilter;
    // Final, so each resume either starts or resumes this same scale controller instead of
    // creating a new one.
    private final ScaleController scaleController;
    protected WebView eCommerceProductSelector;
    private ECommerceCommunicationInterface eCommerceCommunicationInterface;
    // Gates the whole device, scale, timer and eCommerce block in onResume; while it is false only
    // listeners and receivers are attached.
    private boolean isInitialized;
    private DocumentFloatingButtons documentFloatingButtons;
    private boolean isForeground;
    // When true, each resume opens the origin warehouse selection.
    private boolean canOpenAutoWareHouseSelection;
    private final Sun9NFCReader sun9NFCReader;
	
	@Inject
    public DocumentController controller;
	
	@Inject
    public DocumentApiController documentApiController;
	
    @Inject
    PortalRestOrderProcessor portalRestOrderProcessor;

    @Inject
    ServiceTypeManager serviceTypeManager;
    @Inject
    DallasKeyController dallasKeyController;
    private CashDroDisplayBar cashDroDisplayBar;
    private final CashdroPrinter cashdroPrinter;
    private FiscalPrinter fiscalPrinter;


    @Inject
    PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;

    // Delegates to the injected controller, so it reads the hold state live rather than caching
    // it.
    public boolean isSettingOnHold(){
        return controller.isSettingOnHold;
    }

    // Registered in onResume for the "com.rfid.SCAN" action, so it only receives those broadcasts
    // after the activity has resumed.
    private final BroadcastReceiver receiver;

    // Only delegates to the superclass; no layout is rebuilt here when the configuration changes.
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    public ReceiptViewer getReceiptViewer(){
        return receiptViewer;
    }

    public void setRetailView(RetailView retailView, boolean forceChange) {
        // The extra toolbar height is recomputed on every view switch, because a Cashdro payment
        // may start or end between switches; outside a payment it is 0.
        layoutHelper.extraCashdroDisplayToolbarHeight = CashdroPayment.INSTANCE.isInPayment()? CashDroDisplayBar.getDisplayToolbarHeight(): 0;
        ProductSelector productSelector = this.getProductSelector();
        // The grid flag is pushed to the product selector and, when present, the eCommerce
        // interface before the orientation check, so both see the requested view in either branch.
        boolean isInGridMode = retailView == RetailView.documentGrid;
        productSelector.isInGridMode = isInGridMode;
        if (eCommerceCommunicationInterface != null){
            eCommerceCommunicationInterface.isInGridMode = isInGridMode;
        }

        // Only a horizontal screen honours the requested view; a vertical one always falls back to
        // the product matrix.
        boolean isHorizontal = ScreenHelper.isHorizontal;

        if (isHorizontal) {
            this.retailView = retailView;

            // A forced change leaves the auxiliary, header and lines popups as they are; a normal
            // change closes them so none stay open over the new layout.
            if (!forceChange) {
                this.hideAuxiliarPopups();
                documentPopups.getHeaderPopup().hide();
                documentPopups.getLinesPopup().hide();
            }

            // Clears line selection so no selected line carries over to a view where it may not be
            // shown.
            this.controller.unselectAllLines();

            switch (retailView) {
                case documentGrid:
                    layout.setBackgroundColor(0xfff5f6f7);
                    layoutHelper.isModeGrid = true;
                    receiptGrid.setVisibility(VISIBLE);
                    if (this.productSelector != null) {
                        this.getProductSelector().setVisibility(INVISIBLE);
                    }
                    receiptViewer.setVisibility(INVISIBLE);

                    // Modes 3, 4 and 11 hide the total amount panel
                    if (this.currentMode == 4 ||
                            this.currentMode == 3 ||
                            this.currentMode == 11) {
                        totalAmountPanel.setVisibility(INVISIBLE);
                    } else {
                        totalAmountPanel.setVisibility(VISIBLE);
                    }

                    // The panel is bound to the current document before layoutHelper positions it,
                    // so it is laid out with current totals.
                    totalAmountPanel.setDocument(this.controller.getCurrentDocument());
                    layoutHelper.setTotalAmountPanel(totalAmountPanel);

                    // true tells the toolbar to use its grid layout; the matrix branch passes
                    // false.
                    totalToolbar.updateLayout(true, this.user, this.serviceTypeManager);
                    // The keyboard is always shown in grid mode, whatever the receipt viewer's
                    // expanded state.
                    this.keyboard.show();

                    break;
                case productMatrix:

                    layout.setBackgroundColor(0xffefefef);
                    layoutHelper.isModeGrid = false;
                    receiptGrid.setVisibility(INVISIBLE);
                    // The product selector is removed from layout when the eCommerce sale screen
                    // replaces it, otherwise made visible.
                    this.productSelector.setVisibility(useECommerceSaleScreen() && this.productSelector != null ? View.GONE : VISIBLE);

                    // The product viewer is only re-shown if it was hidden and the customer
                    // indicators frame is not visible, so the indicators frame is not covered.
                    if (this.productSelector.getProductViewer().getVisibility() == INVISIBLE &&
                            !this.productSelector.customerIndicatorsFrame.isVisible())
                        this.productSelector.getProductViewer().setVisibility(VISIBLE);

                    this.productSelector.getFamilyViewer().setVisibility(VISIBLE);
                    receiptViewer.setVisibility(VISIBLE);
                    // In matrix mode the receipt viewer shows the totals, so the separate total
                    // panel is hidden.
                    totalAmountPanel.setVisibility(INVISIBLE);

                    totalToolbar.updateLayout(false, this.user, this.serviceTypeManager);

                    // An expanded receipt viewer takes the keyboard's space, so the keyboard is
                    // hidden only in that case.
                    if (layoutHelper.isReceiptViewerExpanded)
                        this.keyboard.hide();
                    else
                        this.keyboard.show();
                    break;
            }

            // Both branches end here, so the toolbar is bound to the current document and its
            // options refreshed after every horizontal switch.
            totalToolbar.setDocument(this.controller.getCurrentDocument());
            updateTotalToolbarOptions(this.controller.getCurrentDocument());

            // After the visibility changes, the layout helper repositions the grid, web view, size
            // selector, size-and-color grid and toolbar, and requestLayout triggers a new layout
            // pass so the new sizes take effect.
            layoutHelper.setReceiptGrid(receiptGrid);

            if (eCommerceProductSelector != null)
                layoutHelper.setWebViewSize(eCommerceProductSelector, visibilityReceiptViewerKeyboard);

            layoutHelper.setSizeSelector(documentPopups.getSizeSelector(), configuration);
            layoutHelper.setSizeAndColorGrid(documentPopups.getSizeAndColorGridFrame(), this);
            layoutHelper.setTotalToolbar(this.totalToolbar, configuration);
            layout.requestLayout();
        } else {
            // Vertical screens ignore the argument: the grid is hidden, retailView is forced to
            // productMatrix, and only the toolbar and selector popups are repositioned. For
            // example, setRetailView(documentGrid, false) on a vertical screen leaves retailView
            // as productMatrix and closes no popups.
            receiptGrid.setVisibility(INVISIBLE);
            this.retailView = RetailView.productMatrix;
            layoutHelper.setTotalToolbar(this.totalToolbar, configuration);
            layoutHelper.setSizeSelector(documentPopups.getSizeSelector(), configuration);
            layoutHelper.setSizeAndColorGrid(documentPopups.getSizeAndColorGridFrame(), this);
        }
    }

    @Override
    public void onResume() {
        // Marked active before super.onResume so code reached from the superclass already sees the
        // activity as active.
        this.isActive = true;
        super.onResume();

        // Routes audit manager exceptions to this activity through OnExceptionListener.
        this.auditManager.setOnExceptionListener(this);
        // Reprinting the last sale is set up on each resume with the fiscal printer and the
        // document API controller, with this activity as the listener.
        this.initializeReprintLastSaleProcess(fiscalPrinter, this.documentApiController, this);
        layoutHelper.extraCashdroDisplayToolbarHeight = CashdroPayment.INSTANCE.isInPayment()? CashDroDisplayBar.getDisplayToolbarHeight(): 0;

        this.isProductNotFound = false;

        // A new filter for the RFID scan action is built on each resume and registered with the
        // receiver field.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rfid.SCAN");
        registerReceiver(receiver, filter);

        // Each floating button is only switched to VISIBLE here when its check passes for the
        // current mode; nothing in these checks hides a button, which is left to
        // checkFloatingButtonsVisibility below.
        if (this.documentFloatingButtons.showDeliveryCallButton(currentMode))
            this.documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsCallButton).setVisibility(VISIBLE);

        if (this.documentFloatingButtons.showBarCodeButton())
            this.documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsBarcodeButton).setVisibility(VISIBLE);

        if (this.documentFloatingButtons.showInterventionButton(currentMode))
            this.documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsInterventionButton).setVisibility(VISIBLE);

        if (this.documentFloatingButtons.showHotelRegimeButton(currentMode))
            this.documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsHotelRegimeButton).setVisibility(VISIBLE);

        if (this.documentFloatingButtons.showHotelChargeRoomButton(currentMode))
            this.documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsHotelChargeRoomButton).setVisibility(VISIBLE);

        if (this.ringToneAlarm == null)
            this.ringToneAlarm = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The sound pool is recreated on every resume, so the SOUND_* fields are reassigned to the
        // ids returned by the new load calls; playback must use these fresh ids.
        createSoundPool();

        SOUND_OK = soundPool.load(this, R.raw.beeper_short, 1);
        SOUND_ERROR = soundPool.load(this, R.raw.boop, 1);
        SOUND_PORTALREST = soundPool.load(this, R.raw.beep_new_portalrestorder, 1);

        // ScanUtil is created once per activity instance and its scan mode set only at creation.
        if (this.scanUtil == null) {
            this.scanUtil = new ScanUtil(this);
            this.scanUtil.setScanMode(0);
        }

        // The checkpoint reader only gets this listener when it reports itself connected.
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(this);
        }

        isForeground = true;

        // Portal order status is enabled and its listener taken over by this activity, and the
        // processor is bound to this activity so new orders are handled on this screen.
        Configuration.getPortalRestOrderStatus().isEnabled = true;
        Configuration.getPortalRestOrderStatus().setListener(this);
        portalRestOrderProcessor.setListener(this);
        portalRestOrderProcessor.setActivity(this);

        // Payment gateway broadcasts are only bound when this activity is the main activity.
        if (isMainActivity()) {
            Configuration.getPaymentGatewayBroadcastStatus().setListener(this);
            paymentGatewayBroadcastProcessor.setListener(this);
            paymentGatewayBroadcastProcessor.setActivity(this);
        }

        // screenReceiver and screenFilter are registered on every resume.
        registerReceiver(screenReceiver, screenFilter);

        // Everything in this block needs the screen to be initialized first; before that, card
        // reader, scanner, scale, timers and eCommerce views are left untouched.
        if (isInitialized) {
            this.mainMenu.setItemEnabled(6, true);

            // The card reader is instantiated from the configured default and then fetched back
            // from DevicesProvider; it is only wired and started if it reports itself initialized,
            // and the scanner below follows the same rule.
            DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());

            cardReader = DevicesProvider.getCardReader();
            if (cardReader != null && cardReader.isInitialized()) {
                cardReader.setOnCardReaderListener(this);
                cardReader.startRead();
            }
            sun9NFCReader.enableReaderMode();
            scanner = DevicesProvider.getScanner();
            if (scanner != null && scanner.isInitialized()) {
                scanner.setOnScannerListener(this);
                scanner.startScan();
            }

            // A stopped scale controller is started from scratch, while one that is not stopped is
            // only resumed.
            if (this.scaleController.isInitialized()) {
                if(this.scaleController.isStopped()){
                    this.scaleController.start();
                }
                else {
                    this.scaleController.resume();
                }

            }

            // When module 1700 is active but RandomChecker does not confirm the scale module, the
            // menu's scale version is cleared and the scale controller destroyed.
            if(this.externalModuleProvider.isModuleActive(1700) && !RandomChecker.isRightScaleModuleInstalled(this)){
                this.mainMenu.clearScaleVersion();
                this.scaleController.destroy();
            }

            // In mode 1, a current document that already has lines is shown again on the customer
            // screen after resuming.
            if (this.currentMode == 1 && this.controller.getCurrentDocument() != null && !this.controller.getCurrentDocument().getLines().isEmpty()) {
                showDocumentOnCustomerScreen(this.controller.getCurrentDocument());
            }

            // The kitchen listener and the connection status listener are attached again on each
            // resume, and the menu's connection display is refreshed.
            this.controller.registerKitchenListener();

            ConnectionStatus.INSTANCE.setListener(this);
            if((this.mainMenu != null))
                this.mainMenu.refreshConnectionDisplay();

            // The timer is restarted only if one of the three timeouts is enabled and the
            // controller is not reopening; clearing the fired flag first lets the timer fire
            // again.
            if ((this.isRestaurantTimeOutEnabled() || this.isHairdresserTimeOutEnabled() || this.isInactivityTimeOutEnabled()) && !this.controller.isReopeningMode) {
                this.isInactivityTimerFired = false;
                this.startInactivityTimer();
            }

            // eCommerce visibility is resolved in order: the product selector is hidden in grid
            // mode, the web view is shown or its out-of-service views hidden, then
            // updateEcommerceVisibility runs.
            if (useECommerceSaleScreen() && isInGridMode())
                getProductSelector().setVisibility(View.GONE);

            if (useECommerceSaleScreen()) {
                reloadECommerceCommunicationInterfaceIfNecessary();
                geteCommerceProductSelector().setVisibility(View.VISIBLE);
            } else {
                geteCommerceProductSelector().setVisibility(GONE);
                geteCommerceOutOfServiceImage().setVisibility(GONE);
                geteCommerceOutOfServiceText().setVisibility(GONE);
            }
            updateEcommerceVisibility();
            // This last check overrides the VISIBLE set above: in grid mode, or while the size
            // selector is open, the web view is hidden again.
            if ((useECommerceSaleScreen() && isInGridMode()) || documentPopups.getSizeSelector().isVisible())
                geteCommerceProductSelector().setVisibility(GONE);
        }

        // The Dallas key listener is attached on every resume, even before initialization.
        dallasKeyController.setListener(this);

        // Runs after the per-button checks above so the final visibility rules are applied last.
        documentFloatingButtons.checkFloatingButtonsVisibility();

        if (canOpenAutoWareHouseSelection) {
            selectOriginWareHouse();
        }

        // The receipt viewer is refreshed with warehouse data after any warehouse selection has
        // been opened.
        updateReceiptViewerWithWarehouseData();

        // The Cashdro payment singleton is given this activity's display bar, printer and listener
        // before updateDisplayVisibility, so visibility is computed against this screen's views.
        CashdroPayment.INSTANCE.setCashdroDisplayBar(cashDroDisplayBar);
        CashdroPayment.INSTANCE.setCashdroPrinter(cashdroPrinter);
        CashdroPayment.INSTANCE.setListener(this);
        CashdroPayment.INSTANCE.updateDisplayVisibility();

	}
}
