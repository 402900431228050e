/*
 * Switches the document screen of this point-of-sale activity between numbered document modes.
 * setDocumentMode is the single entry point: it records the mode, passes it to the injected
 * DocumentController and the product selector, then reconfigures the receipt viewer, keyboard
 * popup, lines popup, size selector, total toolbar and amount panel for that mode. Depending on
 * initializeDocument, it then starts a blank document with newDocument. Some modes then start
 * extra loading work: label designs, warehouses or provider selection. The activity implements
 * many listener interfaces so that the controller, devices, popups and services can report back
 * into it. Shared state is reset on every call before the mode branch sets it again: the scale
 * controller's weight flag, the label design name and the toolbar's delivery flag.
 */
package icg.android.document;
import android.view.View;
import android.webkit.WebView;
import icg.android.bakery.labelDesign.entities.LabelMetadataManager;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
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
import icg.android.database.services.cloud.central.WarehouseService;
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
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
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
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.shop.LabelTemplate;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener,  OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener,   View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,PrePrintController.OnPreprintControllerListener
        , OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener
        , OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener
        , SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener
        , OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener
        , CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener
        , MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener
        , OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener
        , ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener
        , OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener
        , LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener
        , LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener
        , ReprintProcessListener, CashdroDisplayListener
{
    // Every mode change goes through this controller, and the views are configured from its data:
    // the current document, current price list, transfer editor and label templates. Hilt fills
    // it, and it is public, so it can be reached from outside the class.
    @Inject public DocumentController controller;

    // Passed into every totalToolbar.initializeLayout call and into the lines popup's sale
    // options. Hilt field injection cannot target private fields, so this field is
    // package-private.
    @Inject ServiceTypeManager serviceTypeManager;
    // Not injected, and used here only by the mode 7 switch branch to load warehouses. It must
    // therefore be assigned before a mode 7 switch reaches that branch.
    protected WarehouseService warehouseService;
    
    // Used only by modes 4 and 12, where it receives the priceListId of the configuration's
    // default price list.
    private PackagingLabelPrinter packagingLabelPrinter;
    // Recomputed from allowAutoWareHouseSelection() on every mode switch. This happens before the
    // Hio stock early returns, so the transfer, inventory and stock adjustment shortcuts also
    // leave it current.
    private boolean canOpenAutoWareHouseSelection;
    // Read only for isReceiptViewerExpanded in sale mode 1. When the receipt viewer is expanded,
    // the keyboard button update is skipped.
    private LayoutHelperDocument layoutHelper;
    // Most modes show it only in grid mode. Inventory (3), stock adjustment (11) and the label
    // modes (4 and 12) always hide it, whatever the grid mode.
    private TotalAmountPanel totalAmountPanel;
    // The reference is final, but its state is changed here. automaticAcceptWeightMode is cleared
    // at the start of every switch and set again only for mode 12, and modes 4 and 12 also clear
    // its product.
    private final ScaleController scaleController;
    
    // Only mode 5 sets the multi-provider flag, on this grid and on receiptViewer.
    public ReceiptGrid receiptGrid;
    // Each switch sets its mode, selection colour, dimensions and on-hold button visibility.
    // Before any branch runs, its label design name is cleared.
    public ReceiptViewer receiptViewer;
    // Gives access to the keyboard, lines, size selector, label printing and shrinkage reasons
    // popups, plus the label templates, all of which are reconfigured per mode.
    public DocumentPopups documentPopups;
    // Mostly reached through getProductSelector(). The field itself is null-checked only when sale
    // mode hides it for the e-commerce screen.
    protected ProductSelector productSelector;
    // WebView used instead of the product grid when the e-commerce sale screen is on. It may be
    // null, so every branch null-checks it before hiding it.
    protected WebView eCommerceProductSelector;
    // Rebuilt by initializeLayout with a ToolBarMode chosen per document mode. Its delivery-sale
    // flag is cleared on every switch and set again only in mode 6.
    protected TotalToolbar totalToolbar;

    // Last mode given to setDocumentMode. It is assigned before the switch, so the checks for 12
    // inside the label branch already see the new value.
    public int currentMode;
    // Applies a document mode to the controller and all child views. initializeDocument decides
    // whether newDocument(0, 0, false, null, null, null) starts a blank document. Example:
    // switching from mode 2 with setDocumentMode(1, true) makes modeChanged true, so the sale
    // branch swaps selector visibility and clears the product cache before creating the document.
    // Calling setDocumentMode(1, false) right after leaves modeChanged false and skips both steps.
    // A mode with no case reaches default, so only the shared resets and the controller update
    // take effect.
    private void setDocumentMode(int mode, boolean initializeDocument){
        // Compared before currentMode is overwritten. If the assignment moved above this line, the
        // result would always be false. Only the sale branch (1) reads it.
        boolean modeChanged = (currentMode != mode);

        // Cleared on every switch, so the automatic weight acceptance turned on for mode 12 does
        // not stay on in other modes.
        scaleController.automaticAcceptWeightMode = false;
        // Every switch clears the label design name, and no branch here sets a new one.
        receiptViewer.setLabelDesignName("");
        this.currentMode = mode;

        //update controller and child views
        controller.setDocumentMode(mode);
        // Skipped when the e-commerce sale screen is used, because the product grid is not the
        // active selector then. The container gauge is turned off here and turned back on only by
        // the sale branch.
        if (configuration != null && !configuration.useECommerceSaleScreen()) {
            getProductSelector().setDocumentMode(mode);
            getProductSelector().setShowContainerGauge(false);
        }
        // Cleared for every mode. Only mode 6 sets it back to true before building its toolbar.
        totalToolbar.setDeliverySale(false);

        // Applied before the switch and before the Hio stock shortcuts. Only mode 5 touches the
        // multi-provider flag on both views; other modes leave the value it already had.
        if (mode == 5)
        {
            receiptViewer.setIsMultiProvider(true);
            receiptGrid.setIsMultiProvider(true);
        }

        canOpenAutoWareHouseSelection = allowAutoWareHouseSelection();
        // Under the Hio stock license, transfer (7), inventory (3) and stock adjustment (11) build
        // their toolbar, hand off to NewTransferProcess or NewInventoryProcess, and return. The
        // switch below never runs for them, so no selector setup, newDocument call or label
        // loading happens here, and initializeDocument is ignored.
        if (configuration.isHioStockLicense()) {
            if (mode == 7) {
                // Unlike the switch branch for mode 7, this path passes this.user instead of null
                // and does not load warehouses itself.
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.transfer, configuration, this.user, this, isInGridMode(), serviceTypeManager);
                NewTransferProcess.INSTANCE.execute(this);
                return;
            }
            if (mode == 3) {
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.inventory, configuration, this.user, this, isInGridMode(), serviceTypeManager);
                // The mode number is passed through, so one process call covers both inventory (3)
                // and stock adjustment (11).
                NewInventoryProcess.INSTANCE.execute(this, 3);
                return;
            }
            if (mode == 11) {
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.stock_adjustment, configuration, this.user, this, isInGridMode(), serviceTypeManager);
                NewInventoryProcess.INSTANCE.execute(this, 11);
                return;
            }
        }


        // Every branch follows the same order: amount panel, selector visibility, selection
        // colours, receipt viewer, keyboard popup, toolbar, lines popup, product and size
        // selectors, keyboard trigger, then the optional new document and any mode-specific
        // loading. Selection colours are shared: 1 for modes 1 and 6, 3 for 3 and 11, 8 for 8 and
        // 9.
        switch (mode){
            // Sale mode is the only branch that honours the e-commerce sale screen, and it swaps
            // selectors only when the mode actually changed. The other branches always hide the
            // e-commerce WebView and show the product grid.
            case 1:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //receiptViewer
                receiptViewer.setSelectionColor(1);
                receiptViewer.setMode(mode);
                // Sale mode passes true to updateDimensions; every other branch that calls it
                // passes false.
                receiptViewer.updateDimensions(true);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(1);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.sale, configuration, this.user, this, isInGridMode(), serviceTypeManager);
                // The sale options are built from the document that is current now, before the
                // optional newDocument call at the end of this branch.
                documentPopups.getLinesPopup().setSaleOptions(controller.getCurrentDocument(), serviceTypeManager);
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);
                // Only sale mode sets this flag to false, and modes 2, 5 and 10 set it to true.
                // The remaining modes leave the value set by the previous mode.
                documentPopups.getKeyboardPopup().onlyFocusSecondEditIfZero = false;

                if (!configuration.useECommerceSaleScreen()) {
                    //product selector and size selector
                    getProductSelector().setSelectionColor(1);
                    // Unlike the non-sale modes except 6, the fourth and eighth flags are true
                    // here. The fifth flag follows showPricesInProductGrid from the POS type
                    // configuration.
                    getProductSelector().configureProductSelector(true, false, true,
                            true, configuration.getPosTypeConfiguration().showPricesInProductGrid, true, false,
                            true);
                    getProductSelector().setShowContainerGauge(true);
                }
                // Configured only when sizeSelectorInitialized() is true; the other branches call
                // getSizeSelector() directly. Sale mode is the only one passing (true, true).
                if (documentPopups.sizeSelectorInitialized()){
                    documentPopups.getSizeSelector().configureSizeSelector(true, true);
                }

                //set the current value of the keyboard trigger in grid mode
                if (!layoutHelper.isReceiptViewerExpanded) {
                    // Runs only when the receipt viewer is not expanded. This is the only branch
                    // that makes the keyboard button background visible and calls the overload of
                    // updateVisibilityReceiptViewerKeyboard that takes false.
                    setReceiptViewerKeyboardButtonBackgroundVisibility(View.VISIBLE);
                    updateVisibilityReceiptViewerKeyboard(false);
                }

                //hide and show views based on selling mode
                if (modeChanged) {
                    // On a real mode change, the e-commerce screen path hides the product grid if
                    // it exists and sends the controller's current price list id to the web
                    // selector. Otherwise the WebView is hidden, the product grid is shown and its
                    // product cache is cleared.
                    if (useECommerceSaleScreen()){
                        updateEcommerceVisibility();
                        if (productSelector != null) {
                            getProductSelector().setVisibility(View.INVISIBLE);
                        }
                        geteCommerceCommunicationInterface().selectPriceList(controller.getCurrentPriceListId());
                    }
                    else{
                        if (eCommerceProductSelector != null)
                            eCommerceProductSelector.setVisibility(View.INVISIBLE);
                        setProductSelectorVisibility();
                        getProductSelector().clearProductCache();
                    }
                }
                // Created last, after the toolbar, popups and selectors have been set up for sale
                // mode.
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);
                break;

            // Builds the purchase toolbar with a null user and selection colour 2. Mode 10 builds
            // the same toolbar but with colour 5 and provider selection, and without label
            // loading.
            case 2:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptviewer
                getProductSelector().setSelectionColor(2);
                receiptViewer.setSelectionColor(2);
                // Every branch except sale mode hides the on-hold button; sale mode leaves it as
                // it was.
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(2);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.purchase, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setPurchaseOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);
                documentPopups.getKeyboardPopup().onlyFocusSecondEditIfZero = true;

                //grids and size selector
                getProductSelector().configureProductSelector(true, false, true, false,
                        false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                // Every branch except sale uses this no-argument overload after hiding the
                // keyboard button background.
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);

                // Label designs are requested only when a default labels printer is configured,
                // and a progress dialog is shown right after the request. Modes 4, 5, 7 and 12
                // repeat this pair.
                if (configuration.getDefaultLabelsPrinter() != null){
                    controller.loadLabelDesigns();
                    showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                }
                break;

            // Without the Hio stock license, inventory runs through this branch. The amount panel
            // is always hidden, the keyboard uses the REFERENCE type, and the third product
            // selector flag is false, which happens only here and in mode 11.
            case 3: //inventory
                totalAmountPanel.setVisibility(View.INVISIBLE);

                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptviewer
                getProductSelector().setSelectionColor(3);
                receiptViewer.setSelectionColor(3);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(3);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.inventory, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setInventoryOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);
                // Raises the keyboard popup above its sibling views; only inventory and stock
                // adjustment do this.
                documentPopups.getKeyboardPopup().bringToFront();

                //grids and size selector    
                getProductSelector().configureProductSelector(true, false, false, false,
                        false, false, true, false);
                // Both size selector flags are off, as in every branch except sale (1) and mode 6.
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument) {
                    newDocument(0, 0, false, null, null, null);
                }
                break;

            // Modes 4 and 12 share this branch. Mode 12 differs only in three things: automatic
            // weight acceptance on the scale, the labels_packaging toolbar, and the packaging
            // lines options.
            case 4:
            case 12:
                // A new LabelMetadataManager is built from the configuration and initialized on
                // each entry to these modes; it is not kept in a field.
                LabelMetadataManager metadataManager = new LabelMetadataManager(configuration);
                metadataManager.initialize();
                // Reads priceListId from getDefaultPriceList() without a null check, so these
                // modes depend on the configuration having a default price list.
                packagingLabelPrinter.setPriceListId(configuration.getDefaultPriceList().priceListId);
                //Updating label printing fragment components
                documentPopups.clearLabelPrintingPopup();
                documentPopups.getLabelPrintingPopup().requestLayout();
                TotalToolbar.ToolBarMode currentToolBarMode = TotalToolbar.ToolBarMode.labels;
                // currentMode was already set to the new mode at the top of the method, so this
                // test is the same as testing mode.
                if (this.currentMode == 12){
                    this.scaleController.automaticAcceptWeightMode = true;
                    currentToolBarMode = TotalToolbar.ToolBarMode.labels_packaging;
                }

                // On each entry to a label mode, the scale controller's product is cleared and the
                // amount panel hidden.
                this.scaleController.clearProduct();
                totalAmountPanel.setVisibility(View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(4);
                // The literal 4 is passed, so mode 12 also puts the receipt viewer in mode 4.
                receiptViewer.setMode(4);
                receiptViewer.updateDimensions(false);
                receiptViewer.setSelectionColor(4);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(4);
                // Passes the user, as sale and mode 5 do; the other non-sale branches pass null.
                totalToolbar.initializeLayout(currentToolBarMode, configuration, user, this, isInGridMode(), serviceTypeManager);
                if (this.currentMode == 12)
                    documentPopups.getLinesPopup().setLabelsPackagingOptions();
                else
                    documentPopups.getLinesPopup().setLabelsOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);

                //product and size selector
                getProductSelector().configureProductSelector(true, false, true, false, false, false, true, false );
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //documents
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);

                //labels
                if (controller.usesHiOfficeLabelTemplates()){
                    // When controller.usesHiOfficeLabelTemplates() is true, earlier templates are
                    // cleared. The controller's default template id is then stored on the current
                    // document and its name shown in the toolbar's template region. This runs
                    // after the optional newDocument call, so it targets whichever document is
                    // current at that point. It is skipped when there is no default template or no
                    // current document.
                    documentPopups.clearLabelTemplates();
                    LabelTemplate labelTemplate = controller.getDefaultLabelTemplate();
                    if (labelTemplate != null && controller.getCurrentDocument() != null){
                        controller.getCurrentDocument().labelTemplateId = labelTemplate.getTemplateId();
                        totalToolbar.getTemplateRegion().setTemplateToPrint(labelTemplate.getName());
                    }
                }

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                if (configuration.getDefaultLabelsPrinter() != null){
                    controller.loadLabelDesigns();
                    showProgressDialog(MsgCloud.getMessage("Loading")+ "...");
                }
                break;
            // Builds the order_multiProvider toolbar with the user and uses selection colour 7.
            // This mode's multi-provider flags were already set before the switch.
            case 5:
                documentPopups.clearLabelPrintingPopup();
                documentPopups.getLabelPrintingPopup().requestLayout();
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);

                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptviewer
                getProductSelector().setSelectionColor(7);
                receiptViewer.setSelectionColor(7);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(7);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.order_multiProvider, configuration, user, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setOrderOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);
                // Like purchase modes 2 and 10, mode 5 sets onlyFocusSecondEditIfZero and uses the
                // REFERENCE_UNITS_PRICE keyboard type.
                documentPopups.getKeyboardPopup().onlyFocusSecondEditIfZero = true;

                //grids and size selector
                getProductSelector().configureProductSelector(true, false, true, false, false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);

                if (configuration.getDefaultLabelsPrinter() != null){
                    controller.loadLabelDesigns();
                    showProgressDialog(MsgCloud.getMessage("Loading")+ "...");
                }
                break;
            // Mode 6 mirrors sale setup with the delivery flag on, but differs in five ways. It
            // passes a null user, ignores the e-commerce screen, always hides the keyboard button
            // background, configures the size selector as (true, false) and does not touch
            // onlyFocusSecondEditIfZero.
            case 6:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(1);
                receiptViewer.setSelectionColor(1);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(1);
                // Set before initializeLayout is called; otherwise the reset at the top of the
                // method would leave the flag false for this mode.
                totalToolbar.setDeliverySale(true);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.sale, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setSaleOptions(controller.getCurrentDocument(), serviceTypeManager);
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);

                getProductSelector().configureProductSelector(true, false, true, true,
                        configuration.getPosTypeConfiguration().showPricesInProductGrid, true, false, true);
                documentPopups.getSizeSelector().configureSizeSelector(true, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();
                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);
                break;

            // Transfer mode without the Hio stock license uses selection colour 6 and the
            // REFERENCE keyboard type.
            case 7:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(6);
                receiptViewer.setSelectionColor(6);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(6);
                // Runs before the toolbar is built and before the optional new document is
                // created.
                controller.getTransferEditor().chekIfTransitWarehouseIsRequired(19);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.transfer, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setTransferOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);

                //products and sizes
                getProductSelector().configureProductSelector(true, false, true, false,
                        false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);

                //warehouses
                warehouseService.loadWarehouses();

                // In this branch warehouses are requested first, then label designs when a labels
                // printer is configured.
                if (configuration.getDefaultLabelsPrinter() != null){
                    controller.loadLabelDesigns();
                    showProgressDialog(MsgCloud.getMessage("Loading")+ "...");
                }
                break;

            // Mode 8 uses the shrinkage toolbar with the inventory lines options, and resets the
            // shrinkage reasons popup on every entry.
            case 8:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(8);
                receiptViewer.setSelectionColor(8);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(8);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.shrinkage, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setInventoryOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);
                documentPopups.resetShrinkageReasonsPopup();

                getProductSelector().configureProductSelector(true, false, true, false,
                        false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);
                break;

            // Mode 9 matches mode 8 in colours and keyboard type. It differs in using the
            // selfConsumption toolbar and lines options, and in passing true as the last product
            // selector flag.
            case 9:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(8);
                receiptViewer.setSelectionColor(8);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(8);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.selfConsumption, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setSelfConsumptionOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);

                getProductSelector().configureProductSelector(true, false, true, false,
                        false, false, true, true);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);
                break;

            // Mode 10 repeats the purchase setup of mode 2 but with selection colour 5 and without
            // label loading. It then starts provider selection.
            case 10:
                totalAmountPanel.setVisibility(isInGridMode()? View.VISIBLE: View.INVISIBLE);
                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptViewer
                getProductSelector().setSelectionColor(5);
                receiptViewer.setSelectionColor(5);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(5);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.purchase, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setPurchaseOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);
                documentPopups.getKeyboardPopup().onlyFocusSecondEditIfZero = true;

                //products and sizes
                getProductSelector().configureProductSelector(true, false, true, false,
                        false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);

                // Called last in the branch, after the optional newDocument call, with
                // ProviderSelectionTarget.none as the target.
                selectProvider(ProviderSelectionTarget.none);
                break;

            // Without the Hio stock license, stock adjustment is set up exactly like inventory
            // (3), except that it uses the stock_adjustment toolbar.
            case 11: //stock adjustment
                totalAmountPanel.setVisibility(View.INVISIBLE);

                //hide different selector than product
                if (eCommerceProductSelector != null)
                    eCommerceProductSelector.setVisibility(View.INVISIBLE);
                setProductSelectorVisibility();

                //receiptviewer
                getProductSelector().setSelectionColor(3);
                receiptViewer.setSelectionColor(3);
                receiptViewer.setMode(mode);
                receiptViewer.updateDimensions(false);
                receiptViewer.setButtonOnHoldVisibility(false);

                //keypad
                documentPopups.getKeyboardPopup().setSelectionColor(3);
                totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.stock_adjustment, configuration, null, this, isInGridMode(), serviceTypeManager);
                documentPopups.getLinesPopup().setInventoryOptions();
                documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);
                documentPopups.getKeyboardPopup().bringToFront();

                //grids and size selector
                getProductSelector().configureProductSelector(true, false, false, false,
                        false, false, true, false);
                documentPopups.getSizeSelector().configureSizeSelector(false, false);

                //set the current value of the keyboard trigger in grid mode
                setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
                updateVisibilityReceiptViewerKeyboard();

                //document
                if (initializeDocument)
                    newDocument(0, 0, false, null, null, null);
                break;

            // A mode with no case changes no views here. The controller, currentMode and the
            // shared flags were already updated before the switch.
            default:
                break;
            }
    }

}
