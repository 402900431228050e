/*
 * Handles the line menu of the sale document screen: given an option code, it acts on the lines
 * selected in the current document, which it reaches through the injected DocumentController. Most
 * options only open something, such as a keyboard popup, a reason or warehouse popup, or another
 * activity started for a result with its own request code, so the real change to the lines happens
 * later in a callback this activity implements. Before opening, some options store a pending
 * choice in a field such as targetDiscount, targetWarehouse, sellerSelectionTarget,
 * isMarchingOrder or isDeliveryPending, so the choice is still set after the popup or activity is
 * gone. Returns and deletions act at once through the controller, and when the fiscal printer can
 * audit they also record an audit entry.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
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
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.dateSelection.DateSelectionActivity;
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
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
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
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.statistics.StatisticsActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of the controller, popups, devices and services in one
 * activity; the line menu below passes this activity as both context and listener, for example to
 * fiscalPrinter.audit.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements
    OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
    OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
    OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
    OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
    OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
    OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
    OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
    OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
    OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
    OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
    OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
    OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
    KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
    OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
    PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
    OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
    OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
    OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
    MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
    OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
    PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
    OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
    sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
    PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
    CashdroDisplayListener {

	// Injected field, set through the Hilt base class; every line menu option reads and changes
	// the document through it, so it must be set before any option runs.
	@Inject
	public DocumentController controller;
	// Passed to the receipt viewer when the receipt is redrawn after sale by time is ended on the
	// selected lines.
	@Inject
	DaoProduct daoProduct;

	// Holds the popups the options open: the keyboard popup, the return and shrinkage reason
	// popups, the size selector, the lite message box and the shop warehouses popup.
	public DocumentPopups documentPopups;
	// Shown together with the keyboard popup for units, discount, price, order and fix price, and
	// shown again after any option while the view is the document grid.
	protected NumericKeyboard keyboard;
	// Set to sellerLines just before the seller list activity is launched from the line menu, so
	// the seller picked there is tied to that target.
	private SellerSelectionTarget sellerSelectionTarget;
	
	// Given the current document again after sale by time is ended, so the receipt shows the
	// changed lines.
	public ReceiptViewer receiptViewer;

	// May be null; return and delete audits run only when it is set and its behavior has canAudit.
	private FiscalPrinter fiscalPrinter;

	// In mode 12 the delete option clears this controller's product instead of deleting document
	// lines.
	private final ScaleController scaleController;

	// Compared with RetailView.documentGrid after each option to bring the numeric keyboard back.
	protected RetailView retailView;
	
	// The line menu checks the values 1, 5, 6 and 12 to change what the discount, delete and
	// provider options do.
	public int currentMode;

	// Set to 11 by the line discount option before either the discount reasons or the discount
	// keyboard opens.
	private int targetDiscount; 
	// Set to 51 right before the shop warehouses popup is shown from the line menu.
	private int targetWarehouse;
	// Set to false before the ORDER keyboard popup opens from the line menu.
	private boolean isMarchingOrder;
	// Set to true only when the shop asks for a delivery date, just before the date selection
	// activity starts.
	private boolean isDeliveryPending;

	// Each option code maps to one case; a code with no case changes nothing, and only the
	// keyboard check at the end runs. Example: option 3 with a selected line shows the keyboard
	// and the PRICE popup, then the keyboard again if the view is the document grid.
	private void executeLinesMenuOption(int option) {
		// Every option needs a selected line; without one the call does nothing, not even the
		// keyboard step at the end.
		if (controller.getCurrentDocument().getLines().getSelectedLine() != null) {

			// In mode 1 with a document that has lines, the document is kept on the customer
			// screen before any option changes it.
			if (currentMode == 1 && controller.getCurrentDocument() != null && !controller.getCurrentDocument().getLines().isEmpty()) {
				keepCurrentDocumentOnCustomerScreen(controller.getCurrentDocument());
			}

			switch (option) {

			// Drops the selection without changing any line.
			case -1:
				controller.unselectAllLines();
				break;

			case 1:

				// The popup is shown first, and its title, comment and default value are set
				// afterwards for the selected line.
				keyboard.show();
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.UNITS);

				// Units2 above 1 gives the popup the Boxes title and a comment with the units per
				// box, e.g. Units2 of 12 shows UnitsByBox: 12.
				if (controller.getCurrentDocument().getLines().getSelectedLine().getUnits2() > 1) {
					documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Boxes"));
					documentPopups.getKeyboardPopup().setComment(MsgCloud.getMessage("UnitsByBox") + ": " + controller.getCurrentDocument().getLines().getSelectedLine().getUnits2());
				}
                else {
					documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));

					// The size name title and the default units apply only when exactly one line
					// is selected; with several lines the title stays Units and no default is set.
					if (controller.getCurrentDocument().getLines().getSelectedLines().size() == 1) {
						DocumentLine selectedLine = controller.getCurrentDocument().getLines().getSelectedLine();
						if (selectedLine != null) {
							// An empty size name keeps the Units title.
							if (!selectedLine.getSizeName().isEmpty()) {
								documentPopups.getKeyboardPopup().setTitle(selectedLine.getSizeName());
							}
							documentPopups.getKeyboardPopup().setDefaultValue(selectedLine.getUnits());
						}
					}
                }

				break;

			case 2:

				// In modes 1 and 6 the discount goes through discount reasons for the selected
				// lines; in other modes the DISCOUNT keyboard opens with an empty comment.
				this.targetDiscount = 11;

				if (currentMode == 1 || currentMode == 6) {
					List<DocumentLine> lines = controller.getSelectedLines();
					this.applyDiscountReasons(lines);
				}
				else {
					keyboard.show();
					documentPopups.getKeyboardPopup().setComment("");
					documentPopups.getKeyboardPopup().show(KeyboardPopupType.DISCOUNT);
				}
				
				break;
			case 3:

				keyboard.show();
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.PRICE);
				break;
			case 4:

				// The selected line is read before the return runs, so the audit below can still
				// describe it.
				DocumentLine selectedLine = null;
				if (controller.getCurrentDocument() != null)
					selectedLine = controller.getCurrentDocument().getLines().getSelectedLine();

				// In the Portugal configuration a return is done as a deletion by calling this
				// method with option 5; the return audit and availability step below still run
				// afterwards.
				if (configuration.isPortugal()) {
					executeLinesMenuOption(5);
				} else {
					// If return reasons exist, the popup asks for one first; otherwise the
					// selected lines are returned at once with a null reason.
					if (!documentPopups.getReturnReasonPopup().isEmpty()) {
						documentPopups.getReturnReasonPopup().show();
					}
					else {
						controller.returnSelectedLines(null);
					}
				}

				// The audit code depends on whether the document is subtotalized: 326 if it is,
				// 325 if not. Its information is the line units, " x ", then the line description.
				if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
					ActionAudit returnAudit;
					if (controller.getCurrentDocument().getHeader().isSubTotalized)
						returnAudit = auditManager.getNewActionAudit(326);
					else
						returnAudit = auditManager.getNewActionAudit(325);

					if (selectedLine != null)
						returnAudit.information = selectedLine.getUnits() + " x " + selectedLine.getDescription();

					fiscalPrinter.audit(this, this, returnAudit, false);
				}

				// Product availability is refreshed after the return only when the shop
				// configuration checks availability.
				if (configuration.getShopConfiguration().checkProductAvailabilty) {
					changeProductAvailability();
				}

				break;

			case 5:
				
				// In mode 12 the delete option clears the label printer product and the scale
				// product, and no document line is removed.
				if (currentMode == 12) {
					clearLabelPrinterProduct();
					scaleController.clearProduct();
				}
				else {
					// Read before the deletion so the audit can still give its units and
					// description.
					DocumentLine currentLine = null;

					if (controller.getCurrentDocument() != null)
						currentLine = controller.getCurrentDocument().getLines().getSelectedLine();

					// A visible size selector means a line is still being built; that line is
					// cleared and the selector hidden before the selected lines are deleted.
					if (documentPopups.sizeSelectorInitialized() && documentPopups.getSizeSelector().isVisible()) {
						controller.lineBuilder.clearCurrentLine();
						hideSizeSelector();
					}

                    //If we have selected some new services and want to delete them, we need to clear them again and update the services battery
					if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && controller.getCurrentDocument().getHeader().hasCustomer()) {
						getProductSelector().servicesLoader.updateServicesWithDeletedLines(controller.getCurrentDocument().getLines().getSelectedLines());

					}

					// Audit 323 is recorded before the deletion, while the selected line is still
					// there.
					if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
						ActionAudit deleteLineAudit = auditManager.getNewActionAudit(323);

						if (currentLine != null)
							deleteLineAudit.information = currentLine.getUnits() + " x " + currentLine.getDescription();

						fiscalPrinter.audit(this, this, deleteLineAudit, false);
					}

					controller.deleteSelectedLines(153);

					// As with returns, availability is refreshed after deleting only when the shop
					// checks it.
					if (configuration.getShopConfiguration().checkProductAvailabilty) {
						changeProductAvailability();
					}
				}

				break;
				
			case 7:

				// In lite mode this option only shows the lite message box with its feature link;
				// most later options use the same gate.
				if (configuration.getLocalConfiguration().isLiteMode)
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentDishesOrder, configuration);
				else {
                    isMarchingOrder = false;
                    keyboard.show();
                    documentPopups.getKeyboardPopup().show(KeyboardPopupType.ORDER);
                }

				break;
				
			case 11:
				// Serial numbers are checked before batch numbers; a product using neither does
				// nothing, and lite mode blocks only the serial number input.
				if (controller.selectedProductUseSerialNumbers()) {
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSerialNumber, configuration);
					else
						showSerialNumbersInput();
				} else if (controller.selectedProductUseBatchNumbers())
					showBatchNumbersInput();

				break;

			case 12:
				// Provider selection for the selected lines runs only in mode 5; in other modes
				// this option does nothing.
				if (currentMode == 5)
					selectProvider(ProviderSelectionTarget.selectedLines);
				break;

			case 13:
				// Uses the product and size ids of the first selected line.
				if (controller.getFirstSelectedLine() != null)
					openEcommerceProductPage(controller.getFirstSelectedLine().productId, controller.getFirstSelectedLine().productSizeId);
				break;

			case 23:
				showPriceListSelectorLine();
				break;

			case 24:
				documentPopups.getShrinkageReasonsPopup().show();
				break;
				
			case 17:

				if (configuration.getLocalConfiguration().isLiteMode)
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentFixPrice, configuration);
				else {
                    keyboard.show();
                    documentPopups.getKeyboardPopup().show(KeyboardPopupType.FIX_PRICE);
                }

				break;

			case 25:

				// After sale by time is ended, the selection is cleared and the receipt redrawn so
				// the lines show with no selection.
				controller.endSaleByTimeToSelectedLines();
				
				//Unselect all lines
				controller.unselectAllLines();
				receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);
				break;
				
			case 8:

				showPrintLabelsPopup();
				break;	
				
			case 19:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentChangeDescription, configuration);
				else {                    
                    // The result comes back with request code 456; the input starts with the
                    // current description and allows up to 100 characters.
                    Intent descriptionIntent = new Intent(this, keyboardInputActivity.class);
					descriptionIntent.putExtra("defaultValue", controller.getCurrentDocument().getLines().getSelectedLine().getDescription());
					descriptionIntent.putExtra("caption", MsgCloud.getMessage("ChangeDescription"));
					descriptionIntent.putExtra("maxLength", 100);
					startActivityForResult(descriptionIntent, 456);              
                }
				break;
					
			case 15:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentFreeComment, configuration);
				else {                    
                    // The result comes back with request code 50; no default text is given.
                    Intent commentIntent = new Intent(this, keyboardInputActivity.class);
					commentIntent.putExtra("caption", MsgCloud.getMessage("Comment"));
					startActivityForResult(commentIntent, 50);
				}				
				break;
					
			case 6:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentModifiers, configuration);
				else {

                    // With an Android Hio screen configured and the cloud server online, the
                    // line's kitchen state is checked first; otherwise the modifiers are updated
                    // directly.
                    if (configuration.isAndroidHioScreenConfigured() && ConnectionStatus.INSTANCE.isCloudServerOnLine())
						controller.isLineSendedToKitchen(controller.getCurrentDocument().getLines().getSelectedLine());
                    else
                        updateSelectedLineModifiers();
                }

				break;

			case 18:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSalesByProduct, configuration);
				else {
					// Opens report 12 for the product of the first selected line; the result comes
					// back with request code 9153.
					Intent statsIntent = new Intent(this, StatisticsActivity.class);
					statsIntent.putExtra("reportId", 12);
					statsIntent.putExtra("productId", controller.getFirstSelectedLine().productId);
					statsIntent.putExtra("productName", controller.getFirstSelectedLine().getProductName());
					startActivityForResult(statsIntent, 9153);
				}				
				break;

			case 10:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentServiceType, configuration);
				else {
                    showServiceTypeSelectorPopup();
                }				
				break;	
					
			case 16:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSetSeller, configuration);
				else					
					if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
						sellerSelectionTarget = SellerSelectionTarget.sellerLines;
						ActivityLauncher.showSellerListActivity(this);
					}
					else
						showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
				break;							

			case 20:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentStockReport, configuration);
				else
					if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        showStockReport(controller.getFirstSelectedLine().productId, controller.getFirstSelectedLine().getProductName());
                        controller.unselectAllLines();
					}

					else
						showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
				break;

			case 21:
				if (configuration.getLocalConfiguration().isLiteMode) {
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSalesByProduct, configuration);
					break;
				} else {

					// When the shop asks for a delivery date, a single date picker opens with
					// week, month, quarter, year and range off, under request code 9166; otherwise
					// pending delivery lines are finalized at once.
					if (configuration.getShopConfiguration().requestedDeliveryDate) {
                        isDeliveryPending = true;
						Intent dateSelectionIntent = new Intent(this, DateSelectionActivity.class);
						dateSelectionIntent.putExtra("showWeek", false);
						dateSelectionIntent.putExtra("showMonth", false);
						dateSelectionIntent.putExtra("showQuarter", false);
						dateSelectionIntent.putExtra("showYear", false);
						dateSelectionIntent.putExtra("rangeMode", false);
						dateSelectionIntent.putExtra("title", MsgCloud.getMessage("SelectDeliveryDate"));
						startActivityForResult(dateSelectionIntent, 9166);
					} else
						finalizePendingDeliveryLines();
				}

				break;

			case 22:
				if (configuration.getLocalConfiguration().isLiteMode)
					documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSalesByProduct, configuration);
				else {
					// Clears delivery pending on the selected lines, marks the document modified
					// and saves it before dropping the selection.
					controller.setSelectedLinesDeliveryPending(false);
					controller.getCurrentDocument().setModified(true);
					controller.getSaleEditor().save();
					controller.unselectAllLines();
				}
				break;

			case 26:
				// The warehouse option is recorded in the global audit before the warehouses popup
				// opens.
				globalAuditManager.audit("SALE - WAREHOUSE OPTION SELECTED", "Lines menu click", controller.getCurrentDocument());
				this.targetWarehouse = 51;
				documentPopups.getShopWarehousesPopup().show();
				break;
			}

			// Runs after every option, including codes with no case, as long as a line was
			// selected.
			if (retailView == RetailView.documentGrid)
				keyboard.show();
		}
	}
}
