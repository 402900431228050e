/*
 * Sets up the weighing scale for a sales-document screen. The activity implements a long list of
 * listener and callback interfaces, so the components it works with can report back to this one
 * object, and all those callbacks share its fields. In the code shown, scale setup depends on the
 * configuration's default scale. When a default scale exists, the scale controller is initialized
 * with the popups' scale display and given the activity as its listener. When external module 1700
 * is also active and this is the main activity, the scale module is fetched and asked for its
 * version information.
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
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.scale.ScaleModule;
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
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

/**
 * Every interface listed here is implemented by this single activity, which lets one object serve
 * as the callback target for many components. For example, initializeScale hands this activity to
 * the scale controller as its OnScaleControllerListener. Because all these callbacks run on the
 * same instance, they read and change the same fields, such as documentPopups and the scale fields
 * below.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
        OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Holds the screen's popups, and initializeScale reads the scale display from it. It is
    // public, so code outside this class can reach it. It must be non-null before initializeScale
    // runs, or the call to getScaleDisplay throws a NullPointerException.
    public DocumentPopups documentPopups;

    // Declared final, so each instance keeps the same controller for its whole life. Every call to
    // initializeScale works on that one object and never replaces it.
    private final ScaleController scaleController;
    // initializeScale assigns this only when three things hold: a default scale is set, module
    // 1700 is active, and this is the main activity. In every other case it stays null, so any
    // code that uses it has to check for null first.
    private ScaleModule scaleModule;

    // Before this runs, configuration and documentPopups must be non-null, and so must
    // externalModuleProvider if a default scale is set. When no default scale is configured, the
    // method does nothing. The scale controller then stays uninitialized and gets no listener, and
    // scaleModule is left as it was.
    private void initializeScale() {
        // All scale setup depends on this check. For example, with no default scale set, the
        // activity never hears from the scale controller and never fetches the external module,
        // even when module 1700 is active.
        if (configuration.getDefaultScale() != null) {
            // The controller receives the activity, the display that scale readings are shown in
            // (taken from the popups), and the configuration. This is why documentPopups must
            // already be populated at this point.
            scaleController.initialize(this, documentPopups.getScaleDisplay(), configuration);
            // This registers the activity as the controller's OnScaleControllerListener, so the
            // controller's scale events are delivered to this activity.
            scaleController.setListener(this);
            // 1700: external scale module
            if (externalModuleProvider.isModuleActive(1700) && isMainActivity()) {
                // This runs only when all three conditions hold. For example, if a default scale
                // is set and module 1700 is active but isMainActivity returns false, the
                // controller is still initialized above, yet scaleModule stays null.
                scaleModule = externalModuleProvider.getScaleModule();
                // The version request is made right after the module is fetched. The activity is
                // passed as both arguments, since it is both the Android activity and an
                // ExternalModuleCallback implementer.
                scaleModule.getVersionInfo(this, this);
            }
        }
    }

}
