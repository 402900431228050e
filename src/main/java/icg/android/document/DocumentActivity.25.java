/*
 * Drives the sale document screen: adds products chosen in a web product selector, runs product
 * confirmation prompts, and reacts once the controller reports a line as ready. Web requests go
 * straight to controller.setNewLineProduct. For combinable sizes the size selector opens, then
 * ProductConfirmationProcess.checkProduct runs with tag 10006, and onProductConfirmationResult
 * routes that tag to continueAddingCombinableSize. The handlers share currentMode,
 * serialNumbersToAdd, inputPriceTarget, product and currentEditingLine, and they change views only
 * inside runOnUiThread.
 */
package icg.android.document;
import android.view.View;
import android.webkit.WebView;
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
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.seller.SellerLoader;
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
import icg.android.document.deposit.ChangeServiceTypeProcess;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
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
import icg.android.sale.process.ProductConfirmationProcess;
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
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.document.LineSerialNumberSerializable;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductConfirmationMessage;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of its controllers, popups, devices and services, so one
 * activity instance receives every callback and forwards the work to controller and
 * documentPopups.
 */
public class DocumentActivity extends  Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener
        , OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener
        , OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener
        , OnDisplayManagerListener
        , OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback
        , OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener
        , OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener
        , OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener
        , PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,  OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener
        , OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Holds the screen's popups (size selector, message box, keyboard popup, seller popup) that
    // the handlers below show and hide.
    public DocumentPopups documentPopups;
    // Injected editor of the current sale; every line change in this class goes through it or
    // through its sale editor.
    @Inject public DocumentController controller;
    // Passed to ProductConfirmationProcess.checkProduct so the confirmation prompts can be
    // resolved before a line is added.
    @Inject public ProductConfirmationManager productConfirmationManager;
    // Used only to load the sellers of a product when a service line needs a seller chosen.
    @Inject SellerLoader sellerLoader;
    
    public ReceiptGrid receiptGrid;
    public ReceiptViewer receiptViewer;
    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    protected WebView eCommerceProductSelector;
    protected RetailView retailView;
    private LayoutHelperDocument layoutHelper;
    // Records which price the numeric keyboard was opened for, so that the later keyboard result
    // can be applied to the right target.
    private InputPriceTarget inputPriceTarget;
    private DecimalFormat df;
    // Screen mode checked by the handlers: mode 1 makes the product selector visible again after a
    // combinable size is added, and mode 12 loads packaging label data and skips the serial and
    // batch prompts.
    public int currentMode;
    // Set only when a free price is requested, so the product's minimum and maximum prices stay
    // available after the keyboard closes.
    private Product product;
    private PackagingLabelPrinter packagingLabelPrinter;
    // The service line waiting for a seller, kept while the seller popup is open.
    private DocumentLine currentEditingLine;
    // Pending serial and batch numbers, grouped by product size, that are attached to the next
    // ready line of the same size and then removed from this list.
    private final List<LineSerialNumberSerializable> serialNumbersToAdd;

    // Adds a product size picked in the web selector and resets a positive header serviceTypeId to
    // 0 first; the other overloads leave the service type unchanged.
    public void addSizeFromWeb(int productId, int productSizeId) {
        if(getCurrentDocument().getHeader().serviceTypeId > 0) {
            getCurrentDocument().getHeader().serviceTypeId = 0;
        }
        controller.setNewLineProduct(productId, productSizeId);
    }

    // Same as above but with a modifier id, passed on to the controller without changing the
    // header.
    public void addSizeFromWeb(int productId, int productSizeId, int modifierId) {
        controller.setNewLineProduct(productId, productSizeId, modifierId);
    }

    // Adds a size with given units, amount and comment; the controller builds the line from these
    // values.
    public void addSizeFromWeb(int productId, int productSizeId, double units, double amount, String comment) {
        controller.setNewLineProduct(productId, productSizeId, units, amount, comment);
    }

    // Same as the previous overload, plus a display name for the line.
    public void addSizeFromWeb(int productId, int productSizeId, double units, double amount, String comment, String displayName) {
        controller.setNewLineProduct(productId, productSizeId, units, amount, comment, displayName);
    }

    // Opens the combinable choice only if the controller reports stock for the size; without stock
    // nothing happens and no popup is shown.
    @Override
    public void onCombinableSelectionRequired(ProductSize productSize){
        if (controller.isAvailableStock(productSize.productSizeId)){

            // The modifiers come from the size's modifier group and fill the size selector's
            // combinable list.
            List<ModifierProduct> modifiers = controller.getModifiersFromGroup(productSize.modifiersGroupId);
            documentPopups.getSizeSelector().selectCombinableProduct(modifiers);
        }
    }

    // Runs the product confirmation check for the chosen modifier product before any line is
    // added; the line itself is added later from the confirmation result.
    @Override
    public void onCombinableSizeSelected(Product product, ProductSize productSize, ModifierProduct selectedModifierProduct){
        // Tag 10006 comes back as the result code in onProductConfirmationResult, which sends the
        // flow to continueAddingCombinableSize with the modifier product as parent.
        ProductConfirmationProcess.INSTANCE.checkProduct(this, documentPopups.getMessageBox(), productConfirmationManager,
                controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds,
                selectedModifierProduct, 10006, getCurrentDocument().getDocumentDataList());
        // Hides the selector right away, while the confirmation may still be pending; the selected
        // product and size stay readable from the selector afterwards.
        hideSizeSelector();
    }

    @Override
    public void onProductConfirmationResult(int result, ProductConfirmationMessage message, Object parent, int productId) {
        // Every confirmation result is audited first, whatever the result code or message.
        ProductConfirmationProcess.INSTANCE.auditProductConfirmation(productId, globalAuditManager);

        // For ask-once messages with a positive result other than 10003, the message id is stored
        // on the document so the next checkProduct call receives it in confirmationMessageIds; the
        // contains check keeps each id in the list only once.
        if (message != null && message.askOncePerSale && result > 0 && result != 10003){
            if (!controller.getCurrentDocument().confirmationMessageIds.getList().contains(message.productConfirmationId))
                controller.getCurrentDocument().confirmationMessageIds.getList().add(message.productConfirmationId);
        }
        // The result code tells what parent holds: a DocumentLine for 10000 and 10007, a
        // ModifierProduct for 10006, and a Map for 10005. Any other code only gets the audit and
        // the ask-once handling above.
        switch (result){
            case 10000:
                DocumentLine documentLine = (DocumentLine) parent;
                // Adds the confirmed line and then lets the controller append the products
                // associated with it.
                controller.addNewLine(documentLine);
                controller.processAndAddAssociatedProducts(documentLine);
                break;
            case 10006:
                continueAddingCombinableSize((ModifierProduct) parent);
                break;
            // Adds the line through the sale editor step by step instead of controller.addNewLine:
            // it sets the delivery date, audits, appends, calculates, notifies, saves and
            // refreshes the totals.
            case 10007:
                DocumentLine documentLine2 = (DocumentLine) parent;
                controller.setDeliveryDate(documentLine2);
                // Builds the audit detail as "x " plus units, then the size name and the formatted
                // price in parentheses.
                String unitString = "x " + documentLine2.getUnits() + "  ";
                String priceString = " (" + df.format(documentLine2.getPrice()) + ")";
                globalAuditManager.audit("SALE - LINE ADDED LAST SALES", unitString + documentLine2.getProductSizeName() + priceString, getCurrentDocument());
                // The line goes straight into the document's line list, so it has to be calculated
                // on its own before the screen is notified.
                controller.getSaleEditor().getDocument().getLines().add(documentLine2);
                controller.getSaleEditor().calculateLine(documentLine2);
                this.onLineChanged(DocumentChangeType.LINE_ADDED, documentLine2);
                // Lines flagged as header summary lines are added without their associated
                // products.
                if (!documentLine2.isHeaderSummaryLine()) {
                    controller.processAndAddAssociatedProducts(documentLine2);
                }
                // The flag is cleared only after the check above, so it affects this one decision
                // and is not kept on the saved line.
                documentLine2.setHeaderSummaryLine(false);
                // The document is calculated again after the new line and any associated products,
                // and only then saved, so the stored totals include everything that was added.
                controller.getSaleEditor().calculateDocument();
                controller.getSaleEditor().save();
                // Tells the screen that the document totals changed after the save, so the total
                // displays match the saved document.
                onDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, controller.getSaleEditor().getDocument());
                break;
            case 10005:
                // The map must hold a Product under "product" and a List under "sizes"; if either
                // is missing or has another type, nothing is shown.
                if (parent instanceof Map) {
                    Map<String, Object> dataMap =(Map<String, Object>) parent;
                    Object productObj = dataMap.get("product");
                    Object sizesObj = dataMap.get("sizes");

                    if(sizesObj instanceof List && productObj instanceof  Product) {
                        List<ProductSize> sizes = (List<ProductSize>) sizesObj;
                        Product product  = (Product) productObj;
                        showProductSizes(product, sizes);
                    }
                }
                break;
        }
    }

    // Finishes the combinable flow with the product and size still selected in the size selector;
    // if either the size or the modifier is null, no line is added.
    private void continueAddingCombinableSize(ModifierProduct modifierProduct){
        Product product = documentPopups.getSizeSelector().getSelectedProduct();
        ProductSize productSize = documentPopups.getSizeSelector().getSelectedProductSize();
        if (productSize != null) {
            if (modifierProduct != null)
                controller.addNewLineWithCombinableProduct(product, productSize, modifierProduct);
        }
        // In mode 1 the product selector is made visible again, whether or not a line was added.
        if(currentMode == 1) {
            getProductSelector().setVisibility(View.VISIBLE);
        }
    }

    // Hides the size selector only if it was ever created, then restores the main panels depending
    // on retailView.
    private void hideSizeSelector() {
        runOnUiThread(() -> {
            if (documentPopups.sizeSelectorInitialized())
                documentPopups.getSizeSelector().hide();
            // The document grid view just shows the grid and the total toolbar again.
            if (retailView == RetailView.documentGrid) {
                receiptGrid.setVisibility(View.VISIBLE);
                totalToolbar.setVisibility(View.VISIBLE);
            } else {
                // In mode 1 with the e-commerce sale screen and the product selector not visible,
                // the selector stays invisible and the e-commerce visibility is updated; otherwise
                // the native selector is shown and any web selector is hidden.
                if(currentMode == 1 && useECommerceSaleScreen() && getProductSelector().getVisibility() != View.VISIBLE) {
                    getProductSelector().setVisibility(View.INVISIBLE);
                    updateEcommerceVisibility();
                } else {
                    getProductSelector().setVisibility(View.VISIBLE);
                    if (eCommerceProductSelector != null) {
                        geteCommerceProductSelector().setVisibility(View.INVISIBLE);
                    }
                }
                // The total toolbar is shown again only when the configuration has no Hio stock
                // license.
                if (!configuration.isHioStockLicense())
                    totalToolbar.setVisibility(View.VISIBLE);
                // The receipt viewer keyboard and its button background are restored only when the
                // receipt viewer is not expanded.
                if (!layoutHelper.isReceiptViewerExpanded) {
                    updateVisibilityReceiptViewerKeyboard(false);
                    setReceiptViewerKeyboardButtonBackgroundVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPriceEnterRequired(InputPriceTarget inputPriceTarget, Product product) {
        runOnUiThread(() -> {
            this.inputPriceTarget = inputPriceTarget;
            showModalBackground(true);
            keyboard.show();
            documentPopups.getKeyboardPopup().show(KeyboardPopupType.PRICE);

            // For a free price, the product is kept and the popup comment shows its allowed range
            // as "min  -  max", formatted in the default currency.
            if (inputPriceTarget == InputPriceTarget.priceIsFree) {
                this.product = product;
                documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("FreePrice"));
                Currency currency = configuration.getDefaultCurrency();
                String minPrice = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency);
                String maxPrice = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency);
                documentPopups.getKeyboardPopup().setComment(minPrice + "  -  " + maxPrice);
            }
        });
    }

    @Override
    public void onServiceLineReady(DocumentLine line, boolean isAllergenPopup) {
        runOnUiThread(() -> {
            // The direct add happens only for the allergen popup case when the controller is not
            // in passing-by mode; every other case goes through seller selection.
            if (isAllergenPopup && !controller.isPassingBy()) {
                this.getProductSelector().addNewService(line,true);
            } else {
                // The line is kept in currentEditingLine because the seller is chosen later in the
                // popup.
                this.currentEditingLine = line;
                int productId = line.productId;
                documentPopups.getSellerPopup().setDataSource(sellerLoader.loadAllSellersFromLocal(productId));
                documentPopups.getSellerPopup().show();
            }
        });
    }

    @Override
    public void onLineReady(DocumentLine line) {

        // Omnichannel data is applied once and then cleared, so later lines are not changed by it
        // again.
        if(this.controller.getOmnichannelData() != null) {
            this.controller.updateDocumentWithOmnichannelData(this.controller.getOmnichannelData());
            // The omnichannel service type is applied to the selected lines through
            // ChangeServiceTypeProcess.
            ChangeServiceTypeProcess.INSTANCE.executeForSelectedLines(this,this.controller.getOmnichannelData().serviceTypeId);
            this.controller.setOmnichannelData(null);
        }

        if (currentMode == 12) {
            packagingLabelPrinter.loadProduct(line.productId, line.productSizeId);
        }

        runOnUiThread(() -> {
            // None of the serial or batch handling below runs in lite mode.
            if(!configuration.getLocalConfiguration().isLiteMode) {
                // Pending numbers take priority; the serial and batch prompts below run only when
                // nothing is pending.
                if (!serialNumbersToAdd.isEmpty()) {

                    boolean found = false;
                    // If the size already has serial numbers, the new numbers are appended to the
                    // existing document line of that size instead of the reported line.
                    if (controller.hasProductSizeWithSerialNumbers(line.productSizeId)) {
                        DocumentLine documentLine = null;
                        for (LineSerialNumberSerializable lineSerialNumbers : serialNumbersToAdd) {
                            if (lineSerialNumbers.productSizeId == line.productSizeId) {
                                // Looks up the existing line for this size; if none is found, the
                                // loop stops and nothing is attached.
                                documentLine = controller.getDocumentLineByProductSizeId(line.productSizeId);
                                if (documentLine == null) {
                                    break;
                                }
                                found = true;
                                // Numbering continues from the position of the last existing
                                // serial entry and goes up by one for each entry added.
                                int position = documentLine.getLineSerialNumbers().get(documentLine.getLineSerialNumbers().size() - 1).position;
                                // Each serial number is paired with the units value at the same
                                // index, so units needs at least as many entries as serialNumbers.
                                for (int i = 0; i < lineSerialNumbers.serialNumbers.size(); i++) {
                                    DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();
                                    documentLineSerialNumber.lineNumber = line.lineNumber;
                                    documentLineSerialNumber.position = position;
                                    documentLineSerialNumber.units = lineSerialNumbers.units.get(i);
                                    documentLineSerialNumber.setSerialNumber(lineSerialNumbers.serialNumbers.get(i));
                                    documentLine.getLineSerialNumbers().add(documentLineSerialNumber);
                                    position++;
                                }
                                // Batch entries take their name and expiration date from each
                                // batch, and their units come from the same index of the units
                                // list.
                                for (int i = 0; i < lineSerialNumbers.batches.size(); i++) {
                                    DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();
                                    documentLineSerialNumber.lineNumber = line.lineNumber;
                                    documentLineSerialNumber.position = position;
                                    documentLineSerialNumber.units = lineSerialNumbers.units.get(i);
                                    documentLineSerialNumber.setBatchNumber(lineSerialNumbers.batches.get(i).getName());
                                    documentLineSerialNumber.setExpirationDate(lineSerialNumbers.batches.get(i).getExpirationDate());
                                    line.getLineSerialNumbers().add(documentLineSerialNumber);
                                    position++;
                                }
                                // Each pending group is used once; the break right after the
                                // removal stops the iteration before the changed list is read
                                // again.
                                serialNumbersToAdd.remove(lineSerialNumbers);
                                break;
                            }
                        }
                        // Only the line that received numbers is redrawn, and only when a match
                        // was found.
                        if (found) {
                            receiptViewer.refreshLine(documentLine, false);
                        }
                    } else {
                        // With no earlier serial numbers, the pending numbers for this size go
                        // directly onto the reported line.
                        for (LineSerialNumberSerializable lineSerialNumbers : serialNumbersToAdd) {
                            if (lineSerialNumbers.productSizeId == line.productSizeId) {
                                found = true;
                                for (int i = 0; i < lineSerialNumbers.serialNumbers.size(); i++) {
                                    DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();
                                    documentLineSerialNumber.lineNumber = line.lineNumber;
                                    // Positions here are the loop index, so both the serial
                                    // entries and the batch entries start numbering at 0.
                                    documentLineSerialNumber.position = i;
                                    documentLineSerialNumber.units = lineSerialNumbers.units.get(i);
                                    documentLineSerialNumber.setSerialNumber(lineSerialNumbers.serialNumbers.get(i));
                                    line.getLineSerialNumbers().add(documentLineSerialNumber);
                                }
                                for (int i = 0; i < lineSerialNumbers.batches.size(); i++) {
                                    DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();
                                    documentLineSerialNumber.lineNumber = line.lineNumber;
                                    documentLineSerialNumber.position = i;
                                    documentLineSerialNumber.units = lineSerialNumbers.units.get(i);
                                    documentLineSerialNumber.setBatchNumber(lineSerialNumbers.batches.get(i).getName());
                                    documentLineSerialNumber.setExpirationDate(lineSerialNumbers.batches.get(i).getExpirationDate());
                                    line.getLineSerialNumbers().add(documentLineSerialNumber);
                                }
                                // As above, the matched group leaves the pending list and the loop
                                // stops at once.
                                serialNumbersToAdd.remove(lineSerialNumbers);
                                break;
                            }
                        }
                        if (found) {
                            receiptViewer.refreshLine(line, false);
                        }
                    }
                } else if (currentMode != 12 && controller.productUseSerialNumbers(line.productId)) {
                    if (!line.getLineSerialNumbers().isEmpty()) {
                        receiptViewer.refreshLine(line, false);
                    } else if (configuration.getShopConfiguration().requestSerialNumbers) {
                        line.isSelected = true;
                        showSerialNumbersInput();
                    }
                } else if (currentMode != 12 && controller.mustAskBatchNumbers(line.productId)) {
                    if (line.getLineSerialNumbers().isEmpty()) {
                        line.isSelected = true;
                        showBatchNumbersInput();
                    } else {
                        receiptViewer.refreshLine(line, false);
                    }
                }
            }
        });
    }
}
