/*
 * Handles part of the sale screen: removing the customer from the current document, rebuilding the
 * views when document lines change, opening Cashdro device settings and resetting a one-line price
 * list override. All document state is read and changed through the injected DocumentController.
 * The activity only decides which steps run and in what order, then refreshes TotalToolbar,
 * ReceiptViewer, ReceiptGrid and the popups. Line-change callbacks are moved onto the UI thread
 * before any view is touched, and some follow-up steps (deposits, price list restore) run only
 * after the views are updated.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdro.CashdroManagerActivity;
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
import icg.android.database.models.configuration.PriceListGetter;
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
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.deposit.AddDepositProcess;
import icg.android.document.deposit.ChangeServiceTypeProcess;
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
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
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
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import j$.util.Objects;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
        OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
        OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, 
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, 
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, 
        SubTotalEditorListener,ConnectionStatusListener , MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {
	
	// Compared against 1 and 6 in the code shown: mode 6 blocks the customer delete button, and
	// both modes allow the extra work done when a line is added.
	public int currentMode;

    protected TotalToolbar totalToolbar;
    protected ProductSelector productSelector;
    
	// ReceiptViewer and ReceiptGrid show the same lines, so every add, refresh and line update is
	// sent to both to keep them in step.
	public ReceiptViewer receiptViewer;
	public ReceiptGrid receiptGrid;
    public DocumentPopups documentPopups;
    private CustomerInfoPopup customerInfoPopup;

	// Every read or change of the current document, loyalty card, customer and totalizing flags
	// goes through this controller.
	@Inject public DocumentController controller;
    // Passed to both receipt views when a line is added, so they can look up product data for it.
    @Inject DaoProduct daoProduct;
    // Checked for null before each use in the code shown, so calls must still work when no
    // document API controller is present.
    @Inject public DocumentApiController documentApiController;

    // Cleared only on the premium hairdresser removal path.
    private Customer currentCustomer;
    private DiscountReason discountReason;
    
    // Set to 3 when a customer is removed on the premium hairdresser path.
    private int exitTarget;
    // Set to 10 just before a customer's discount reason is applied automatically, so the value is
    // already in place when onDiscountReasonSelected runs.
    private int targetDiscount;

    // Uses the device's default time zone through Calendar.getInstance. A call at 14:30 on any day
    // returns 00:00:00.000 on the same calendar day one year earlier. On a leap day the result
    // falls on the last day of that month in the previous year, because Calendar.add clamps the
    // day of the month.
    public Date getDateOneYearAgo() {
        // Obtener la fecha actual
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1); // Restar un año

        // Establecer el tiempo a las 00:00:00.000 para reflejar el inicio del día
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    @Inject PriceListGetter priceListGetter;

    @Inject ServiceTypeManager serviceTypeManager;

    @Inject
    HairDresserLogic hairDresserLogic;

    
	// Two separate paths depending on usePremiumHairDresserFeatures. The standard path may ask
	// before dropping the loyalty card and refreshes every view. The premium path removes the
	// customer and loyalty card at once and refreshes only the toolbar and main menu.
	private void removeCustomer(){
        if (!configuration.usePremiumHairDresserFeatures()) {
            // These loyalty card steps run even when the header has no customer, so a card left on
            // the document is still dealt with.
            if (controller.isLoyaltyCardAssociated()) {
                // A card whose alias equals the document id string is tied to this document, so
                // the user is asked first instead of the card being dropped silently.
                // Objects.equals makes a null alias count as no match.
                if ((controller.getLoyaltyCard() != null) && Objects.equals(controller.getLoyaltyCard().getAlias(), controller.getCurrentDocument().getHeader().getDocumentId().toString()))
                    showRemoveLoyaltyCardPayment();
                else
                    controller.removeLoyaltyCard();
            }

            // Skipped when the header has no customer, so removing twice does nothing on this
            // path.
            if (controller.getCurrentDocument().getHeader().hasCustomer()) {
                controller.removeCustomer();

                if (documentApiController != null)
                    documentApiController.clearCustomer();

                //hide the customer's most purchased products frame
                if (controller.getCustomer() == null)
                    hideCustomerMostPurchasedProductsFrameForSale();

                // A delivery document needs a customer, so once the customer is gone the service
                // type is changed through ChangeServiceTypeProcess with argument 1.
                if (ChangeServiceTypeProcess.INSTANCE.isDeliveryServiceType(controller.getCurrentDocument().getHeader().serviceTypeId, serviceTypeManager))
                    ChangeServiceTypeProcess.INSTANCE.execute(this, 1);
            }

            if(isInGridMode())
                productSelector.getProductViewer().setVisibility(View.INVISIBLE);
            // All three views and the customer popup are refreshed last, after the controller
            // state has changed, so they show the document without its customer.
            totalToolbar.refresh();
            receiptViewer.refresh();
            receiptGrid.refresh();
            customerInfoPopup.setCustomer(null);
        }
        else{
            // Premium path: the customer is also removed from hairDresserLogic. The alias is set
            // to an empty string, and the loyalty card is removed with no alias check and no
            // query. Receipt viewer and grid are not refreshed here.
            controller.removeCustomer();
            hairDresserLogic.removeCustomer();
            this.exitTarget = 3;
            this.currentCustomer = null;
            getCurrentDocument().getHeader().alias = "";
            controller.removeLoyaltyCard();
            totalToolbar.refresh();
            updateMainMenu(getCurrentDocument());
        }
	}

    // Shows a Cancel / Remove query with the numeric arguments passed as they are. The user's
    // answer comes back through this activity's message box listener methods, not as a return
    // value.
    public void showDeleteCustomerConfirmation(){
        documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureRemoveCustomer"), 
                0, MsgCloud.getMessage("Cancel"), 2, 601, MsgCloud.getMessage("Remove"), 2);    	
    }

	// Entry point for the toolbar delete button. It does nothing at all in mode 6, and it is
	// refused while either totalizing flag is set.
	private void customerDeleteButtonPress(){
        if (currentMode != 6) {
            if (controller.isTotalizing || controller.isFastTotalizing) {
                Toast.makeText(this.getApplicationContext(), MsgCloud.getMessage("NotAvailableDuringTotal"), Toast.LENGTH_SHORT).show();
                // The refused click is audited with the current document, so the log shows why
                // nothing happened.
                globalAuditManager.audit("SALE - REMOVE CUSTOMER", "Toolbar Click. Event discarded. (totalizing)", getCurrentDocument());
            }
            else {
                removeCustomer();
                // With mix and match the menu is rebuilt after removal. On the premium path
                // updateMainMenu therefore runs twice, once inside removeCustomer and once here.
                if (configuration.getLocalConfiguration().hasMixAndMatch) {
                    updateMainMenu(controller.getCurrentDocument());
                }

                // The external document API runs only when the module is active and has a
                // RemoveCustomer behavior. The audit entry is written before processDocument so
                // the log order matches the call order.
                if (documentApiController != null && documentApiController.isModuleActive()) {
                    if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.RemoveCustomer)) {
                        globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by Remove Customer", controller.getCurrentDocument());
                        documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.RemoveCustomer, this);
                    }
                }
            }
        }
	}

    private void showLabelsAmountPopup(){
        documentPopups.getLabelsAmountPopup().show();
    }
    
    private void updateTotalToolbarOptions(Document document){
        // True as soon as any split holds something.
        boolean hasSplits = (!controller.areAllSplitsEmpty());
        totalToolbar.enableOptions(isMainActivity(), document, hasSplits, user);
        
        // Comments are loaded only while the target list is empty, so repeated calls do not reload
        // them. A hospitality license whose observation list is already filled falls through to
        // the customer-comment branch.
        if (configuration.isHospitalityLicense() && totalToolbar.getObservationList().getList().isEmpty()){
        	loadDocumentComments();
        } else {
        	// Customer comments need both a document and a customer on its header, so a null
        	// document is skipped here.
        	if ((document != null) && (document.getHeader().getCustomer() != null)){
        		if (totalToolbar.getCommentList().getList().isEmpty())
        			loadCustomerComments();
        	}
        }
    }

    private void showCashDroSelectionPopup(){
        // The data source is set before the popup is shown, so it always lists the devices in the
        // current Cashdro configuration.
        documentPopups.getCashdroPopup().setDataSource(configuration.getCashdroConfiguration().getList());
        documentPopups.getCashdroPopup().showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdroSelection) {
        // A null selection does nothing.
        if (cashdroSelection != null)
            showCashDroConfiguration(cashdroSelection);
    }

    private void showCashDroConfiguration(CashdroDevice cashdroSelection){
        try {
            Intent intent = new Intent(this, CashdroManagerActivity.class);
            intent.putExtra("deviceId", cashdroSelection.deviceId);
            // Passes the device id as the "deviceId" extra and uses request code 413, so the
            // result comes back to onActivityResult under that code.
            startActivityForResult(intent, 413);
        } catch (Exception ex) {
            // Any failure while building or starting the intent goes to onException instead of
            // escaping the selection callback.
            onException(ex);
        }
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        // runOnUiThread posts the work when called from another thread and runs it at once on the
        // UI thread. Views may only be changed from the UI thread, so every line change is routed
        // here.
        runOnUiThread(() -> {
            switch (changeType) {
                case LINE_ADDED:
                    receiptViewer.addDocumentLine(line, controller.getCurrentDocument(), daoProduct);
                    receiptGrid.addDocumentLine(line, daoProduct);
                    // Only in modes 1 and 6 does a new line update the on-hold button, the
                    // customer display and the automatic customer discount.
                    if (currentMode == 1 || currentMode == 6) {
                        if(!hasVerticalScreenRetailLicense()) {
                            boolean getDocumentOnHoldAvailable = controller.isGetDocumentOnHoldAvailable();
                            receiptViewer.setButtonOnHoldVisibility(getDocumentOnHoldAvailable);
                        }
                        showDocumentLineOnDisplay(line);
                        // Applies the customer's own discount reason automatically, but only with
                        // premium hairdresser or Hio schedule features, when the document has no
                        // discount reason yet (0) and the customer has one above 0. If the
                        // controller cannot find the reason, nothing is applied.
                        if((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense())
                                && controller.getCurrentDocument().getHeader().discountReasonId == 0
                                && controller.getCurrentDocument().getHeader().getCustomer() != null
                                && controller.getCurrentDocument().getHeader().getCustomer().discountReasonId > 0) {
                            int customerDiscountId = controller.getCurrentDocument().getHeader().getCustomer().discountReasonId;
                            DiscountReason reason = controller.getDiscountReason(customerDiscountId);
                            if (reason != null) {
                                targetDiscount = 10;
                                onDiscountReasonSelected(reason);
                            }
                        }
                    }
                    totalToolbar.refresh();
                    break;
                // LINE_MODIFIED refreshes the line with false and LINE_UNITS_ADDED with true. Any
                // other change type updates no view but still runs the shared steps after the
                // switch.
                case LINE_MODIFIED:
                    receiptViewer.refreshLine(line, false);
                    receiptGrid.refreshLine(line);
                    showDocumentLineOnDisplay(line);
                    break;
                case LINE_UNITS_ADDED:
                    receiptViewer.refreshLine(line, true);
                    receiptGrid.refreshLine(line);
                    showDocumentLineOnDisplay(line);
                    break;
            }

            // Runs after every change type, so product availability reflects the document's
            // current lines.
            if (configuration.getShopConfiguration().checkProductAvailabilty)
                changeProductAvailability();

            keepReadingWidthCamera();

            // Both totalizing flags must be off, the same test used for the customer delete
            // button.
            boolean isNotTotalizing = (!controller.isTotalizing && !controller.isFastTotalizing);

            // A deposit is added only in modes 1 or 6, outside totalizing, with deposit management
            // on, and only for a line that has none yet. The lineHasDeposit test keeps a later
            // change to the same line from adding a second deposit.
            if ((currentMode == 1 || currentMode == 6)
                                    && (isNotTotalizing)
                                    && (!getCurrentDocument().lineHasDeposit(line))
                                    && (configuration.getShopConfiguration().useDepositManagement)) {
                AddDepositProcess.INSTANCE.execute(this, line);
                // Runs only after a deposit has been added, so a one-line price list override is
                // reset right after the line that used it.
                restorePriceList();
            }

        });
    }

    private void restorePriceList() {
        // nextLinePriceList is a one-shot override. It is always cleared here, and the price list
        // changes only if the default differs from it.
        if(controller.getCurrentDocument().getHeader().nextLinePriceList != null){
            // The default price list is taken from priceListGetter with zeros for the first two
            // arguments and the sale editor's service type.
            int priceListId = priceListGetter.getPriceList(0, 0, controller.getSaleEditor().setServiceTypeId());

            // Example: an override of 5 and a default of 2 call changePriceList(2, true). If both
            // are 2, there is no change call, but the override is still set to null.
            if(priceListId != controller.getCurrentDocument().getHeader().nextLinePriceList.priceListId)
                controller.changePriceList(priceListId,true);

            controller.getCurrentDocument().getHeader().nextLinePriceList = null;
        }
    }


}
