/*
 * Runs the screen where a sale document is edited. A Hilt-injected DocumentController holds the
 * current document, its loyalty card and its price-list checks, and the activity implements many
 * listener interfaces so that controllers, popups and devices can call back into it. The methods
 * shown turn user actions into controller calls followed by UI refreshes. A customer returned by
 * another activity is rebuilt from intent extras and attached to the loyalty card. A held sale is
 * reloaded either through the hairdresser logic or by starting a new sale. Provider, warehouse and
 * transfer-reason choices go first to the selector controller and otherwise launch a selection
 * activity for a result under a fixed request code.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.carrier.CarrierActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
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
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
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
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
        OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
        OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener,  OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener,  OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener
{
    // Shared by nearly every method here: it owns the current document and the loyalty card,
    // validates price lists, starts new sales and supplies the next kitchen order to march.
    @Inject
    public DocumentController controller;
    // Used only on the premium-hairdresser or schedule-license path of
    // loadCurrentCustomerSaleOnHold, where it loads or creates the document instead of the
    // controller.
    @Inject HairDresserLogic hairDresserLogic;
    public ReceiptViewer receiptViewer;
    public DocumentPopups documentPopups;
    // Shown before any keyboard popup is opened, so the popup has a keyboard to take input from.
    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    // Re-laid out after a keyboard popup is shown, so the new popup and keyboard visibility take
    // effect.
    public RelativeLayout layout;
    // Sizes the customer info popup against the total toolbar whenever a customer is applied to a
    // new sale.
    private LayoutHelperDocument layoutHelper;

    // Customer carried over to each new sale on the non-hairdresser path; null means the new sale
    // gets no customer and the receipt's customer name is cleared.
    private Customer currentCustomer;
    // Passed as the "mustSelectWareHouseFirst" extra when the origin-warehouse selection activity
    // is launched.
    private boolean canOpenAutoWareHouseSelection;

    // May be null in selectProvider, which then falls straight through to launching
    // ProviderSelectionActivity.
    private SelectorController selectorController;
    // Recorded at the start of every selectProvider call, before either the selector path or the
    // activity path begins, so it always matches the latest request.
    private ProviderSelectionTarget providerSelectionTarget;
    private CustomerInfoPopup customerInfoPopup;

    // Does nothing unless the result is RESULT_OK with a non-null Intent. Missing extras fall back
    // to their defaults: 0 for ints, false for booleans, null for strings, and -1 for countryCode.
    private void onCustomerSelectedForLoyaltyCard(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Customer customer = new Customer();
            customer.customerId = data.getIntExtra("customerId", 0);
            customer.setName(data.getStringExtra("customerName"));
            customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
            customer.gender = data.getIntExtra("gender", 0);
            customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
            customer.setFiscalId(data.getStringExtra("fiscalId"));
            customer.setEmail(data.getStringExtra("email"));
            customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail",false);
            customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation",false);
            customer.setPostalCode(data.getStringExtra("postalCode"));
            customer.setAddress(data.getStringExtra("address"));
            customer.setRoadNumber(data.getStringExtra("roadNumber"));
            customer.setBlock(data.getStringExtra("block"));
            customer.setStairCase(data.getStringExtra("stairCase"));
            customer.setFloor(data.getStringExtra("floor"));
            customer.setDoor(data.getStringExtra("door"));
            customer.setCity(data.getStringExtra("city"));
            customer.setState(data.getStringExtra("state"));
            customer.setPhone(data.getStringExtra("phone"));
            customer.invoice = data.getBooleanExtra("isInvoice",false);
            customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes",false);
            customer.setObservations(data.getStringExtra("observations"));
            customer.discountReasonId = data.getIntExtra("discountReasonId", 0);
            // Taxes that are missing or empty become null rather than zero. Other text is parsed
            // as a BigDecimal, so "12.5" becomes 12.5, and text that is not a number throws
            // NumberFormatException before the loyalty card is touched.
            String sAux = data.getStringExtra("taxExemption");
            customer.taxExemption = (sAux == null || sAux.isEmpty()) ? null : new BigDecimal(sAux);
            customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
            customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
            customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));

            customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
            customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
            customer.countryId = data.getStringExtra("countryId");
            customer.setCountryName(data.getStringExtra("countryName"));
            customer.countryCode = data.getIntExtra("countryCode",-1);
            customer.stateId = data.getStringExtra("stateId");
            customer.cityId = data.getStringExtra("cityId");
            customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");

            // Raw, unchecked cast. The list's element type is not verified here, so a wrong
            // payload only fails later when its elements are read.
            customer.setTaxes((List)data.getSerializableExtra("taxes"));

            // The default is -1 when the extra is absent. The controller maps the requested id to
            // a valid one, and a price list is attached only when that result is positive. For
            // example, a valid id of 5 yields a PriceList with priceListId 5, while 0 or a
            // negative result leaves customer.priceList as it was.
            int customerPriceListId = data.getIntExtra("priceListId", -1);
            int priceList = controller.getPriceListValid(customerPriceListId);
            if(priceList>0) {
                customer.priceList = new PriceList();
                customer.priceList.priceListId = priceList;
            }

            // The customer object, its id and its name are each copied onto the loyalty card
            // separately. If the setCustomer call alone were kept, the card's own id and name
            // fields would stay stale.
            controller.getLoyaltyCard().setCustomer(customer);
            controller.getLoyaltyCard().setCustomerId(customer.customerId);
            controller.getLoyaltyCard().setCustomerName(customer.getName());

            // Runs only after the card holds the new customer. The view is then updated through
            // setHioPosLoyaltyCard with the same card and true.
            controller.updateLoyaltyCardCustomer();
            setHioPosLoyaltyCard(controller.getLoyaltyCard(), true);
        }
    }

    // Has two paths. With premium hairdresser features or the schedule license, the hairdresser
    // logic reloads or creates the document. Otherwise a fresh sale is started with
    // currentCustomer reapplied and the screen refreshed.
    private void loadCurrentCustomerSaleOnHold() {
        if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
            // Service tabs are cleared before the document changes, so tabs from the previous sale
            // do not remain.
            getProductSelector().clearServiceTabs();
            // Reads the customer from the current document before it is replaced. This is the
            // customer whose sale is searched for below.
            Customer customer = controller.getCurrentDocument().getHeader().getCustomer();

            // Drops any loyalty card left from the previous document before loading or creating
            // the next one.
            hairDresserLogic.setLoyaltyCard(null);

            if (customer != null) {
                // The alias is "ID-" followed by the customer id formatted by
                // getIntAsStringWithZeros with width 7. If that pads with leading zeros, id 42
                // gives "ID-0000042".
                String customerAlias = "ID-" + DecimalUtils.getIntAsStringWithZeros(customer.customerId, 7);
                hairDresserLogic.loadSaleByAlias(customerAlias, customer.customerId);
            } else
                hairDresserLogic.newDocument(null);
        }
        else {
            // The new sale must exist before setCustomer, because the customer is applied to the
            // controller's current document.
            controller.newSale();
            if (currentCustomer != null) {
                controller.setCustomer(currentCustomer);

                // Toolbar options depend on the document's customer, so they are refreshed right
                // after setCustomer.
                updateTotalToolbarOptions(controller.getCurrentDocument());
                customerInfoPopup.setCustomer(currentCustomer);
                // Resizing happens after setCustomer on the popup, so the size reflects the new
                // customer's data.
                layoutHelper.adaptCustomerInfoPopupSize(customerInfoPopup, totalToolbar, currentCustomer);
                // The receipt header shows a name only for the HiOrder license or vertical-screen
                // retail layout. Other layouts are left untouched.
                if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense())
                    receiptViewer.setCustomerName(currentCustomer.getName());
            }
            else {
                // Clears the name so the previous sale's customer does not stay on the receipt.
                if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense())
                    receiptViewer.setCustomerName("");
            }
            // The post-creation API hook runs before the toolbar and receipt refresh, so any
            // change it makes to the new document is shown.
            processDocumentAPI_AfterCreate();
            totalToolbar.refresh();
            receiptViewer.refresh();

            hideCustomerMostPurchasedProductsFrameForSale();
            // The activity passes itself as the callback for the forced-shift load, as an
            // OnForcedShiftListener.
            controller.loadForcedShift(this);
        }
    }

    // Keyboard popup for cover count. When the document has a minimum amount, a combined
    // covers-and-minimum popup is used and its second value is prefilled with that minimum.
    private void askForCovers() {
        keyboard.show();
        if (controller.documentHasMinAmount()) {
            documentPopups.getKeyboardPopup().show(KeyboardPopupType.COVERS_AND_MINAMOUNT);
            documentPopups.getKeyboardPopup().setDefaultValue2(controller.getCurrentDocument().getHeader().getMinAmount());
        }
        else
            documentPopups.getKeyboardPopup().show(KeyboardPopupType.COVER_COUNT);

        // The cover-count default is set only when a current document exists; otherwise the popup
        // keeps its own default.
        if (controller.getCurrentDocument() != null)
            documentPopups.getKeyboardPopup().setDefaultValue(controller.getCurrentDocument().getHeader().coverCount);

        layout.requestLayout();
    }

    // Same show-then-relayout pattern as askForCovers. The popup is titled from the "MarchOrder"
    // message and prefilled with the next kitchen order the controller will march.
    private void marchOrder() {
        keyboard.show();
        documentPopups.getKeyboardPopup().show(KeyboardPopupType.ORDER);
        documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("MarchOrder"));
        documentPopups.getKeyboardPopup().setDefaultValue(controller.getNextKitchenOrderToMarch());
        layout.requestLayout();
    }

    // Convenience overload for selecting a provider with no particular target.
    private void selectProvider() {
        selectProvider(ProviderSelectionTarget.none);
    }

    private void selectProvider(ProviderSelectionTarget selectionTarget) {
        this.providerSelectionTarget = selectionTarget;
        if (selectorController != null) {
            // The selector is given the same request code that the activity path below uses, so
            // both paths report under one code.
            selectorController.setActivityResultId(9111);
            selectorController.setType(3);
            // When the selector takes the selection, only a loading dialog is shown and no
            // activity is launched.
            if (selectorController.handleSelection()) {
                showProgressDialog(MsgCloud.getMessage("Loading"));
                return;
            }
        }

        Intent intent = new Intent(this, ProviderSelectionActivity.class);

        // Only the order-template target sends the shop id. Every other target opens the provider
        // list without it.
        if (selectionTarget == ProviderSelectionTarget.orderTemplate) {
            intent.putExtra("shopId", configuration.getShop().shopId);
        }

        startActivityForResult(intent, 9111);
    }

    // Destination warehouse: same selector-first pattern as selectProvider, but selectorController
    // is used without a null check and no type is set.
    private void selectWareHouse() {
        selectorController.setActivityResultId(9126);
        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            return;
        }

        Intent intent = new Intent(this, WarehouseSelectionActivity.class);
        // The title is passed as a message key such as "DestinationWarehouse"; the other warehouse
        // selectors pass their own keys.
        intent.putExtra("title", "DestinationWarehouse");
        startActivityForResult(intent, 9126);
    }

    // Transfer warehouse: same as selectWareHouse with its own request code. It also asks the
    // selection activity for transit warehouses through "isTransit".
    private void selectTransferWareHouse() {
        selectorController.setActivityResultId(9127);

        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            return;
        }

        Intent intent = new Intent(this, WarehouseSelectionActivity.class);
        intent.putExtra("isTransit", true);
        intent.putExtra("title", "TransferWarehouse");
        startActivityForResult(intent, 9127);
    }

    // Origin warehouse: same pattern. It forwards canOpenAutoWareHouseSelection so the selection
    // activity knows whether a warehouse must be picked first.
    private void selectOriginWareHouse() {
        selectorController.setActivityResultId(9128);

        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            return;
        }

        Intent intent = new Intent(this, WarehouseSelectionActivity.class);
        intent.putExtra("mustSelectWareHouseFirst", canOpenAutoWareHouseSelection);
        intent.putExtra("title", "OriginWarehouse");
        startActivityForResult(intent, 9128);
    }

    // Always opens the reason list activity, with no selector path. "showRemoveButton" is true,
    // and the result returns under its own request code.
    private void showTransferReasonSelector() {
        Intent intent = new Intent(this, TransferReasonListActivity.class);
        intent.putExtra("showRemoveButton", true);
        startActivityForResult(intent, 9160);
    }

    // Launched without a result. The carrier screen receives only the current document id as a
    // string under "SaleGuid", so a current document with an id must exist when this is called.
    private void showCarrierDataActivity() {
        Intent intent = new Intent(this, CarrierActivity.class);
        intent.putExtra("SaleGuid", controller.getCurrentDocument().getHeader().getDocumentId().toString());
        startActivity(intent);
    }
}
