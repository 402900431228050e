/*
 * Hosts the document editing screen: one activity receives callbacks from the document controller,
 * popups, devices and external modules, and turns them into view updates and controller calls.
 * Callbacks that may come from other threads are moved onto the UI thread with runOnUiThread
 * before touching views. The product selector, e-commerce web view and out-of-service image and
 * text are built lazily by their getters into the shared RelativeLayout and positioned through
 * layoutHelper, so layout and layoutHelper must exist before any getter runs. setEcommerceVisible
 * switches between the native product selector and the e-commerce views according to the cloud
 * connection state. clearAPIDocumentAndSetCurrentDocument keeps the active document and hotel API
 * modules pointing at the controller's current document.
 */
package icg.android.document;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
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
import icg.android.database.models.user.User;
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
import icg.android.document.ecommerce.ECommerceCommunicationInterface;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.utils.Utils;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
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
import icg.android.sale.controls.consumptionsInfoPopup.ConsumptionInfoPopUp;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements every listener interface itself so the same instance can be handed to each
 * collaborator, as getProductSelector does with setOnProductSelectorEventListener(this) and
 * geteCommerceCommunicationInterface does by passing this to ECommerceCommunicationInterface.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements
        OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
        OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
        OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
        OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
        LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener {

    // Filled by dependency injection; most callbacks delegate to it, and its getCurrentDocument is
    // the document handed to the external API modules.
    @Inject public DocumentController controller;
    // May be null or inactive; clearAPIDocumentAndSetCurrentDocument checks both before using it,
    // and applies the same checks to hotelApiController.
    @Inject public DocumentApiController documentApiController;
    @Inject public HotelApiController hotelApiController;

    // Null until the first onConsumptionApplied; that call creates it, adds it to layout, and
    // later calls reuse the same popup.
    private ConsumptionInfoPopUp consumptionInfoPopUp;

    // Parent view for every lazily created child; the getters call addView on it, so it must be
    // set before they run.
    public RelativeLayout layout;
    // Its item 321 is disabled by lockPrintButton and re-enabled by unlockPrintButton.
    public MainMenuDocument mainMenu;

    protected TotalToolbar totalToolbar;
    protected ProductSelector productSelector;

    // Null until geteCommerceProductSelector first runs; the out-of-service image and text fields
    // follow the same lazy rule through their own getters.
    protected WebView eCommerceProductSelector;
    protected TextView eCommerceOutOfServiceText;
    protected ImageView eCommerceOutOfServiceImage;
    // Created once by geteCommerceCommunicationInterface; setEcommerceVisible calls reload on this
    // field directly, so in the online branch the getter must already have been called.
    private ECommerceCommunicationInterface eCommerceCommunicationInterface;
    // Compared by isInGridMode; a null value counts as not in grid mode.
    protected RetailView retailView;
    private LayoutHelperDocument layoutHelper;
    public DocumentPopups documentPopups;

    // Always hides the progress dialog; only a failed read does more, passing result to
    // onCodeParserError as the error text, while a successful read adds nothing here.
    @Override
    public void onScaleQrRead(boolean success, String result) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (!success) {
                onCodeParserError(result);
            }
        });
    }

    // True only when retailView is exactly documentGrid; productMatrix and null both give false.
    private boolean isInGridMode() {
        return retailView == RetailView.documentGrid;
    }

    // The popup is built on the first call and reused afterwards, so it is added to layout only
    // once; the 2000 is forwarded to show unchanged along with the object id and count.
    @Override
    public void onConsumptionApplied(int consumptionObjectId, int numberOfConsumptionsApplied) {
        runOnUiThread(() -> {
            if (consumptionInfoPopUp == null) {
                consumptionInfoPopUp = new ConsumptionInfoPopUp(getContext(), layout);
                layout.addView(consumptionInfoPopUp);
            }
            consumptionInfoPopUp.show(consumptionObjectId, numberOfConsumptionsApplied, 2000);
        });
    }

    // On success the line is added through the sale editor without saving, with the false flag
    // passed as given; the fast total continues with (true, false) whether or not the discount
    // succeeded, so a failure does not stop totalization.
    @Override
    public void onDiscountApplied(boolean success, DocumentLine consumptionAppliedLine) {
        runOnUiThread(() -> {
            if (success) {
                controller.getSaleEditor().addNewLineWithoutSaving(consumptionAppliedLine, false);
            }

            continueFastTotalAfterDocumentApi(true, false);
        });
    }

    // The toolbar refresh runs before the sale editor deletes the line, both inside the same
    // UI-thread block.
    @Override
    public void deleteLine(DocumentLine line) {
        runOnUiThread(() -> {
            totalToolbar.refresh();
            controller.getSaleEditor().deleteLine(line);
        });
    }

    @Override
    public void onHeaderDiscountFound(DiscountReason reason) {
        controller.setLineDiscountToAllLines(reason, controller.getCurrentDocument().getHeader().getDiscountPercentage().doubleValue(), true);
        controller.setHeaderDiscount(reason, 0.0);
    }

    // Returns the user field as is, without loading or checking it.
    public User getUser_2() {
        return this.user;
    }

    public DocumentController getController() {
        return this.controller;
    }

    public DocumentPopups getDocumentPopups() { return this.documentPopups; }

    // Builds the web view on first call with null attributes and a generated id, so layoutHelper
    // can place it relative to other views; it starts INVISIBLE and transparent until
    // setEcommerceVisible shows it.
    public WebView geteCommerceProductSelector() {
        if (eCommerceProductSelector == null) {
            eCommerceProductSelector = new WebView(this, null);
            eCommerceProductSelector.setId(Utils.generateViewId());
            layout.addView(eCommerceProductSelector);
            layoutHelper.setViewSale(eCommerceProductSelector);
            eCommerceProductSelector.setVisibility(View.INVISIBLE);
            eCommerceProductSelector.setBackgroundColor(Color.TRANSPARENT);
        }
        return eCommerceProductSelector;
    }

    // Built on first call; its bitmap comes from the POS configuration's
    // eCommerceOutOfServiceImage value via Utils.getBitmapValue, and it starts INVISIBLE.
    public ImageView geteCommerceOutOfServiceImage() {
        if (eCommerceOutOfServiceImage == null) {
            eCommerceOutOfServiceImage = new ImageView(this, null);
            eCommerceOutOfServiceImage.setId(Utils.generateViewId());
            layout.addView(eCommerceOutOfServiceImage);
            layoutHelper.setImageView(eCommerceOutOfServiceImage);
            eCommerceOutOfServiceImage.setBackgroundColor(Color.TRANSPARENT);
            eCommerceOutOfServiceImage.setImageBitmap(Utils.getBitmapValue(configuration.getPosConfiguration().eCommerceOutOfServiceImage));
            eCommerceOutOfServiceImage.setVisibility(View.INVISIBLE);
        }
        return eCommerceOutOfServiceImage;
    }

    // Built on first call with the "ConnectionLost" message from MsgCloud, black text sized in
    // pixels from ScreenHelper.getScaled(36), and starts INVISIBLE.
    public TextView geteCommerceOutOfServiceText() {
        if (eCommerceOutOfServiceText == null) {
            eCommerceOutOfServiceText = new TextView(this, null);
            eCommerceOutOfServiceText.setId(Utils.generateViewId());
            layout.addView(eCommerceOutOfServiceText);
            layoutHelper.setTextView(eCommerceOutOfServiceText);
            eCommerceOutOfServiceText.setBackgroundColor(Color.TRANSPARENT);
            eCommerceOutOfServiceText.setText(MsgCloud.getMessage("ConnectionLost"));
            eCommerceOutOfServiceText.setTextColor(Color.BLACK);
            eCommerceOutOfServiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
            eCommerceOutOfServiceText.setVisibility(View.INVISIBLE);
        }
        return eCommerceOutOfServiceText;
    }

    // The constructor arguments call the three view getters left to right, so creating the
    // interface also creates the web view, image and text if they do not exist yet; initialize
    // runs only on this first creation.
    public ECommerceCommunicationInterface geteCommerceCommunicationInterface() {
        if (eCommerceCommunicationInterface == null) {
            eCommerceCommunicationInterface = new ECommerceCommunicationInterface(geteCommerceProductSelector(),
                    geteCommerceOutOfServiceImage(), geteCommerceOutOfServiceText(), this, this.configuration);
            eCommerceCommunicationInterface.initialize();
        }
        return eCommerceCommunicationInterface;
    }

    // Built once with a fixed resource id and wrap-content params before layoutHelper places it;
    // hairdresser mode is set before initializeController and updateLayout so both see that mode,
    // and the selector stays INVISIBLE until a caller shows it.
    public ProductSelector getProductSelector() {
        if (productSelector == null) {
            productSelector = new ProductSelector(getContext(), null);
            productSelector.setId(R.id.documentActivityProductSelector);
            productSelector.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(productSelector);
            layoutHelper.setProductSelector(productSelector, this.configuration);
            productSelector.setOnProductSelectorEventListener(this);
            productSelector.setDocumentActivity(this);
            if (this.configuration.isHairDresserLicense()) {
                productSelector.setHairdressMode();
            }
            productSelector.initializeController();
            productSelector.updateLayout();
            productSelector.setVisibility(View.INVISIBLE);
        }
        return productSelector;
    }

    // Exactly one group is shown: the web selector (online), the out-of-service pair, or the
    // native product selector. While offline, repeated calls with true alternate: the first shows
    // the out-of-service views because the text starts INVISIBLE, the next sees the text VISIBLE
    // and falls back to the product selector, setting the text GONE, and a third shows the
    // out-of-service views again.
    private void setEcommerceVisible(boolean visible) {
        if (visible) {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                geteCommerceProductSelector().setVisibility(View.VISIBLE);
                // Uses the field directly rather than its getter, so it depends on
                // geteCommerceCommunicationInterface having already created it.
                eCommerceCommunicationInterface.reload();
                geteCommerceOutOfServiceText().setVisibility(View.GONE);
                geteCommerceOutOfServiceImage().setVisibility(View.GONE);
                getProductSelector().setVisibility(View.GONE);
            } else {
                if (geteCommerceOutOfServiceText().getVisibility() == View.VISIBLE) {
                    getProductSelector().setVisibility(View.VISIBLE);
                    geteCommerceProductSelector().setVisibility(View.GONE);
                    geteCommerceOutOfServiceText().setVisibility(View.GONE);
                    geteCommerceOutOfServiceImage().setVisibility(View.GONE);
                } else {
                    getProductSelector().setVisibility(View.GONE);
                    geteCommerceProductSelector().setVisibility(View.GONE);
                    geteCommerceOutOfServiceText().setVisibility(View.VISIBLE);
                    geteCommerceOutOfServiceImage().setVisibility(View.VISIBLE);
                }
            }
        } else {
            getProductSelector().setVisibility(View.VISIBLE);
            geteCommerceProductSelector().setVisibility(View.GONE);
            geteCommerceOutOfServiceText().setVisibility(View.GONE);
            geteCommerceOutOfServiceImage().setVisibility(View.GONE);
        }
    }

    // Applies the chosen reason through the purchase editor, not the sale editor.
    @Override
    public void onShrinkageReasonSelected(ShrinkageReason shrinkageReason) {
        controller.getPurchaseEditor().setShrinkageReasonToDocument(shrinkageReason);
    }

    // The list may arrive off the UI thread, so the popup is filled inside runOnUiThread.
    @Override
    public void onShrinkageReasonsLoaded(final List<ShrinkageReason> reasonList) {
        runOnUiThread(() -> documentPopups.getShrinkageReasonsPopup().initializeShrinkagePopUp(reasonList));
    }

    // For each module that is non-null and active, the old document is cleared before the
    // controller's current document is set; an inactive module is left untouched.
    public void clearAPIDocumentAndSetCurrentDocument() {
        if (documentApiController != null && documentApiController.isModuleActive()) {
            documentApiController.clearDocument();
            documentApiController.setDocument(controller.getCurrentDocument());
        }

        if (hotelApiController != null && hotelApiController.isModuleActive()) {
            hotelApiController.clearDocument();
            hotelApiController.setDocument(controller.getCurrentDocument());
        }
    }

    // 321 is the print item of the main menu
    private void lockPrintButton() {
        mainMenu.setItemEnabled(321, false);
    }

    // Also called from onProcessFinished, so the print item is re-enabled when a process ends,
    // whatever its result.
    @Override
    public void unlockPrintButton() {
        mainMenu.setItemEnabled(321, true);
    }

    // Ignores success and message; on the UI thread it always re-enables the print item and hides
    // the progress dialog.
    @Override
    public void onProcessFinished(boolean success, String message) {
        this.runOnUiThread(() -> {
            unlockPrintButton();
            hideProgressDialog();
        });
    }

    // Shows the message box from the UI thread with the given message and title.
    @Override
    public void showReprintMessage(String message, String title) {
        this.runOnUiThread(() -> getDocumentPopups().getMessageBox().show(message, title));
    }

    // Does nothing unless both the request code matches and permission was granted; a denial or
    // any other code is ignored.
    @Override
    public void onPermissionGranted(int requestCode, boolean permissionGranted) {
        // 101 is the permission request made before taking the e-commerce photo
        if (requestCode == 101 && permissionGranted) {
            geteCommerceCommunicationInterface().takePhotoForIA();
        }
    }

    private enum PendingOperation {none, documentOnHold, totalize, cashTotalize, ePaymentTotalize, sellerSelection, receiptSelection}

    private enum CustomerSelectionReason {none, changeCustomer, combineSale, omnichanelProductAdded, setDelivery, setPickup, reservation, totalize}

    private enum TotalizationTarget {unknown, ticket, invoice, deliveryNote, order, electronicInvoice, contingencyInvoice, subtotal}

    public enum ProviderSelectionTarget {none, allLines, selectedLines, receiveOrder, orderTemplate}

    public enum SellerSelectionTarget {sellerLines, cashier}

    public enum PriceListSelectionTarget {changeLine, change, orderTemplate, labelsPackaging}

    // Selects which view the retail screen shows; only documentGrid makes isInGridMode return
    // true.
    public enum RetailView {documentGrid, productMatrix}

    // Always true, whatever the state of the document or reader.
    @Override
    public boolean expectsParseCreditCardData() {
        return true;
    }

    // Returns the activity itself, which is the Context used to build the product selector and the
    // consumption popup.
    @Override
    public Context getContext() {
        return this;
    }
}
