/*
 * Hosts the sales-document screen as a single Android activity that receives callbacks from a very
 * wide set of sources: popups, keyboards, peripheral devices such as printers, scanners, card
 * readers and cash drawers, cloud services and background processors. All of those callbacks
 * funnel into the activity, which works on the open document through one shared controller
 * supplied by dependency injection. Every operation on the document goes through that controller,
 * so the controller's current document and line selection are the state the callbacks share. The
 * shown helper follows a fixed order on that shared state: change the selected lines, flag the
 * document as modified, persist it, then clear the selection.
 */
package icg.android.document;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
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

import javax.inject.Inject;

/**
 * Annotated for Hilt, so its fields marked with Inject are filled in during the activity's
 * super.onCreate call and are not available before that point; any override that touches them must
 * run after super.onCreate. Every listener interface listed here is implemented by this one
 * object, so callbacks from unrelated sources can arrive on the same instance and all act on the
 * same controller state. Adding or removing an interface changes which components can register
 * this activity as their callback target.
 */
@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, 
        OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, 
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, 
        OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, 
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,  OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, 
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, 
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, 
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
        LostSaleControllerListener,OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Injected by Hilt rather than constructed here, so it is null until injection has run in
    // onCreate. It is the only route the shown code uses to reach the current document, its line
    // selection and its sale editor, and every step of finalizePendingDeliveryLines depends on it.
    @Inject
    public DocumentController controller;


    // Applies the delivery-pending flag to whichever lines are currently selected and commits the
    // change. It takes no arguments and acts only through the controller, so its effect depends
    // entirely on the selection existing at call time. With nothing selected, the flag call has no
    // selected lines to act on, yet the document is still marked modified and saved.
    private void finalizePendingDeliveryLines() {
        // This must run first, while the selection is still intact, because the call is named for
        // the selected lines and the selection is cleared at the end of this method. Clearing the
        // selection first would leave this call with no lines to act on.
        controller.setSelectedLinesDeliveryPending(true);
        // Flags the document as changed before saving, so the save and any later checks of the
        // modified state see that the lines were altered. The flag is set on whatever
        // getCurrentDocument returns at this moment, so the document must not have been swapped
        // out between the previous step and this one.
        controller.getCurrentDocument().setModified(true);
        // Persists the document after both the line change and the modified flag are in place.
        // Saving earlier would write the document without the updated lines or without the
        // modified mark.
        controller.getSaleEditor().save();
        // Clears the selection only after the save, so the save still runs against the same
        // selection that the first step used. This also leaves no lines selected for whatever the
        // user does next.
        controller.unselectAllLines();
    }

}
