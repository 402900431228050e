/*
 * Runs the document editing screen and opens child activities for modifier selection, serial and
 * batch number entry, customer selection and camera scanning. Before each launch it fills a Bundle
 * from the controller's current document, the current mode and the configuration, and starts the
 * activity with a fixed request code. A few fields keep the context of a launch: the line being
 * edited, the reason for a customer choice and whether camera reading is active. The modifier
 * launches stop an initialized scale first and, in mode 1, keep a non-empty document on the
 * customer screen.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import icg.android.barcode.scan.BarcodeScanActivity;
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
import icg.android.customerSelection.CustomerSelectionActivity;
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
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.modifierSelection.ModifierSelectionActivity;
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
import icg.android.serialNumber.SerialNumberActivity;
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
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;

import javax.inject.Inject;

/**
 * The activity implements the listener interfaces of the controller, popups, devices, cloud
 * services and external modules, so it receives all of their callbacks itself; configuration, user
 * and globalAuditManager are not declared here and come from the superclass chain.
 */
public class DocumentActivity extends Hilt_DocumentActivity
    implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, 
    		OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
    		OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, 
    		OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, 
    		OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, 
    		OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, 
    		OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, 
    		OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, 
    		OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, 
    		OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, 
    		OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, 
    		OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
    		OnWarehouseServiceListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
    		OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
    		OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
    		OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
    		MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
			ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
			PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, HIDReaderListener,
			OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
			CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
			OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
			OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
            GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener
{

	// Holds the current document that every launch reads from; most paths call
	// getCurrentDocument() without a null check, so a document must exist before they run.
	@Inject public DocumentController controller;
    // Injected, but selectCustomer still checks it for null and for an active module before
    // handing customer selection to the document API.
    @Inject public DocumentApiController documentApiController;
    // Supplies the keyboard popup for the exit password and the message box that shows the
    // customer-selection warnings.
    public DocumentPopups documentPopups;
    // Configured with a result id and a type just before handleSelection(), which decides whether
    // it takes over customer selection.
    private SelectorController selectorController;

    // Supplies currentServiceTypeId, which is passed to the customer selection activity.
    @Inject ServiceTypeManager serviceTypeManager;

	// Compared against fixed values to set bundle flags, and passed unchanged to modifier
	// selection as "mode".
	public int currentMode;
	// Together with the continuous camera reading setting, decides whether keepReadingWidthCamera
	// opens the scanner again.
	private boolean isReadingWithCamera;

	// Set only when an existing line's modifier packet is sent for editing; a new-product modifier
	// launch leaves it unchanged.
	private DocumentLine lineEditingModifiers;
    // Never left null while the document has a last line, because setLineEditingSerialNumbers
    // falls back to that line.
    private DocumentLine lineEditingSerialNumbers;

	// Stored as the first step of selectCustomer, even on paths that only show a warning and
	// launch nothing.
	private CustomerSelectionReason customerSelectionReason;

	// Final; both modifier launches stop it when it is initialized, before leaving this screen.
	private final ScaleController scaleController;

    // Opens modifier selection for a product being added, with isNew true and the caller's units,
    // size, price list and price. The discount is not put in the bundle; it is stored on the
    // controller with setLastDiscountToApply. Like updateSelectedLineModifiers it uses request
    // code 9100, so the code alone does not tell a new product from an edited line.
    @Override
    public void onModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal price, boolean canCancel, double discount) {
		
    	//For products without prices, the ModifierSelector is called with a null
    	if (price == null) price = BigDecimal.ZERO;
    	
		{
			Intent intent= new Intent(this, ModifierSelectionActivity.class);
			Bundle bundle= new Bundle();
			
			bundle.putBoolean("isNew", true);
			bundle.putDouble("units", units);
			bundle.putInt("productSizeId", productSizeId);
			bundle.putInt("priceListId", priceListId);
            bundle.putInt("mode", currentMode);
			bundle.putBoolean("canCancel", canCancel);
			// The price is sent as its BigDecimal string rather than a double, so its exact
			// decimal digits reach the receiver.
			bundle.putString("price", price.toString());
			bundle.putSerializable("OtherProductIds", controller.getProducsOutsideMenu());
            // The subtotalized flag, document id and confirmation message ids come from the
            // current document, so this throws if no document is loaded.
            bundle.putSerializable("isSubtotalized", controller.getCurrentDocument().getHeader().isSubTotalized);
	    	bundle.putString("documentId", controller.getCurrentDocument().getHeader().getDocumentId().toString());
	    	bundle.putSerializable("confirmationMessageIds", controller.getCurrentDocument().confirmationMessageIds);

	    	// Stored before the launch, so the controller already holds the discount when the
	    	// activity is started.
	    	controller.setLastDiscountToApply(discount);
			
			// A tax exemption is sent only when prices include tax and the document has a
			// customer. For example, a customer with billWithoutTaxes set gets "100" whatever its
			// taxExemption is; a customer with neither flag gets no "taxExemption" key at all.
			if (this.controller.getCurrentDocument().getHeader().isTaxIncluded)
			{
				if (controller.getCurrentDocument().getHeader().getCustomer()!=null)
				{
					if (controller.getCurrentDocument().getHeader().getCustomer().billWithoutTaxes)
						bundle.putString("taxExemption", "100");
					else if (controller.getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
						bundle.putString("taxExemption", DecimalUtils.getBigDecimalAsString(controller.getCurrentDocument().getHeader().getCustomer().taxExemption));
				}
			}

			// Scheduling data is added only under one of these two licences and only when the
			// header has a customer.
			if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense())
			{
				if (this.controller.getCurrentDocument().getHeader().hasCustomer())
				{
					DocumentHeader tempHeader = this.controller.getCurrentDocument().getHeader();
					// A null customerId is sent as 0, because Bundle.putInt needs a primitive int.
					bundle.putInt("customerId", tempHeader.customerId == null? 0: tempHeader.customerId);
					// The services loader's target start date is used when set, otherwise today;
					// it is sent as epoch milliseconds from getTime().
					Date date = getProductSelector().servicesLoader.targetStartDate;
					if(date == null)
						date = DateUtils.getCurrentDate();
					bundle.putLong("targetDate", date.getTime());
					// The target start time falls back to the current time in the same way and is
					// also sent as milliseconds.
					Time time = getProductSelector().servicesLoader.targetStartTime;
					if(time == null)
						time = DateUtils.getCurrentTime();
					bundle.putLong("targetTime", time.getTime());
				}
			}
			
			//keep current document on the customer screen
			if (currentMode == 1 && controller.getCurrentDocument() != null && !controller.getCurrentDocument().getLines().isEmpty())
				keepCurrentDocumentOnCustomerScreen(controller.getCurrentDocument());

			
			// Extras are attached only after every conditional key has been added, so all of them
			// reach the activity.
			intent.putExtras(bundle);
			
			// The scale is stopped only if it was initialized, before the modifier screen takes
			// over.
			if (scaleController.isInitialized())
				scaleController.stop();

			startActivityForResult(intent, 9100);
		}
    }

    
    // Reopens modifier selection for the selected line. The controller builds a ModifierPacket
    // from that line; if it returns null, nothing is launched and lineEditingModifiers keeps its
    // previous value.
    public void updateSelectedLineModifiers()
    {
		Intent intent= new Intent(this, ModifierSelectionActivity.class);
		Bundle bundle= new Bundle();

		ModifierPacket packet = controller.getModifierPacketFromSelectedLine();

		if (packet!=null)
		{
			// The selected line is kept so that the returned modifiers can be related to the line
			// they were opened for.
			lineEditingModifiers = controller.getCurrentDocument().getLines().getSelectedLine(); 
			
			// Units, size and price are not sent here; the packet carries the existing selection,
			// and the price list comes from the controller instead of a parameter.
			bundle.putBoolean("isNew", false);
			bundle.putInt("priceListId", controller.getCurrentPriceListId());
			bundle.putSerializable("packet", packet);
			bundle.putSerializable("OtherProductIds", controller.getProducsOutsideMenu());
            bundle.putSerializable("isSubtotalized", controller.getCurrentDocument().getHeader().isSubTotalized);
	    	bundle.putString("documentId", controller.getCurrentDocument().getHeader().getDocumentId().toString());
	    	bundle.putSerializable("confirmationMessageIds", controller.getCurrentDocument().confirmationMessageIds);

			if (controller.getCurrentDocument().getHeader().isTaxIncluded)
			{
				// Under the same tax-included condition, only a customer with hasTaxExemption()
				// true gets a "taxExemption" value here.
				if (controller.getCurrentDocument().getHeader().getCustomer()!=null && controller.getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
					bundle.putString("taxExemption", DecimalUtils.getBigDecimalAsString(controller.getCurrentDocument().getHeader().getCustomer().taxExemption));
			}
			
			if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense())
			{
				if (this.controller.getCurrentDocument().getHeader().hasCustomer())
				{
					// As in the new-product path, a null customerId is sent as 0.
					bundle.putInt("customerId", controller.getCurrentDocument().getHeader().customerId!=null?controller.getCurrentDocument().getHeader().customerId:0);
					Date date = getProductSelector().servicesLoader.targetStartDate;
					if(date == null)
						date = DateUtils.getCurrentDate();
					bundle.putLong("targetDate", date.getTime());
					Time time = getProductSelector().servicesLoader.targetStartTime;
					if(time == null)
						time = DateUtils.getCurrentTime();
					bundle.putLong("targetTime", time.getTime());
				}
			}

			intent.putExtras(bundle);
			
			// The document is kept on the customer screen before the scale is stopped and the
			// activity starts, the same order as for a new product.
			if(currentMode == 1 && controller.getCurrentDocument() != null && !controller.getCurrentDocument().getLines().isEmpty())
				keepCurrentDocumentOnCustomerScreen(controller.getCurrentDocument());
			
			if (scaleController.isInitialized())
				scaleController.stop();

			startActivityForResult(intent, 9100);
		}
    }
    
    // Opens serial number entry for the selected line, or for the last line when none is selected,
    // using request code 9146.
    public void showSerialNumbersInput() {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        Bundle bundle = new Bundle();

        setLineEditingSerialNumbers(controller.getCurrentDocument().getLines().getSelectedLine());

        bundle.putSerializable("selectedLine", lineEditingSerialNumbers);
		// RFID tag generation is offered only when both conditions hold: ORCA_RFID hardware and
		// currentMode 4. On that hardware in mode 3 the flag is false.
		bundle.putSerializable("allowGenerateRFIDTag", (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID && currentMode == 4));
		// False in modes 3 and 11 and true in every other mode.
		bundle.putSerializable("withStockOnly", currentMode != 3 && currentMode != 11);

        intent.putExtras(bundle);

        startActivityForResult(intent, 9146);
    }

    // Uses the selected line, otherwise the document's last line, and passes it to the overload.
    public void showBatchNumbersInput(){
        DocumentLine currentLine = controller.getCurrentDocument().getLines().getSelectedLine();

        if (currentLine == null) showBatchNumbersInput(controller.getCurrentDocument().getLastLine());
        else showBatchNumbersInput(currentLine);
    }

    /**
     * Shows the batch numbers input for the given line (or the last line when none is given).
     */
    public void showBatchNumbersInput(DocumentLine line) {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        Bundle bundle = new Bundle();

        // Records the line here, falling back to the last line when line is null.
        setLineEditingSerialNumbers(line);

        // When line is null, the fallback stored in lineEditingSerialNumbers is sent instead, so
        // both branches send the same line the field now holds.
        if (line != null)
            bundle.putSerializable("selectedLine", line);
        else bundle.putSerializable("selectedLine", lineEditingSerialNumbers);

        // The same SerialNumberActivity is reused; this flag and request code 9158 instead of 9146
        // mark a batch number entry.
        bundle.putSerializable("isEditingBatchNumbers", true);
        // False only when selling without stock is allowed and the user has permission 140; if
        // either is missing, stocks are used.
        bundle.putSerializable("useStocks", !configuration.getPosTypeConfiguration().allowSellWithoutStock || !user.hasPermission(140));
        // True outside modes 3 and 11; inside those modes, only if the user has permission 134.
        bundle.putSerializable("showStock", (currentMode != 3 && currentMode != 11) || user.hasPermission(134));
        bundle.putSerializable("withStockOnly", currentMode != 3 && currentMode != 11);

        intent.putExtras(bundle);

        startActivityForResult(intent, 9158);
    }
    
    // Stores the given line, or the document's last line when given null; it may still stay null
    // if the document has no last line.
    private void setLineEditingSerialNumbers(DocumentLine line) {
		lineEditingSerialNumbers = line;

        if (lineEditingSerialNumbers == null)
            lineEditingSerialNumbers = controller.getCurrentDocument().getLastLine();
	}

	// Shows the keyboard popup in password mode, then sets its default value on that popup.
	public void showExitPasswordInput ()
    {
		documentPopups.getKeyboardPopup().show(KeyboardPopupType.PASSWORD);
		documentPopups.getKeyboardPopup().setDefaultValue("");
    }
    
    // Picks a customer for the given reason. Mode 6 goes to menu option 105. Otherwise it stops
    // with a warning when a return may not change customer, hands off to an active document API
    // module, applies the licence check, and then tries the selector before the customer selection
    // activity.
    private void selectCustomer(CustomerSelectionReason reason) {
    	customerSelectionReason = reason;

		if (currentMode == 6)
			executeMainMenuOption(105);
		else
		{
			// When the controller does not allow changing customer on a return, only a warning is
			// shown and nothing is launched.
			if (!controller.allowChangeCustomerOnReturn())
				documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DontAllowChangeCustomerOnReturn"));
			else {
				// PLATFORM: Launch other process selecting customer
				if (documentApiController != null && documentApiController.isModuleActive() &&
						documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
					// The launch is audited with the current document before the document API
					// processes it, with this activity as the callback.
					globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by Customer selection", controller.getCurrentDocument());
					documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CustomerSelection, this);
				} else {
					// Under this licence a document that has lines but no customer is stopped with
					// a warning; an empty document, or one that already has a customer, goes on.
					if(configuration.isHioScheduleLicense())
					{
						// A null document counts as having no lines, so it never triggers the
						// warning.
						boolean hasLines = controller.getCurrentDocument() != null && !controller.getCurrentDocument().isEmpty();
						boolean hasCustomer = controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().hasCustomer();
						if(hasLines && !hasCustomer)
						{
							documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustTotalizeBeforeChangeCustomer2"));
							return;
						}
					}

					// Without a current document nothing is launched, although the reason was
					// already stored.
					if (controller.getCurrentDocument() != null) {
						//integration with selectors
						selectorController.setActivityResultId(9104);
						// Type 1 and result id 9104 are set before handleSelection(); when it
						// returns true, only a loading dialog is shown and the selector handles
						// the choice.
						selectorController.setType(1);
						if (selectorController.handleSelection())
							showProgressDialog(MsgCloud.getMessage("Loading"));
						else {

							// When the selector does not handle it, the plain customer selection
							// activity is used under the same request code 9104, so both paths
							// report their result with one code.
							Intent intent = new Intent(this, CustomerSelectionActivity.class);
							// Passes the current service type id as the "serviceTypeId" extra.
							intent.putExtra("serviceTypeId", serviceTypeManager.currentServiceTypeId);
							startActivityForResult(intent, 9104);
						}
					}
				}
				//END PLATFORM: Launch other process selecting customer
			}
		}
    }

    // Reopens the barcode scanner with request code 9142 only while camera reading is active and
    // continuous camera reading is configured; otherwise it does nothing.
    private void keepReadingWidthCamera() {
		if(isReadingWithCamera && configuration.getPosTypeConfiguration().isContinuousCameraReadingMode) {
			Intent i = new Intent(this, BarcodeScanActivity.class);
			startActivityForResult(i, 9142);
		}
	}
}
