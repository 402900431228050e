/*
 * Runs the purchase-document screen. It picks or creates a document through a chain of child
 * activities (document list, provider, provider document number), passes the user's menu,
 * keyboard, scanner and popup actions to PurchaseController, and shows the controller's callbacks
 * in the receipt viewer, the receipt grid, the total toolbar and the total amount panel. onCreate
 * wires every view and manager to this activity, reads the document type and mode from the intent,
 * and then either starts a new document or opens the document list. Every child activity reports
 * back through onActivityResult, keyed by request code. Controller and manager callbacks wrap
 * their view work in runOnUiThread. Mutable fields such as currentViewMode, unitsSelectionTarget
 * and the pending serial/batch lines carry state between one callback and the next.
 */
package icg.android.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.AddPurchaseLinesProcess;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.sizeAndColorGrid.SizeAndColorGridFrame;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.labelbarcode.LabelBarcodeManager;
import icg.android.labelbarcode.OnLabelBarcodeListener;
import icg.android.labeldesign.LabelDesignManager;
import icg.android.labeldesign.OnLabelDesignListener;
import icg.android.labelprint.LabelPrintManager;
import icg.android.labelprint.OnLabelPrintListener;
import icg.android.popups.pendingOrdersSelectorFrame.PendingOrdersSelectorFrame;
import icg.android.popups.pendingOrdersSelectorFrame.PendingOrdersSelectorFrameListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.print.LabelPrinter;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PrintManagement;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.productPicker.ProductPickerResult;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchase.logic.PurchaseController;
import icg.android.purchase.logic.PurchaseListener;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity;
import icg.android.rfidGunApi.ScanUtil;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSelectionInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of the views and managers it owns, and registers itself with
 * most of them in onCreate, so their events all land in this object.
 */
