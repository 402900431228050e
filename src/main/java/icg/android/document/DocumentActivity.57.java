/*
 * Handles the sale screen's callbacks from loaders, editors, devices and popups, and pushes their
 * results back onto the UI with runOnUiThread, because many of them arrive on worker threads. A
 * queued order is loaded from a picked UUID or from a QR code on a new thread. That code checks
 * the current document is empty and has no customer, and saves its room, table and cover count
 * before documentLoader.loadSale replaces it. The total QR image goes either to the customer
 * display or to customImageFrame, and isShowingTotalQr tracks that frame until it closes. Other
 * handlers check batch numbers and validate a Hungarian invoice customer's fiscal id before
 * totalizing. The rest cover payment gateway broadcasts, deposits, RFID tags, loyalty cards,
 * reopening paid documents and consumption queries.
 */
package icg.android.document;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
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
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.paymentGatewayBroadcast.PaymentGatewayBroadcastReturnInfo;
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
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.CustomImageFrame;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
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
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.utils.ResourceGetter;
import icg.erp.validate.service.ValidateNIFService;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleShift;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
                OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
                OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
                OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
                OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
                OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
                OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
                OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
                OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
                OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
                OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
                OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
                PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
                OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
                DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
                DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
                PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
                SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
                ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
                CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
                OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
                sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
                OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
                GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

        // Holds the current document and the isTotalizing, isReopeningMode and isChargingCard
        // flags that the handlers below read and set.
        @Inject
        public DocumentController controller;
        // May be null. onCheckPointTagRead checks for null and for an active module before reading
        // isSavingAPICustomer.
        @Inject
        public DocumentApiController documentApiController;

        // Set only by onProductLoaded, and only when the product has sale formats, so it describes
        // the product whose sizes are being offered.
        private Product product;
        // Read by onBonusSoldLoaded to search the bonus product once the bonus sold is known, so
        // they must be set before that load completes.
        private int bonusProductId, bonusProductSizeId;

        // Loads a sale by UUID for queued orders; handleQueuedOrderGuid calls it.
        @Inject
        CloudDocumentLoader documentLoader;

        @Inject
        DepositEntryEditor depositEntryEditor;

        @Inject
        ReopenCheckEditor reopenCheckEditor;

        // May be null; onPaymentGatewayBroadcastReturnAction falls back to marking the broadcast
        // processed when it is.
        @Inject
        PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;

        // Used by loadLoyaltyCardData, which dereferences it without a null check.
        private LoyaltyModule loyaltyModule;
        // Shows the total QR inside the app when the customer display cannot show it.
        private CustomImageFrame customImageFrame;
        public DocumentPopups documentPopups;
        protected TotalToolbar totalToolbar;
        // Copied from the empty document's header just before a queued sale is loaded, so these
        // values stay available after the loaded sale replaces the current document.
        private int newSaleFromQueuedOrderRoomId, newSaleFromQueuedOrderTableId, newSaleFromQueuedOrderCoverCount;
        // Set to 201 when a queued order load starts, so the code that runs after the document
        // loads knows which path started it.
        private int actionAfterLoadDocument;
        // Marks how far serial number entry has got. checkBatchNumbers only looks at lines whose
        // lineNumber is greater than this line's, and resets it to null when no line needs input.
        private DocumentLine lineEditingSerialNumbers;
        // True while customImageFrame shows the total QR; cleared when the upload fails or the
        // frame closes.
        private boolean isShowingTotalQr;
        // Set to true only when a queued order load starts.
        private boolean isQueue;
        private LayoutHelperDocument layoutHelper;


        // Runs the UI work on the UI thread because the upload result may arrive on another
        // thread; the progress dialog shown while uploading is hidden first.
        @Override
        public void onDocumentImageUploaded(String cloudFilePath) {
                runOnUiThread(() -> {
                        hideProgressDialog();

                        // The QR goes to the customer display only when that display is the HioPos
                        // Go model and the customer screen config has showQr set. Any other case,
                        // including no display or no customer screen config, falls through to the
                        // in-app frame.
                        if (DevicesProvider.getDisplayDev() != null && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())
                                && configuration.getCustomerScreen() != null && configuration.getCustomerScreen().showQr) {
                                DevicesProvider.getDisplay(this).showQR(cloudFilePath);
                                // The activity closes once the QR has been handed to the customer
                                // display, so onFrameClosed is never reached on this path.
                                finish();
                        }else {
                                // The flag is set before the frame is shown, and the modal
                                // background blocks the rest of the screen until onFrameClosed
                                // removes it.
                                isShowingTotalQr = true;
                                customImageFrame.showWithQr(cloudFilePath);
                                showModalBackground(true);
                        }

                });
        }
        @Override
        public void onDocumentImageNotUploaded(String cloudFilePath) {
                // On a failed upload, the QR flag is cleared and a warning is shown; no frame or
                // modal background was opened, so there is nothing to close.
                runOnUiThread(() -> {
                        isShowingTotalQr = false;
                        hideProgressDialog();
                        documentPopups.getMessageBox().show(519, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
                });
        }

        @Override
        public void onFrameClosed() {
                // The flag and the modal background are reset before doActionAfterTotalCash runs,
                // so the next step starts with the screen unlocked.
                runOnUiThread(() -> {
                        isShowingTotalQr = false;
                        showModalBackground(false);
                        doActionAfterTotalCash();
                });
        }


        //<editor-fold defaultstate="collapsed" desc="Queued Orders Reading">

        private void handleQueuedOrderSelection(String uuid) {

                // A null UUID returns at once, before any progress dialog is shown, so nothing is
                // left to hide.
                if (uuid == null)
                        return;

                // The dialog is shown on the calling thread before the worker starts. The
                // exception path hides it, and handleQueuedOrderGuid hides it when it refuses the
                // load.
                showProgressDialog(MsgCloud.getMessage("AddingProducts"));

                // Parsing and loading run off the UI thread. UUID.fromString throws on a malformed
                // string, for example "abc", and the catch then reports "QueuedOrderError: " plus
                // the exception message.
                new Thread(() -> {
                        try {
                                UUID uuidToQuery = UUID.fromString(uuid);
                                handleQueuedOrderGuid(uuidToQuery);

                        } catch (Exception ex) {
                                // Every failure is audited with the exception message before the
                                // parser error is shown to the user.
                                hideProgressDialog();
                                globalAuditManager.audit("QUEUED ORDER SELECTION - EXCEPTION", ex.getMessage());
                                onCodeParserError(MsgCloud.getMessage("QueuedOrderError") + ": " + ex.getMessage());
                        }
                }).start();
        }

        // Follows the same flow as handleQueuedOrderSelection, but the UUID comes from the URL
        // read in the QR, and failures are reported with the QRReadingError text.
        private void handleQueuedOrdersQrReading(String urlInQR){

                if (urlInQR == null)
                        return;

                showProgressDialog(MsgCloud.getMessage("AddingProducts"));

                new Thread(() -> {
                        try {
                                // DocumentCodesParser pulls the order UUID out of the QR URL. Any
                                // exception it throws lands in the catch below.
                                UUID uuid = DocumentCodesParser.getUUIDFromQueueOrderQR(urlInQR);
                                handleQueuedOrderGuid(uuid);

                        } catch (Exception ex) {
                                hideProgressDialog();
                                globalAuditManager.audit("QUEUED ORDER QR - EXCEPTION", ex.getMessage());
                                onCodeParserError(MsgCloud.getMessage("QRReadingError") + ": " + ex.getMessage());
                        }
                }).start();
        }

        // Runs on the worker thread started by the two callers above. A queued order may only be
        // loaded into a document that has no lines and no customer.
        private void handleQueuedOrderGuid(UUID uuid) {

                //If is empty document and the document hasn't customer
                //otherwise, it shows a message and stops the loading.
                if (!getCurrentDocument().isEmpty() || getCurrentDocument().getHeader().hasCustomer()) {
                        // The refusal is shown on the UI thread. It returns without touching the
                        // queued-order fields, so the current document is left as it was.
                        runOnUiThread(() -> {
                                hideProgressDialog();
                                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EmptyDocumentNecessary"));
                        });

                        return;
                }

                // These fields are set before loadSale so they are already in place when the load
                // callback runs. On success this method leaves the progress dialog open.
                actionAfterLoadDocument = 201;
                newSaleFromQueuedOrderRoomId = getCurrentDocument().getHeader().roomId;
                newSaleFromQueuedOrderTableId = getCurrentDocument().getHeader().tableId;
                newSaleFromQueuedOrderCoverCount = getCurrentDocument().getHeader().coverCount;
                isQueue=true;
                documentLoader.loadSale(uuid);
        }

        //</editor-fold>

        /**
         * Searches a product by the read barcode as reference.
         *
         * @param barcode The QR code or barcode.
         */
        public void handleBarcode(String barcode) {
                // The OK sound plays on the calling thread right away. The product search then
                // runs on a new thread, so a slow lookup does not block the screen.
                soundPool.play(SOUND_OK, 1, 1, 1, 0, 1);
                new Thread(() -> searchProductByReference(barcode)).start();
        }

        // Finds the first line that needs batch numbers and has none, checking the selected line
        // (or the last line if none is selected) and then its modifiers. It opens input for that
        // line and stops there.
        private void checkBatchNumbers() {
                DocumentLine lineToCheckSerial = controller.getCurrentDocument().getLines().getSelectedLine();

                // With no selected line the last line is checked, so a line that was just added is
                // covered.
                if (lineToCheckSerial == null)
                        lineToCheckSerial = controller.getCurrentDocument().getLastLine();

                if (lineToCheckSerial != null) {
                        // If the line yet has distributed all the serial numbers we need, we don't enter them again.
                        if (lineEditingSerialNumbers == null || lineEditingSerialNumbers.lineNumber < lineToCheckSerial.lineNumber) {
                                // Input is asked only when the product requires batch numbers and
                                // the line holds none yet, so lines that already have numbers are
                                // never asked again.
                                if (controller.mustAskBatchNumbers(lineToCheckSerial.productId) && lineToCheckSerial.getLineSerialNumbers().isEmpty()) {
                                        showBatchNumbersInput(lineToCheckSerial);
                                        return;
                                }
                        }
                        // Modifiers are checked even when the main line was skipped by the
                        // line-number guard, each with the same guard.
                        if (lineToCheckSerial.hasModifiers()) {
                                for (DocumentLine line : lineToCheckSerial.getModifiers()) {
                                        // If the line yet has distributed all the serial numbers we need, we don't enter them again.
                                        if (lineEditingSerialNumbers == null || lineEditingSerialNumbers.lineNumber < line.lineNumber) {
                                                if (controller.mustAskBatchNumbers(line.productId) && line.getLineSerialNumbers().isEmpty()) {
                                                        showBatchNumbersInput(line);
                                                        return;
                                                }
                                        }
                                }
                        }
                }

                // Reached only when no line or modifier needed input, which ends the serial number
                // editing sequence.
                lineEditingSerialNumbers = null;
        }

        /**
         * Validates the fiscal id of the invoice customer (Hungary) before totalizing.
         */
        private boolean checkCustomerBeforeTotal() {

                // Only Hungarian configurations with an invoice customer are validated. Every
                // other case returns true and totalizing goes on.
                if (configuration.isHungary() && controller.getCurrentDocument().getHeader().hasCustomer() && controller.getCurrentDocument().getHeader().getCustomer().invoice) {
                        ValidateNIFService validateTaxationService = new ValidateNIFService();
                        Customer customer = controller.getCurrentDocument().getHeader().getCustomer();
                        // If the customer's country code matches no known country, validation is
                        // skipped and the method returns true.
                        Country country = Country.getCountryById(customer.countryCode);


                        if(country != null){
                                try {
                                        // The shop's country ISO code, the customer's alpha-3
                                        // country code, the document type and the fiscal id are
                                        // sent to the validator. A non-empty result replaces the
                                        // customer's fiscal id.
                                        String newFiscalId = validateTaxationService.validateNif(configuration.getShop().getCountryIsoCode(), country.getISOCodeAlpha3(), customer.getFiscalIdDocumentType(), customer.getFiscalId());
                                        if(newFiscalId != null && !newFiscalId.isEmpty()) customer.setFiscalId(newFiscalId);
                                } catch (Exception e) {

                                        // The warning is posted to the UI thread, so this method
                                        // can be called from a worker thread. It returns false to
                                        // stop the total.
                                        runOnUiThread(() -> {
                                                String description = MsgCloud.getMessage("Warning");
                                                String message = MsgCloud.getMessage("FiscalIdNotValid");
                                                documentPopups.getMessageBox().show(description, message);
                                        });

                                        return false;
                                }
                        }
                }

                return true;
        }

        @Override
        public void onPaymentGatewayBroadcastReturnAction(PaymentGatewayBroadcastReturnInfo returnInfo) {
                // Return actions are processed only when the processor exists and the cloud server
                // is online. Otherwise the broadcast is marked finished at once, so the processing
                // flag does not stay set.
                if (paymentGatewayBroadcastProcessor != null && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        paymentGatewayBroadcastProcessor.processReturnActions(returnInfo);
                } else
                        onPaymentGatewayBroadcastProcessed();
        }

        @Override
        public void onPaymentGatewayBroadcastProcessed() {
                // Clears the global flag, so another payment gateway broadcast can be processed.
                Configuration.getPaymentGatewayBroadcastStatus().setProcessingPaymentGatewayBroadcast(false);
        }

        @Override
        public void onPurchaseOrdersToReceiveLoaded(Object invokerData, List<DocumentHeader> documentHeaders) {
                // invokerData is not used; the loaded headers become the document selector's data
                // source before it is shown.
                runOnUiThread(() -> {
                        documentPopups.getDocumentSelectorPopup().setDatasource(documentHeaders);
                        documentPopups.getDocumentSelectorPopup().show();
                });
        }

        @Override
        public void onBonusSoldLoaded(Document document, BonusSold bonusSold) {
                // The bonus sold id is stored on the product selector before the search, so the
                // found bonus product can be linked to it. This runs on the callback's thread.
                getProductSelector().setCurrentBonusSoldId(bonusSold.bonusSoldId);
                searchBonusProductByIdAndSizeId(bonusProductId, bonusProductSizeId);
        }

        @Override
        public void onDepositChecked(boolean mustPay, String message) {
                runOnUiThread(() -> {
                        // Deposit checking stays on only when no payment was made and the shop
                        // makes deposits mandatory. For example, mustPay false with a mandatory
                        // deposit keeps checking on and shows the query. mustPay true turns
                        // checking off and replays the last action.
                        depositEntryEditor.setMustCheckDeposit(!mustPay && configuration.getShop().isDepositMandatory());
                        if (mustPay)
                                //execute the last action without new checking
                                executeMainMenuOption(depositEntryEditor.getLastAction());
                        else
                                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterDeposit"),
                                        520, MsgCloud.getMessage("NewDeposit"), 1, 521,
                                        MsgCloud.getMessage("Cancel"), 2, false);
                });
        }

        @Override
        public void onCheckPointTagRead(List<String> tagIds) {
                // RFID tags are located only when the sale is not totalizing and no active
                // document API module is saving a customer. In either of those cases the tags are
                // dropped.
                if(!controller.isTotalizing && !(documentApiController != null && documentApiController.isModuleActive() && documentApiController.isSavingAPICustomer) ){
                        controller.locateProductsByRFIDTag(tagIds);
                }else {
                        // The audit text names which of the two blocking conditions applied, with
                        // totalizing checked first.
                        String message = controller.isTotalizing ? "Searching for Tag after total click" : "Searching for Tag while saving customer";
                        globalAuditManager.audit("SALE - EVENT DISCARDED", message);
                }
        }

        private void loadLoyaltyCardData(String alias) {
                // The card alias is audited with the current document before its data is
                // requested.
                globalAuditManager.audit("LOYALTY - VALIDATE CARD", alias, getCurrentDocument());
                // The activity is passed as both listeners. The controller's isChargingCard flag
                // tells the module whether the card is being charged.
                loyaltyModule.getCardDataChargingMode(this, this, alias, true, configuration.getShop().languageId, controller.isChargingCard);
        }

        @Override
        public void onAccumulatedCashCalculated(BigDecimal cash) {
                // The accumulated cash is shown only when the POS type config asks for it;
                // otherwise the value is dropped.
                if (configuration.getPosTypeConfiguration().showAccumulatedCash)
                        runOnUiThread(() -> totalToolbar.setAccumulatedCash(cash));
        }

        @Override
        public void onProductLoaded(Product product) {
                // A product with a null or empty size list is refused with a warning, and the
                // product field keeps its previous value.
                if (product.getSizes() == null || product.getSizes().isEmpty()) {
                        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductWithoutSaleFormats"));

                } else {
                        this.product = product;
                        showProductSizes(product, product.getSizes());
                }
        }

        private void reopenDocument(String paymentId, List<Integer> paymentMethodIds, List<String> amountsToCharge) {
                // The steps run in order: show progress, turn on reopening mode and stop the
                // inactivity timer. Then register this activity as listener, so onDocumentReopened
                // reaches it, and start a new sale. The reopened document is built into that fresh
                // current document.
                showProgressDialog();
                controller.isReopeningMode = true;
                stopInactivityTimer();
                reopenCheckEditor.setListener(this);
                controller.newSale();
                reopenCheckEditor.reopenDocument(paymentId, paymentMethodIds, controller.getCurrentDocument(), amountsToCharge);
        }

        @Override
        public void onDocumentReopened(Document document) {
                 runOnUiThread(() -> {
                        // The reopened document is saved before the loyalty card is restored and
                        // before onDocumentLoaded refreshes the screen. The card is only set again
                        // when an alias is stored.
                        hideProgressDialog();
                        controller.getSaleEditor().save();
                        if(!controller.getLoyaltyCardAlias().isEmpty()) controller.setLoyaltyCard(controller.getLoyaltyCardAlias());
                        onDocumentLoaded(document);
                });
        }

        // Collects the advance payment of the table reservation
        @Override
        public void onCollectButtonClick() {
                collectReservationAdvancedPayment();
        }

        @Override
        public void onForcedShiftLoaded(ScheduleShift scheduleShift) {
                // The forced shift's price list is applied only when a shift came back with a
                // priceListId above zero; otherwise the current list is kept.
                if (scheduleShift != null && scheduleShift.priceListId > 0)
                        changePriceList(scheduleShift.priceListId);
        }

        @Override
        public void onConsumptionQuery(ConsumptionInfo consumptionInfo) {
                runOnUiThread(() -> {
                        // An expanded receipt viewer is collapsed first, so it does not cover the
                        // keyboard popup.
                        if (layoutHelper.isReceiptViewerExpanded)
                                layoutHelper.expandOrCollapseReceiptViewer();
                        documentPopups.getKeyboardPopup().setOverPaymentType(getOverPaymentType());
                        documentPopups.getKeyboardPopup().show(KeyboardPopupType.CONSUMPTIONS);
                        documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Consumptions"));
                        // The comment always shows the total uses, and adds the available uses
                        // only when fewer remain. For example, uses 5 and available 3 gives
                        // "Consumptions  ( 5 )     Available  ( 3 )". The default value is the
                        // available count.
                        int availableUses = consumptionInfo.getAvailableUses();
                        String comment = MsgCloud.getMessage("Consumptions") + "  ( " + consumptionInfo.uses + " )";
                        if (availableUses < consumptionInfo.uses) {
                                comment += "     " + MsgCloud.getMessage("Available") + "  ( " + availableUses + " )";
                        }
                        documentPopups.getKeyboardPopup().setComment(comment);
                        documentPopups.getKeyboardPopup().setDefaultValue(consumptionInfo.getAvailableUses());
                });
        }
}
