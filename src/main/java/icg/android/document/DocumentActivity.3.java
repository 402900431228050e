/*
 * Builds the sale and document editing screen as an activity that registers itself as the listener
 * for nearly every component it creates or receives by injection. onCreate runs in a fixed order.
 * First it creates the services, printers and helpers and gives them this activity as listener.
 * Then it inflates the layout and wires the views. Next it reads the intent extras to choose the
 * document mode and what to open: a single sale by seller, a reopened document, a room or schedule
 * event, a reservation, or a provider template. Last it starts the optional readers and modules,
 * the hub connection and the price format.
 */
package icg.android.document;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.WarehouseService;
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
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.screenReceiver.ScreenReceiver;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.erp.utils.Utils;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.itos.ITOS_NFC_Reader;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinter;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.controls.CustomerInfoHorizontalControl.CustomerInfoHorizontalControl;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.slide.SlideController;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.gateway.entities.Gateway;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;
import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * One class carries every listener contract, so callbacks from controllers, popups, devices and
 * external modules all land on this instance; whichever component is given this as listener in
 * onCreate reports back here.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
	OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
	OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
	OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
	OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
	OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
	OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
	View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
	OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
	OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
	OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
	MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
	DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
	OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
	ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
	OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
	OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
	OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
	GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Static, so its value outlives any single instance and is shared by every recreation of the
	// activity; onCreate compares the current time against it.
	private static long destroyTimeStamp;
	// Created in onCreate and public, so other classes that hold the activity can reach it.
	public BeforeTotalProcess beforeTotalProcess;
	private BonusService bonusService;
	// Injected fields like this are filled by the generated Hilt base class during super.onCreate,
	// so they are usable only after that call.
	@Inject
	BrokenSaleController brokenSaleController;
	@Inject
	BrokenSalesRecover brokenSalesRecover;
	private CallerApp callerApp;
	private CashChecker cashChecker;
	@Inject
	CashControl cashControl;
	private CashDroDisplayBar cashDroDisplayBar;
	// The central document controller; onCreate sets its flags (line modification, fiscal printer,
	// loyalty, passing-by, delivery, price list, provider) and makes this activity its listener.
	@Inject
	public DocumentController controller;
	private CustomImageFrame customImageFrame;
	public CustomerInfoHorizontalControl customerInfoHorizontalControl;
	private CustomerInfoPopup customerInfoPopup;
	@Inject
	DaoCashType daoCashType;
	@Inject
	DaoProduct daoProduct;
	@Inject
	DepositEntryEditor depositEntryEditor;
	// Price formatter built at the end of onCreate from the default currency's decimal count.
	private DecimalFormat df;
	@Inject
	DisplayManager displayManager;
	@Inject
	public DocumentApiController documentApiController;
	private DocumentFloatingButtons documentFloatingButtons;
	@Inject
	CloudDocumentLoader documentLoader;
	public DocumentPopups documentPopups;
	@Inject
	public EMailService eMailService;
	@Inject
	EPaymentNumberFactory ePaymentNumberFactory;
	public GiftSelectionManager giftSelectionManager;
	@Inject
	HairDresserLogic hairDresserLogic;
	private HIDReader hidReader;
	@Inject
	public HotelApiController hotelApiController;
	@Inject
	HubConfigLoader hubConfigLoader;
	public HubServiceWeb hubService;
	// Set to true in onCreate before the layout is inflated, and only when the early-finish check
	// did not fire.
	private boolean isInitialized;
	private ITOS_NFC_Reader itos_nfc_reader;
	protected NumericKeyboard keyboard;
	private KeyboardHelper keyboardHelper;
	private LabelPrinter labelPrinter;
	public RelativeLayout layout;
	private LayoutHelperDocument layoutHelper;
	@Inject
	LostSaleController lostSaleController;
	@Inject
	public LoyaltyModuleController loyaltyModuleController;
	public MainMenuDocument mainMenu;
	private MarchOrderModel marchOrderModel;
	@Inject
	public MixAndMatch mixAndMatch;
	@Inject
	public MixAndMatchERP mixAndMatchERP;
	@Inject
	ObservationsEditor observationsEditor;
	private PackagingLabelPrinter packagingLabelPrinter;
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	private PrePrintController prePrintController;
	@Inject
	PriceListGetter priceListGetter;
	@Inject
	ProductDataLoader productDataLoader;
	private int providerId;
	@Inject
	PurchaseReceptionManager purchaseReceptionManager;
	public ReceiptGrid receiptGrid;
	public ReceiptViewer receiptViewer;
	private ImageView receiptViewerKeyboardBackground;
	private ImageButton receiptViewerKeyboardButton;
	private SalesService salesService;
	private IntentFilter screenFilter;
	private BroadcastReceiver screenReceiver;
	private SelectorController selectorController;
	private ServiceMultiSelectionController serviceMultiSelectionController;
	private ServiceMultiSelectionPopup serviceMultiSelectionPopup;
	@Inject
	ServiceTypeManager serviceTypeManager;
	@Inject
	SlideController slideController;
	@Inject
	SubTotalEditor subTotalEditor;
	private TotalAmountPanel totalAmountPanel;
	protected TotalToolbar totalToolbar;
	protected WarehouseService warehouseService;
	private FiscalPrinter fiscalPrinter;
	private LoyaltyModule loyaltyModule;
	// Public document mode; onCreate reads it to decide floating-button space, eCommerce handling
	// and whether the price list is pushed to the product selector.
	public int currentMode;
	// Compared with lastVisibilityReceiptViewerKeyboard in onCreate; when they differ under a
	// vertical retail license, updateControlsSize runs instead of a plain family load.
	private int visibilityReceiptViewerKeyboard;
	private int lastVisibilityReceiptViewerKeyboard;
	// Computed once in onCreate from allowAutoWareHouseSelection.
	private boolean canOpenAutoWareHouseSelection;
	// Final field; onCreate only calls initialize on it, passing the activity, audit manager and
	// module provider.
	private final Sun9NFCReader sun9NFCReader;
	// Holds the seller id of the user who opened the screen, taken at the end of onCreate.
	private int currentUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: the Hilt base performs field injection here, so controller, cashControl
		// and the other injected fields would still be null if this call came later.
		super.onCreate(savedInstanceState);
		// A recreation right after the previous instance was destroyed is discarded
		if(System.currentTimeMillis() - destroyTimeStamp < 666){
			// The return matters because finish() only schedules closing; without it every
			// service, view and reader below would still be built for a dying activity.
			finish();
			return;
		}

		// Both cloud services are built from the local configuration, and this activity is their
		// callback target for document images and bonus results.
		salesService = new SalesService(configuration.getLocalConfiguration());
		salesService.setOnDocumentImageLoadedListener(this);

		bonusService = new BonusService(configuration.getLocalConfiguration());
		bonusService.setOnBonusServiceListener(this);

		// Default is true; when module 20 is active it is overwritten below from the document API
		// setting.
		controller.setCanModifyNotNewLines(true);

		packagingLabelPrinter = new PackagingLabelPrinter(configuration);
		packagingLabelPrinter.setListener(this);
		// Each printer receives its own LabelDrawer bound to this activity as context.
		packagingLabelPrinter.setLabelDrawer(new LabelDrawer(this));

		labelPrinter = new LabelPrinter(configuration);
		labelPrinter.setListener(this);
		// Same wiring as the packaging printer: configuration, listener, then a drawer of its own.
		labelPrinter.setLabelDrawer(new LabelDrawer(this));

		giftSelectionManager = new GiftSelectionManager();
		giftSelectionManager.setListener(this);

		// Looks up this app's own package info only to show its version name in the main menu.
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try  {
			info = manager.getPackageInfo(getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e) { }
		beforeTotalProcess = new BeforeTotalProcess();
		hairDresserLogic.setActivity(this);

		Currency currency = configuration.getDefaultCurrency();
		String scaleMeasure = ScaleDevice.getMeasure(configuration.getDefaultScale());
		// Formatting is set up from the default currency and the measure of the default scale,
		// with an empty string as the third argument, before any line or amount is shown.
		ScaleFormatter.initialize(currency, scaleMeasure, "");

		// The filter matches both screen-on and screen-off broadcasts; filter and receiver are
		// kept in fields, and this method does not register them.
		screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		((ScreenReceiver) screenReceiver).setActivity(this);

		documentLoader.setOnCloudDocumentLoaderListener(this);
		warehouseService = new WarehouseService(configuration.getLocalConfiguration());
		warehouseService.setOnWarehouseListener(this);

		// The cash checker combines the injected cash control and cash-type DAO with the
		// configuration and reports back to this activity.
		cashChecker = new CashChecker(cashControl, configuration, daoCashType);
		cashChecker.setListener(this);

		isInitialized = true;
		// Everything below that calls findViewById depends on this inflation; calling it before
		// setContentView returns null views.
		setContentView(R.layout.document);

		layout = (RelativeLayout) findViewById(R.id.layout);

		mainMenu = (MainMenuDocument) findViewById(R.id.mainMenu);
		// Double-menu mode is set before the listener, user and configuration are given to the
		// menu.
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
        	
        mainMenu.setOnMenuSelectedListener(this);
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		// The refresh timer is enabled only when this screen is the app's main activity.
		if (isMainActivity())
			mainMenu.setRefreshTimerEnabled(this);

		GatewayDevice servedGateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(Gateway.Servired.getName());

		// Falls back to an empty string when no Servired gateway is configured, so the menu never
		// receives a null commerce code.
		String commerceCode = servedGateway !=null ? servedGateway.getCommerceCode() : "";

		mainMenu.setPaymentGatewayCommerceCode(commerceCode);
		
		// Set only when the package lookup above succeeded.
		if (info != null)
			mainMenu.programVersion = info.versionName;
        
	    keyboard = (NumericKeyboard) findViewById(R.id.keyboard);       	    	    
	    keyboard.setOnSoftKeyClickedListener(this);

	    totalToolbar = (TotalToolbar) findViewById(R.id.totalToolbar);
	    totalToolbar.setOnTotalToolbarEventListener(this);
		// With a Hio stock license the toolbar is made INVISIBLE rather than GONE, so it still
		// takes its layout space.
		if(configuration.isHioStockLicense())
			totalToolbar.setVisibility(View.INVISIBLE);
	    
	    receiptViewer = (ReceiptViewer) findViewById(R.id.receiptViewer);        
	    receiptViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
	    receiptViewer.setConfiguration(configuration);
	    receiptViewer.setServiceTypeManager(serviceTypeManager);
	    receiptViewer.setUser(user);
	    // Room for the on-hold floating button is reserved only when fetching documents on hold is
	    // available and currentMode is 1 or 6.
	    boolean hasOnHoldFloatingButton = controller.isGetDocumentOnHoldAvailable()
				&& (currentMode == 1 || currentMode == 6);
	    receiptViewer.updateDimensions(hasOnHoldFloatingButton);
		receiptViewer.setOnReceiptViewerEventListener(this);
		receiptGrid = (ReceiptGrid) findViewById(R.id.receipGrid);

		// The grid reports events to this activity only in horizontal orientation.
		if (ScreenHelper.isHorizontal)
			receiptGrid.setListener(this);

	    // Without the vertical retail license the minimized receipt is hidden; with it, the
	    // keyboard background and toggle button below are positioned by hand.
	    if (!hasVerticalScreenRetailLicense()){
	    	receiptViewer.setReceiptMinimizedVisibility(View.INVISIBLE);
	    }
	    
	    if (hasVerticalScreenRetailLicense()) {
	    	receiptViewerKeyboardBackground = (ImageView) findViewById(R.id.receiptViewerKeyboardBackground);
	    	Drawable back = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.receipt_keyboard_background_collapsed);
	    	
	    	receiptViewerKeyboardBackground.setBackground(back);
		
	 	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	 
	 	    // The background fills from a top margin of screen height minus 140 scaled units down
	 	    // to the bottom; e.g. a 1920-high screen with a scale of 1 gives a top margin of 1780.
	 	    params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(140), 0, 0);	 	    
	 	    receiptViewerKeyboardBackground.setLayoutParams(params);	    	
	    	
	    	receiptViewerKeyboardButton = (ImageButton) findViewById(R.id.receiptViewerKeyboardButton);
	    	// A color value of 0 is fully transparent ARGB, so only the button's image and touch
	    	// area show.
	    	receiptViewerKeyboardButton.setBackgroundColor(0);
	 	    
	 	    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	    params.width = ScreenHelper.getScaled(700);
	 	    params.height = ScreenHelper.getScaled(140); 
	 	    
	 	    // The button is centred horizontally: with a 1080-wide screen and width 700 the left
	 	    // margin is (1080 - 700) / 2 = 190. Its top sits 120 scaled units above the bottom
	 	    // while it is 140 tall, so 20 units fall below the screen edge.
	 	    params.setMargins((ScreenHelper.screenWidth - params.width) / 2, ScreenHelper.screenHeight - ScreenHelper.getScaled(120), 0, 0);	 	    
	 	    receiptViewerKeyboardButton.setLayoutParams(params);
	 	    receiptViewerKeyboardButton.setOnTouchListener(this);

	 	    // In collapsed state the customer region is a 340 by 150 scaled box flush against the
	 	    // right edge of the screen.
	 	    totalToolbar.setCollapsedCustomerRegionMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(340), 0);
	 	    totalToolbar.setCollapsedCustomerRegionSize(ScreenHelper.getScaled(340), ScreenHelper.getScaled(150));
	    }	    
	    
	    totalAmountPanel = (TotalAmountPanel) findViewById(R.id.totalAmountPanel);
	    // Hidden at start; nothing in this method makes it visible.
	    totalAmountPanel.setVisibility(View.INVISIBLE);

	    customerInfoPopup = (CustomerInfoPopup) findViewById(R.id.customerInfoPopup);
	    customerInfoPopup.setOnMenuSelectedListener(this);
	    customerInfoPopup.hide();
		customerInfoPopup.setScrollable(true);

	    customerInfoHorizontalControl = (CustomerInfoHorizontalControl) findViewById(R.id.customerInfoControlPopup);
	    // Sized from screen fractions truncated to int: on a 1080 by 1920 screen that is 1026 by
	    // 1728. The two following literals are passed unchanged.
	    customerInfoHorizontalControl.initialize((int)(ScreenHelper.screenWidth * 0.95f), (int)(ScreenHelper.screenHeight * 0.90f), -1119252, 2);
	    customerInfoHorizontalControl.initializeControls();
	    customerInfoHorizontalControl.hide();
		
	    layoutHelper = new LayoutHelperDocument(this);
		layoutHelper.setLayout(layout);
		// layoutHelper must already hold the layout, because the popups and floating buttons are
		// built from the same layout and helper.
		documentPopups = new DocumentPopups(this, layout, layoutHelper);
		documentFloatingButtons = new DocumentFloatingButtons(this, layout);
	    
	    // Called here and again inside the premium hairdresser or Hio schedule branch, where it
	    // runs after the document mode from the extras has been applied.
	    configureLayout();

		cashDroDisplayBar = new CashDroDisplayBar(getContext());
		layout.addView(cashDroDisplayBar);
		// The CashDro bar is placed right under the main menu (y equals the menu height) and stays
		// hidden until used.
		cashDroDisplayBar.setPosition(0, mainMenu.getMenuHeight());
		cashDroDisplayBar.hide();

		initializeScale();

        // Listener wiring for the controller and services happens after the views exist, so
        // callbacks can reach receipt and menu views.
        controller.setOnDocumentControllerListener(this);
		controller.setOnHioscreenLineStateListener(this);
        ePaymentNumberFactory.setOnExceptionListener(this);
        eMailService.setOnEMailServiceListener(this);        
        displayManager.setOnDisplayManagerListener(this);
        brokenSalesRecover.setOnExceptionListener(this);

		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);
		keyboardHelper.setOnKeyListener(this);

		customImageFrame = (CustomImageFrame) findViewById(R.id.customImageFrame);
		customImageFrame.setOnCustomImageFrameEventListener(this);
		layoutHelper.setCustomImageFrame(customImageFrame);
		customImageFrame.initializeFrame(getContext());
		customImageFrame.hide();

		// When module 1001 is active, the fiscal printer's behavior flags are copied into the menu
		// (retry fiscalization) and the controller (order tickets, on-hold registration).
		controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
        if (controller.isUsingFiscalPrinter) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			mainMenu.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
			controller.setCanPrintOrderTickets(fiscalPrinter.behavior.canPrintOrderTickets);
			controller.setCanRegisterOnHold(fiscalPrinter.behavior.canRegisterOnHold);
		}

		// The controller records whether an external loyalty module must check the document after
		// totalization.
		controller.isUsingExternalLoyaltyModule = loyaltyModuleController.mustCheckDocumentAfterTotal();

		if (externalModuleProvider.isModuleActive(1002))
			loyaltyModule = externalModuleProvider.getLoyaltyModule();

		if (configuration.getPos().isModuleActive(20)) {
			documentApiController.setListener(this);
			// The value set at the top of onCreate is replaced: non-new lines can be modified only
			// when the document API is not called before set-on-hold.
			controller.setCanModifyNotNewLines(!documentApiController.isCalledBeforeSetOnHold());
		}

		if (configuration.getPos().isModuleActive(26))
			hotelApiController.setListener(this);

		depositEntryEditor.setListener(this);

		Bundle bundle = getIntent().getExtras();
		boolean isVerticalInventory = false;
	    // All document setup depends on the extras; without them the activity finishes, but
	    // finish() does not stop execution, so the slide, selector and reader setup after this
	    // block still runs.
	    if (bundle != null) {
			controller.setPassingBy(bundle.getBoolean("isPassingBy", false));

			// When the "module" extra is missing the mode defaults to 1; the second argument to
			// setDocumentMode is true only for mode 4.
			int mode = bundle.getInt("module", 1);
		 	setDocumentMode(mode, mode == 4);
			layoutHelper.documentMode = mode;

			if(useECommerceSaleScreen()){
		 		// Called only for its effect; the returned interface is discarded here.
		 		geteCommerceCommunicationInterface();
			}

			isVerticalInventory = bundle.getBoolean("isVerticalInventory", false);
			DeliveryData deliveryData = (DeliveryData)bundle.getSerializable("deliveryData");
			controller.setDeliveryData(deliveryData);

			// The receipt grid is the starting view only when the POS type asks for it and there
			// is no hairdresser license; otherwise the product matrix is used.
			if (configuration.getPosTypeConfiguration().showReceiptGridByDefault && !configuration.isHairDresserLicense()){
				setRetailView(RetailView.documentGrid, false);
			} else {
				setRetailView(RetailView.productMatrix, true);
			}

			// This branch replaces the single-sale, reopen and room-event handling of the else
			// branch; the receipt viewer is expanded here unless a Hio schedule license is
			// present.
			if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()){
				configureLayout();

				if (!layoutHelper.isReceiptViewerExpanded && !configuration.isHioScheduleLicense()) {
					layoutHelper.expandOrCollapseReceiptViewer();
				}
				
				checkScheduleEvent(getIntent(), mode);
			}
			else{
				// Only mode 6 hands the product selector to the layout helper.
				if (mode == 6){
					layoutHelper.setProductSelector(getProductSelector(), configuration);
				}

				// Order of precedence: single sale by seller (mode 1, not Hio stock), then
				// reopening a document by id with its consumption line numbers and enabled lines,
				// then a room event from the intent.
				if (this.currentMode == 1 && configuration.getPosTypeConfiguration().singleSaleBySeller && !configuration.isHioStockLicense()){
					controller.loadSingleSaleBySeller(user.getSellerId());
				}
				else if (bundle.getBoolean("REOPEN", false)) {
					reopenDocument(
							bundle.getString("documentIdToReopen"),
							getIntent().getIntegerArrayListExtra("consumptionLineNumbers"),
							getIntent().getStringArrayListExtra("linesEnabledToReopenDocument"));
                } else {
					checkRoomEvent(getIntent());
				}
			}
	    	
	    	// A missing or non-positive extra falls back to the getter with all-zero arguments;
	    	// e.g. an intent without "priceListId" reads 0 and takes the getter's list.
	    	int priceListId = bundle.getInt("priceListId", 0);	
	    	if (priceListId <= 0)
	    		priceListId = priceListGetter.getPriceList(0, 0, 0);	    	
	    	controller.setForcedPriceListId(priceListId);

			// The deposit check is required only in Sweden, when the shop makes deposits mandatory
			// and the extras do not report one already taken.
			depositEntryEditor.setMustCheckDeposit(configuration.isSweden() && configuration.getShop().isDepositMandatory()
					&& !bundle.getBoolean("hasDeposit", false));
		   	    		
	 	    // In mode 1 with the eCommerce screen, the web-API variant loads families and hides
	 	    // the selector only when the cloud server is online; the other variant hides it and
	 	    // passes the price list to the eCommerce interface.
	 	    if (currentMode == 1 && useECommerceSaleScreen()){
				if(configuration.useWebApiSaleScreen()){
					getProductSelector().loadFamilies(false);
					if(ConnectionStatus.INSTANCE.isCloudServerOnLine())
						getProductSelector().setVisibility(View.INVISIBLE);
				}
				else{
					getProductSelector().setVisibility(View.INVISIBLE);
					geteCommerceCommunicationInterface().selectPriceList(priceListId);
				}

	    	}
	    	else{
	    		// Outside that case the selector is shown unless the grid is the default view, and
	    		// it learns whether a service is being edited.
	    		if(!configuration.getPosTypeConfiguration().showReceiptGridByDefault)
					getProductSelector().setVisibility(View.VISIBLE);
				getProductSelector().isEditingService = bundle.getBoolean("isEditingService", false);
				
	    		// Modes 8, 9, 7, 3 and 11 keep the selector's own price list; every other mode
	    		// receives the resolved one.
	    		if (currentMode != 8 && currentMode != 9 && currentMode != 7
						&& currentMode != 3 && currentMode != 11)
					getProductSelector().setCurrentPriceListId(priceListId);

				if(hasVerticalScreenRetailLicense() && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard){
					updateControlsSize();
				}
				else{
					getProductSelector().loadFamilies(false);
				}
			}
	    	
	    	// Listeners are attached before the broken-sale search so its result reaches this
	    	// activity.
	    	brokenSaleController.setListener(this);
	    	lostSaleController.setListener(this);
	    	
	    	brokenSaleController.searchForBrokenSale(BrokenSalesRecover.ScreenType.DOCUMENT);
	    	
	 	    // Retail in landscape always starts with the receipt viewer expanded.
	 	    if (configuration.isRetailLicense() && !layoutHelper.isReceiptViewerExpanded && ScreenHelper.isHorizontal)
	 		   layoutHelper.expandReceiptViewer();
	 	    
	 	    if (externalModuleProvider.isModuleActive(1100))
	 	    	callerApp = externalModuleProvider.getCallerApp();

			if(bundle.getString("orderId")!=null) {
				String orderId = bundle.getString("orderId");
				// A new sale is started before invoicing the reservation; an empty id is ignored.
				if(orderId!=null && !orderId.isEmpty()){
					controller.newSale();
					invoiceReservation(orderId);
				}
			}

	 	    Provider provider = (Provider) bundle.getSerializable("provider");
			// The provider is set on the controller first, then its order template is loaded with
			// the resolved price list.
			if(provider != null) {
				controller.setProvider(provider);
				loadOrderTemplate(provider.providerId, priceListId);
			}

			// Products from the purchase in the intent are added only when label printing is
			// requested.
			if(bundle.getBoolean("printLabels", false))
				addProductsFromPurchase(getIntent());

	    } else {
	    	finish();        
	    }
	    
	    LicenseType license = configuration.getPos().getLicenseType();
		   	    
	    // The slide controller uses screen 4, and start-up slides are shown only for RETAIL or
	    // HIORDER licenses.
	    slideController.setCurrentScreen(4);
		slideController.setStartUp(license == LicenseType.RETAIL || license == LicenseType.HIORDER);
		slideController.showSlide(layout, this);

		expandReceiptViewerIfNecessary();

		// Built with the literal 9104 and the document API controller; kept for later selector
		// requests.
		selectorController = SelectorController.generateSelector(this, configuration, user, 9104, this, documentApiController);

		observationsEditor.setOnCustomerObservationsEditorListener(this);
		// The subtotal editor works on this screen's controller and mix-and-match instance and
		// reports to this activity.
		subTotalEditor.setDocumentController(controller);
		subTotalEditor.setMixAndMatch(mixAndMatch);
		subTotalEditor.setListener(this);

		if (externalModuleProvider.isModuleActive(1300)) {
			// The pre-print controller exists only when module 1300 is active; elsewhere it stays
			// null.
			prePrintController = new PrePrintController(externalModuleProvider, globalAuditManager);
			prePrintController.setOnPrPrintControllerListener(this);
		}

		mixAndMatchERP.setListener(this);

		CheckPointReader.INSTANCE.initialize(configuration, globalAuditManager);
		// The reader is used only when it is configured and its connection opens; the listener is
		// set before read() so readings reach this activity. A failed open is skipped without
		// notice.
		if (CheckPointReader.INSTANCE.isConfigured()) {
			if(CheckPointReader.INSTANCE.openConnection()) {
				CheckPointReader.INSTANCE.setListener(this);
				CheckPointReader.INSTANCE.read();
			}
		}

		// The march order model wraps the controller's hub proxy and is then given back to the
		// controller as its march order command, so both hold references to each other.
		marchOrderModel = new MarchOrderModel(controller.getHubProxy());
		marchOrderModel.setGlobalAuditManager(globalAuditManager);
		marchOrderModel.setConfiguration(configuration);
		marchOrderModel.setListener(this);
		controller.setMarchOrderCommand(marchOrderModel);

		// Optional readers are created only when supported: the HID reader by configuration, the
		// ITOS reader only on ITOS_CM5 hardware.
		if(canRead_HDI_NFC_Cards()){
			hidReader = new HIDReader();
			hidReader.setListener(this);
		}

		if(HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5){
			itos_nfc_reader = new ITOS_NFC_Reader(this);
			itos_nfc_reader.setListener(this);
		}

		if(configuration.isHairDresserLicense()){
			serviceMultiSelectionController = new ServiceMultiSelectionController();
			serviceMultiSelectionController.setListener(this);
			serviceMultiSelectionPopup = new ServiceMultiSelectionPopup(this, null);
			serviceMultiSelectionPopup.setId(Utils.generateViewId());
			layout.addView(serviceMultiSelectionPopup);
			// The popup is anchored to the bottom-right corner: margins are screen size minus
			// window size, e.g. 1080 - 400 = 680 for a 400-wide window.
			serviceMultiSelectionPopup.setMargins(ScreenHelper.screenWidth - serviceMultiSelectionPopup.getWindowWidth(), ScreenHelper.screenHeight - serviceMultiSelectionPopup.getWindowHeight());
			serviceMultiSelectionPopup.hide();
			serviceMultiSelectionPopup.setListener(this);
		}

		purchaseReceptionManager.setListener(this);

		hubService = new HubServiceWeb();
		HUBConfig hubConfig = hubConfigLoader.getHubConfig();
		if(hubConfig!=null){
			// hubModel 1 selects the net service parameters and any other value the cloud ones;
			// when no config exists no parameters are set.
			if(hubConfig.hubModel == 1)
				hubService.setConnectionParams(hubConfig.netServiceParams);
			else
				hubService.setConnectionParams(hubConfig.cloudServiceParams);
		}

		sun9NFCReader.initialize(this, globalAuditManager, externalModuleProvider);
		currentUserId = user.getSellerId();
		// Evaluated once at creation; later changes to the inputs of allowAutoWareHouseSelection
		// are not picked up.
		canOpenAutoWareHouseSelection = allowAutoWareHouseSelection();
		controller.setLoyaltyCardDiscountListener(this);

		// isVerticalInventory can be true only when extras were present; it then behaves as though
		// the product button had been pressed.
		if (isVerticalInventory)
			onProductButtonSelected();

		// The customer screen singleton may not exist, so it is null-checked before the DAO is
		// handed over.
		if(CustomerScreenPresentation.INSTANCE != null)
			CustomerScreenPresentation.INSTANCE.setDaoProduct(daoProduct);

		// Uses the default currency's decimal count, or 2 decimals when there is no default
		// currency; a two-decimal currency therefore yields the same mask as the fallback.
		String priceMask = configuration.getDefaultCurrency() != null
				? DecimalUtils.getNumericMask(configuration.getDefaultCurrency().decimalCount, true)
				: DecimalUtils.getNumericMask(2, true);

		df = new DecimalFormat(priceMask);
		productDataLoader.setListener(this);
	}
}
