/*
 * Handles part of the document screen's flow: returning to the license-specific start screen,
 * picking a customer and running a delivery, and showing or hiding a customer's most purchased
 * products in the product selector. It also handles discounts offered by a customer's discount
 * reason, reacts to connectivity changes, starts synchronization and adds omnichannel product
 * lines. Everything reads and changes the current document through the injected controller. The
 * activity also keeps some state of its own across callbacks: currentMode, a pending discount
 * reason and its range text, and the omnichannel service type and warehouse held while a customer
 * is still missing.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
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
import icg.android.customerSelection.CustomerSelectionActivity;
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
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.delivery.DeliveryActivity;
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
import icg.android.document.productSelector.ProductSelector;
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
import icg.android.sale.ActivityLauncher;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Implements every listener interface so that this one activity receives callbacks from the
 * controller, popups, devices and cloud services. Many callbacks can arrive off the UI thread, so
 * the methods below post their view work with runOnUiThread.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, 
		OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener,
		OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
		OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, 
		OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
		OnCardReaderListener,OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
		OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
		KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
		OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
		KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
		DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
		OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
		DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
		DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
		SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
		ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
		ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
		OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
		LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
		PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
		ReprintProcessListener, CashdroDisplayListener
{
	// Filled by Hilt injection through the generated base class. Nearly every method below reads
	// the current document, customer or price list through it, so it must not be used before
	// injection has run.
	@Inject
	public DocumentController controller;
	// Checked for null before use. When its module is active and claims customer selection, it
	// replaces the built-in customer selection screen.
	@Inject
	public DocumentApiController documentApiController;
	// In the code here it only decides whether an omnichannel service type counts as a pickup.
	@Inject
	ServiceTypeManager serviceTypeManager;

	protected TotalToolbar totalToolbar;
	protected ProductSelector productSelector;
	protected NumericKeyboard keyboard;
	public ReceiptViewer receiptViewer;
	public MainMenuDocument mainMenu;
	public DocumentPopups documentPopups;
	// Compared with 1 and 6 to decide whether the customer products frame applies, and with 1 to
	// decide whether e-commerce visibility is updated.
	public int currentMode;

	private LayoutHelperDocument layoutHelper;
	private ECommerceCommunicationInterface eCommerceCommunicationInterface;

	// Holds an alterable discount reason while the keyboard popup waits for the user's value. A
	// non-alterable reason is applied at once and never stored here.
	private DiscountReason discountReason;
	// Minimum and maximum of the pending reason joined by "  -  ". The amounts are used when the
	// discount is by amount, otherwise the percentages; the text is shown as the keyboard popup's
	// comment.
	private String discountRange;
	// Set to 10 every time a customer's discount reason arrives, whichever branch follows.
	private int targetDiscount;
	// Set to true just before a fiscal printer audit is started for a connectivity change.
	private boolean isAuditingDisconnection;
	private boolean goToRoomActivity;

	private FiscalPrinter fiscalPrinter;

	// Written only in addOmniChannelProduct's no-customer branch, together with the customer
	// selection it starts.
	private int omnichannelServiceType;
	private int omnichannelWarehouseId;

	// The first matching check wins, so the order matters. For example, a configuration with both
	// a stock license and a restaurant license always goes to the stock menu and never to the room
	// screen. If no branch matches, or the receipt viewer is expanded in retail, nothing happens.
	private void returnToMainActivity() {
		if (configuration.isHioStockLicense()) {
			mainMenu.setStockLicenseMode(user.getSellerName());
			showHioStockMenu();
		} else if (configuration.isDistributionLicense()) {
			ActivityLauncher.showDistributionActivity(this, false);
		} else if (configuration.isSupermarketLicense()) {
			ActivityLauncher.showSaleActivity(this);
		} else if (isMainActivity()) {
			// Resets the document to mode 1 and stays on this screen in landscape. In portrait it
			// also opens the sale screen.
			setDocumentMode(1, true);
			if (!ScreenHelper.isHorizontal)
				ActivityLauncher.showSaleActivity(this);
		} else if (configuration.usePremiumHairDresserFeatures()) {
			goToScheduleActivity();
		} else if (configuration.isRestaurantLicense()) {
			goToRoomActivity();
		} else if (configuration.isRetailLicense() && !layoutHelper.isReceiptViewerExpanded) {
			updateVisibilityReceiptViewerKeyboard();
			setReceiptViewerKeyboardButtonBackgroundVisibility(View.VISIBLE);
		}
	}

	public void showHioStockMenu() {
		if (configuration.isHioStockLicense()) {
			Intent intent = new Intent(getApplicationContext(), HioStockMenuActivity.class);
			// Brings an existing instance of the menu to the front instead of stacking a new one
			// on the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	// Both paths use the same request code, 142: it is passed to the external module and used when
	// starting the built-in screen. The phone number reaches the module as a map entry and the
	// built-in screen as an Intent extra.
	public void selectCustomerForDelivery(String phoneNumber) {
		if (documentApiController != null && documentApiController.isModuleActive() &&
				documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("phoneNumber", phoneNumber);

			documentApiController.processCustomerSelection(parameters, 142, this);
		} else {
			Intent intent = new Intent(this, CustomerSelectionActivity.class);
			// A null or empty number leaves the extra absent rather than set to an empty string.
			if (phoneNumber != null && !phoneNumber.isEmpty())
				intent.putExtra("phoneNumber", phoneNumber);
			startActivityForResult(intent, 142);
		}
	}

	// Requires RESULT_OK, a non-null Intent and a customerId extra. Because the default is -1, a
	// missing extra ends the flow just as a cancel does, with no message.
	private void handleCustomerSelectionForDelivery(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			int customerId = data.getIntExtra("customerId", -1);
			if (customerId != -1) {
				startDeliveryProcessByCustomerId(customerId);
			}
		}
	}

	// The audit is written before the delivery screen opens, so the log records the attempt even
	// if the delivery is later abandoned. Request code 9140 identifies this launch.
	public void startDeliveryProcessByCustomerId(int customerId) {
		globalAuditManager.audit("DELIVERY - START BY CUSTOMER SELECTION", "Customer Id : " + customerId);

		Intent intent = new Intent(this, DeliveryActivity.class);
		intent.putExtra("customerId", customerId);
		startActivityForResult(intent, 9140);
	}

	// Continues only if every level is present: RESULT_OK, the Intent, its extras bundle and a
	// DeliveryData object. If any of them is missing, it returns silently.
	private void handleDeliveryByCustomerResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				DeliveryData deliveryData = (DeliveryData) bundle.getSerializable("deliveryData");
				if (deliveryData != null) {
					// Relaunches this same activity class with module 6 and the delivery data.
					// Because of FLAG_ACTIVITY_REORDER_TO_FRONT, Android brings an instance
					// already in the task to the front and delivers the Intent to it instead of
					// creating a new one.
					Intent deliveryIntent = new Intent(this, DocumentActivity.class);
					deliveryIntent.putExtra("module", 6);
					deliveryIntent.putExtra("deliveryData", deliveryData);
					deliveryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(deliveryIntent);
				}
			}
		}
	}

	// Skipped entirely when the e-commerce sale screen is used. The selector layout and the family
	// reload run even when there is no customer or the cloud is offline; only the
	// customer-specific part needs both.
	private void showCustomerMostPurchasedProductsFrameForSale() {
		if (useECommerceSaleScreen()) {
			return;
		}

		runOnUiThread(() -> {
			layoutHelper.setProductSelector(getProductSelector(), configuration, true);

			getProductSelector().loadFamilies(false);

			Customer customer = controller.getCustomer();

			if (customer != null && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				// The summary is requested only when the customer differs from the last one
				// loaded. Reopening the frame for the same customer therefore makes no new cloud
				// call. The last-loaded id is updated straight after the request, not when it
				// completes.
				if (customer.customerId != controller.getLastCustomerLoadedId()) {
					controller.loadCustomerSummary(customer.customerId, 3, 10);
					controller.setLastCustomerLoadedId(customer.customerId);
				}

				getProductSelector().setCustomer(customer);

				// In grid mode it switches to the product matrix first, so the most purchased
				// products frame has a view to appear in.
				if (isInGridMode()) {
					setRetailView(RetailView.productMatrix, true);
				}

				getProductSelector().showMostPurchasedProductsFrame();
			}
		});
	}

	// The early return tests the field, while the posted code uses getProductSelector(). Inside,
	// nothing changes unless the customer controls are currently visible, so repeated calls are
	// harmless.
	private void hideCustomerMostPurchasedProductsFrameForSale() {
		if (productSelector == null)
			return;

		runOnUiThread(() -> {
			if (getProductSelector().areCustomerControlsVisible()) {
				getProductSelector().hideCustomerControls(configuration.isHairDresserLicense());

				// Uses the overload without the extra flag, undoing the layout that the show
				// method set with true.
				layoutHelper.setProductSelector(getProductSelector(), configuration);

				// Without a vertical-screen retail license, families are reloaded with the
				// controller's current price list so the selector matches the document again. With
				// that license, only the control sizes are recomputed.
				if (!hasVerticalScreenRetailLicense()) {
					getProductSelector().setCurrentPriceListId(controller.getCurrentPriceListId());
					getProductSelector().loadFamilies(false);
				} else {
					updateControlsSize();
				}
			}
		});
	}

	// False when the customer file is hidden, or when the license is neither retail nor
	// hospitality. Otherwise it needs mode 1 or 6, a current document, and a customer other than
	// the shop default. For example, retail in mode 1 with customerId equal to defaultCustomerId
	// gives false.
	public boolean useCustomerMostPurchasedProductsFrame() {
		if (configuration.getPosTypeConfiguration().hideCustomerFile || (!configuration.isRetailLicense() && !configuration.isHospitalityLicense())) {
			return false;
		}

		return (currentMode == 1 || currentMode == 6)
				&& controller.getCurrentDocument() != null
				&& controller.getCurrentDocument().getHeader().hasCustomer()
				&& controller.getCurrentDocument().getHeader().customerId.intValue() != configuration.getShopConfiguration().defaultCustomerId;
	}

	// Ignored when there is no e-commerce interface or the e-commerce sale screen is not in use.
	// Both checks run inside the posted UI task, not when the call is made.
	@Override
	public void openEcommerceProductPage(int productId, int variantId) {
		runOnUiThread(() -> {
			if (eCommerceCommunicationInterface != null && useECommerceSaleScreen())
				eCommerceCommunicationInterface.openProductPage(productId, variantId);
		});
	}

	// A non-alterable reason is applied immediately at its maximum percentage, then the toolbar
	// and receipt are refreshed. An alterable reason is stored and the discount keyboard popup
	// asks for a value, showing the allowed range as its comment. Only the view work is posted to
	// the UI thread.
	@Override
	public void onDiscountReasonLoadedFromCustomer(DiscountReason discountReason) {
		targetDiscount = 10;

		if (!discountReason.isAlterable) {
			controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());

			runOnUiThread(() -> {
				totalToolbar.refresh();
				receiptViewer.refresh();
			});
		} else {
			this.discountReason = discountReason;
			this.discountRange = "";

			if (discountReason.isDiscountByAmount) {
				this.discountRange = discountReason.getMinAmountAsString() + "  -  " + discountReason.getMaxAmountAsString();
			} else {
				this.discountRange = discountReason.getMinPercentageAsString() + "  -  " + discountReason.getMaxPercentageAsString();
			}

			runOnUiThread(() -> {
				keyboard.show();
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.DISCOUNT);
				documentPopups.getKeyboardPopup().setComment(discountRange);
			});
		}
	}

	// Only raises the flag in the configuration; no synchronization starts here.
	@Override
	public void onShouldSynchronize() {
		configuration.setShouldSynchronize(true);
	}

	// Clears earlier options first so repeated calls never add up. Options 0 and 1 carry the two
	// customer objects, and each is labelled with that customer's name.
	private void showCustomerSelectionPopup(Customer customer0, Customer customer1) {
		documentPopups.getCustomerSelectorPopup().clearOptions();
		documentPopups.getCustomerSelectorPopup().addOption(0, customer0.getName(), customer0);
		documentPopups.getCustomerSelectorPopup().addOption(1, customer1.getName(), customer1);
		documentPopups.getCustomerSelectorPopup().show();
	}

	// Steps run in a fixed order. First the menu's connection display is refreshed, then the
	// product availability paints when availability checking is on, then a fiscal audit runs if
	// the printer can audit, using a different action code for online and offline. Only after that
	// is the online or offline follow-up chosen.
	@Override
	public void onConnectionStatusChanged(boolean isOnline, boolean cloudEnabled) {
		runOnUiThread(() -> {
			mainMenu.refreshConnectionDisplay();

			if (configuration.getShopConfiguration().checkProductAvailabilty) {
				getProductSelector().getProductViewer().refreshPaints(isOnline);
			}

			if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
				isAuditingDisconnection = true;
				ActionAudit actionAudit = auditManager.getNewActionAudit(isOnline ? 120 : 70);
				fiscalPrinter.audit(this, this, actionAudit, false);
			}

			// Pending documents are accounted only when the connection comes back online. Going
			// offline hides the e-commerce view only when the web API sale screen is configured.
			if (isOnline) {
				updateEcommerceVisibility();
				controller.contabilizePendingDocuments();
			} else if (configuration.useWebApiSaleScreen()) {
				setEcommerceVisible(false);
			}
		});
	}

	@Override
	public void onConnectionConfigChanged() {
		// Shows a warning with message id 517, combining the shutdown text and the
		// connection-model text on separate lines.
		runOnUiThread(() -> documentPopups.getMessageBox().show(517, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged")));
	}

	// Writes an audit entry and then opens the synchronization screen with the autoClose extra,
	// using request code 300. Both steps run on the UI thread, so callers may invoke it from any
	// thread.
	private void pushSynchronization() {
		runOnUiThread(() -> {
			globalAuditManager.audit("Document - SYNCHRONIZE", "Synchronization PUSHED to do ASAP");

			Intent intent = new Intent(this, SynchronizationActivity.class);
			intent.putExtra("autoClose", true);
			startActivityForResult(intent, 300);
		});
	}

	// Passes the flag through unchanged. It does nothing when no e-commerce interface exists.
	public void setHasConnection(boolean hasConnection) {
		if (eCommerceCommunicationInterface != null) {
			eCommerceCommunicationInterface.showDisconnectedImage(hasConnection);
		}
	}

	// Acts only in mode 1 with the e-commerce sale screen. It passes the current cloud status in
	// the same way setHasConnection passes its flag.
	private void updateEcommerceVisibility() {
		if (currentMode == 1 && useECommerceSaleScreen()) {
			if (eCommerceCommunicationInterface != null) {
				eCommerceCommunicationInterface.showDisconnectedImage(ConnectionStatus.INSTANCE.isCloudServerOnLine());
			}
		}
	}

	// The delivery date goes into the line builder first, so the line added afterwards in every
	// branch carries it. The added line always has quantity 1.0.
	private void addOmniChannelProduct(int productId, int variantId, int serviceTypeId, int warehouseId, Date deliveryDate) {
		controller.setDeliveryDateInLineBuilder(deliveryDate);

		if (controller.getCurrentDocument().getHeader().hasCustomer()) {
			// With a customer, a pickup service gets omnichannel data with service type 6 and the
			// warehouse. If there is no delivery address (id 0), the omnichannel screen opens
			// instead of setting data here. Otherwise service type 3 is set with the header's
			// delivery address.
			if (serviceTypeManager.isPickup(serviceTypeId)) {
				OmnichannelData omnichannelData = new OmnichannelData();
				omnichannelData.serviceTypeId = 6;
				omnichannelData.warehouseId = warehouseId;

				controller.setOmnichannelData(omnichannelData);
			} else if (controller.getCurrentDocument().getHeader().deliveryAddressId == 0) {
				showOmniChannelActivity(serviceTypeId, warehouseId);
			} else {
				OmnichannelData omnichannelData = new OmnichannelData();
				omnichannelData.serviceTypeId = 3;
				omnichannelData.warehouseId = warehouseId;
				omnichannelData.deliveryAddressId = controller.getCurrentDocument().getHeader().deliveryAddressId;

				controller.setOmnichannelData(omnichannelData);
			}

			// Runs after each of the three branches. This includes the branch that opens the
			// omnichannel screen, so the line is added without waiting for that screen.
			controller.setNewLineProduct(productId, variantId, 1.0, true);
		} else {
			// Without a customer, the line is added first and customer selection is started
			// afterwards. The stored service type and warehouse let the omnichannel data be
			// completed later.
			controller.setNewLineProduct(productId, variantId, 1.0, true);

			// Remembered until a customer has been selected
			omnichannelServiceType = serviceTypeId;
			omnichannelWarehouseId = warehouseId;

			selectCustomer(CustomerSelectionReason.omnichanelProductAdded);
		}
	}
}
