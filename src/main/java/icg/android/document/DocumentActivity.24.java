/*
 * Turns the document controller's product-lookup outcomes into UI: units and price entry, serial
 * or batch number capture, size selection, reference disambiguation and not-found notices.
 * Controller callbacks usually post their work with runOnUiThread and then set up the shared
 * keyboard popup: its type, title, default value, stock figures and whether stock is used. Most
 * branches depend on the integer currentMode; modes 3 and 11 always take the same path. Size
 * choices go through ProductConfirmationProcess, and the chosen size comes back through
 * onSizeSelected into controller.setNewLineProduct. isSearchingProduct and isProductNotFound
 * record lookup outcomes for other code to read.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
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
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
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
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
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
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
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
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Single activity that implements every listener interface it needs, so popups, devices and
 * services all call back into this one object and share its fields.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
        OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener,
        OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener,LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Filled in by the Hilt-generated base class during creation, and read without null checks by
	// every callback below.
	@Inject
	public DocumentController controller;
	// Holds every popup used here: keyboard popup, message box, modal background, reference
	// selector and size selectors. It is dereferenced without checks, so it must be set before any
	// callback arrives.
	public DocumentPopups documentPopups;
	public ReceiptGrid receiptGrid;
	// Compared only against plain integers here. 3 and 11 share the inventory-style keyboard and
	// serial-number rules, 7 gets transfer titles, and 1 decides whether the product selector
	// reappears after a size pick.
	public int currentMode;

    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    protected ProductSelector productSelector;
	// Can be null, so showProductSizes null-checks it before hiding it.
	protected WebView eCommerceProductSelector;

    private LayoutHelperDocument layoutHelper;
	// Set to true only when a reference is not found and module 16 is active, just before the
	// reference is retried as loyalty card data.
	private boolean isSearchingProduct;
	// Set only on the pause-after-not-found path, when message box 522 is shown.
	private boolean isProductNotFound;

    @Inject
    public ProductConfirmationManager productConfirmationManager;

	@Override
	public void onPurchaseProductFound(DocumentLine line, OrderPrice provider) {
		runOnUiThread(() -> {
			// The modal background is switched off first and on again at the end, so it ends up
			// visible whatever its state was when the popup setup started.
			showModalBackground(false);

			keyboard.show();
			documentPopups.getKeyboardPopup().show(KeyboardPopupType.UNITS_COST);
			documentPopups.getKeyboardPopup().useStock(false);

			// getSizeName() must not be null, because isEmpty is called on it. Without a size name
			// the generic Units message is the title.
			if (!line.getSizeName().isEmpty())
				documentPopups.getKeyboardPopup().setTitle(line.getSizeName());
			else
				documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));

			documentPopups.getKeyboardPopup().setDefaultValue(line.getUnits());

			// There are three captions. An OrderPrice with a provider adds the provider name, an
			// OrderPrice without one adds the WithoutProvider text, and a null OrderPrice gives
			// just Price.
			if (provider != null) {
				if (provider.provider != null)
					documentPopups.getKeyboardPopup().setEdit2Caption(MsgCloud.getMessage("Price") + "  " + provider.provider.getName());
				else
					documentPopups.getKeyboardPopup().setEdit2Caption(MsgCloud.getMessage("Price") + "  (" + MsgCloud.getMessage("WithoutProvider") + ")");
			}
			else
				documentPopups.getKeyboardPopup().setEdit2Caption(MsgCloud.getMessage("Price"));

			// compareTo ignores scale, so a price of 0.00 counts as zero and the second field
			// keeps its own default. equals would treat 0.00 and 0 as different.
			if (line.getPrice().compareTo(BigDecimal.ZERO) != 0)
				documentPopups.getKeyboardPopup().setDefaultValue2(line.getPrice());

			// With several units already on the line the cursor starts on the price. For example,
			// 3 units focuses edit 2, while 1 unit leaves focus on units.
			if (line.getUnits() > 1)
				documentPopups.getKeyboardPopup().setFocusToEdit2();

			showModalBackground(true);
		});
	}

	@Override
	public void onSelectProviderBeforeTotalize() {
		selectProvider();
	}


	@Override
	public void onMustEnterUnits(DocumentLine line) {
		runOnUiThread(() -> {
			// The modal background is switched off here and, unlike in onPurchaseProductFound,
			// never switched back on.
			showModalBackground(false);

			// Weighed products skip the numeric keyboard: it is hidden if needed and weight
			// capture takes over.
			if(line.isProductByWeight) {
				layoutHelper.hideKeyboardIfNeeded();
				onWeightCaptureRequired(line);

			} else {
				keyboard.show();
				documentPopups.getKeyboardPopup().bringToFront();

				// Modes 3 and 11 show the INVENTORY type with the line's current stock and units.
				// The title set below still overwrites any title from this step.
				if(currentMode == 3 || currentMode == 11) {
					documentPopups.getKeyboardPopup().setStockInfo(line.getProductSizeName(), line.currentStock, line.getUnits(), "", 0);
					documentPopups.getKeyboardPopup().show(KeyboardPopupType.INVENTORY);
					documentPopups.getKeyboardPopup().useStock(false);
				}

				// Mode 7 switches to the TRANSFER type with a fixed title. Other modes pass no
				// popup type in this method.
				if(currentMode == 7) {
					documentPopups.getKeyboardPopup().show(KeyboardPopupType.TRANSFER);
					documentPopups.getKeyboardPopup().setTitle("unidades");
				} else {
					if (!line.getSizeName().isEmpty())
						documentPopups.getKeyboardPopup().setTitle(line.getSizeName());
					else
						documentPopups.getKeyboardPopup().setTitle(line.getProductName());
				}

				// Every non-weighed path ends with 1 as the preselected default.
				documentPopups.getKeyboardPopup().setDefaultValue(1);
				documentPopups.getKeyboardPopup().setSelected(true);
			}
		});
	}

	@Override
	public void onMustEnterSerialNumbers(DocumentLine line, boolean isEditingBatchNumbers) {
		runOnUiThread(() -> {
			Intent intent = new Intent(this, SerialNumberActivity.class);
			Bundle bundle = new Bundle();

			// Records which line is being edited before the other activity starts, so the returned
			// result can be matched to it.
			setLineEditingSerialNumbers(line);

			// putSerializable requires DocumentLine to be Serializable.
			bundle.putSerializable("selectedLine", line);

			boolean withStockOnly = true;

			// Modes 3 and 11 allow numbers that have no stock. All other modes restrict selection
			// to numbers in stock.
			if(currentMode == 3 || currentMode == 11)
				withStockOnly = false;

			bundle.putSerializable("withStockOnly", withStockOnly);

			if(isEditingBatchNumbers) {

				boolean showStock = true;

				// Stock is hidden only in modes 3 and 11 when the user lacks permission 134. Other
				// modes always show it.
				if(currentMode == 3 || currentMode == 11) {
					if(!user.hasPermission(134))
						showStock = false;
				}

				bundle.putSerializable("isEditingBatchNumbers", true);
				bundle.putSerializable("showStock", showStock);
				intent.putExtras(bundle);
				// Request code 9158 marks batch editing and 9146 marks serial numbers, so the
				// result handler can tell the two flows apart.
				startActivityForResult(intent, 9158);
			}
			else {
				intent.putExtras(bundle);
				startActivityForResult(intent, 9146);
			}
		});
	}

	/**
	 * Realiza la consulta de mensaje de confirmación de venta de un producto
	 */
	@Override
	public void onCheckProductConfirmationMessage(DocumentLine line, boolean isSpecialMessage) {
		// The message id depends on the flag: 10000 when isSpecialMessage is true, otherwise
		// 10007. The document id and its already-confirmed message ids are passed along with the
		// line.
		runOnUiThread(() -> ProductConfirmationProcess.INSTANCE.checkProduct(this,
				documentPopups.getMessageBox(),
				productConfirmationManager,
				controller.getCurrentDocument().getHeader().getDocumentId(),
				controller.getCurrentDocument().confirmationMessageIds,
				line, isSpecialMessage ? 10000 : 10007,
				getCurrentDocument().getDocumentDataList()));

		// This runs outside the posted block, on the calling thread, and does not wait for the
		// confirmation check.
		hideSizeSelector();
	}

	@Override
	public void onInventoryProductFound(DocumentLine line, FormatStockInfo formatStockInfo) {
		runOnUiThread(() -> {
			String productUnits = "";
			double productStock = 0;

			// With no FormatStockInfo the popup gets an empty unit name and zero stock. Otherwise
			// the BigDecimal stock is narrowed to a double.
			if(formatStockInfo != null) {
				productUnits = formatStockInfo.productMeasuringUnitName;
				productStock = formatStockInfo.stockInProductMeasuringUnits.doubleValue();
			}

			documentPopups.getKeyboardPopup().setStockInfo(line.getProductSizeName(), line.currentStock, line.getUnits(), productUnits, productStock);

			if(currentMode == 7) {
				documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));

			} else {
				// When the line has a size, the size becomes the title and the product name the
				// comment. Otherwise the comment is cleared, so text from the previous product
				// does not remain.
				if (!line.getSizeName().isEmpty()) {
					documentPopups.getKeyboardPopup().setTitle(line.getSizeName());
					documentPopups.getKeyboardPopup().setComment(line.getProductName());
				} else {
					documentPopups.getKeyboardPopup().setTitle(line.getProductName());
					documentPopups.getKeyboardPopup().setComment("");
				}
			}

			// Only modes 3 and 11 tie stock use to permission 134. Every other mode enables it
			// here.
			if(currentMode == 3 || currentMode == 11)
				documentPopups.getKeyboardPopup().useStock(user.hasPermission(134));
			else
				documentPopups.getKeyboardPopup().useStock(true);

			documentPopups.getKeyboardPopup().setDefaultValue(1);
			documentPopups.getKeyboardPopup().setSelected(true);
		});
	}

	@Override
	public void onProductSizeStockLoaded(ProductStockRecord psr) {
		// Not posted to the UI thread, so it touches the popup on whatever thread calls it. A null
		// record changes nothing.
		if (psr != null) {
			// Units are passed as 0 because only the size's stock has been loaded, with no line
			// units yet.
			documentPopups.getKeyboardPopup().setStockInfo(psr.sizeName, psr.stock, 0, "", 0);

			if(currentMode == 3 || currentMode == 11)
				documentPopups.getKeyboardPopup().useStock(user.hasPermission(134));
			else {
				// Outside modes 3 and 11, stock is enabled only in mode 7, which also gets the
				// Units title. All other modes disable it.
				if(currentMode == 7) {
					documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));

					documentPopups.getKeyboardPopup().useStock(true);
				} else {
					documentPopups.getKeyboardPopup().useStock(false);
				}
			}

			documentPopups.getKeyboardPopup().setDefaultValue(1);
			documentPopups.getKeyboardPopup().setSelected(true);
		}
	}

	@Override
	public void onMultipleProductsFound(String productReference, List<Product> products) {
		runOnUiThread(() -> {
			// The background shown here is hidden again in onReferenceSelected, whatever the user
			// picks.
			documentPopups.getModalBackground().show();
			documentPopups.getReferenceSelector().show(products);
		});
	}

	@Override
	public void onProductNotFound(String reference) {
		runOnUiThread(() -> {
			// With module 16 active, an unknown reference is retried as loyalty card data instead
			// of raising a not-found notice straight away.
			if (configuration.getPos().isModuleActive(16)) {
				isSearchingProduct = true;
				loadLoyaltyCardData(reference);
			} else {
				showProductNotFound(reference);
			}
		});
	}

	private void showProductNotFound(String productReference) {
		// The configuration flag chooses the notice. When set, message box 522 is shown and
		// isProductNotFound is set. Otherwise a non-modal info popup is used.
		if (configuration.getPosTypeConfiguration().pauseAfterProductNotFound) {
			documentPopups.getMessageBox().show(522, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFound") + ": " + productReference);
			isProductNotFound = true;
		} else {
			showInfoPopup(MsgCloud.getMessage("ProductNotFound") + ": " + productReference);
		}

		// The error sound plays on both paths.
		playProductNotFound();
	}

	private void playProductNotFound() {
		// soundPool may be absent. The arguments are left and right volume 1, priority 1, no loop
		// and normal rate.
		if (soundPool != null)
			soundPool.play(SOUND_ERROR, 1, 1, 1, 0, 1);
	}

	@Override
	public void onProductInfoListFound() {
		runOnUiThread(() -> {
			// Marks the end of a product info search: progress dialog and modal background are
			// both removed.
			hideProgressDialog();
			showModalBackground(false);
		});
	}

	public void onCodeParserError(String message) {
		// Only posts a warning. No search state is reset here.
		runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message));
	}

	@Override
	public void onReferenceSelected(boolean cancelled, Product product) {
		documentPopups.getModalBackground().hide();
		// Cancelling, or a null product, only removes the background. Otherwise a fresh search by
		// the chosen product id replaces the ambiguous reference.
		if (!(cancelled || product == null)) {
			searchProductById(product.productId);
		}
	}

	/**
	 * Realiza la consulta de mensaje de confirmación de venta del producto que requiere seleccionar tamaño
	 */
	@Override
	public void onProductSizedFound(Product product, List<ProductSize> sizes) {
		runOnUiThread(() -> {
            // Product and sizes travel together in a map under the keys product and sizes, with
            // message id 10005, so the confirmation process receives both.
            Map<String, Object> data = new HashMap<>();
            data.put("product", product);
            data.put("sizes", sizes);

            ProductConfirmationProcess.INSTANCE.checkProduct(this,
				documentPopups.getMessageBox(),
				productConfirmationManager,
				controller.getCurrentDocument().getHeader().getDocumentId(),
				controller.getCurrentDocument().confirmationMessageIds,
				data, 10005,
				getCurrentDocument().getDocumentDataList());
        });
	}

	private void showProductSizes(Product product, List<ProductSize> sizes) {
		runOnUiThread(() -> {
			// Everything that competes for the screen is hidden first: the product selectors,
			// toolbar, receipt grid and receipt keyboard. The size UI then has the display to
			// itself.
			if(productSelector != null)
				getProductSelector().setVisibility(View.INVISIBLE);

			totalToolbar.setVisibility(View.INVISIBLE);

			if(eCommerceProductSelector != null)
				eCommerceProductSelector.setVisibility(View.INVISIBLE);

			receiptGrid.setVisibility(View.INVISIBLE);
			hideReceiptViewerKeyboard();
			setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);

			// The colour-and-size grid is used only in modes 3, 7, 8 and 5, and only when the
			// sizes combine colours and sizes. It returns early, so the plain size selector stays
			// hidden.
			if((currentMode == 3 || currentMode == 7 || currentMode == 8 || currentMode == 5)
					&& ProductSize.hasColorAndSizes(sizes)) {
				documentPopups.getSizeAndColorGridFrame().show(sizes, product);

				return;
			}

			documentPopups.getSizeSelector().setVisibility(View.VISIBLE);
			// The selection label depends on whether the product is sold by dosage.
			documentPopups.getSizeSelector().setSelectionLabelText(configuration, product.isSoldByDosage);
			documentPopups.getSizeSelector().initialize(product, sizes);
		});
	}

	@Override
	public void onDiscontinuedProductFound() {
		// A Yes/No query. Yes reports as 957 and No as 958.
		runOnUiThread(() -> documentPopups.getMessageBox().showQuery(
				MsgCloud.getMessage("Warning"),
				MsgCloud.getMessage("AskAddDiscontinuedProduct"),
				957,
				MsgCloud.getMessage("Yes"),
				4,
				958,
				MsgCloud.getMessage("No"),
				1));
	}

	@Override
	public void onSizeSelected(boolean isForcedSelection, int productId, ProductSize size, double units) {
		// Both size selectors are hidden on the UI thread, while the line building below runs on
		// the calling thread.
		runOnUiThread(() -> {
			hideSizeSelector();
			getDocumentPopups().getSizeAndColorGridFrame().setVisibility(View.INVISIBLE);
		});

		// In mode 3 a combinable size is refused with a warning and no line is built. The product
		// selector is not restored on this path either.
		if (currentMode == 3 && size!= null && size.isCombinable){
			runOnUiThread(() ->
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotInventoryCombinableSize")));
		}
		else {
			// Only a non-forced pick throws away the line under construction.
			if(!isForcedSelection)
				controller.lineBuilder.clearCurrentLine();

			if(size != null) {
				// Mode 3 keeps zero units and replaces only negative values with
				// controller.fixedUnits. Other modes replace zero as well. For example, units 0
				// stays 0 in mode 3 but becomes fixedUnits in mode 1.
				if(currentMode==3) {
					if(units <0)
						units = controller.fixedUnits;
				} else {
					if(units <=0)
						units = controller.fixedUnits;
				}

				// The new line uses the size's own product and size ids, and a flag saying whether
				// a colour-and-size multiselection is in progress.
				controller.setNewLineProduct(size.productId, size.productSizeId, units, controller.isProcessingColorAndSizesMultiSelection());
			}

            // The product selector comes back only in mode 1 and outside grid mode. It also needs
            // either the web API sale screen, or neither the e-commerce screen nor a receipt grid
            // shown by default. A null size still reaches this step.
            if (currentMode == 1 && ((!useECommerceSaleScreen() && !configuration.getPosTypeConfiguration().showReceiptGridByDefault) || configuration.useWebApiSaleScreen()) && !isInGridMode()) {
                runOnUiThread(() -> getProductSelector().setVisibility(View.VISIBLE));
            }
		}
	}

}