@AndroidEntryPoint
public class PurchaseActivity extends Hilt_PurchaseActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        ConnectionStatusListener, OnTotalToolbarEventListener, OnMessageBoxEventListener, PurchaseListener, OnReceiptViewerEventListener,
        ReceiptGridEventListener, OnSizeSelectorListener, KeyboardHelper.OnKeyboardListener, OnPrintManagementListener,
        OnProductSelectorEventListener, OnPriceListSelectorListener, PurchaseReceptionManagerListener, View.OnClickListener,
        PendingOrdersSelectorFrameListener, sizeAndColorGridFrameListener, DocumentApiBase.OnDocumentApiListener, OnProductLabelsPrintingPopupListener,
        OnLabelDesignListener, OnLabelPrintListener, OnLabelBarcodeListener, LabelPrinterListener {
	
    /**
     * Message box codes. onMessageBoxResult switches on them to pick the next step, so each value
     * must stay distinct.
     */
    private final int MSG_DOCUMENT_NUMBER_MANDATORY = 200;
	private final int MSG_DOCUMENT_NOT_CREATED = 205;
	private final int MSG_UNEXPECTED = 206;
	private final int MSG_PRINT_CANCEL = 207;
	private final int MSG_PRINT_RETRY = 208;
	private final int MSG_SESSION_CLOSED = 209;
    private final int MSG_NEW_PURCHASE_CANCEL = 212;
    private final int MSG_NEW_PURCHASE_CONTINUE = 213;

	protected NumericKeyboard keyboard;
	protected MainMenuPurchase mainMenu;
	protected TotalToolbar totalToolbar;
	protected ProductSelector productSelector;
	protected ReceiptGrid receiptGrid;

	protected KeyboardPopup keyboardPopup;
	private LinesPopup linesPopup;
	private HeaderPopup headerPopup;

	private ProductLabelsPrintingPopup labelPrintingPopup;

	/**
	 * Records what the next UNITS result from the keyboard popup applies to: the selected lines
	 * (changeUnits) or a new line for a located product (defaultUnits).
	 */
	private enum UnitsSelectionTarget {changeUnits, defaultUnits}
	/**
	 * This is null until either path sets it, and null takes the same add-line branch as
	 * defaultUnits in onKeyboardPopupResult.
	 */
	private UnitsSelectionTarget unitsSelectionTarget;

    @Inject public PurchaseController controller;
    @Inject public ServiceTypeManager serviceTypeManager;
    @Inject PurchaseReceptionManager purchaseReceptionManager;
	public MessageBox messageBox;

	/**
	 * Holds the line whose units were just changed, so that onUnitsSet can step to the following
	 * purchase line.
	 */
	DocumentLine firstSelectedLine;
	private PriceListSelector priceListSelector;

	@Inject DaoProduct daoProduct;

    @Inject public LabelDesignManager labelDesignManager;
    @Inject public LabelPrintManager labelPrintManager;
	@Inject public DocumentLineBuilder documentLineBuilder;
	@Inject public DocumentApiController documentApiController;
    @Inject public LabelBarcodeManager labelBarcodeManager;

	/**
	 * Request codes for the pending-orders filter inputs. onActivityResult writes each returned
	 * value into the reception manager's filter and reloads the orders.
	 */
	public final int FILTER_SERIES = 1000;
	public final int FILTER_NUMBER = 1001;
	public final int FILTER_REFERENCE_DOC = 1002;

	/**
	 * Decides whether the receipt grid or the product selector with the receipt viewer is shown,
	 * and changes how the keyboard and popups behave in many handlers.
	 */
	private ViewMode currentViewMode = ViewMode.productMatrix;

	private ReceiptViewer receiptViewer;
	private SizeSelector sizeSelector;
	private SizeAndColorGridFrame sizeAndColorGridFrame;

    private RelativeLayout layout;
	private PurchaseLayoutHelper layoutHelper;
	private ModalBackground modalBackground;
	/**
	 * Set when the floating barcode button starts a camera scan and cleared when a scan is
	 * cancelled. While it is true and continuous mode is configured, each line change opens the
	 * scanner again.
	 */
	private boolean isReadingWithCamera =false;
	private FloatingButton barCodeButton;
	private TotalAmountPanel totalAmountPanel;
	private ScanUtil scanUtil;
	private PendingOrdersSelectorFrame ordersToReceiveFrame;

	private LabelPrinter labelPrinter;

	/**
	 * showGridView and isBakeryMode come from the launching intent's extras and only change the
	 * start-up layout and template-line loading.
	 */
	private boolean showGridView = false;
	private boolean isBakeryMode = false;
	/**
	 * False for document type 35. Wherever a flow would go back to the document list, it finishes
	 * the activity instead.
	 */
	private boolean canSelectDocument= true;
	private KeyboardHelper keyboardHelper;
	/**
	 * These lines wait for serial or batch numbers. They are set before SerialNumberActivity
	 * starts, and the handle*Input methods read them when its result arrives.
	 */
	private DocumentLine lineToInputSerialNumbers;
	private DocumentLine lineToInputBatchNumbers;

	/**
	 * When this text appears in an error message, it is replaced with a localized warning label
	 * before the message is shown.
	 */
	private final String wsServerExceptionMessage = "icg.common.webservice.exceptions.WsServerException";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideProgressDialogOnPause = false;
		setContentView(R.layout.purchase);

		layout = (RelativeLayout) findViewById(R.id.layout);
		
		mainMenu = (MainMenuPurchase) findViewById(R.id.mainMenu);
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
		mainMenu.setOnMenuSelectedListener(this);

		// ConnectionStatus keeps a single listener. The display is refreshed right away so it
		// shows the current state before the first change arrives.
		ConnectionStatus.INSTANCE.setListener(this);
		mainMenu.refreshConnectionDisplay();

		keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);

		keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		// NONE is only the starting type. onSoftKeyClicked switches the default to REFERENCE when
		// the popup is hidden, so typed digits become a product reference.
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.NONE);
		keyboardPopup.setUser(user);
		keyboardPopup.hide();

		linesPopup = (LinesPopup) findViewById(R.id.linesPopup);
		linesPopup.setOnMenuSelectedListener(this);
		linesPopup.setConfiguration(configuration);
		linesPopup.setUser(user);
		linesPopup.setScrollable(true);

		headerPopup = (HeaderPopup) findViewById(R.id.headerPopup);
		headerPopup.setOnMenuSelectedListener(this);
		headerPopup.setUser(user);
		headerPopup.setConfiguration(configuration);
		headerPopup.setScrollable(true);
		headerPopup.hide();

		labelPrintingPopup = (ProductLabelsPrintingPopup) findViewById(R.id.labelPrintingPopup);
		labelPrintingPopup.init(false);
		labelPrintingPopup.setOnProductLabelsPrintingPopupListener(this);
		labelPrintingPopup.hide();

		modalBackground = (ModalBackground) findViewById(R.id.modalBackground);
		modalBackground.hide();
		
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		receiptViewer = (ReceiptViewer) findViewById(R.id.receiptViewer);
		receiptViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		receiptViewer.setConfiguration((Configuration) configuration);
		receiptViewer.setServiceTypeManager(serviceTypeManager);
		receiptViewer.setUser(user);
		receiptViewer.setSellerName(user.getSellerName());
		receiptViewer.setButtonOnHoldVisibility(false);
		receiptViewer.setIsMultiProvider(false);
		receiptViewer.setOnReceiptViewerEventListener(this);
		receiptViewer.updateDimensions(false);

		totalAmountPanel = (TotalAmountPanel) findViewById(R.id.totalAmountPanel);
		totalAmountPanel.setVisibility(View.INVISIBLE);

		receiptGrid = (ReceiptGrid) findViewById(R.id.receipGrid);
		receiptGrid.setSellerName(user.getSellerName());
		receiptGrid.setVisibility(View.INVISIBLE);
		// The cost columns appear only when the user holds permission 121.
		receiptGrid.setShowCosts(user.hasPermission(121));
		receiptGrid.setIsMultiProvider(false);
		receiptGrid.setListener(this);

		productSelector = (ProductSelector) findViewById(R.id.productSelector);
		productSelector.setVisibility(View.VISIBLE);
		productSelector.setOnProductSelectorEventListener(this);
		productSelector.setDocumentActivity(this);
        productSelector.configureProductSelector(true, false, true, false, false, true, true, false);

		priceListSelector = (PriceListSelector) findViewById(R.id.priceListSelector);
		priceListSelector.setOnPriceListSelectorListener(this);
		priceListSelector.hide();

		ordersToReceiveFrame = (PendingOrdersSelectorFrame) findViewById(R.id.pendingOrdersSelectorFrame);
		ordersToReceiveFrame.setPendingOrdersPopupListener(this);
		ordersToReceiveFrame.initializeLayout();
		ordersToReceiveFrame.initialize(configuration, this);

		purchaseReceptionManager.setListener(this);

		labelDesignManager.setListener(this);

		labelPrintManager.setActivity(this);
		labelPrintManager.setListener(this);

        labelBarcodeManager.setListener(this);

		sizeSelector = (SizeSelector) findViewById(R.id.sizeSelector);

		// The size selector formats prices with the default currency's decimal count and initials.
		// Without a default currency, it keeps its own format.
		if (configuration.getDefaultCurrency() != null) {
			String mask = DecimalUtils.getNumericMask(configuration.getDefaultCurrency().decimalCount, true);
			sizeSelector.setPriceFormat(mask, configuration.getDefaultCurrency().getInitials(), configuration.getDefaultCurrency().initialsBefore);
		}

		sizeSelector.setConfiguration(configuration);
		sizeSelector.setOnSizeSelectorListener(this);
		sizeSelector.hide();

		// Reset before configureLayout, which places the total toolbar according to this mode.
		currentViewMode = ViewMode.productMatrix;

		totalToolbar = (TotalToolbar) findViewById(R.id.totalToolbar);
		totalToolbar.setOnTotalToolbarEventListener(this);

		layoutHelper = new PurchaseLayoutHelper(this);
		layoutHelper.setLayout(layout);

		// Must run after every view has been found and layoutHelper exists, because it hands all
		// of them to the helper.
		configureLayout();

		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);
		
		linesPopup.setNewPurchaseOptions();
        linesPopup.hide();

		createSoundPool();
		// SOUND_OK is the beep that handleBarcode plays for each barcode received from the scanner
		// broadcast.
		SOUND_OK = soundPool.load(this, R.raw.beeper_short, 1);

		documentApiController.setListener(this);

		labelPrinter = new LabelPrinter(configuration);
		labelPrinter.setListener(this);
		labelPrinter.setLabelDrawer(new LabelDrawer(this));

		// Without extras, the toolbar layout is not initialized here and the controller keeps its
		// current document type and return mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 5 when the extra is missing. The toolbar mode follows the type: 12 gives
			// order, 35 gives elaboration, and every other value gives purchase.
			int docType = bundle.getInt("DocumentType", 5);
			controller.setDocumentType(docType);
			controller.isReturnMode = bundle.getBoolean("isReturnMode", false);
			showGridView = bundle.getBoolean("ShowGridView", false);
			isBakeryMode = bundle.getBoolean("isBakeryMode", false);

			TotalToolbar.ToolBarMode toolbarMode = TotalToolbar.ToolBarMode.purchase;
			if (docType == 12)
				toolbarMode = TotalToolbar.ToolBarMode.order;
			else if (docType == 35)
				toolbarMode = TotalToolbar.ToolBarMode.elaboration;

			totalToolbar.initializeLayout(toolbarMode, configuration, user, this, false, serviceTypeManager);

			mainMenu.isReturnMode = controller.isReturnMode;
			mainMenu.updateOptions(true, docType);
		}

		// Computed after the extras so it reflects the type that was just set on the controller.
		canSelectDocument = controller.getDocumentType() != 35;

		// Runs after return mode is known, because getColorStyle depends on it.
		setDocumentColor();

		receiptViewer.setReturnMode(controller.isReturnMode);
		receiptGrid.setReturnMode(controller.isReturnMode);
		totalAmountPanel.setReturnMode(controller.isReturnMode);

        controller.setListener(this);

        barCodeButton = findViewById(R.id.barcodeButton);
        barCodeButton.setConfiguration("purchaseActivityBarcodeButton.position", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_barcode), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_barcode_select), 0, 0);
        barCodeButton.setOnClickListener(this);
        // The barcode button only appears when showBarCodeButton allows it. bringToFront keeps it
        // above the views added earlier.
        barCodeButton.setVisibility(showBarCodeButton() ? View.VISIBLE : View.INVISIBLE);
        barCodeButton.bringToFront();

        productSelector.initializeController();
        layoutHelper.setBarCodeButton(barCodeButton);
        // Families load for price list 0, before any document (and so any document price list)
        // exists.
        productSelector.setCurrentPriceListId(0);
        productSelector.loadFamilies(true);

		// setViewMode also clears the line selection and rebuilds the toolbar layout for the grid.
		if (showGridView)
			setViewMode(ViewMode.documentGrid);

		if (isBakeryMode)
			receiptGrid.setBakeryMode(true);

        // Type 35 skips selection entirely: an empty provider is set and a new purchase is created
        // at once. Other types open the document list (request 443), and its result drives loading
        // or creation.
        if (controller.getDocumentType() == 35) {
            Provider provider = new Provider();
            controller.setProvider(provider);

            showProgressDialog();
            controller.newPurchase();
        } else {
			if(canSelectDocument)
				selectDocument();
			else
				selectProvider();
		}
	}

	/**
	 * Creates the size-and-colour grid lazily on first use, adds it to the layout and sizes it
	 * from the receipt viewer's current height. The field is assigned before hideSizeAndColorFrame
	 * runs, so that method's own call to this getter returns the same instance instead of building
	 * another one.
	 */
	public SizeAndColorGridFrame getSizeAndColorGridFrame() {
		if (sizeAndColorGridFrame == null) {
			sizeAndColorGridFrame = new SizeAndColorGridFrame(this, null);
			layout.addView(sizeAndColorGridFrame);
			layoutHelper.setSizeAndColorGrid(sizeAndColorGridFrame, receiptViewer.getHeight());
			sizeAndColorGridFrame.setConfiguration(configuration);
			sizeAndColorGridFrame.setOnSizeSelectorListener(this);
			sizeAndColorGridFrame.purchaseModeEnabled = true;
			sizeAndColorGridFrame.setSizeAndColorGridFrameListener(this);

			hideSizeAndColorFrame();
		}

		return sizeAndColorGridFrame;
	}

	/**
	 * Each resume registers the RFID scan broadcast receiver (onPause unregisters it), reopens the
	 * scanner helper if onPause closed it, closes any open size pickers and restores the panels
	 * for the current view mode.
	 */
	@Override
    public void onResume() {
		super.onResume();
		IntentFilter f = new IntentFilter();
        f.addAction("com.rfid.SCAN");
		registerReceiver(receiver,f);

        if (scanUtil == null) {
            scanUtil = new ScanUtil(PurchaseActivity.this);
            // onPause switches the scanner helper to mode 1 before closing it, and this sets mode
            // 0 again on every new instance.
            scanUtil.setScanMode(0);
        }

		barCodeButton.bringToFront();

        hideSizeSelector();
        hideSizeAndColorFrame();

		totalToolbar.setVisibility(View.VISIBLE);

		if (currentViewMode == ViewMode.documentGrid) {
            receiptGrid.setVisibility(View.VISIBLE);
        } else {
            productSelector.setVisibility(View.VISIBLE);

            // In portrait, the receipt viewer's maximized state is applied again, since the layout
            // may have been rebuilt while the activity was paused.
            if (!ScreenHelper.isHorizontal) {
                layoutHelper.maximizeReceiptViewer(layoutHelper.isReceiptViewerMaximized);
            }
        }
	}

   @Override
	public void onPause() {
	   super.onPause();

	   // Paired with registerReceiver in onResume. Scanner broadcasts are only handled while the
	   // screen is in the foreground.
	   unregisterReceiver(receiver);

       if (scanUtil != null) {
           scanUtil.setScanMode(1);
           scanUtil.close();
           scanUtil = null;
       }
	}

	/**
	 * Hands every view to the layout helper. The total toolbar is placed differently in grid mode,
	 * where the total amount panel is also positioned.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setProductSelector(productSelector, configuration);
		layoutHelper.setReceiptViewer(receiptViewer);
		layoutHelper.setSizeSelector(sizeSelector, configuration);
		layoutHelper.setReceiptGrid(receiptGrid);
		layoutHelper.setHeaderPopup(headerPopup);
		layoutHelper.setLinesPopup(linesPopup);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setModalBackground(modalBackground);

		if(currentViewMode == ViewMode.documentGrid) {
			layoutHelper.setTotalToolbarForDocumentGrid(totalToolbar);
			layoutHelper.setTotalAmountPanel(totalAmountPanel);
		} else {
			layoutHelper.setTotalToolbar(totalToolbar, configuration);
		}

		priceListSelector.centerInScreen();
	}

	private void setDocumentColor() {
        int documentColorId = getColorStyle();

        keyboardPopup.setSelectionColor(documentColorId);
        productSelector.setSelectionColor(documentColorId);
        receiptViewer.setSelectionColor(documentColorId);
	}

    /**
     * Chooses the selection colour: type 12 gives 7, return mode gives 5 except for type 35, and
     * everything else gives 2. For example, type 5 in return mode gives 5, while type 35 in return
     * mode still gives 2.
     */
    private int getColorStyle() {
        int documentType = controller.getDocumentType();

        if (documentType == 12)
            return 7;

        if (documentType != 35 && controller.isReturnMode)
            return 5;

        return 2;
    }

    private void selectDocument() {
		selectDocument(false);
	}

	/**
	 * Opens the document list under request 443. With loadLastDocument, the list is asked to load
	 * the last document, and closeOnBack carries the controller's isNewPurchase flag.
	 */
	private void selectDocument(boolean loadLastDocument) {
    	Intent intent = new Intent(this, PurchaseListActivity.class);

		if (controller.getDocumentType() == 12)
			intent.putExtra("loadPurchaseOrders", true);

        if (controller.isReturnMode)
            intent.putExtra("showOnlyReturns", true);

		intent.putExtra("showNewButton", true);

		if (loadLastDocument) {
			intent.putExtra("closeOnBack", controller.isNewPurchase);
			intent.putExtra("loadLastDocument", true);
		}

        startActivityForResult(intent, 443);
	}

	/**
	 * Shows the camera scan button only on devices with an integrated camera, and then only if the
	 * POS type enables it or a HioStock licence is present. For example, with a camera, the flag
	 * off and the licence present, the button is shown. Without a camera it is hidden whatever the
	 * rest says.
	 */
	private boolean showBarCodeButton() {
		boolean hasIntegratedCamera = HWDetector.hasIntegratedCamera();
		boolean isHioStockLicence = configuration.isHioStockLicense();
		boolean showBarCodeScannButton = configuration.getPosTypeConfiguration().showBarCodeScanButton;
		return (hasIntegratedCamera &&showBarCodeScannButton ) || ( isHioStockLicence && hasIntegratedCamera);
	}

    /**
     * Clears all views before the new document arrives. A new document goes to provider selection.
     * An existing id is loaded after return mode and colours are applied, so they match it when
     * onDocumentLoaded fires. An id of 0 without newDoc leaves the screen empty.
     */
    private void onDocumentSelected(boolean newDoc, long documentId, boolean isDocumentReturn) {
    	receiptViewer.clear();
		receiptGrid.clear();
		totalToolbar.setDocument(null);

        if (newDoc) {
            selectProvider();
        } else {
            if (documentId > 0) {
                showProgressDialog();
                controller.isReturnMode = isDocumentReturn;
                mainMenu.isReturnMode = isDocumentReturn;
                setDocumentColor();
                controller.loadDocument(documentId);
            }
        }
    }

    private void selectProvider() {
		Intent intent = new Intent(this, ProviderSelectionActivity.class);
		startActivityForResult(intent, 143);
	}

	/**
	 * Any result code other than 0 (RESULT_CANCELED) that comes with data counts as a choice. The
	 * provider is rebuilt from the extras, and missing numeric extras become 0.
	 */
	private void handleProviderSelection(int resultCode, Intent data) {
		if (resultCode != 0 && data != null) {
			Provider provider = new Provider();

			provider.providerId = data.getIntExtra("providerId", 0);
			provider.contactTypeId = data.getIntExtra("contactTypeId", 0);
			provider.contactId = data.getIntExtra("contactId", 0);
			provider.gender = data.getIntExtra("gender", 0);
			provider.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
			provider.setFiscalId(data.getStringExtra("fiscalId"));
			provider.setName(data.getStringExtra("providerName"));
			provider.setAddress(data.getStringExtra("address"));
			provider.setRoadNumber(data.getStringExtra("roadNumber"));
			provider.setBlock(data.getStringExtra("block"));
			provider.setStairCase(data.getStringExtra("stairCase"));
			provider.setFloor(data.getStringExtra("floor"));
			provider.setDoor(data.getStringExtra("door"));
			provider.setCity(data.getStringExtra("city"));
			provider.setPhone(data.getStringExtra("phone"));

			controller.setProvider(provider);
			// Reset so that onDocumentLoaded in bakery mode generates template lines for the newly
			// chosen provider.
			controller.hasConsultedPriceList = false;

			Date docDate;

			// Type 5 creates a return purchase at once, but a normal purchase first asks for the
			// provider's document number. Type 12 creates an order dated today. Other types only
			// store the provider.
			switch (controller.getDocumentType()) {
				case 5:
					if (controller.isReturnMode) {
						showProgressDialog();
						controller.newPurchase();
					} else {
						selectDocumentNumber();
					}
					break;
				case 12:
					showProgressDialog();
					docDate = DateUtils.getCurrentDate();
					controller.newOrder(docDate);
					break;
			}
		} else {
			// On cancel, the flow goes back to the document list, or closes when document
			// selection is not allowed.
			if(canSelectDocument)
				selectDocument();
			else
				finish();
		}
	}

    private void selectDocumentNumber() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterProviderDocumentNumber"));
		startActivityForResult(intent, 54);
	}

	/**
	 * A non-empty number loads or creates the purchase through the controller. An empty one shows
	 * a warning whose result reopens this input, so the user cannot continue without a number.
	 * Cancel goes back to the document list.
	 */
	private void handleDocumentNumberSelection(int resultCode, Intent data) {
		if (resultCode != 0 && data != null) {
			String providerDocNumber = data.getStringExtra("value");

			if (providerDocNumber != null && !providerDocNumber.isEmpty()) {
				showProgressDialog();
				controller.loadPurchase(providerDocNumber);
			} else {
				messageBox.setOnMessageBoxEventListener(this);
				messageBox.show(MSG_DOCUMENT_NUMBER_MANDATORY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNumberIsMandatory"));
			}
		} else {
			selectDocument();
		}
	}

	/**
	 * Single-date picker under request 305. For type 12, the current delivery date is preselected
	 * as both start and end, formatted as year/month/day without zero padding.
	 */
	private void selectDocumentDate() {
    	Intent intent = new Intent(this, DateSelectionActivity.class);
		intent.putExtra("rangeMode", false);

    	if (controller.getDocumentType() == 12) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());

            intent.putExtra("startDate", dateFormat.format(controller.getDocument().getHeader().getDeliveryDate()));
            intent.putExtra("endDate", dateFormat.format(controller.getDocument().getHeader().getDeliveryDate()));
        }

        startActivityForResult(intent, 305);
	}

    /**
     * For type 5, the pushed header item decides the field: item 139 sets the document date, and
     * items 132 and 133 set the reference document date. Type 12 sets the delivery date, type 35
     * the document date, and other types ignore the date.
     */
    private void onDateSelected(Date date) {
        switch (controller.getDocumentType()) {
            case 5:
				if (headerPopup.getPushedItem() != null && headerPopup.getPushedItem().id == 139) {
					controller.setDocumentDate(date);
				} else {
					controller.setReferenceDocDate(date);
				}
                break;
			case 12:
				controller.setDeliveryDate(date);
				break;
			case 35:
				controller.setDocumentDate(date);
				break;
		}
    }

    /**
     * Prefills the current reference so the user edits it rather than retyping it. The result
     * returns under request 55.
     */
    public void selectDocumentReference() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("defaultValue", controller.getDocument().getHeader().referenceDoc);
		intent.putExtra("caption", MsgCloud.getMessage("EnterProviderDocumentNumber"));

		startActivityForResult(intent, 55);
	}

	/**
	 * Runs on the UI thread. The views are filled and the progress dialog hidden first, then
	 * follow-up loads start, and each of them shows the dialog again.
	 */
	@Override
    public void onDocumentLoaded(final Document document) {
	    runOnUiThread(() -> {
			mainMenu.updateOptions(document.isEmpty(), controller.getDocumentType());
			receiptViewer.setDocument(document, daoProduct);
			receiptGrid.setDocument(document, daoProduct, configuration, serviceTypeManager);
			totalToolbar.setDocument(document);
			totalAmountPanel.setDocument(document);

			if(configuration.isHioStockLicense()) {
				layoutHelper.maximizeReceiptViewer(true);
			}

			hideProgressDialog();

			// In bakery mode, template order lines are generated for the provider until the
			// controller reports that it has consulted the price list.
			if (isBakeryMode && !controller.hasConsultedPriceList) {
				showProgressDialog();
				controller.generateTemplateOrderLines(controller.getProvider().providerId);
			}

			// Return purchases need the provider's price list, and onMustSelectTemplatePriceList
			// and onPriceListSelected apply it.
			if (controller.getDocumentType() == 5 && controller.isReturnMode) {
				controller.retrieveProviderPriceList(controller.getProvider().providerId);
			}

			// Label designs load only when a labels printer is configured. The dialog stays up
			// until onLabelDesignsLoaded.
			if (configuration.getDefaultLabelsPrinter() != null) {
				showProgressDialog(MsgCloud.getMessage("Loading") + "...");
				labelDesignManager.loadLabelDesigns();
			}
		});
    }

    /**
     * On success with dbError set, the document is printed before moving on. On success without
     * it, the flow goes straight to the document list (reloading the last document) or closes. On
     * failure, the error is audited and shown as MSG_UNEXPECTED, whose result also goes back to
     * the list.
     */
    @Override
    public void onDocumentFinalized(boolean success, boolean dbError, String errorMessage) {
        runOnUiThread(() -> {
            if (success) {
                if (dbError) {
                    hideProgressDialog();
                    printDocument();
                } else {
                    hideProgressDialog();

                    if(canSelectDocument) {
						selectDocument(true);
					} else {
						finish();
					}
                }
            } else {
                hideProgressDialog();

                globalAuditManager.audit("PURCHASE - EXCEPTION", errorMessage);

                messageBox.setOnMessageBoxEventListener(this);
                messageBox.show(MSG_UNEXPECTED, MsgCloud.getMessage("Warning"), errorMessage);
            }
        });
    }

    /**
     * A failed print job offers Cancel and Retry. Retry calls this method again, so printing
     * repeats until it succeeds or the user cancels, and both outcomes end like a successful
     * finalization.
     */
    private void printDocument() {
        PrintResult printResult = PrintManagement.printDocument(this, controller.getDocument(), configuration, true);

        if (printResult.isPrintJobOK()) {
            if(canSelectDocument) {
				selectDocument(true);
			} else {
				finish();
			}
        } else {
            messageBox.setOnMessageBoxEventListener(PurchaseActivity.this);
            messageBox.showQuery(MsgCloud.getMessage("PrintError"), printResult.getErrorMessage(), MSG_PRINT_CANCEL, MsgCloud.getMessage("Cancel"), 2, MSG_PRINT_RETRY, MsgCloud.getMessage("Retry"), 1, false);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When module 20 is active, the document API controller sees every result first, and a
		// result it handles is not processed further here.
		if (configuration.getPos().isModuleActive(20)) {
			if (documentApiController != null) {
				if (documentApiController.checkResult(requestCode, resultCode, data, this))
					return;
			}
		}

		// This branch reads the value only when the keyboard activity returns a result with
		// data.
		if (requestCode == 50) {
            // Code introduced by the keyboard
			if (resultCode == RESULT_OK && data != null) {
				String referenceCode = data.getStringExtra("value");
				controller.setProductByReference(referenceCode);
			}
        } else if (requestCode == 71) {
            // Result from product selection
            if (resultCode == RESULT_OK && data != null) {
				// Picker selections are not carried in the intent. They are read from the
				// ProductPickerResult singleton and added as lines in one process.
				final boolean isPickerSelection = data.getBooleanExtra("isPickerSelection", false);

				if (isPickerSelection) {
					final List<ProductSelectionInfo> selectedProducts = ProductPickerResult.INSTANCE.getProducts();

					AddPurchaseLinesProcess.INSTANCE.execute(this, selectedProducts);

					return;
				}

				// A positive product id wins. Otherwise the serialized product list is added, when
				// it has entries.
				final int selectedProductId = data.getIntExtra("productId", -1);
				final List<Product> productSelectionInfoList = (List<Product>) data.getSerializableExtra("productList");

				if (selectedProductId > 0) {
					controller.setProductById(selectedProductId);
				} else if (!productSelectionInfoList.isEmpty()) {
					controller.setProductListById(productSelectionInfoList);
				}
            }
        } else if (requestCode == 54) {
            // Result from provider document number
			handleDocumentNumberSelection(resultCode, data);
        } else if (requestCode == 55) {
			// Result from provider reference
			if (resultCode == RESULT_OK && data != null) {
				String reference = data.getStringExtra("value");
				controller.updateDocReference(reference);
			}
        } else if (requestCode == 305) {
            // Result from date selector
            if (resultCode == RESULT_OK && data != null) {
                long date = data.getLongExtra("startDate", 0);
                onDateSelected(new Date(date));
            }
        } else if (requestCode == 143) {
			handleProviderSelection(resultCode, data);
        } else if (requestCode == 443) {
			// Result from document selector
			if (resultCode == RESULT_OK && data != null) {
                // When the document list returns picked product ids, this activity acts as a
                // picker: it forwards ids, sizes, units and serial numbers to its own caller and
                // closes.
                if (data.hasExtra("productIds")) {
                    // Return the result to the Activity that called the PurchaseActivity
                    Intent dataIntent = new Intent();
                    dataIntent.putIntegerArrayListExtra("productIds", data.getIntegerArrayListExtra("productIds"));
                    dataIntent.putIntegerArrayListExtra("productSizeIds", data.getIntegerArrayListExtra("productSizeIds"));
                    dataIntent.putExtra("units", data.getSerializableExtra("units"));
                    dataIntent.putStringArrayListExtra("serialNumbers", data.getStringArrayListExtra("serialNumbers"));

                    setResult(RESULT_OK, dataIntent);
                    finish();
                } else {
                    boolean newDoc = data.getBooleanExtra("createNewDoc", false);
                    long documentId = data.getLongExtra("DocId", 0);
                    boolean isDocumentReturn = data.getBooleanExtra("isReturn", false);

                    // Finalizer options are enabled again for the document that is about to be
                    // opened or created.
                    mainMenu.setFinalizerOptionsEnabled(true);
                    onDocumentSelected(newDoc, documentId, isDocumentReturn);
                }
			} else {
				// Leaving the document list without a choice closes this screen.
				finish();
			}
        } else if (requestCode == 458) {
			if (resultCode == RESULT_OK) {
				// This branch reads the dates without checking for null data. Both dates replace
				// the reception filter's range, and the pending orders for the current provider
				// are reloaded.
				long startDate = data.getLongExtra("startDate", 0);
				long endDate = data.getLongExtra("endDate", 0);

				purchaseReceptionManager.getDocumentFilter().setStartDate(new Date(startDate));
				purchaseReceptionManager.getDocumentFilter().setEndDate(new Date(endDate));
				ordersToReceiveFrame.refreshFilters(purchaseReceptionManager.getDocumentFilter());
				purchaseReceptionManager.loadOrdersToReceive(controller.getProvider().providerId);
			}
		} else if (requestCode == FILTER_SERIES && resultCode == RESULT_OK && data != null) {
			purchaseReceptionManager.getDocumentFilter().serie = data.getStringExtra("value");
			ordersToReceiveFrame.refreshFilters(purchaseReceptionManager.getDocumentFilter());
			purchaseReceptionManager.loadOrdersToReceive(controller.getProvider().providerId);
		} else if (requestCode == FILTER_NUMBER && resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra("value");

			if (text == null)
				text = "";

			// Empty text becomes 0 and anything else is parsed, so "42" filters on document number
			// 42. clearFilter, by contrast, resets the number to -1.
			purchaseReceptionManager.getDocumentFilter().documentNumber = text.isEmpty() ? 0 : Integer.parseInt(text);
			ordersToReceiveFrame.refreshFilters(purchaseReceptionManager.getDocumentFilter());
			purchaseReceptionManager.loadOrdersToReceive(controller.getProvider().providerId);
		} else if (requestCode == FILTER_REFERENCE_DOC && resultCode == RESULT_OK && data != null) {
			purchaseReceptionManager.getDocumentFilter().referenceDoc = data.getStringExtra("value");
			ordersToReceiveFrame.refreshFilters(purchaseReceptionManager.getDocumentFilter());
			purchaseReceptionManager.loadOrdersToReceive(controller.getProvider().providerId);
		} else if (requestCode == 460) {
			// A successful order reception changes the document on the server side, so the
			// purchase is reloaded.
			if (resultCode == RESULT_OK) {
				showProgressDialog();
				controller.reloadPurchase();
			}
		} else if (requestCode == 469) {
			handleBatchNumberInput(resultCode, data);
		} else if (requestCode == 459) {
			handleSerialNumberInput(resultCode, data);
		} else if (requestCode == 461) {
			// isReadingWithCamera stays true after a successful scan, so the next line change
			// reopens the scanner in continuous mode. Only a cancelled scan stops the loop.
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				String barCode = data.getExtras().getString("SCAN_DATA_RESULT");
				controller.setProductByReference(barCode);
			}

			else if (resultCode == RESULT_CANCELED) {
				isReadingWithCamera =false;
			}
		}else if (requestCode == 456) {
			// A cancelled description edit drops the line selection. An empty description is
			// ignored and the selection is kept.
			if (resultCode != RESULT_OK) {
				controller.unselectAllLines();
			} else {
				String description = data.getStringExtra("value");

				if (description != null && !description.isEmpty()) {
					DocumentLine line = controller.getDocument().getLines().getSelectedLine();
					controller.setLineDescription(line, description);
				}
			}
		}
    }

	/**
	 * Restores the reception filter to no reference, document number -1, no series and no dates.
	 * It runs when the pending-orders selection is cancelled.
	 */
	private void clearFilter() {
		purchaseReceptionManager.getDocumentFilter().referenceDoc = "";
		purchaseReceptionManager.getDocumentFilter().documentNumber = -1;
		purchaseReceptionManager.getDocumentFilter().serie = "";
		purchaseReceptionManager.getDocumentFilter().setStartDate(null);
		purchaseReceptionManager.getDocumentFilter().setEndDate(null);
	}

	/**
	 * The list is set even when empty, so the frame never keeps rows from an earlier load. Only a
	 * non-empty list opens the frame over the modal background.
	 */
	@Override
	public void onPurchaseOrdersToReceiveLoaded(Object sender, List<DocumentHeader> purchaseOrders) {
		runOnUiThread(() -> {
			hideProgressDialog();

			if (purchaseOrders.isEmpty()) {
				ordersToReceiveFrame.setPendingOrders(purchaseOrders);
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoOrdersToReceive"));
			} else {
				ordersToReceiveFrame.setPendingOrders(purchaseOrders);

				showModalBackground(true);
				ordersToReceiveFrame.show();
			}
		});
	}

	/**
	 * Serial numbers are read from the "serialNumbers" extra. A null or empty list sends nothing
	 * to the controller. Lines are unselected whatever the result, including on cancel.
	 */
	private void handleSerialNumberInput(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle serialNumberBundle= data.getExtras();

			if (serialNumberBundle != null && lineToInputSerialNumbers != null) {
				DocumentLineSerialNumberList serialNumbers = (DocumentLineSerialNumberList) serialNumberBundle.getSerializable("serialNumbers");
				if(serialNumbers!=null &&!serialNumbers.getList().isEmpty()){
					showProgressDialog();
					controller.setSerialNumbers(lineToInputSerialNumbers, serialNumbers);
				}
			}
		}

		controller.unselectAllLines();
	}

	private void handleBatchNumberInput(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle batchNumberBundle = data.getExtras();

			if (batchNumberBundle != null && lineToInputBatchNumbers != null) {
				// Batch numbers come back under the same "serialNumbers" key as serial numbers,
				// because both use SerialNumberActivity.
				DocumentLineSerialNumberList batchNumbers = (DocumentLineSerialNumberList) batchNumberBundle.getSerializable("serialNumbers");

				if (batchNumbers != null && !batchNumbers.getList().isEmpty()) {
					showProgressDialog();
					controller.setBatchNumbers(lineToInputBatchNumbers, batchNumbers);
				}
			}
		}

		controller.unselectAllLines();
	}

	/**
	 * The same action id can mean different things in each menu, so the sender's identity picks
	 * the handler.
	 */
	@Override
	public void onMenuSelected(Object sender, int actionId) {
		if (sender == mainMenu) {
    		executeMainMenuOption(actionId);
    	} else if (sender == linesPopup) {
    		executeLinesMenuOption(actionId);
    	} else if (sender == headerPopup) {
    		executeHeaderPopupOption(actionId);
    	}
	}

	private void executeMainMenuOption(int actionId) {
		switch (actionId) {
			// Deleting may happen while the size-and-colour frame has hidden the product selector
			// and the toolbar, so both are shown again before the controller deletes the purchase.
			case 1:
				showProgressDialog();
				hideSizeAndColorFrame();
				if (productSelector.getVisibility() == View.INVISIBLE) {
					productSelector.setVisibility(View.VISIBLE);
				}

				if (totalToolbar.getVisibility() == View.INVISIBLE) {
					totalToolbar.setVisibility(View.VISIBLE);
				}

				controller.deletePurchase();
				break;
			case 100:
				startActivityForResult(new Intent(PurchaseActivity.this, BarcodeScanActivity.class), 461);
				break;
			case 101:
				selectDocument();
				break;
			case 102:
				purchaseReceptionManager.loadOrdersToReceive(controller.getProvider().providerId);
				break;
			// Totalizes without printing (103) or with printing (104). For type 5 purchases with a
			// before-totalize document API behaviour, the print choice is stored on the controller
			// and totalizing waits for onDocumentApiProcessed.
			case 103:
				if (controller.getDocumentType() == 5 && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizePurchase)) {
					controller.printAfterDocumentApi = false;
					documentApiController.processDocument(controller.getDocument(), DocumentAPI.BehaviorType.BeforeTotalizePurchase, this);
				} else {
					PurchaseTotalProcess.INSTANCE.execute(this, false);
				}
				break;
			case 104:
				if (controller.getDocumentType() == 5 && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizePurchase)) {
					controller.printAfterDocumentApi = true;
					documentApiController.processDocument(controller.getDocument(), DocumentAPI.BehaviorType.BeforeTotalizePurchase, this);
				} else {
					PurchaseTotalProcess.INSTANCE.execute(this, true);
				}
				break;
			// Template lines are shown in the grid in landscape, and in the maximized receipt
			// viewer in portrait.
			case 105:
				showProgressDialog();

				if (ScreenHelper.isHorizontal) {
					setViewMode(ViewMode.documentGrid);
				} else {
					layoutHelper.maximizeReceiptViewer(true);
				}

				controller.generateTemplateOrderLines(controller.getProvider().providerId);
				break;
			case 120:
				Intent intent = new Intent(PurchaseActivity.this, ProductPickerActivity.class);
				startActivityForResult(intent, 71);
				break;
		}
    }

	private void hideSizeSelector() {
        if (sizeSelector != null) {
            sizeSelector.hide();
        }
    }

    /**
     * An open size selector means a line is still waiting for its size. That pending line is
     * dropped before any line action runs.
     */
    private void executeLinesMenuOption(int actionId) {
    	if (sizeSelector.isVisible()) {
    		controller.clearCurrentLine();
    		sizeSelector.hide();
    	}

    	switch (actionId) {
		case -1:
            controller.unselectAllLines();
			break;
    		case 2:
                keyboard.show();
                keyboardPopup.setComment("");
                keyboardPopup.show(KeyboardPopupType.DISCOUNT);
                break;
            case 4:
                controller.returnSelectedLines();
                break;
            // Units edit for the selected lines. With exactly one selected line, its units are
            // prefilled, and its size name becomes the title when it has one. The result is routed
            // by unitsSelectionTarget.
            case 1: {
                keyboard.show();
                unitsSelectionTarget = UnitsSelectionTarget.changeUnits;
                keyboardPopup.show(KeyboardPopupType.UNITS);
                keyboardPopup.setTitle(MsgCloud.getMessage("Units"));

                if (controller.getDocument().getLines().getSelectedLinesCount() == 1) {
                    DocumentLine selectedLine = controller.getDocument().getLines().getSelectedLine();

                    if (selectedLine != null) {
                        if (!selectedLine.getSizeName().isEmpty()) {
                            keyboardPopup.setTitle(selectedLine.getSizeName());
                        }

                        keyboardPopup.setDefaultValue(selectedLine.getUnits());
                    }
                }


                break;
            }
            case 3:
                keyboard.show();
                keyboardPopup.show(KeyboardPopupType.PRICE);
                break;
            case 5:
                showProgressDialog();
                controller.deleteSelectedLines();
                break;
			// Serial numbers take precedence over batch numbers when the selected product uses
			// both. The chosen line is stored so the matching handle*Input method can apply the
			// returned numbers.
			case 11:
				DocumentLine selectedLine = controller.getDocument().getLines().getSelectedLine();

				if (selectedLine != null) {
					if (controller.selectedProductUseSerialNumbers()) {
						lineToInputSerialNumbers = selectedLine;
						showSerialNumbersInput(selectedLine);
					} else if (controller.selectedProductUseBatchNumbers()) {
						lineToInputBatchNumbers = selectedLine;
						showBatchNumbersInput(selectedLine);
					}
				}

				break;
			case 8:
				showPrintLabelsPopup();
				break;
			case 19:
				// Edits the selected line's description under request 456, starting from the
				// current text.
				Intent intent = new Intent(this, keyboardInputActivity.class);
				intent.putExtra("defaultValue", controller.getDocument().getLines().getSelectedLine().getDescription());
				intent.putExtra("caption", MsgCloud.getMessage("ChangeDescription"));
				startActivityForResult(intent, 456);
				break;
    	}

    	// In grid mode, the keyboard stays visible after any line action.
    	if (currentViewMode == ViewMode.documentGrid) {
            keyboard.show();
        }
    }

    /**
     * Header items 139, 132 and 133 all open the same date picker. onDateSelected later reads the
     * pushed header item to tell the document date (139) from the reference date.
     */
    private void executeHeaderPopupOption(int actionId) {
		switch (actionId) {
			case 106:
				controller.selectAllLines();
				break;
			case 131:
				selectDocumentReference();
				break;
			case 139:
			case 132:
			case 133:
				selectDocumentDate();
				break;
		}

		// In grid mode, the keyboard comes back unless the lines popup is covering that area.
		if (currentViewMode == ViewMode.documentGrid) {
			if (!linesPopup.isVisible()) {
				keyboard.show();
			}
		}
	}

    /**
     * Product search (100) needs a loaded document, because it passes the document's price list
     * id. Sizes cannot be chosen there, and the previous filters are restored. 149 toggles between
     * the two view modes.
     */
    @Override
	public void onTotalToolbarCommand(int action) {
    	switch (action) {
    		case 100:
				if (controller.getDocument() != null) {
					globalAuditManager.audit("PURCHASE - TOOLBAR CLICK", "Search Product selected");

					Intent intent = new Intent(this, ProductSelectionActivity.class);
					intent.putExtra("priceListId", controller.getDocument().getHeader().priceListId);
					intent.putExtra("recoverLastFilters", true);
					intent.putExtra("noSizeSelectionAllowed", true);

					startActivityForResult(intent, 71);
				}

				break;
			case 149:
				if (currentViewMode == ViewMode.documentGrid) {
					setViewMode(ViewMode.productMatrix);
				} else {
					setViewMode(ViewMode.documentGrid);
				}
				break;
			case 156:
				selectDocumentDate();
				break;
    	}
	}

	/**
	 * Clears the selection first, so no line or header popup from the old mode stays open.
	 */
	public void setViewMode(ViewMode mode) {
		controller.unselectAllLines();

    	currentViewMode = mode;

    	headerPopup.hide();
    	linesPopup.hide();

    	switch (mode) {
    		case productMatrix:
    			// In product-matrix mode, the keyboard stays hidden while the receipt viewer is
    			// expanded.
    			keyboard.setVisibility(receiptViewer.isExpanded ? View.INVISIBLE : View.VISIBLE);
    			layout.setBackgroundColor(0xFFEFEFEF);

    			receiptGrid.setVisibility(View.INVISIBLE);
    			receiptViewer.setVisibility(View.VISIBLE);
    			productSelector.setVisibility(View.VISIBLE);
    			totalAmountPanel.setVisibility(View.INVISIBLE);

    			break;
    		case documentGrid:
    			layout.setBackgroundColor(0xFFF5F6F7);

    			receiptGrid.setVisibility(View.VISIBLE);
    			receiptGrid.refresh();

    			productSelector.setVisibility(View.INVISIBLE);
    			receiptViewer.setVisibility(View.INVISIBLE);
    			totalAmountPanel.setVisibility(View.VISIBLE);

    			layoutHelper.setTotalAmountPanel(totalAmountPanel);

    			keyboard.show();
    			break;
    	}

		// The toolbar is re-laid and refilled for the new mode.
		totalToolbar.updateLayout(false, user, serviceTypeManager);
		totalToolbar.setDocument(controller.getDocument());
		totalAmountPanel.setDocument(controller.getDocument());
		layoutHelper.setTotalToolbar(totalToolbar, configuration);

		// Each bringToFront puts its view on top, so this order leaves the keyboard popup above
		// the keyboard, and both above the receipt viewer and the toolbar.
		totalToolbar.bringToFront();
		receiptViewer.bringToFront();
		keyboard.bringToFront();
		keyboardPopup.bringToFront();

		layout.requestLayout();
	}

    @Override
    public void onClick(View v) {
        if (v.equals(barCodeButton)) {
			isReadingWithCamera =true;
			globalAuditManager.audit("SALE - SCAN PRODUCT", "Floating button click");
			startActivityForResult(new Intent(PurchaseActivity.this, BarcodeScanActivity.class), 461);
        }
    }

    /**
     * Reopens the camera scanner after a line change, only if the last scan came from the floating
     * button and the POS type enables continuous camera reading.
     */
    private void keepReadingWidthCamera() {
		if(isReadingWithCamera) {
			if(configuration.getPosTypeConfiguration().isContinuousCameraReadingMode) {
				startActivityForResult(new Intent(PurchaseActivity.this, BarcodeScanActivity.class), 461);
			}
		}
	}
	/**
	 * Digits typed while no popup is open start a product reference entry. An already open popup
	 * keeps its own type and receives the key.
	 */
	@Override
	public void onSoftKeyClicked(String softKey) {
		headerPopup.hide();
		linesPopup.hide();

		if (!keyboardPopup.isVisible()) {
			keyboardPopup.setDefaultPopupType(KeyboardPopupType.REFERENCE);
		}

		keyboardPopup.handleSoftKey(softKey);
	}

	@Override
	public void onConnectionStatusChanged(boolean connectionError, boolean pendingTasks) {
		runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
	}

	/**
	 * Runs on the UI thread and always ends by hiding the progress dialog. A located size with a
	 * batch is added at once. A located size without a batch asks for units, or for units and
	 * cost. Several sizes open a picker. A single product without a located size only hides the
	 * dialog.
	 */
	@Override
	public void onProductFound(ProductLocatorResult locatorResult) {
		runOnUiThread(() -> {
			if (locatorResult.isProductSizeFound) {
				if (locatorResult.batch != null && !locatorResult.batch.isEmpty()) {
					// Batch barcodes carry their own units. A price of zero counts as no price, so
					// null is passed and the controller picks the cost.
					double units = locatorResult.units.doubleValue();
					BigDecimal priceByBarcode = locatorResult.price != null && locatorResult.price.compareTo(BigDecimal.ZERO) != 0 ? locatorResult.price : null;

					controller.addPurchaseLine(units, priceByBarcode);
				} else {
					// Type 35 only asks for units, and the result adds a line. Other types ask for
					// units and cost, with the cost prefilled from the barcode when it is
					// non-zero.
					if (controller.getDocumentType() == 35) {
						unitsSelectionTarget = UnitsSelectionTarget.defaultUnits;
						keyboardPopup.show(KeyboardPopupType.UNITS);
					} else {
						controller.checkPriceOfLocatedProduct(locatorResult);
						keyboardPopup.show(KeyboardPopupType.UNITS_COST);
						keyboardPopup.useStock(false);
						keyboardPopup.setEdit2Caption(MsgCloud.getMessage("Price"));

						if (locatorResult.price != null && locatorResult.price.compareTo(BigDecimal.ZERO) != 0) {
							keyboardPopup.setDefaultValue2(locatorResult.price);
						}
					}

					keyboard.show();
					if (locatorResult.productSizeName != null && !locatorResult.productSizeName.isEmpty()) {
						keyboardPopup.setTitle(locatorResult.productSizeName);
					} else {
						keyboardPopup.setTitle(MsgCloud.getMessage("Units"));
					}

					// Barcode units are used only when above 1. For example, 3 prefills 3, while
					// 0.5 or 1 prefills 1.
					if (locatorResult.units.compareTo(BigDecimal.ONE) > 0) {
						keyboardPopup.setDefaultValue(locatorResult.units);
					} else {
						keyboardPopup.setDefaultValue(1);
					}
				}
			} else {
				// The main panels are hidden so the picker can take their place. onSizeSelected or
				// onMultipleSizesSelected shows them again.
				if (locatorResult.existMultipleSizes) {
					productSelector.setVisibility(View.INVISIBLE);
					totalToolbar.setVisibility(View.INVISIBLE);
					receiptGrid.setVisibility(View.INVISIBLE);

					// Products with both colours and sizes use the grid frame. Others use the
					// simple size selector, labelled differently for products sold by dosage.
					if (ProductSize.hasColorAndSizes(locatorResult.sizesFound)) {
						getSizeAndColorGridFrame().show(locatorResult.sizesFound, locatorResult.productFound);
					} else {
						sizeSelector.setVisibility(View.VISIBLE);
						boolean isSoldByDosage = locatorResult.productInfo.product != null && locatorResult.productInfo.product.isSoldByDosage;
						sizeSelector.setSelectionLabelText(configuration, isSoldByDosage);

						sizeSelector.initialize(locatorResult.productInfo.product, locatorResult.sizesFound);
					}
				}
			}

			hideProgressDialog();
		});
	}

    /**
     * Shows stock for the line in the keyboard popup. Without format stock info, the unit name is
     * empty and the stock in product units is 0.
     */
    @Override
    public void onInventoryProductFound(DocumentLine line, FormatStockInfo formatStockInfo) {
        runOnUiThread(() -> {
            String unitAbbrev = "";
            double productMeasuringUnitStock = 0.0d;

            if (formatStockInfo != null) {
                unitAbbrev = formatStockInfo.productMeasuringUnitName;
                productMeasuringUnitStock = formatStockInfo.stockInProductMeasuringUnits.doubleValue();
            }

            keyboardPopup.setStockInfo(line.getProductSizeName(), line.currentStock, line.getUnits(), unitAbbrev, productMeasuringUnitStock);
            keyboardPopup.useStock(true);
			keyboardPopup.setSelected(true);
        });
    }

	private void setSizeAndColorUnits(KeyboardPopupResult popupResult) {
		getSizeAndColorGridFrame().setUnits(popupResult);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult primaryResult, KeyboardPopupResult secondaryResult, boolean keyboardIsPopupResult) {
		// In product-matrix mode with the receipt viewer expanded, the keyboard is hidden once a
		// popup result arrives.
		if (receiptViewer.isExpanded && currentViewMode != ViewMode.documentGrid) {
			keyboard.hide();
		}

		switch (resultType) {
			case CANCELED:
                controller.clearSelection();
				break;
			case REFERENCE:
                String referenceCode = primaryResult.stringValue;

                if (referenceCode != null && !referenceCode.isEmpty()) {
                    controller.setProductByReference(referenceCode);
                }

				break;
			case UNITS:
                double units = primaryResult.doubleValue;

                // The selected line is saved before setUnits, so that onUnitsSet can move on from
                // it. Any other target adds a line for the located product with a zero price.
                if (unitsSelectionTarget == UnitsSelectionTarget.changeUnits) {
                    firstSelectedLine = controller.getDocument().getLines().getSelectedLine();
                    controller.setUnits(units);
                } else
                    controller.addPurchaseLine(units, BigDecimal.ZERO);

                break;
			case COLOR_AND_SIZE_UNITS:
				setSizeAndColorUnits(primaryResult);
				break;
			case UNITS_COST:
				double unitsBarcode = primaryResult.doubleValue;
				// When the popup gives no secondary result, the price is null and the controller
				// decides the cost.
				BigDecimal priceBarcode = secondaryResult == null ? null : secondaryResult.decimalValue;

				controller.addPurchaseLine(unitsBarcode, priceBarcode);
				break;
			case PRICE:
				BigDecimal newLinePrice = primaryResult.decimalValue;
				controller.setPrice(newLinePrice);
				break;
			case DISCOUNT:
				double newLineDiscount = primaryResult.doubleValue;
				controller.setLineDiscount(newLineDiscount);
				break;
			// The popup's keyboard button hands reference entry to a full text input under request
			// 50.
			case KEYBOARD:
				Intent intent = new Intent(this, keyboardInputActivity.class);
				intent.putExtra("caption", MsgCloud.getMessage("Reference"));
				startActivityForResult(intent, 50);
				break;
		}
	}

    /**
     * After units change on type 5 or 12 documents, the next purchase line is selected and the
     * units popup reopens for it, so units can be entered line after line. In landscape this
     * happens only in grid mode.
     */
    @Override
    public void onUnitsSet() {
        runOnUiThread(() -> {
			lineToInputSerialNumbers = null;

			if (!(controller.getDocumentType() == 12 || controller.getDocumentType() == 5)
					|| (currentViewMode != ViewMode.documentGrid && ScreenHelper.isHorizontal))
				return;

			if (firstSelectedLine != null) {
				DocumentLine selectedLine = controller.selectNextPurchaseLine(firstSelectedLine);
				linesPopup.hide();

				if (selectedLine != null)
					executeLinesMenuOption(1);
			}
		});
    }

    /**
     * Opening the header popup clears the line selection, so the header and lines popups are never
     * shown together. In grid mode the keyboard is hidden to make room.
     */
    @Override
	public void onHeaderSelected() {
		mainMenu.collapse();
		controller.unselectAllLines();

		if (currentViewMode == ViewMode.documentGrid) {
			keyboard.hide();
		}

		layoutHelper.updateHeaderPopupLayout(currentViewMode == ViewMode.documentGrid);
		headerPopup.showPurchaseOptions(controller.getDocumentType());
	}

	/**
	 * checkLinesPopupVisibility shows the popup when lines are selected, so the layout block below
	 * runs only if the popup is still hidden after that call. With no selection, grid mode gets
	 * the keyboard back, and an expanded portrait viewer hides both keyboards.
	 */
	@Override
	public void onLineSelectionChanged(DocumentLine selectedLine) {
		mainMenu.collapse();
		headerPopup.hide();

		checkLinesPopupVisibility();

		boolean isAnyLineSelected = controller.getDocument() != null && controller.getDocument().getLines().isAnyLineSelected();

		if (isAnyLineSelected) {
			if (!linesPopup.isVisible()) {
				keyboardPopup.hide();

				// When the receipt viewer is expanded, the keyboard must hide
				if ((!ScreenHelper.isHorizontal && receiptViewer.isExpanded) || currentViewMode == ViewMode.documentGrid) {
					keyboard.hide();
				}

				layoutHelper.updateLinesPopupLayout(currentViewMode == ViewMode.documentGrid);
				linesPopup.show();
			}
		} else {
			linesPopup.hide();

			if (currentViewMode == ViewMode.documentGrid) {
				keyboard.show();
			} else {
				if (!ScreenHelper.isHorizontal && receiptViewer.isExpanded) {
					keyboardPopup.hide();
					keyboard.hide();
				}
			}
		}

		receiptViewer.refresh();
		receiptGrid.refresh();
	}

	/**
	 * The entered units come back as a COLOR_AND_SIZE_UNITS result, and setSizeAndColorUnits
	 * passes them to the grid frame.
	 */
	@Override
	public void onMustEnterUnitsForSizeAndColor(double startUnits, int selectedSizeAndColorId) {
		keyboardPopup.setTitle(MsgCloud.getMessage("Units"));
		keyboardPopup.show(KeyboardPopupType.COLOR_AND_SIZE_UNITS);
		keyboardPopup.setDefaultValue(startUnits);
		keyboard.show();
	}

	/**
	 * All chosen sizes are added through the same process as picker selections, and the main
	 * panels that the frame hid are restored.
	 */
	@Override
	public void onMultipleSizesSelected(List<ProductSelectionInfo> productSelectionInfoList) {
		showProgressDialog();

        AddPurchaseLinesProcess.INSTANCE.execute(this, productSelectionInfoList);

		hideSizeAndColorFrame();
		productSelector.setVisibility(View.VISIBLE);
		totalToolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Calling the getter creates the frame on first use, so this also builds it.
	 */
	private void hideSizeAndColorFrame() {
        if (getSizeAndColorGridFrame() != null){
            getSizeAndColorGridFrame().hide();
        }
	}

	/**
	 * A new line is appended to both views and changes the total. Units added to an existing line
	 * refresh it with the viewer's flag set, and other edits refresh it without the flag. Every
	 * change may reopen the camera scanner.
	 */
	@Override
	public void onLineChanged(DocumentChangeType changeType, final DocumentLine line) {
		runOnUiThread(() -> {
			hideProgressDialog();

			mainMenu.updateOptions(controller.getDocument().isEmpty(), controller.getDocumentType());

			switch (changeType) {
				case LINE_ADDED :
					receiptViewer.addDocumentLine(line, controller.getDocument(), daoProduct);
					receiptGrid.addDocumentLine(line, daoProduct);
					totalToolbar.refresh();
					break;
				case LINE_UNITS_ADDED :
					receiptViewer.refreshLine(line, true);
					receiptGrid.refreshLine(line);
					break;
				case LINE_MODIFIED :
					receiptViewer.refreshLine(line, false);
					receiptGrid.refreshLine(line);
					break;
			}

			keepReadingWidthCamera();
		});
	}

	/**
	 * A full change rebuilds the viewer, and also the grid in landscape. Total, header and
	 * selection changes refresh in place and check the lines popup again. Deleted lines are
	 * removed from both views by comparing them with the remaining lines.
	 */
	@Override
	public void onDocumentChanged(DocumentChangeType changeType, final Document document) {
		runOnUiThread(() -> {
			hideProgressDialog();

			mainMenu.updateOptions(document.isEmpty(), controller.getDocumentType());

			switch (changeType) {
				case DOCUMENT_ALL_CHANGED:
					receiptViewer.setDocument(document, daoProduct);

					if (ScreenHelper.isHorizontal) {
						receiptGrid.setDocument(document, daoProduct, configuration, serviceTypeManager);
					}

					totalToolbar.setDocument(document);
					totalAmountPanel.setDocument(document);
					break;
				case DOCUMENT_TOTAL_CHANGED:
				case DOCUMENT_HEADER_CHANGED:
				case DOCUMENT_SELECTION_CHANGED:
					receiptViewer.refresh();
					receiptGrid.refresh();
					checkLinesPopupVisibility();
					totalToolbar.setDocument(document);
					totalAmountPanel.setDocument(document);
					break;
				case DOCUMENT_LINES_DELETED:
					receiptViewer.deleteNotExistingLines(document.getLines());
					receiptGrid.deleteNotExistingLines(document.getLines());
					break;
			}
		});
	}

	/**
	 * The line is stored before the input opens, because handleSerialNumberInput needs it when the
	 * result arrives.
	 */
	@Override
	public void onMustEnterSerialNumbers(final DocumentLine documentLine) {
		runOnUiThread(() -> {
			lineToInputSerialNumbers = documentLine;
			showSerialNumbersInput(documentLine);
		});
	}

	@Override
	public void onMustEnterBatchNumbers(final DocumentLine documentLine) {
		runOnUiThread(() -> {
			lineToInputBatchNumbers = documentLine;
			showBatchNumbersInput(documentLine);
		});
	}

	/**
	 * Serial entry for a single line, without search. The result returns under request 459.
	 */
	public void showSerialNumbersInput(DocumentLine documentLine){
		Intent intent = new Intent(this, SerialNumberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedLine", documentLine);
		bundle.putSerializable("allowSearch", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 459);
	}

	/**
	 * The same input activity, switched to batch editing and given the document date. The result
	 * returns under request 469.
	 */
	public void showBatchNumbersInput(DocumentLine documentLine) {
		Intent intent = new Intent(this, SerialNumberActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("selectedLine", documentLine);
		bundle.putSerializable("isEditingBatchNumbers", true);
		bundle.putSerializable("documentDate", controller.getDocument().getHeader().getDate());

		intent.putExtras(bundle);

		startActivityForResult(intent, 469);
	}

	/**
	 * Designs are only available after onLabelDesignsLoaded has filled the popup. Without them, a
	 * warning is shown and the line selection is dropped.
	 */
	private void showPrintLabelsPopup() {
		if (labelPrintingPopup.areThereLabelDesigns()) {
			showModalBackground(true);
			labelPrintingPopup.showWriteRFID(controller.documentHasLinesWithSerialNumbers());
			labelPrintingPopup.show();
			labelPrintingPopup.bringToFront();
		} else {
			showModalBackground(false);
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereArentLabelDesignsAvailable"));

			controller.unselectAllLines();
		}
	}

	@Override
	public void onProductLabelsPrintingPopupResult(final ProductLabelPrintingConfiguration printConfiguration, boolean cancelled) {
		showModalBackground(false);

		if (!cancelled) {
			labelDesignManager.setProductLabelPrintingConfiguration(printConfiguration);

			if (printConfiguration.autoGenerateBarcodes) {
				showProgressDialog(MsgCloud.getMessage("GeneratingBarcodes"));
				labelBarcodeManager.generateProductsBarcode(controller.getProductsFromSelectedLines());
			} else {
				printProductLabels();
			}
		} else {
			controller.unselectAllLines();
		}
	}

	@Override
	public void onLabelDesignsLoaded(final List<LabelDesign> labelDesigns) {
		runOnUiThread(() -> {
			hideProgressDialog();

			if (!labelDesigns.isEmpty()) {
				labelPrintingPopup.setProductLabelPrintingConfiguration(configuration.getProductLabelPrintingConfiguration(), labelDesigns, 2);
				labelDesignManager.setProductLabelPrintingConfiguration(configuration.getProductLabelPrintingConfiguration());
			}
		});
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		runOnUiThread(this::hideProgressDialog);
	}

	/**
	 * Design type 1 prints every document line through labelPrinter, and only when a design id
	 * above 0 is set; otherwise nothing is printed and no dialog appears. Other design types print
	 * only the selected lines through labelPrintManager. Both completion callbacks below hide the
	 * dialog and unselect the lines.
	 */
	public void printProductLabels() {
		if (labelDesignManager.getProductLabelPrintingConfiguration().designType == 1) {
			int labelDesignId = labelDesignManager.getProductLabelPrintingConfiguration().labelDesignId;
			if (labelDesignId > 0) {
				showProgressDialog(MsgCloud.getMessage("Printing") + "...");
				labelPrinter.executePrinting(PurchaseActivity.this, labelDesignId, controller.getDocument().getLines());
			}
		} else {
			showProgressDialog(MsgCloud.getMessage("Printing") + "...");
			labelPrintManager.printProductLabels(controller.getDocument().getLines().getSelectedLines(), labelDesignManager.getProductLabelPrintingConfiguration(), labelDesignManager.getConfiguredLabelDesign());
		}
	}

	@Override
	public synchronized void onProductLabelsPrinted() {
		runOnUiThread(() -> {
			hideProgressDialog();
			controller.unselectAllLines();
		});
	}

	@Override
	public void onLabelsPrinted() {
		runOnUiThread(() -> {
			hideProgressDialog();
			controller.unselectAllLines();
		});
	}

	@Override
	public void onBarcodesAreGenerated() {
		runOnUiThread(this::printProductLabels);
	}

	/**
	 * Enables the popup's items for the selection count, the document type and whether the
	 * selected product uses serial or batch numbers. The popup is shown only while a document is
	 * loaded and lines are selected.
	 */
	private void checkLinesPopupVisibility() {
		if (controller.getDocument() != null && controller.isAnyLineSelected()) {
			linesPopup.checkEnabledPurchaseItems(controller.getLineSelectionCount(), controller.getDocumentType(), controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers());

			if (controller.isAnyLineSelected()) {
				linesPopup.show();
			}

			headerPopup.hide();
		} else {
			linesPopup.hide();
		}
	}

	/**
	 * Receives RFID scanner broadcasts while resumed. The payload bytes are decoded with the
	 * platform default charset and handled like any other barcode.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            byte[] byteArrayExtra = intent.getByteArrayExtra("data");
            if (byteArrayExtra != null) {
                String barcode = new String(byteArrayExtra);
                handleBarcode(barcode);
                System.out.println("HIOPOS > Barcode: " + barcode);
            }
        }

	};

	/**
	 * Beeps at once, then looks up the product on a new thread. Its results come back through
	 * controller callbacks, which switch to the UI thread themselves.
	 */
	public void handleBarcode(String barcode){
		soundPool.play(SOUND_OK, 1, 1, 1, 0, 1);

		new Thread(() -> controller.setProductByReference(barcode)).start();
	}
	
	/**
	 * Landscape toggles the viewer between expanded and collapsed. Portrait toggles the maximized
	 * state instead.
	 */
	@Override
	public void onExpandButtonSelected() {
		if (ScreenHelper.isHorizontal) {
			layoutHelper.expandOrCollapseReceiptViewer();
		} else {
			layoutHelper.maximizeReceiptViewer(!layoutHelper.isReceiptViewerMaximized);
		}
	}

    /**
     * The line selection is cleared before the product lookup starts. onProductFound hides the
     * progress dialog again.
     */
    @Override
    public void onProductSelected(FamilyProduct familyProduct, boolean hasSizes) {
        showProgressDialog();
        controller.unselectAllLines();
        controller.setProductById(familyProduct.productId);
    }

	@Override
	public void onMustSelectTemplatePriceList(List<PriceList> priceLists) {
		runOnUiThread(() -> {
			hideProgressDialog();
			priceListSelector.load(priceLists);
			priceListSelector.show();
		});
	}

	/**
	 * A cancel does nothing further, because the progress dialog was already hidden. Return
	 * purchases of type 5 apply the chosen list to the document. Other documents generate template
	 * lines for that list.
	 */
	@Override
	public void onPriceListSelected(boolean cancel, final PriceList priceList) {
		if (!cancel) {
			if (controller.getDocumentType() == 5 && controller.isReturnMode) {
				controller.setPriceList(priceList);
				receiptViewer.refresh();
				receiptGrid.refresh();
			} else {
				showProgressDialog();
				controller.generateTemplateOrderLines(controller.getProvider().providerId, priceList.priceListId);
			}
		}
	}

	/**
	 * A DOCUMENT_RETURNED purchase exception offers Cancel or Continue. Cancel behaves like a
	 * successful finalization, and Continue creates the purchase anyway. Any other exception is
	 * audited and shown as MSG_UNEXPECTED, which returns to the document list or closes the
	 * screen.
	 */
	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();

            if (ex instanceof PurchaseException && ((PurchaseException) ex).exceptionType == PurchaseExceptionType.DOCUMENT_RETURNED) {
                messageBox.setOnMessageBoxEventListener(this);
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DuplicatedReferenceDoc"), MSG_NEW_PURCHASE_CANCEL,  MsgCloud.getMessage("Cancel"), 2, MSG_NEW_PURCHASE_CONTINUE, MsgCloud.getMessage("Continue"), 2);
            } else {
                globalAuditManager.audit("PURCHASE - EXCEPTION", ex.getMessage());
                String errorMsg = ex.getMessage();

                if (errorMsg != null && errorMsg.contains(wsServerExceptionMessage))
                    errorMsg = errorMsg.replace(wsServerExceptionMessage, MsgCloud.getMessage("Warning") + " ERP");

                messageBox.setOnMessageBoxEventListener(this);
				messageBox.show(MSG_UNEXPECTED, MsgCloud.getMessage("Warning"), errorMsg);
            }
		});
	}

	/**
	 * Shown without a result code, so closing the warning triggers no follow-up step in
	 * onMessageBoxResult.
	 */
	@Override
	public void onWarning(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();

			globalAuditManager.audit("PURCHASE - WARNING", ex.getMessage());
			String errorMsg = ex.getMessage();

			if (errorMsg != null && errorMsg.contains(wsServerExceptionMessage))
				errorMsg = errorMsg.replace(wsServerExceptionMessage, MsgCloud.getMessage("Warning") + " ERP");

			messageBox.setOnMessageBoxEventListener(this);
			messageBox.show(MsgCloud.getMessage("Warning"), errorMsg);
		});
	}

	/**
	 * Closes both pickers and restores the panels for the current mode. A null size means cancel,
	 * and the pending line is dropped.
	 */
	@Override
	public void onSizeSelected(boolean cancel, int sizeAndColorId, ProductSize productSize, double quantity) {
		sizeSelector.hide();
		hideSizeAndColorFrame();

		totalToolbar.setVisibility(View.VISIBLE);

		if (currentViewMode == ViewMode.documentGrid) {
			receiptGrid.setVisibility(View.VISIBLE);
		} else {
			productSelector.setVisibility(View.VISIBLE);
		}

		if (productSize != null) {
			controller.setProductSize(productSize);
		} else {
			controller.clearCurrentLine();
		}
	}

	/**
	 * Every key event is consumed. Single key presses are passed one character at a time to
	 * keyboardHelper, which calls OnKeyboardReaded. Multi-character events are handled as a
	 * complete reference at once.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyboardHelper.addChar((char) event.getUnicodeChar());
        } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            OnKeyboardReaded(null, event.getCharacters());
        }

        return true;
    }

	/**
	 * Unlike handleBarcode, the lookup runs on the calling thread.
	 */
	@Override
	public void OnKeyboardReaded(byte[] data, String dataString) {
		String referenceCode = dataString;

		controller.setProductByReference(referenceCode);
	}

	@Override
    public void onMessageBoxResult(int code, boolean accepted, int selectedButton) {
		switch (code) {
			case MSG_DOCUMENT_NUMBER_MANDATORY:
				// We show again the Document Number popup
				selectDocumentNumber();
				break;
			case MSG_DOCUMENT_NOT_CREATED:
			case MSG_UNEXPECTED:
			case MSG_SESSION_CLOSED:
				if(canSelectDocument)
					selectDocument();
				else
					finish();
				break;
			// Cancelling a failed print continues as if printing had succeeded: the document list
			// opens with the last document loaded, or the screen closes.
			case MSG_PRINT_CANCEL:
				if (canSelectDocument) {
					selectDocument(true);
				} else {
					finish();
				}

				break;
			case MSG_PRINT_RETRY:
				// We try to print it again
				printDocument();
				break;
            case MSG_NEW_PURCHASE_CANCEL:
                // Treated as a finalized document, so the flow returns to the document list or
                // closes without creating the purchase.
                onDocumentFinalized(true, false, "");
                break;
            case MSG_NEW_PURCHASE_CONTINUE:
                controller.newPurchase();
                break;
		}
	}

    @Override
    public void onKeyboardButtonSelected() {
		// Toggles the numeric keyboard.
		if (keyboard.getVisibility() == View.VISIBLE) {
			keyboard.hide();
		} else {
			keyboard.show();
		}
	}

	@Override
	public void onProductButtonSelected() {
		Intent intent = new Intent(PurchaseActivity.this, ProductPickerActivity.class);
		startActivityForResult(intent, 71);
	}

	/**
	 * Collects the GUIDs of the selected pending orders and passes them with the current
	 * document's cloud id and date (formatted yyyy-MM-dd) to the reception activity. A successful
	 * result under 460 reloads the purchase.
	 */
	@Override
	public void onOptionsSelected(List<DocumentHeader> selectedDocuments) {
        String[] docsGuid = new String[selectedDocuments.size()];

		Iterator value = selectedDocuments.iterator();

        for (int i = 0; value.hasNext(); ++i) {
            DocumentHeader doc = (DocumentHeader) value.next();
            docsGuid[i] = doc.getDocumentId().toString();
        }

        Intent intent = new Intent(this, PurchaseOrderReceptionActivity.class);
        intent.putExtra("docsGuid", docsGuid);
        intent.putExtra("docId", controller.getDocument().getHeader().documentCloudId);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        intent.putExtra("docDate", dateFormat.format(controller.getDocument().getHeader().getDate()));

        startActivityForResult(intent, 460);
	}

	/**
	 * Cancelling the pending-orders selection resets the filter, so the next load starts
	 * unfiltered.
	 */
	@Override
	public void cancelPendingOrdersSelection() {
		clearFilter();
	}

	@Override
	public void showLoading() {
		runOnUiThread(this::showProgressDialog);
	}

	@Override
	public void hideLoading() {
		runOnUiThread(this::hideProgressDialog);
	}

	@Override
	public void refresh() {
		runOnUiThread(() -> {
			receiptViewer.refresh();
			receiptGrid.refresh();
		});
	}

	@Override
	public Context getContext(){
		return this;
	}

	/**
	 * Only the before-totalize behaviour is handled. Totalizing runs with the stored print flag
	 * when the module allows it, or when the cancel behaviour is configured to let the action
	 * continue. Otherwise the module's error is shown and nothing is totalized.
	 */
	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behavior, boolean continueOperation, String errorMessage) {
		if(documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.BeforeTotalizePurchase) {
			if(continueOperation || documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)) {
				PurchaseTotalProcess.INSTANCE.execute(this, controller.printAfterDocumentApi);
			}
			else {
				messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
			}
		}
	}

	@Override
	public void onInvoicePrintFinished() {
		// this function is needed for the interface
	}

	/**
	 * documentGrid shows the receipt grid with the total amount panel. productMatrix shows the
	 * product selector with the receipt viewer.
	 */
	public enum ViewMode {
        documentGrid,
		productMatrix
	}
}
