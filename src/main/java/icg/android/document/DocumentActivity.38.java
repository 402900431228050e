/*
 * Runs the document (sale/receipt) editing screen, where an injected DocumentController holds the
 * current document and the activity handles the callbacks of the many popups, devices and services
 * it listens to. Results from other screens come back as Intents and are applied to the
 * controller: reopening a document, adding purchased products with their serial numbers, or
 * starting return flows through DocumentReturnLinesActivity under one request code. Helper methods
 * show a progress dialog before asynchronous controller loads. The same helpers refresh the menu
 * and popups after user changes, check that a warehouse is not already used in the header for a
 * given movement type, and decide whether logout after a total is allowed for the current license.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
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
import icg.android.database.models.sellerSelection.SellerSelectionController;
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
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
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
import icg.android.documentReturn.DocumentReturnLinesActivity;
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
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.LineSerialNumberSerializable;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.UuidUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The activity implements every listener interface that its controller, popups, devices and
 * services call back into, so callbacks from all of these arrive on this one object.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
        OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
        CashdroDisplayListener {

    // Filled by dependency injection, so it is available only after injection has run; almost
    // every method here reads or changes the current document through it.
    @Inject
    public DocumentController controller;
    // Holds the floating buttons; refreshUser uses it to show or hide the intervention button for
    // the current mode.
    private DocumentFloatingButtons documentFloatingButtons;
    // Gives access to the header, lines, services, keyboard and discount-reasons popups, which
    // several methods hide or reset together.
    public DocumentPopups documentPopups;
    public MainMenuDocument mainMenu;
    // Set to true only in reloadLoyaltyCardAfterMovement, just before the card load starts;
    // nothing shown here resets it.
    private boolean reloadingLoyaltyCardForUpdateBalance;
    @Inject
    SellerSelectionController sellerSelectionController;
    @Inject
    ServiceTypeManager serviceTypeManager;
    // Passed to DocumentFloatingButtons.showInterventionButton to decide whether the intervention
    // button is visible.
    public int currentMode;
    // Needed, together with the license checks, for canLogoutAfterTotal to return true on Hio
    // schedule or hairdresser licenses.
    private boolean hairDresserLogout;
    // On a hairdresser license a true value blocks logout after a total, whatever
    // hairDresserLogout says.
    private boolean isPlanningBonus;
    // Gathers serial numbers parsed from purchase results; addProductsFromPurchase only appends to
    // it and never clears it.
    private final List<LineSerialNumberSerializable> serialNumbersToAdd;

    // Reloads the loyalty card by its alias so its balance is fresh after a movement; an empty
    // alias means no card, so nothing is loaded and no dialog is shown.
    private void reloadLoyaltyCardAfterMovement() {
        if (!controller.getLoyaltyCardAlias().isEmpty()) {
            // Set before the load starts so that the flag is already true when the load's result
            // arrives.
            reloadingLoyaltyCardForUpdateBalance = true;
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.loadLoyaltyCard(controller.getLoyaltyCardAlias());
        }
    }

    // Handles the result of a screen that may ask to reopen a document; null data is ignored
    // entirely.
    private void receiveReopenDocument(Intent data) {

        if(data != null) {
            // Cleared whenever result data arrives, even if no reopen was requested, so the
            // controller leaves reopening mode in every case.
            controller.isReopeningMode = false;
            Bundle bundle = data.getExtras();
            boolean reopenDocument = false;

            // A missing bundle leaves reopenDocument false, so the later bundle.getString is
            // reached only when the bundle exists.
            if (bundle != null)
                reopenDocument = bundle.getBoolean("REOPEN", false);

            if (reopenDocument) {
                // The document id and the two line lists are handed to reopenDocument together;
                // the lists come straight from the Intent and may be null if the extras are
                // absent.
                String documentId = bundle.getString("documentIdToReopen");
                List<Integer> consumptionLineNumbers = data.getIntegerArrayListExtra("consumptionLineNumbers");
                List<String> linesEnabledToReopenDocument = data.getStringArrayListExtra("linesEnabledToReopenDocument");
                reopenDocument(documentId, consumptionLineNumbers, linesEnabledToReopenDocument);
            }
        }
    }

    // Adds one new line per product/size pair from a purchase result, in the order the ids appear
    // in the Intent.
    private void addProductsFromPurchase(Intent data) {
        List<Integer> productIds = data.getIntegerArrayListExtra("productIds");
        List<Integer> productSizeIds = data.getIntegerArrayListExtra("productSizeIds");
        List<Double> units = (ArrayList<Double>)data.getSerializableExtra("units");
        // Each serial number arrives as an XML string and is read into
        // LineSerialNumberSerializable with SimpleXML's Persister; an item that fails to parse is
        // dropped and the loop continues.
        if (data.hasExtra("serialNumbers"))
            for (String item : data.getStringArrayListExtra("serialNumbers")) {
                try {
                    ByteArrayInputStream is = new ByteArrayInputStream(item.getBytes(StandardCharsets.UTF_8));
                    Serializer serializer = new Persister();
                    LineSerialNumberSerializable serialNumberSerializable = serializer.read(LineSerialNumberSerializable.class, is);
                    serialNumbersToAdd.add(serialNumberSerializable);
                }catch (Exception ignored) {}
            }

        // Label count is zero and inventory multi-selection is on only while the batch is added;
        // the finally block restores 1 and false even if adding a line throws.
        controller.setDefaultLabelsNumber(0);
        controller.isMultiSelectionModeForInventory = true;

        try {
            // Stays 1.0 for every line when no units list was sent; for example two size ids with
            // null units give two lines of 1.0 units each.
            Double units2 = 1.0;

            // Loops over productSizeIds and indexes productIds and units at the same position, so
            // the lists are expected to have equal length.
            for (int i = 0; i < productSizeIds.size(); i++) {
                int productId = productIds.get(i);
                int sizeId = productSizeIds.get(i);

                if (units != null)
                    units2 = units.get(i);

                controller.setNewLineProduct(productId, sizeId, units2);
            }
        } finally {
            controller.setDefaultLabelsNumber(1);
            controller.isMultiSelectionModeForInventory = false;
        }
    }

    // Starts an asynchronous template load; the modal background and progress dialog stay up until
    // the controller reports back.
    private void loadOrderTemplate(int orderTemplateId, int whiteLabelId) {

        showModalBackground(true);
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
        controller.loadOrderTemplate(orderTemplateId, whiteLabelId);
    }

    // Does nothing for users without an interventor; otherwise resets it and refreshes every view
    // that depends on the user.
    private void initializeInterventor() {

        if (user.hasInterventor()) {
            user.initializeInterventor();
            refreshUser();
        }
    }

    // Pushes the current user to the menu and popups, then clears line selection and discount
    // reasons so no choice made under the previous user stays active.
    private void refreshUser() {
        mainMenu.setUser(user);
        // The menu is rebuilt from the current document because available options depend on both
        // user and document.
        updateMainMenu(controller.getCurrentDocument());
        documentPopups.getLinesPopup().setSaleOptions(controller.getCurrentDocument(), serviceTypeManager);
        documentPopups.getLinesPopup().hide();
        // Lines are unselected after the lines popup is hidden, so no selection survives the user
        // change.
        controller.unselectAllLines();
        documentPopups.getDiscountReasonsPopup().clear();
        documentPopups.getHeaderPopup().hide();
        // The intervention button is made INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsInterventionButton).setVisibility(
                documentFloatingButtons.showInterventionButton(this.currentMode) ? View.VISIBLE : View.INVISIBLE);
    }

    // Opens the return-lines screen for a sale identified by GUID; an invalid GUID does nothing,
    // not even show the progress dialog.
    private void returnSale(String saleGUID) {
        if (UuidUtils.isValidUUID(saleGUID)) {
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");

            Intent intent = new Intent(this, DocumentReturnLinesActivity.class);
            // The GUID is parsed into its UUID form and sent as that UUID's string value.
            intent.putExtra("saleGUID", String.valueOf(UuidUtils.parseICGUUID(saleGUID)));
            intent.putExtra("loadByLineGuid", true);
            // A null customer id in the header is sent as 0.
            intent.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId != null ? controller.getCurrentDocument().getHeader().customerId.intValue() : 0);
            // Shares request code 9144 with returnSaleBySerieNumber and returnICGSale, so their
            // results come back under one code.
            startActivityForResult(intent, 9144);
        }
    }

    // Same return screen, but the sale is located by series and number instead of GUID; no
    // validation is done before launching.
    private void returnSaleBySerieNumber(String serie, int number) {
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");

        Intent intent = new Intent(this, DocumentReturnLinesActivity.class);
        intent.putExtra("serie", serie);
        intent.putExtra("number", number);
        intent.putExtra("loadByLineGuid", true);
        startActivityForResult(intent, 9144);
    }

    // Launches the return screen for an external return, passing whether the current document's
    // prices include tax.
    private void returnICGSale() {
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");

        Intent intent = new Intent(this, DocumentReturnLinesActivity.class);
        // No sale identifier is sent here; the externalReturn flag is the only thing that marks
        // this launch.
        intent.putExtra("externalReturn", true);
        intent.putExtra("isTaxIncluded", controller.getCurrentDocument().getHeader().isTaxIncluded);
        startActivityForResult(intent, 9144);
    }


    // Undoes a loyalty unit redemption: returns true only when a loyalty card exists and has
    // selected units above zero, otherwise leaves everything untouched.
    private boolean restoreDocumentIfNecessary()
    {
        if ((controller.getLoyaltyCard() != null) && (controller.getLoyaltyCard().getLoyaltyCardTypeSelectedUnits() > 0)) {
            controller.addSalePoints(controller.getLoyaltyCard());
            controller.getLoyaltyCard().clearSelectedUnits();
            // Points are added and selected units cleared before the document is restored, and the
            // API document is cleared last so the restored document becomes current.
            controller.restoreDocument();
            clearAPIDocumentAndSetCurrentDocument();
            return true;
        }
        return false;
    }

    // Returns whether warehouseId can be used for the given movement type; when it can't, a
    // warning naming the clashing header warehouse is shown and false is returned.
    private boolean isWarehouseFree(int warehouseId, int movementType) {
        int originWh = getCurrentDocument().getHeader().wareHouseId;
        int destinationWh = getCurrentDocument().getHeader().destinationWarehouseId;
        int transferWh = getCurrentDocument().getHeader().transferWarehouseId;

        boolean free = false;
        String templateMessage = MsgCloud.getMessage("WarehouseInUse");

        // the warehouses that may not be reused depend on the movement type
        switch (movementType) {
            // For 9126 the id must differ from origin and transfer warehouses; origin is checked
            // first, so an id equal to both is reported as the origin.
            case 9126:
                if (originWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("OriginWarehouse"));
                else if (transferWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("TransferWarehouse"));
                else
                    free = true;
                break;
            // For 9127 origin and destination are checked; for example warehouseId 3 with
            // destination 3 and origin 1 gives the destination message and false.
            case 9127:
                if (originWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("OriginWarehouse"));
                else if (destinationWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("DestinationWarehouse"));
                else
                    free = true;
                break;
            // For 9128 destination and transfer are checked, destination first.
            case 9128:
                if (destinationWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("DestinationWarehouse"));
                else if (transferWh == warehouseId)
                    templateMessage = templateMessage.replace("{0}", MsgCloud.getMessage("TransferWarehouse"));
                else
                    free = true;
                break;
            // Any other movement type skips every check and is always free.
            default:
                free = true;
        }

        // The warning is shown only on a clash, with the {0} placeholder already replaced by the
        // matching warehouse label.
        if (!free)
            showMessage(MsgCloud.getMessage("Warning"), templateMessage);

        return free;
    }

    private boolean canLogoutAfterTotal() {
        // On a Hio schedule license logout needs a configured seller (id above 0) who has a
        // password, plus hairDresserLogout; on a hairdresser license it needs no planning bonus
        // plus hairDresserLogout; any other license always allows it.
        if (configuration.isHioScheduleLicense())
            return configuration.getPosConfiguration().sellerId > 0 && sellerSelectionController.isSellerWithPassword(configuration.getPosConfiguration().sellerId) && hairDresserLogout;
        else if (configuration.isHairDresserLicense())  // it can't logout if it has planning bonus
            return !isPlanningBonus && hairDresserLogout;
        else
            return true;
    }

    // Header, lines and services popups are hidden first so that only the keyboard popup stays
    // open while it handles the key.
    @Override
    public void onSoftKeyClicked(String softKey) {
        documentPopups.getHeaderPopup().hide();
        documentPopups.getLinesPopup().hide();
        documentPopups.getServicesPopup().hide();
        documentPopups.getKeyboardPopup().handleSoftKey(softKey);
    }
}
