/*
 * Handles the value returned by the numeric or text keyboard popup and applies it to the document
 * held by the injected DocumentController. The popup reports a result type, and a switch routes it
 * to units, prices, discounts, covers, labels, kitchen orders, transfers, service charges,
 * passwords or sale descriptions. Most branches then hide the keyboard and the modal background.
 * After the switch, the price-input target is reset so the next popup starts clean. State that
 * spans popups lives in fields: the discount target, the pending cover count, the marching-order
 * flag and the service awaiting invoicing.
 */
package icg.android.document;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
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
import icg.android.database.models.saleOnHold.MarchOrderModel;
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
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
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
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.AskForCoversOption;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity implements many listener interfaces so that it can pass itself as the callback, as
 * it does when cancelling through documentApiController and when auditing through fiscalPrinter.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
OnSoftKeyClickedListener,OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, 
OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, 
OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, 
OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
CashdroDisplayListener {
	private ICardReader cardReader;
	// Fields marked @Inject are filled by dependency injection rather than in this class, so they
	// are expected to be set before any popup result arrives.
	@Inject
	public DocumentController controller;
	@Inject
	DaoProduct daoProduct;
	// The discount reason read by the DISCOUNT branch, both for the kind of discount and for the
	// lines-versus-header choice; it is set before the popup is shown.
	private DiscountReason discountReason;
	@Inject
	public DocumentApiController documentApiController;
	public DocumentPopups documentPopups;
	private LayoutHelperDocument layoutHelper;
	private MarchOrderModel marchOrderModel;
	public ReceiptGrid receiptGrid;
	public ReceiptViewer receiptViewer;
	@Inject
	ServiceTypeManager serviceTypeManager;
	protected TotalToolbar totalToolbar;
	private FiscalPrinter fiscalPrinter;
	// Compared against 1, 3 and 6 in this handler: mode 3 lets negative units through as zero, and
	// modes 1 and 6 allow reason-based line discounts.
	public int currentMode;
	// When equal to 11, a DISCOUNT result goes to the selected lines; any other value sends it to
	// all lines or to the header.
	private int targetDiscount;
	// Records why a price popup was opened; it is reset to none after every result except
	// REFERENCE, which returns early.
	private InputPriceTarget inputPriceTarget;
	private boolean isCardReaderActive;
	// Set while a weight is being asked for; cancelling the popup clears it together with the line
	// builder's current line.
	private boolean isAskingForWeight;
	// Chooses whether an ORDER result marches the whole sale through marchOrderModel or only sets
	// the kitchen order on the selected lines.
	private boolean isMarchingOrder;
	// Holds the cover number between the confirmation query and its answer, because the popup
	// result is gone by the time the user confirms.
	private int pendingCoverCount;
	// The service still to be invoiced; a cancelled popup opened for a zero-priced service
	// invoices it anyway.
	private ScheduleService serviceToInvoice;

	// Applies the value entered in the keyboard popup to the current document.
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result,
			KeyboardPopupResult secondResult, boolean flag) {
		// Any card read in progress is stopped first, whatever the result type, so the reader does
		// not keep delivering input after the popup closes.
		if (isCardReaderActive) {
			isCardReaderActive = false;
			if (cardReader != null && cardReader.isInitialized()) {
				cardReader.stopRead();
			}
		}
		// Without a controller or a current document nothing is applied; only the card reader stop
		// above runs.
		if (controller != null && controller.getCurrentDocument() != null) {
			DocumentLine lastLine = controller.getCurrentDocument().getLastLine();
			// The last line and its selection state are captured before the switch, because
			// branches such as DISCOUNT change the selection and still need to know whether to
			// redisplay that line.
			boolean lastLineWasSelected = lastLine != null && lastLine.isSelected;
			// Default percentage used as the upper bound: a DISCOUNT over 100 becomes 100, and a
			// PERCENTAGE over 100 keeps this value.
			double percentage = 100.0;
			switch (resultType) {
				case CANCELED:
					// Cancelling the sale description undoes the on-hold attempt and redraws the
					// receipt; the grid is redrawn only in horizontal layout.
					if (type.equals(KeyboardPopupType.SALE_DESCRIPTION)) {
						controller.isSettingOnHold = false;
						receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);
						if (ScreenHelper.isHorizontal) {
							receiptGrid.setDocument(controller.getCurrentDocument(), daoProduct, configuration, serviceTypeManager);
						}
					}
					// Cancelling the fast cash total is passed to the document API module when it
					// is active, so the module decides how totalization ends; otherwise the fast
					// total is cancelled locally.
					if (type.equals(KeyboardPopupType.TOTAL_CASH)) {
						if (documentApiController.isModuleActive()) {
							documentApiController.cancelDocument(controller.getCurrentDocument(),
									DocumentAPI.BehaviorType.onTotalizationCanceled, this);
						} else {
							cancelFastTotal(true);
						}
					} else if (controller.isSubTotalizing) {
						// Any other cancelled popup during subtotalling reverts the promotions
						// applied for the subtotal before the flag is cleared, so the document
						// returns to its pre-subtotal prices.
						revertPromotionsAfterSubtotal();
						controller.isSubTotalizing = false;
					}
					// The target is cleared before invoicing so that the service path runs only
					// once for this cancellation.
					if (inputPriceTarget == InputPriceTarget.servicePriceIsZero && serviceToInvoice != null) {
						inputPriceTarget = InputPriceTarget.none;
						invoiceService(serviceToInvoice, result.decimalValue);
					}
					// Cancel always leaves no lines selected, puts the last line back on the
					// customer display and clears any payment means gathered so far.
					controller.unselectAllLines();
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					showDocumentLineOnDisplay(lastLine);
					if (controller.getCurrentDocument() != null) {
						controller.clearPaymentMeans();
					}
					if (isAskingForWeight) {
						isAskingForWeight = false;
						controller.lineBuilder.clearCurrentLine();
					}
					break;
				case LABELS:
					// Label counts must be positive: -1 and 0 each show a warning and clear the
					// selection without changing anything.
					if (result.doubleValue < 0.0) {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
						controller.unselectAllLines();
					} else if (result.doubleValue == 0.0) {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetZeroUnits"));
						controller.unselectAllLines();
					} else {
						totalToolbar.seLabelsAmount(result.intValue, false);
						controller.setDefaultLabelsNumber(result.intValue);
						// With lines present, setLineUnits runs with every line selected and the
						// selection is emptied afterwards. A count of 3 thus becomes the toolbar
						// amount, the default for new lines and the units of every existing line.
						if (!controller.getCurrentDocument().getLines().isEmpty()) {
							controller.selectAllLines();
							controller.setLineUnits(result.intValue);
							controller.unselectAllLines();
						}
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				case CONSUMPTIONS:
					controller.applyCurrentConsumption(result.intValue);
					break;
				case UNITS:
					if (currentMode == 3) {
						// In this mode negative units are entered as zero
						if (result.doubleValue < 0.0) {
							result.doubleValue = 0.0;
						}
						setLineUnits(type, result);
						break;
					}
					// Outside mode 3 a zero entry is ignored and the line keeps its units, whereas
					// in mode 3 a zero or clamped negative value is still applied.
					if (result.doubleValue != 0.0) {
						setLineUnits(type, result);
					}
					break;
				case COLOR_AND_SIZE_UNITS:
					setSizeAndColorUnits(result);
					break;
				case FIX_UNITS:
					// The selection is cleared before fixing units, so setLineUnits sees none of
					// the previously selected lines.
					controller.unselectAllLines();
					setLineUnits(type, result);
					break;
				case COVER_COUNT: {
					// The check result decides the path: 1 shows an invalid-number warning, 2 asks
					// for confirmation, 0 applies the number at once, and any other value only
					// closes the keyboard.
					int coverNumberCheck = AskForCoversOption.checkCorrectCoverNumber(configuration.getPosTypeConfiguration().askForCovers,
							result.doubleValue);
					if (coverNumberCheck == 1) {
						runOnUiThread(() -> documentPopups.getMessageBox()
								.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterValidCoverNumber")));
					} else if (coverNumberCheck == 2) {
						// The cover number must be confirmed; the answer arrives through the message box listener
						pendingCoverCount = (int) result.doubleValue;
						// The query uses 335 for cancel and 334 for accept; those ids are what the
						// message box listener receives. The pending count also replaces %1 in the
						// message text.
						runOnUiThread(() -> documentPopups.getMessageBox()
								.showQuery(MsgCloud.getMessage("Warning"),
										MsgCloud.getMessage("ConfirmCoverNumber").replace("%1", String.valueOf(pendingCoverCount)), 335,
										MsgCloud.getMessage("Cancel"), 2, 334, MsgCloud.getMessage("Accept"), 2, false));
					} else if (coverNumberCheck == 0) {
						setCoverNumber((int) result.doubleValue);
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				}
				case COVERS_AND_MINAMOUNT:
					// Covers and minimum amount come from the two results of a single popup, and
					// each change is written to the global audit with the document, room and table
					// ids.
					controller.setCoverNumber((int) result.doubleValue);
					controller.setNewMinAmount(secondResult.decimalValue);
					globalAuditManager.audit("ROOM - COVER INPUT",
							"Covers: " + controller.getCurrentDocument().getHeader().coverCount,
							controller.getCurrentDocument().getHeader().getDocumentId(),
							controller.getCurrentDocument().getHeader().roomId,
							controller.getCurrentDocument().getHeader().tableId);
					globalAuditManager.audit("ROOM - MIN AMOUNT INPUT",
							"Min Amount: " + controller.getCurrentDocument().getHeader().getMinAmount(),
							controller.getCurrentDocument().getHeader().getDocumentId(),
							controller.getCurrentDocument().getHeader().roomId,
							controller.getCurrentDocument().getHeader().tableId);
					receiptViewer.refresh();
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				case ORDER:
					// A marching order wraps the sale editor's document in a one-element list; the
					// entered number is truncated to an int in both paths.
					if (isMarchingOrder) {
						List<Document> documents = new ArrayList<>();
						documents.add(controller.getSaleEditor().getDocument());
						marchOrderModel.marchOrder(documents, (int) result.doubleValue, false);
					} else {
						controller.setKitchenOrderToSelectedLines((int) result.doubleValue);
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				case PRICE:
					setLinePrice(result);
					break;
				case PRICE_FOR_LINE_FROM_OTHER_DOCUMENT:
					// A zero price is dropped without a message unless the POS configuration
					// allows free products.
					if (result.doubleValue == 0.0 && !configuration.getPosTypeConfiguration().allowFreeProducts) {
						break;
					}
					controller.sePriceForLineFromOtherDocument(result.doubleValue);
					break;
				case FIX_PRICE:
					controller.unselectAllLines();
					setLinePrice(result);
					break;
				case FIX_TOTAL_PRICE:
					// The entered amount is the line total; convert it to a unit price
					if (controller.getFirstSelectedLine() != null) {
						// For example, a total of 30 over a line of 4 units gives a unit price of
						// 7.5, and both the double and the decimal value are updated before
						// setLinePrice reads them.
						result.doubleValue /= controller.getFirstSelectedLine().getUnits();
						result.decimalValue = new BigDecimal(result.doubleValue);
						setLinePrice(result);
					}
					break;
				case REFERENCE:
					if (result.stringValue != null && !result.stringValue.isEmpty()) {
						// On the e-commerce sale screen with the cloud server online, the
						// controller is flagged so that the found product opens there.
						if (useECommerceSaleScreen() && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
							controller.setSearchingProductToOpenInEcommerce(true);
						}
						searchProductByReference(result.stringValue);
						showModalBackground(false);
					}
					// This return skips the shared reset after the switch, so inputPriceTarget and
					// the keyboard visibility stay as they were. An empty reference does nothing
					// at all.
					return;
				case SALE_DESCRIPTION:
					// Promotions applied for the subtotal are reverted before the sale is put on
					// hold with the entered description.
					if (controller.isSubTotalizing) {
						revertPromotionsAfterSubtotal();
					}
					// An empty description does not hold the sale; it clears both the on-hold and
					// subtotalling flags instead.
					if (!result.stringValue.isEmpty()) {
						layoutHelper.hideKeyboardIfNeeded();
						controller.isSettingOnHold = true;
						controller.setDocumentOnHold(result.stringValue, true);
					} else {
						controller.isSettingOnHold = false;
						controller.isSubTotalizing = false;
					}
					showModalBackground(false);
					break;
				case KEYBOARD:
					if (type == KeyboardPopupType.SALE_DESCRIPTION) {
						showKeyboardForSaleDescription();
					} else if (type == KeyboardPopupType.REFERENCE_UNITS_PRICE || type == KeyboardPopupType.REFERENCE) {
						showKeyboardForReference();
					}
					showModalBackground(false);
					break;
				case DISCOUNT:
					// Permission 46 is needed for any discount; without it a warning is shown and
					// nothing is applied.
					if (user.hasPermission(46)) {
						double discountValue = result.doubleValue;
						if (targetDiscount == 11) {
							// The plain percentage path is used outside modes 1 and 6, or when no
							// discount reasons exist. For example, entering 150 applies 100
							// percent to the selected lines.
							if (currentMode != 1 && currentMode != 6 || documentPopups.getDiscountReasonsPopup().isEmpty()) {
								double discountPercentage = discountValue > 100.0 ? percentage : discountValue;
								controller.setDiscountToSelectedLines(discountPercentage);
							} else {
								// A 100 percent discount that is not by amount is audited on the
								// fiscal printer when its behaviour allows auditing: action 328
								// for lines here and 327 for the header below.
								if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit
										&& !discountReason.isDiscountByAmount && discountValue == 100.0) {
									ActionAudit actionAudit = auditManager.getNewActionAudit(328);
									fiscalPrinter.audit(this, this, actionAudit, false);
								}
								controller.setLineDiscountToSelectedLines(discountReason, discountValue);
							}
						} else if (discountReason.mustBeAppliedToLines) {
							controller.setLineDiscountToAllLines(discountReason, discountValue, false);
						} else {
							controller.setHeaderDiscount(discountReason, discountValue);
							if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit
									&& !discountReason.isDiscountByAmount && discountValue == 100.0) {
								ActionAudit actionAudit = auditManager.getNewActionAudit(327);
								fiscalPrinter.audit(this, this, actionAudit, false);
							}
						}
					} else {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					if (lastLineWasSelected) {
						showDocumentLineOnDisplay(lastLine);
					}
					break;
				case TOTAL_CASH:
					dofastTotal(result.decimalValue);
					layoutHelper.hideKeyboardIfNeeded();
					break;
				case UNITS_COST: {
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					double units = result.doubleValue;
					// With no second result the entered cost defaults to zero, but it is used only
					// with permission 121; otherwise the line builder's current price is the cost.
					BigDecimal enteredCost = secondResult == null ? BigDecimal.ZERO : secondResult.decimalValue;
					BigDecimal cost = !user.hasPermission(121) ? controller.lineBuilder.getPrice() : enteredCost;
					controller.addPurchaseLine(units, cost);
					break;
				}
				case INVENTORY:
					controller.setInventoryUnits(result.doubleValue);
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				case TRANSFER: {
					double units = result.doubleValue;
					// Negative transfer units are refused.
					if (units < 0.0) {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
						controller.unselectAllLines();
					} else if (units < 0.001) {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetZeroUnits"));
						controller.unselectAllLines();
					} else {
						controller.setTransferUnits(units);
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				}
				case PASSWORD:
					// A null entry is compared as an empty string, so it matches only an empty
					// lock password; a match leaves for seller selection.
					if ((result.stringValue == null ? "" : result.stringValue).equals(configuration.getPos().getLockPassword())) {
						gotoSellerSelectionActivity();
					} else {
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidPasscode"));
					}
					showModalBackground(false);
					break;
				case PERCENTAGE:
					// Service charge percentage, limited to 100
					if (documentPopups.getKeyboardPopup().getInputId() == 20) {
						// Only input id 20 is handled. For example, 120 keeps the default 100,
						// while 15 sets the charge to 15 percent.
						if (!(result.doubleValue > 100.0)) {
							percentage = result.doubleValue;
						}
						// Zero or a negative percentage removes the service charge instead of
						// editing it.
						if (percentage <= 0.0) {
							controller.removeServiceCharge();
						} else {
							controller.editServiceCharge(percentage);
						}
					}
					layoutHelper.hideKeyboardIfNeeded();
					showModalBackground(false);
					break;
				default:
					showModalBackground(false);
					break;
			}
			// A popup opened for a free price had its type changed, so it is set back to PRICE for
			// later use.
			if (inputPriceTarget == InputPriceTarget.priceIsFree) {
				documentPopups.getKeyboardPopup().resetPopupType(KeyboardPopupType.PRICE);
			}
			// Every branch except REFERENCE ends here, clearing the price target and updating the
			// keyboard's visibility.
			inputPriceTarget = InputPriceTarget.none;
			updateVisibilityKeyboard();
		}
	}
}
