/*
 * Handles a new intent delivered to the already running document screen and rebuilds its state
 * from the intent extras. A seller change is detected first, and then one of four paths runs: the
 * bonus-service flow, a redirect for a planned bonus service, invoicing of an order, or the
 * regular module setup. The regular setup resets the controller's mode flags and clears the menu,
 * viewer and grid before any document is loaded or reopened. The controller, the layout helper and
 * the product selector are shared across these steps, so their order matters: flags are reset and
 * the layout is chosen before the event checks and popups run.
 */
package icg.android.document;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import dagger.hilt.android.AndroidEntryPoint;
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
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.CustomerLoader;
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
import icg.android.database.services.cloud.central.BonusService;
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
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.slide.SlideController;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.utils.AppUtils;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.serializable.XMLSerializable;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
	OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
	OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
	OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
	OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
	OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
	ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
	OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
	OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
	PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
	OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
	OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
	OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
	CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
	MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
	ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
	CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
	OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
	OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
	PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
	ReprintProcessListener, CashdroDisplayListener {

	// Holds the current document and the mode flags (subtotalizing, totalizing, on-hold, parking,
	// reopening, sale-order) that onNewIntent resets on every regular intent.
	@Inject public DocumentController controller;
	private LayoutHelperDocument layoutHelper;
	public DocumentPopups documentPopups;
	public RelativeLayout layout;
	public ReceiptGrid receiptGrid;
	protected RetailView retailView;
	protected ProductSelector productSelector;
	public MainMenuDocument mainMenu;
	public ReceiptViewer receiptViewer;
	private DocumentFloatingButtons documentFloatingButtons;
	private BonusService bonusService;
	// Bonus product and size ids are read from the intent and kept in fields because the delayed
	// product search reads them after onNewIntent has returned; -1 means the extra was absent.
	private int bonusProductId, bonusProductSizeId, providerId;

	@Inject SlideController slideController;

	// Compared with the "module" extra to decide whether the module changed, which can force a
	// full reload of the product selector.
	public int currentMode;
	private boolean hasDocumentMultipleParts;
	private boolean hairDresserLogout;
	private boolean isPlanningBonus;
	// Cleared at the start of every new intent, whichever path follows.
	private boolean isSearchProductByIdInBonusServicePlanMode;
	// When this differs from lastVisibilityReceiptViewerKeyboard on a vertical retail screen,
	// updateControlsSize is called instead of only reloading families.
	private int visibilityReceiptViewerKeyboard;
	private int lastVisibilityReceiptViewerKeyboard;
	// Reset on every regular intent so a total QR shown for the previous document does not carry
	// over.
	private boolean isShowingTotalQr;
	@Inject HairDresserLogic hairDresserLogic;

	// Reader mode is enabled again at the end of the regular module setup.
	private final Sun9NFCReader sun9NFCReader;
	@Inject CustomerLoader customerLoader;
	@Inject DepositEntryEditor depositEntryEditor;
	// Last seller id seen; a different seller on the next intent forces a full reload of the sale
	// screen.
	private int currentUserId;

	// Each branch either finishes the activity, forwards to another activity, returns early after
	// an asynchronous request, or falls through to the full screen setup; the early returns skip
	// every later step.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// sellerChanged must be computed before currentUserId is overwritten. For example, with
		// currentUserId 3 and seller 5 it is true; a following intent with seller 5 gives false.
		boolean sellerChanged = currentUserId != user.getSellerId();

		currentUserId = user.getSellerId();

		//Bring this task to the front on older Android versions.
		if ((intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
			// Only below API 24, and only when this activity is not the task root, is the task
			// moved to the front explicitly.
			if (!AppUtils.isAndroidGreaterOrEqual(24) && !isTaskRoot()) {
				final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// getSystemService can return null, so the move is skipped in that case.
				if (activityManager != null) {
					activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
				}
			}
		}

		isSearchProductByIdInBonusServicePlanMode = false;

		// Deposit checking is required only when the shop is in Sweden, the intent reports no
		// deposit and the shop marks deposits mandatory; without the extra the previous setting is
		// kept.
		if(intent.hasExtra("hasDeposit"))
			depositEntryEditor.setMustCheckDeposit(configuration.isSweden() && !intent.getBooleanExtra("hasDeposit", false) &&
					configuration.getShop().isDepositMandatory());

		// Bonus flow: both ids must be zero or greater. For example, product 12 with size -1
		// cancels the activity with RESULT_CANCELED.
		if (intent.hasExtra("bonusProductId")) {
			bonusProductId = intent.getIntExtra("bonusProductId", -1);
			bonusProductSizeId = intent.getIntExtra("bonusProductSizeId", -1);

			if (bonusProductId > -1 && bonusProductSizeId > -1) {

				// The progress message is shown before the customer and bonus are resolved.
				showProgressDialog("", MsgCloud.getMessage("CreatingService") + "...");

				// Customer source in order of priority: the "bonusCustomer" extra, then the
				// current document's header, otherwise 0.
				int customerId;
				if (intent.hasExtra("bonusCustomer")) {
					customerId = intent.getIntExtra("bonusCustomer", 0);
				} else {
					if (getCurrentDocument() != null) {
						customerId = getCurrentDocument().getHeader().customerId;
					} else {
						customerId = 0;
					}
				}

				// Only a positive customer id continues; 0 cancels and finishes the activity.
				if (customerId > 0) {
					Customer customer = customerLoader.getCustomerFromLocal(customerId);
					getProductSelector().setCustomerId(customerId);
					// Starts the new hairdresser document for the customer read from the local
					// database.
					hairDresserLogic.newDocument(customer);

					//When bonusSoldList exists, select the bonus to spend on the product.
					if (intent.hasExtra("bonusSoldList")) {
						String bonusSoldListSerialized = intent.getStringExtra("bonusSoldList");
						try {
							BonusSoldList bonusSoldList = XMLSerializable.parse(BonusSoldList.class, bonusSoldListSerialized);
							// Picks the bonus to spend from the serialized list, given the
							// currently selected bonus and the product size; if parsing fails, the
							// current bonus id stays unchanged.
							int bonusId = controller.getBonusToSpend(bonusSoldList.getBonusSoldList(), getProductSelector().getCurrentBonusSoldId(), bonusProductSizeId);
							getProductSelector().setCurrentBonusSoldId(bonusId);
						} catch (Exception e) {
						}
					}

					//When bonusLine exists, we will make a query to know which bonus charges the product.
					//If the user has changed the bonus line, the consume will be done over that new line.
					if (intent.hasExtra("bonusLine")) {
						String bonusLineSerialized = intent.getStringExtra("bonusLine");
						try {
							BonusSold bonusLine = XMLSerializable.parse(BonusSold.class, bonusLineSerialized);
							if (getProductSelector().getCurrentBonusSoldId() == 0 || getProductSelector().getCurrentBonusLine() != bonusLine.saleLineNumber) {
								getProductSelector().setCurrentBonusLine(bonusLine.saleLineNumber);

								//We have to make a request to know which bonus it is.
								BonusQRDataParser.BonusData bonusData = new BonusQRDataParser.BonusData();
								bonusData.saleGUID = bonusLine.saleGuid;
								bonusData.lineNumber = bonusLine.saleLineNumber;
								bonusData.lineUnit = bonusLine.saleLineUnit;
								bonusData.productId = bonusLine.productId;
								bonusData.productSizeId = bonusLine.productSizeId;
								// The bonus data is built from the sold line's sale GUID, line
								// number, unit, product and size so the service can identify which
								// bonus covers it.
								bonusService.loadBonusSold(getCurrentDocument(), bonusData);

								// Returning here skips the delayed product search below on this
								// path.
								return;
							}
						} catch (Exception e) {
							// Unlike the bonusSoldList block above, a parse failure here is passed
							// to onException.
							onException(e);
						}
					}

					// Searches the bonus product 150 ms later on the calling thread's looper,
					// using the ids stored in the fields.
					new Handler().postDelayed(() -> {
						searchBonusProductByIdAndSizeId(bonusProductId, bonusProductSizeId);
					}, 150);
				}
				else {
					// No customer could be resolved, so the activity is cancelled.
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
			else {
				// Reached when either bonus id is negative.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
		else {
			if (intent.hasExtra("bonusServicePlanified")) {
				// A planned bonus service is handed to the multi-selection screen;
				// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
				// one.
				Intent openDocumentActivity = new Intent(this, ProductMultiSelectionActivity.class);
				openDocumentActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				openDocumentActivity.putExtra("bonusServicePlanified", intent.getBooleanExtra("bonusServicePlanified", false));
				startActivity(openDocumentActivity);
			}
			else {
				// Regular path: the passing-by and editing-service flags come from the intent and
				// default to false, then menu, viewer and grid are cleared for the new document.
				this.controller.setPassingBy(intent.getBooleanExtra("isPassingBy", false));
				getProductSelector().isEditingService = intent.getBooleanExtra("isEditingService", false);
				documentFloatingButtons.checkFloatingButtonsVisibility();
				mainMenu.clear();
				mainMenu.setUser(user);
				mainMenu.setConfiguration(configuration);
				receiptViewer.clear();
				receiptViewer.setButtonOnHoldVisibility(false);
				receiptGrid.clear();

				// On a retail license with a horizontal screen, the receipt viewer is expanded if
				// it is not already.
				if (configuration.isRetailLicense()) {
					if (!layoutHelper.isReceiptViewerExpanded)
						if (ScreenHelper.isHorizontal)
							layoutHelper.expandReceiptViewer();
				}

				documentPopups.getLinesPopup().setUser(user);

				documentPopups.getHeaderPopup().setUser(user);
				documentPopups.getHeaderPopup().setConfiguration(configuration);
				// Discount reasons are treated as available when the controller is null.
				documentPopups.getHeaderPopup().thereAreDiscountReasons(controller == null || controller.thereAreDiscountReasons());

				//set the mode for the state machine
				controller.isSubTotalizing = false;
				controller.isFastTotalizing = false;
				//reset the isShowingTotalQr flag.
				isShowingTotalQr = false;
				//reset the isSettingOnHold flag
				controller.isSettingOnHold = false;
				controller.isTotalizing = false;
				controller.isTotalizingAfterDocumentApi = false;
				hasDocumentMultipleParts = false;
				hairDresserLogout = false;
				isPlanningBonus = false;
				controller.isParkingDocument = false;

				// A non-empty orderId starts a new sale and invoices the reservation, then returns
				// before any module setup; an orderId extra that is null or empty skips the whole
				// module setup as well.
				if (intent.hasExtra("orderId")) {
					String orderId = intent.getStringExtra("orderId");

					if (orderId != null && !orderId.isEmpty()) {
						controller.isSaleOrderMode = intent.getBooleanExtra("isSaleOrderMode", false);

						controller.newSale();
						invoiceReservation(orderId);
						return;
					}
				}
				else {
					// Module defaults to 1 when the extra is absent; module 1 is the one checked
					// for the e-commerce screen and the customer frame.
					int module = intent.getIntExtra("module", 1);

					boolean moduleHasChanged = currentMode != module;

					// Delivery data is always passed to the controller, even when null, but the
					// current document is updated only when both the data and a document exist.
					DeliveryData deliveryData = (DeliveryData) intent.getSerializableExtra("deliveryData");
					controller.setDeliveryData(deliveryData);

					if (deliveryData != null) {
						if (controller.getCurrentDocument() != null) {
							controller.updateDocumentWithDeliveryData(deliveryData, false);
						}
					}

					// moduleHasChanged has already been taken from currentMode before
					// setDocumentMode runs.
					setDocumentMode(module, false);

					boolean isConfigurationChanged = intent.getBooleanExtra("isConfigurationChanged", false);

					// A schedule license means premium hairdresser features or a Hio schedule
					// license; it changes the reload rules and chooses checkScheduleEvent below.
					boolean isScheduleLicense =
							configuration.usePremiumHairDresserFeatures()
									|| configuration.isHioScheduleLicense();

					// A price list id of 0 means none was forced. Example: new 4 against current 2
					// sets priceListHasChanged; new 0 never does.
					int newPriceListId = intent.getIntExtra("priceListId", 0);
					controller.setForcedPriceListId(newPriceListId);

					boolean priceListHasChanged = newPriceListId > 0 && newPriceListId != controller.getCurrentPriceListId();

					/*
					 * There are several cases that indicate if the screen must be completely reloaded:
					 * - A configuration change, a seller change or a price list change
					 * - If it is the ECommerce module, a change of module
					 * - The configuration does not keep the last family on the sale screen
					 */
					if(isConfigurationChanged || sellerChanged || priceListHasChanged ||
							(moduleHasChanged && useECommerceSaleScreen()) ||
							!configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen) {
						// Full reload branch: the layout takes the new module and, except on the
						// e-commerce screen, the family and product caches are rebuilt.
						layoutHelper.documentMode = module;

						// On the e-commerce sale screen the product selector is hidden and a
						// forced price list is sent to the e-commerce interface.
						if (module == 1 && useECommerceSaleScreen()) { //Load the ecommerce application screen.
							if (productSelector != null)
								getProductSelector().setVisibility(View.INVISIBLE);

							if (newPriceListId != 0)
								geteCommerceCommunicationInterface().selectPriceList(newPriceListId);
						}
						else {
							if (!configuration.getPosTypeConfiguration().showReceiptGridByDefault)
								getProductSelector().setVisibility(View.VISIBLE);

							// The product matrix view shows the product selector; any other retail
							// view shows the receipt grid.
							if (retailView == RetailView.productMatrix)
								getProductSelector().setVisibility(View.VISIBLE);
							else
								receiptGrid.setVisibility(View.VISIBLE);

							if (newPriceListId != 0)
								getProductSelector().setCurrentPriceListId(newPriceListId);

							// Caches are cleared before loadFamilies so the families and products
							// are read again with the new price list or configuration.
							getProductSelector().clearFamiliesCache();
							getProductSelector().clearProductCache(); //clear any type of contained products
							getProductSelector().loadFamilies(false);

							// Controls are resized only when the keyboard visibility of the
							// receipt viewer differs from its last value.
							if (hasVerticalScreenRetailLicense()) {
								if(lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard)
									updateControlsSize();
							}
						}

						documentPopups.getDiscountReasonsPopup().clear();
					} else {
						//The last family is kept; the product selector is only refreshed when the module changed
						//or the customer frame is shown in sale mode, and never for schedule licenses.
						if (!isScheduleLicense && (moduleHasChanged || (module == 1 && getProductSelector().isCustomerFrameVisible()))) {
							// The layout is refreshed for the product selector; on a vertical
							// retail screen with changed keyboard visibility, updateControlsSize
							// runs instead of loadFamilies.
							layoutHelper.documentMode = module;
							getProductSelector().setVisibility(View.VISIBLE);
							layoutHelper.setProductSelector(getProductSelector(), configuration);
							if (hasVerticalScreenRetailLicense() && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard)
								updateControlsSize();
							else
								getProductSelector().loadFamilies(false);
						}
					}

					// On a vertical screen, an expanded receipt viewer goes through the same
					// handler as the expand button.
					if (!ScreenHelper.isHorizontal)
						if (layoutHelper.isReceiptViewerExpanded)
							onExpandButtonSelected();

					if (hasVerticalScreenRetailLicense()) {
						updateVisibilityReceiptViewerKeyboard();
					}

					// For schedule licenses the layout is rebuilt only when the layout mode
					// differs from the module, and the receipt viewer is expanded except on a Hio
					// schedule license.
					if (isScheduleLicense) {
						if (layoutHelper.documentMode != module) {
							layoutHelper.documentMode = module;
							configureLayout();
							getProductSelector().loadFamilies(false);
						}
						if (!configuration.isHioScheduleLicense()) {
							layoutHelper.expandReceiptViewer();
						}
					}

					// The receipt grid is the default view only when configured so and the license
					// is not hairdresser; otherwise the product matrix is shown.
					if (configuration.getPosTypeConfiguration().showReceiptGridByDefault && !configuration.isHairDresserLicense())
						setRetailView(RetailView.documentGrid, true);
					else
						setRetailView(RetailView.productMatrix, false);

					refreshLockingVariables();

					// Reopening mode is cleared first, so reopenDocument is the only step that can
					// leave it set.
					controller.isReopeningMode = false;

					// A reopen request takes precedence over both the schedule and the room event
					// checks.
					if (intent.getBooleanExtra("REOPEN", false)) {
						reopenDocument(intent.getStringExtra("documentIdToReopen"),
								intent.getIntegerArrayListExtra("consumptionLineNumbers"),
								intent.getStringArrayListExtra("linesEnabledToReopenDocument"));
					}
					else if (isScheduleLicense) {
						checkScheduleEvent(intent, module);
					}
					else {
						checkRoomEvent(intent);
					}

					// Every document popup is hidden so none from the previous document stays on
					// the new one.
					documentPopups.getKeyboardPopup().hide();
					documentPopups.getKeyboardPopup().setUser(user);
					mainMenu.invalidate();
					documentPopups.getLinesPopup().hide();
					documentPopups.getAllergensSelectorPopup().hide();
					documentPopups.getHeaderPopup().hide();
					documentPopups.getServicesPopup().hide();
					documentPopups.getOrdersToReceivePopup().hide();
					documentPopups.getTableStatusPopup().hide();

					// The slide controller is set to its screen and startup state, then shows its
					// slide over the main layout.
					slideController.setCurrentScreen(4);
					slideController.setStartUp(false);
					slideController.showSlide(layout, this);

					expandReceiptViewerIfNecessary();

					// Loyalty card types are cleared only when this is not the main activity.
					if (!isMainActivity())
						controller.clearLoyaltyCardTypes();

					updateEcommerceVisibility();

					// A provider in the intent is set on the controller and its order template is
					// loaded with the price list id read above.
					Provider provider = (Provider) intent.getSerializableExtra("provider");
					if (provider != null) {
						controller.setProvider(provider);
						loadOrderTemplate(provider.providerId, newPriceListId);
					}

					sun9NFCReader.enableReaderMode();

					//When printing labels from a purchase, load the purchased products.
					if (intent.getBooleanExtra("printLabels", false)) {
						addProductsFromPurchase(intent);
					}
				}
			}
		}
	}
}
