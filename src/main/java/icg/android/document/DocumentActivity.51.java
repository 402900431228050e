/*
 * Handles part of the sale screen: it reacts to loaded customer alerts, runs dashboard menu
 * options, and edits customer and document observations through a popup and a text-input activity.
 * It also asks for units on size-and-colour lines, puts the screen back into sale mode after a
 * delivery, and applies, confirms or cancels offers and promotions. Every step works on the
 * document held by the injected DocumentController, using the shared currentMode, the popups in
 * documentPopups and the totals toolbar. Callbacks that can arrive from background work switch to
 * the UI thread with runOnUiThread before they touch any view.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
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
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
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
import icg.android.database.services.product.DaoProduct;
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
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.utils.AsyncUtils;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.alerts.AlertsList;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class  DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
        OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
        OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener
        , LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Hilt injects this when the activity is created; it owns the current document and customer
    // that every method below reads.
    @Inject
    public DocumentController controller;

    // Always given the document again after offers are cancelled.
    public ReceiptViewer receiptViewer;
    // Refreshed only when ScreenHelper.isHorizontal is true, so in portrait layouts it can hold an
    // older document.
    public ReceiptGrid receiptGrid;
    public DocumentPopups documentPopups;
    // Numeric screen mode that the product selector, the controller and the layout helper also
    // hold; it is compared against 1, 3, 7 and 11 here, and reloadSaleAfterDelivery resets all
    // four copies to 1 together.
    public int currentMode;
    // Read by cancelOffers, which undoes the ERP application only while this is true and then sets
    // it back to false, so a second cancel skips that step.
    public boolean offersAndPromotionsCompleted;

    // Injected by Hilt; calculates, confirms and cancels offers on a given document.
    @Inject
    public MixAndMatch mixAndMatch;
    // Injected by Hilt; cancels promotions and applications, separately from mixAndMatch.
    @Inject
    public MixAndMatchERP mixAndMatchERP;

    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    private LayoutHelperDocument layoutHelper;
    private Customer currentCustomer;
    // This and the next field are compared in reloadSaleAfterDelivery: when they differ on a
    // vertical retail screen, the controls are resized instead of only reloading families.
    private int visibilityReceiptViewerKeyboard;
    private int lastVisibilityReceiptViewerKeyboard;
    // May be null; reloadECommerceCommunicationInterfaceIfNecessary checks it before calling
    // reload.
    private ECommerceCommunicationInterface eCommerceCommunicationInterface;

    @Inject
    DaoProduct daoProduct;

    @Inject
    ObservationsEditor observationsEditor;

    @Inject
    ServiceTypeManager serviceTypeManager;

    @Override
    public void onAlertsLoaded(AlertsList previousAlerts, AlertsList loadedAlerts) {
        globalAuditManager.audit("SALE - CUSTOMER ALERTS LOADED", "Customer alerts loaded successfully.");
        // An alert code counts only when it is new, meaning it is in the loaded list but not in
        // the previous one; that code is then taken out of the current customer's alert list.
        // Codes 200 and 202 are each checked on their own, and remove(Integer.valueOf(...))
        // removes by value, not by index.
        if (loadedAlerts.getList().contains(200) && !previousAlerts.getList().contains(200)) {
            controller.getCurrentDocument().getHeader().getCustomer().getAlerts().remove(Integer.valueOf(200));
        }
        if (loadedAlerts.getList().contains(202) && !previousAlerts.getList().contains(202)) {
            controller.getCurrentDocument().getHeader().getCustomer().getAlerts().remove(Integer.valueOf(202));
        }
        // Runs whether or not any alert was removed, so the toolbar always shows the customer's
        // alerts as they are after this pass.
        totalToolbar.updateAlerts(controller.getCurrentDocument());
    }

    @Override
    public void onAlertsException(Exception ex) {
        // Only audits the failure; the document and the toolbar keep their previous alerts.
        globalAuditManager.audit("SALE - LOAD CUSTOMER ALERTS ERROR", "EXCEPTION => " + ex.getMessage());
    }

    //dashboards related
    private void handleDashboardMenuOption(int optionKey) {
        List<Object> params = new ArrayList<>();
        params.add(user.getSellerName());

        // Keys from 20001 to 21000 are mapped down by 20000, so 20005 becomes 5 and 21000 becomes
        // 1000; 20000 itself and 21001 pass through unchanged.
        if(optionKey>20000 && optionKey<=21000) {
            optionKey-=20000;
        }

        // The seller name goes in the params list, and the seller id and audit manager are passed
        // alongside it.
        Dashboards.executeOption(this, optionKey, configuration, params, user.getSellerId(), globalAuditManager);
    }

    //Listener methods
    @Override
    public void onERPMenuLoaded() {
        // The customer detail is shown only in mode 1, with a retail licence, and when the toolbar
        // reports customer detail dashboards for this user.
        if(currentMode == 1 && configuration.isRetailLicense() && totalToolbar.hasCustomerDetailDashboards(user)){
            totalToolbar.showCustomerDetailIfNecessary();
            totalToolbar.enableCustomerOptions(currentCustomer);
        }
    }

    @Override
    public void showMessage(String title, String message){
        // The progress dialog is hidden first, so the message box is not left behind it; both
        // steps run on the UI thread because this can be called from background work.
        runOnUiThread(()-> {
            hideProgressDialog();
            documentPopups.getMessageBox().show(title, message);
        });
    }

    private void showCustomerObservationsPopup(){
        // Starts the load before showing the popup; the comments arrive later in
        // onCustomerObservationsLoaded, so the popup first shows whatever it already held.
        loadCustomerComments();
        documentPopups.getCustomerObservationsPopup().show();
    }

    private void showDocumentObservationsPopup(){
        loadDocumentComments();
        documentPopups.getDocumentObservationsPopup().show();
    }

    private void loadDocumentComments(){
        // Nothing is requested without a current document and header, or while the cloud server is
        // offline, and the popup is still shown.
        if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader() != null){
            if(ConnectionStatus.INSTANCE.isCloudServerOnLine())
                observationsEditor.loadDocumentObservations(controller.getCurrentDocument().getHeader().getDocumentId() , user.getSellerId());
        }
    }

    // Builds one entry per Allergen value, each marked as selected.
    public void showAllergensPopup(){
        List<ProductAllergen> allergens = new ArrayList<>();

        for(Allergen allergen : Allergen.values()){
            ProductAllergen productAllergen = new ProductAllergen();
            productAllergen.allergen = allergen;
            productAllergen.isSelected = true;
            allergens.add(productAllergen);
        }

        documentPopups.getAllergensSelectorPopup().setDataSource("", allergens, false);
        // Brought to the front before show so it is drawn above the views that share its parent.
        documentPopups.getAllergensSelectorPopup().bringToFront();

        documentPopups.getAllergensSelectorPopup().show();
    }

    private void loadCustomerComments(){
        // Requires a current customer and an online cloud server; otherwise the popup keeps its
        // previous list.
        if (controller.getCustomer() != null && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            observationsEditor.loadObservations(controller.getCustomer().customerId, user.getSellerId());
        }
    }

    @Override
    public void onCustomerObservationsLoaded(final List<Comment> comments) {
        runOnUiThread(() -> {
            // Comments with an empty customer name get the current customer's name, but only while
            // a customer is set.
            for(Comment comment : comments){
                if(comment.getCustomerName().isEmpty() && controller.getCustomer() != null){
                    comment.setCustomerName(controller.getCustomer().getName());
                }
            }

            // Editing in the popup depends on user permission 84; the same list also feeds the
            // toolbar's comment list.
            boolean allowEdition = user.hasPermission(84);
            documentPopups.getCustomerObservationsPopup().setDataSource(comments, allowEdition);

            totalToolbar.setCommentList(new CommentList(comments));
        });
    }

    @Override
    public void onDocumentObservationsLoaded(final List<Comment> comments) {
        runOnUiThread(() -> {
            // Document observations are always passed as editable, unlike customer observations,
            // which depend on a permission.
            documentPopups.getDocumentObservationsPopup().setDataSource(comments, true);
            totalToolbar.setObservationList(new CommentList(comments));
        });
    }

    @Override
    public void onNewCustomerObservationButtonClick() {
        // Opens the multi-line text input; Android returns its result to onActivityResult with
        // request code 9123, which tells it apart from 9124, 9125 and 9170 used below.
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Observations"));
        intent.putExtra("isMemo", true);
        startActivityForResult(intent, 9123);
    }

    @Override
    public void onNewDocumentObservationButtonClick() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Observations"));
        intent.putExtra("isMemo", true);
        // Same input screen as for customer observations, told apart only by request code 9125.
        startActivityForResult(intent, 9125);
    }

    @Override
    public void onDocumentObservationEdit(Comment comment) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Observations"));
        intent.putExtra("defaultValue", comment.description);
        intent.putExtra("isMemo", true);
        // The edited comment is stored in the editor before the input screen opens, so it is held
        // while the text is being changed; the result returns with request code 9170.
        observationsEditor.setCurrentComment(comment);
        startActivityForResult(intent, 9170);
    }

    @Override
    public void onCloseDocumentObservationButtonClick(List<Comment> comments) {
        // Saves only when an earlier edit marked the editor as modified, and does the save off the
        // UI thread through AsyncUtils.
        if (observationsEditor.isModified()){
            AsyncUtils.runAsync(() -> this.controller.saveDocumentComments(comments));
        }
    }

    @Override
    public void onDocumentObservationPrint(List<Comment> comments) {
        // Uses the same print call as customer observations.
        PrintManagement.printObservation(this, comments, configuration, true);
    }

    @Override
    public void onNewCustomerObservationCreated(Comment newComment) {
        // The new text becomes the header observations and is passed to the controller before the
        // comment list is changed, whatever the comment id.
        controller.getCurrentDocument().getHeader().setObservations(newComment.description);
        controller.updateObservations(newComment.description);

        // An id of 0 is a new comment: it is appended, the whole list is saved at once on the
        // calling thread, and the modified flag is cleared so closing the popup does not save
        // again. A positive id replaces the entry with the same id and only marks the list
        // modified, leaving the save to onCloseDocumentObservationButtonClick. A negative id
        // changes only the header.
        if(newComment.commentId == 0){
            List<Comment> documentComments = this.documentPopups.getDocumentObservationsPopup().getComments();
            documentComments.add(newComment);
            controller.saveDocumentComments(documentComments);
            observationsEditor.setModified(false);
            return;
        }
        else if(newComment.commentId > 0){
            List<Comment> documentComments = this.documentPopups.getDocumentObservationsPopup().getComments();
            // For example, with ids 4 and 7 in the list, an edited comment 7 removes the old 7 and
            // the new one is added at the end.
            documentComments.removeIf(comment -> comment.commentId == newComment.commentId);
            documentComments.add(newComment);
            observationsEditor.setModified(true);
        }
    }

    @Override
    public void onCustomerObservationEdit(Comment comment) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Observations"));
        intent.putExtra("defaultValue", comment.description);
        intent.putExtra("isMemo", true);
        observationsEditor.setCurrentComment(comment);
        // Request code 9124 marks a customer observation edit, as opposed to 9170 for document
        // observations.
        startActivityForResult(intent, 9124);
    }

    @Override
    public void onCustomerObservationPrint(List<Comment> comments) {
        PrintManagement.printObservation(this, comments, configuration, true);
    }

    @Override
    public void onMustEnterUnitsForSizeAndColor(double parentUnits, int size) {
        // load stock info of size
        if(controller.getCurrentDocument() == null
            || !(currentMode == 3 || currentMode == 11 || currentMode == 7)){

            documentPopups.getKeyboardPopup().useStock(false);
        }
        else {
            controller.loadProductSizeStock(size, controller.getCurrentDocument().getHeader().wareHouseId);
        }

        getDocumentPopups().getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));
        // The popup is shown with the colour-and-size units type, preset to the parent line's
        // units, and the numeric keyboard is shown with it.
        getDocumentPopups().getKeyboardPopup().show(KeyboardPopupType.COLOR_AND_SIZE_UNITS);
        getDocumentPopups().getKeyboardPopup().setDefaultValue(parentUnits);

        keyboard.show();
    }

    @Override
    public void onProcessingColorAndSizesMultiSelectionStarted() {
        // Sets the controller flag for the duration of a multi-selection; the finished callback
        // clears it.
        controller.setProcessingColorAndSizesMultiSelection(true);
    }

    @Override
    public void onProcessingColorAndSizesMultiSelectionFinished() {
        controller.setProcessingColorAndSizesMultiSelection(false);
        //hide transparent background if still visible
        showModalBackground(false);
    }

    private void refreshProductsIfNecessary() {
        // Runs 2000 ms later on the thread whose Looper created the Handler. It acts only in mode
        // 1 and only when the current family has items with a container. Any exception is
        // discarded, so a failure leaves the selector as it was.
        new Handler().postDelayed(() -> {
            try {
                if (currentMode == 1) {
                    if (familyHasItemsWithContainer(getProductSelector().getCurrentFamilyId()))
                        getProductSelector().reloadContainerChangePercentages();
                }
            } catch (Exception ex) {
            }
        }, 2000);
    }

    private void reloadECommerceCommunicationInterfaceIfNecessary(){
        // Reloads only when the eCommerce sale screen is in use and the interface exists.
        if(useECommerceSaleScreen() && eCommerceCommunicationInterface != null){
            eCommerceCommunicationInterface.reload();
        }
    }

    private void reloadSaleAfterDelivery() {
        // Mode 1 is written to the field, the product selector and the controller together, so the
        // three never disagree.
        currentMode = 1;
        getProductSelector().setDocumentMode(currentMode);
        controller.setDocumentMode(currentMode);

        totalToolbar.setDeliverySale(false);
        // The toolbar leaves delivery mode before it is rebuilt in sale layout, using the current
        // grid-mode setting.
        totalToolbar.initializeLayout(TotalToolbar.ToolBarMode.sale, configuration, user,
                this, isInGridMode(), serviceTypeManager);

        // The layout helper gets the new mode before it receives the product selector, so the
        // selector is set up for mode 1.
        layoutHelper.documentMode = currentMode;
        layoutHelper.setProductSelector(getProductSelector(), this.configuration);
        // When the visibility values differ on a vertical retail screen, the resize path is taken;
        // otherwise families are reloaded directly.
        if (hasVerticalScreenRetailLicense() && (lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard))
            updateControlsSize();//this reloads families
        else
            getProductSelector().loadFamilies(false);

        // The main menu is rebuilt for the current document after the selector and layout are back
        // in sale mode, and the size selector is hidden last.
        updateMainMenu(controller.getCurrentDocument());

        hideSizeSelector();
    }

    /*****************************************************
     * OFFERS AND PROMOTIONS
     ******************************************************/

    private void checkOffers(final Document document) {
        // Calculates offers and applies them to the given document; nothing is saved here.
        mixAndMatch.calculateAndApplyOffers(document);
    }

    private void cancelOffers(){
        // The ERP application is cancelled on a new Document built from the current one, and only
        // once, because the flag is cleared right after.
        if(offersAndPromotionsCompleted) {
            mixAndMatchERP.cancelApplication(new Document(controller.getCurrentDocument()));
            offersAndPromotionsCompleted = false;
        }

        // ERP promotions and then local offers are cancelled on the current document itself,
        // before it is audited and sent to the viewers.
        mixAndMatchERP.cancelPromotions(controller.getCurrentDocument());
        mixAndMatch.cancelOffers(controller.getCurrentDocument());

        globalAuditManager.audit("SALE - CANCEL OFFERS", "Offers cancelled", controller.getCurrentDocument());
        receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);
        // The grid is updated only in horizontal layouts, as it is for the receipt grid field.
        if (ScreenHelper.isHorizontal)
            receiptGrid.setDocument(controller.getCurrentDocument(), daoProduct, configuration, serviceTypeManager);
    }

    private void confirmOffers() {
        // The sale is saved and audited only when confirmOffers returns true; when it returns
        // false, the document is neither saved nor audited here.
        if(mixAndMatch.confirmOffers(controller.getCurrentDocument())){
            controller.getSaleEditor().save();
            globalAuditManager.audit("SALE - APPLY OFFERS", "Offers found and applied", controller.getCurrentDocument());
        }
    }


}
