/*
 * Runs the weighing-scale sale screen. onCreate finds every view, registers this activity as
 * listener on each of them, and hands the views to a layout helper. It also sets up the scale
 * controller and asks the injected ScaleSaleController to load the sellers and the sale. User
 * actions from menus, popups, keys, the scanner and the scale become controller calls. The
 * controller answers through callbacks that are posted to the UI thread, and these refresh the
 * receipt, menus and customer display. Tapping a seller while the weight is stable hands that
 * weight and the seller to the controller. The fields targetDiscountType and discountReason carry
 * one discount flow across several popups.
 */
package icg.android.hioScale;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.ColombiaCustomerValidator;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.DevicesProvider;
import icg.android.document.MainMenuDocument;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.tpv.entities.product.Product;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.lite.LiteMessageBox;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.android.statistics.StatisticsActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.scanners.IBarCodeScanner;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.Gateway;
import icg.guice.GuiceActivity;
import icg.tpv.entities.Page;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class ScaleSaleActivity extends Hilt_ScaleSaleActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReceiptViewerEventListener,
		OnPriceListSelectorListener, OnDiscountReasonsPopupListener, OnMessageBoxEventListener, KeyboardHelper.OnKeyboardListener, OnReturnReasonsPopupListener, OnReferenceSelectedListener, ExternalModuleCallback,
		ScaleSaleController.ScaleSaleControllerListener, OnDisplayManagerListener, OnScaleControllerListener, ScaleProductSelector.ScaleProductSelectorListener, OnPageViewerEventListener, ConnectionStatusListener, OnScannerListener {

	/**
	 * Request code for the free-text reference entry started by the KEYBOARD result.
	 * onActivityResult matches this code and passes the returned text to the reference search.
	 */
	private final int ACTIVITY_REFERENCE = 9114;
	/**
	 * Input id given to keyboardPopup.show by header option 110. The PERCENTAGE result is applied
	 * as a service charge only when keyboardPopup.getInputId() returns this same id.
	 */
	private final int SERVICE_CHARGE = 20;
	/**
	 * Message box id used by onConnectionConfigChanged. onMessageBoxResult shuts the application
	 * down for this id whichever button closes the box.
	 */
	private final int MSGBOX_CONFIG_CHANGED = 517;
	/**
	 * Ids of the two buttons in the query that totalize shows when time-billed lines are still
	 * pending. onMessageBoxResult switches on them: the first clears the selection, the second
	 * finalizes those lines and totalizes again.
	 */
	private final int TIME_BILLING_CANCEL = 1000;
	private final int TIME_BILLING_FINALIZE = 1001;

	private MainMenuDocument mainMenu;
	protected ReceiptViewer receiptViewer;
	private LinesPopup linesPopup;
	protected NumericKeyboard keyboard;
	protected KeyboardPopup keyboardPopup;
	private PriceListSelector priceListSelector;
	protected MessageBox messageBox;
	private LiteMessageBox liteMessageBox;
	private ModalBackground modalBackground;
	protected ScaleProductSelector productSelector;
	private SellerViewer sellerViewer;
	private RelativeLayout layout;
	/**
	 * Built in onCreate rather than injected. Its listener is this activity, which receives
	 * display updates, invalid-weight errors and product removal from it.
	 */
	private ScaleController scaleController;
	private ScaleDisplay scaleDisplay;
	/**
	 * Fetched again from DevicesProvider on every onResume. It is started there and stopped in
	 * onPause only when it reports itself initialized.
	 */
	private IBarCodeScanner scanner;

	/**
	 * Owns the current document. It calls back into this activity for loaded sales, line and
	 * document changes, seller pages and errors.
	 */
	@Inject
	ScaleSaleController controller;

	@Inject
	DaoProduct daoProduct;

	@Inject
	DisplayManager displayManager;

	@Inject
	protected ServiceTypeManager serviceTypeManager;

	@Inject
	PriceListGetter priceListGetter;

	/**
	 * Created after all views are found and filled by configureLayout. From then on it shows,
	 * hides and collapses the popups and the receipt viewer.
	 */
	private ScaleSaleLayoutHelper layoutHelper;

	private DiscountReasonsPopup discountReasonsPopup;
	private ReturnReasonsPopup returnReasonsPopup;
	/**
	 * Reason chosen in the discount popup. selectDiscountValue reads its range and setDiscount
	 * passes it to the controller, so it must be set before either of them runs.
	 */
	private DiscountReason discountReason;
	/**
	 * Collects the characters fed to it by dispatchKeyEvent. When it reports a complete read
	 * through OnKeyboardReaded, the text is searched as a product reference.
	 */
	private KeyboardHelper keyboardHelper;
	private HeaderPopup headerPopup;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	private ReferenceSelector referenceSelector;

	/**
	 * Order matters in this method. Injection happens first, then the formatter and views are set
	 * up, then the controller gets its listener. The sale and sellers are loaded last, because
	 * their callbacks touch views that must already exist.
	 */
	@Override  //Metodo de inicializacion de la venta
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: Hilt injection happens inside this call, and configuration is read on
		// the next line.
		super.onCreate(savedInstanceState);

		// The formatter is set up before any view is created. It takes the default currency and
		// the unit of measure of the default scale, passed with an empty string.
		ScaleFormatter.initialize(configuration.getDefaultCurrency(),
				ScaleDevice.getMeasure(configuration.getDefaultScale()), "");
		scaleController = new ScaleController();

		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);

		setContentView(R.layout.hioscale);  
		layout = findViewById(R.id.layout);

		this.mainMenu = findViewById(R.id.mainMenu); //Menu principal
		this.mainMenu.setOnMenuSelectedListener(this);
		this.mainMenu.setRefreshTimerEnabled(this);

		this.keyboard = findViewById(R.id.keyboard); //Teclado de las utilidades por ventana hioScale
		this.keyboard.setOnSoftKeyClickedListener(this);

		this.keyboardPopup = findViewById(R.id.keyboardPopup); //Utilidades de hioScale
		this.keyboardPopup.setOnKeyboardPopupEventListener(this);
		this.keyboardPopup.setSelectionColor(1);
		this.keyboardPopup.setDefaultPopupType(KeyboardPopupType.REFERENCE_UNITS_PRICE);

		this.receiptViewer = findViewById(R.id.receiptViewer); //Recibo de la venta
		this.receiptViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		this.receiptViewer.setConfiguration((Configuration) configuration);
		this.receiptViewer.setServiceTypeManager(serviceTypeManager);
		this.receiptViewer.setUser(user);
		this.receiptViewer.setSelectionColor(1);
		this.receiptViewer.setButtonOnHoldVisibility(false);
		this.receiptViewer.setOnReceiptViewerEventListener(this);

		this.productSelector = findViewById(R.id.productSelector); //Teclado de seleccion de producto/peso
		this.productSelector.setVisibility(View.VISIBLE);
		this.productSelector.setSelectionColor(1);
		this.productSelector.setListener(this);
		// The listener is attached before initialize(), so events raised during setup already
		// reach this activity.
		this.productSelector.initialize();

		this.sellerViewer = findViewById(R.id.sellerViewer);
		this.sellerViewer.setOnPageViewerEventListener(this);

		this.linesPopup = findViewById(R.id.linesPopup); //PopUp opciones de las lineas
		this.linesPopup.setOnMenuSelectedListener(this);
		this.linesPopup.setConfiguration(configuration);
		this.linesPopup.setUser(user);
		this.linesPopup.setScrollable(true);
		this.linesPopup.setHioScaleOptions();
		this.linesPopup.hide();

		this.headerPopup = findViewById(R.id.headerPopup); //Recibo PopUp
		this.headerPopup.setOnMenuSelectedListener(this);
		this.headerPopup.setUser(this.user);
		this.headerPopup.setConfiguration(this.configuration);
		this.headerPopup.setScrollable(true);
		this.headerPopup.hide();

		this.discountReasonsPopup = findViewById(R.id.discountReasonsPopup); //PopUp por descuentos
		this.discountReasonsPopup.setOnDiscountReasonsPopupListener(this);
		this.discountReasonsPopup.hide();

		this.returnReasonsPopup = findViewById(R.id.returnReasonsPopup); //PopUp por retornos
		this.returnReasonsPopup.setOnReturnReasonsPopupListener(this);
		this.returnReasonsPopup.hide();

		this.referenceSelector = findViewById(R.id.referenceSelector);
		this.referenceSelector.setOnReferenceSelectedListener(this);

		this.priceListSelector = findViewById(R.id.priceListSelector); //Tarifas de los productos
		this.priceListSelector.setOnPriceListSelectorListener(this);
		this.priceListSelector.hide();

		this.messageBox = findViewById(R.id.messageBox); //Mensajes y consultas al usuario
		this.messageBox.setOnMessageBoxEventListener(this);

		this.modalBackground = findViewById(R.id.modalBackground);
		this.scaleDisplay = findViewById(R.id.scaleDisplay);

		// Needs scaleDisplay, which is found just above. It does nothing when no default scale is
		// configured.
		initializeScale(); //Inicializador de los datos de la balanza

		this.layoutHelper = new ScaleSaleLayoutHelper(this);
		// Must run after every findViewById above, because it hands those views to the helper.
		this.configureLayout();

		this.liteMessageBox = findViewById(R.id.liteMessageBox); //Mensaje para versiones Lite 
		this.liteMessageBox.setOnMessageBoxEventListener(this);

		// Set after the views and layout exist, because controller callbacks such as onSaleLoaded
		// use receiptViewer, sellerViewer and layoutHelper.
		this.controller.setListener(this); //Inicia el selector de listener para la venta

		// When external module 1001 is active, the main menu learns whether the fiscal printer
		// behavior allows retrying fiscalization.
		if (this.externalModuleProvider.isModuleActive(1001)) {
			FiscalPrinter fiscalPrinter = this.externalModuleProvider.getFiscalPrinter();
			this.mainMenu.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
		}

		KeyboardHelper keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);

		this.displayManager.setOnDisplayManagerListener(this);
		this.initializeMainMenu(mainMenu); //Inicializador del menu
		// The sound pool must exist before the seller sound is loaded. The id it returns is kept
		// in SOUND_SELLER for playSellerSelectedSound.
		this.createSoundPool();
		SOUND_SELLER = this.soundPool.load(this, R.raw.seller_selected_sound, 1);
		this.updateMainMenu();

		// The product selector needs a price list id before loadFamilies. Here it takes whatever
		// priceListGetter returns for the arguments 0, 0, 0.
		this.productSelector.setCurrentPriceListId(priceListGetter.getPriceList(0, 0, 0));
		this.productSelector.loadFamilies();
		
		// Raised before the first seller load. The next onSellerPageLoaded then rebuilds the whole
		// seller source and preselects the user's seller.
		mustSelectSeller = true;
		this.loadSellers();
		// Loads the sale for the user's seller id. The document arrives asynchronously through
		// onSaleLoaded.
		this.controller.loadSale(user.getSellerId());
	}

	/**
	 * Runs when the existing activity receives a new intent. It repeats the seller and sale
	 * loading done in onCreate. It also resets popups, menu and receipt, and pushes the current
	 * user and configuration into the popups again. Products are reloaded only when the intent
	 * flags a configuration change. The scale is always left without a product.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mustSelectSeller = true;
		this.loadSellers();
		this.controller.loadSale(user.getSellerId());
		this.layoutHelper.hidePopups();
		this.updateMainMenu();
		this.receiptViewer.clear();
		this.linesPopup.setUser(user);
		this.linesPopup.setHioScaleOptions();
		this.headerPopup.setUser(user);
		this.headerPopup.setConfiguration(configuration);

		// A missing extra defaults to false, so the product and family caches are kept.
		boolean isConfigurationChanged = intent.getBooleanExtra("isConfigurationChanged", false);
		if (isConfigurationChanged) {
			this.refreshProducts();
		}

		this.clearCurrentProduct();
	}

	/**
	 * Drops cached families and products, reads the price list id again and reloads the families.
	 * Discount reasons are cleared too, since they may depend on the new data. Used after a
	 * configuration-change intent and after synchronization or configuration results.
	 */
	private void refreshProducts() {
		this.productSelector.clearFamiliesCache();
		this.productSelector.clearProductCache();
		this.productSelector.setCurrentPriceListId(this.priceListGetter.getPriceList(0, 0, 0));
		this.productSelector.loadFamilies();
		
		this.discountReasonsPopup.clear();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The ConnectionStatus singleton holds one listener. Registering on every resume makes
		// this activity the receiver again whenever it comes back to the front.
		ConnectionStatus.INSTANCE.setListener(this);

		if (mainMenu != null)
			mainMenu.refreshConnectionDisplay();

		this.scanner = DevicesProvider.getScanner();

		if (scanner != null && scanner.isInitialized()) {
			scanner.setOnScannerListener(this);
			scanner.startScan();
		}

		// Only a controller that reports itself initialized, as initializeScale leaves it when a
		// default scale exists, is set up again with the current configuration and started.
		// onPause stops it.
		if (scaleController.isInitialized()) {
			scaleController.initialize(this, scaleDisplay, configuration);
			scaleController.setListener(this);
			scaleController.start();
		}
	}

	@Override
	protected void onPause() {
		// Scanner and scale are stopped before super.onPause, mirroring the order in which
		// onResume started them.
		if (scanner != null && scanner.isInitialized())
			scanner.stopScan();

		if (scaleController.isInitialized())
			scaleController.stop();

		super.onPause();
	}

	/**
	 * Gives the menu the installed version name and a gateway commerce code. If the package lookup
	 * fails, programVersion is left unchanged. Without an embedded gateway configuration the
	 * commerce code is an empty string.
	 */
	private void initializeMainMenu(MainMenuDocument mainMenu) {
		try {

			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			if (pInfo != null)
				mainMenu.programVersion = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		GatewayDevice gatewayDevice = this.paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(Gateway.Servired.getName());
		String commerceCode = gatewayDevice == null ? "" : gatewayDevice.getCommerceCode();
		mainMenu.setPaymentGatewayCommerceCode(commerceCode);
	}

	/**
	 * Refreshes the main menu for the current user, configuration and POS. The menu is told
	 * whether the sale is empty: true when there is no document or it has no lines. Called after
	 * loads, added lines and deleted lines.
	 */
	private void updateMainMenu() {
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);

		boolean isDocumentEmpty = controller.getCurrentDocument() == null || controller.getCurrentDocument().isEmpty();

		mainMenu.initializeHioScale(isDocumentEmpty, user.getSellerName(), configuration.getPos());
	}


	/**
	 * Maps main menu option ids to actions. Most cases write an audit entry and start an activity.
	 * Options 503, 500 and 400 start activities for a result with request codes 300, 313 and 71,
	 * which onActivityResult handles. Ids not listed are ignored.
	 */
	private void executeMainMenuOption(int selectedOption) {

		switch (selectedOption) {

			case 201:
				globalAuditManager.audit("SALE - MENU CASH IN", "Cashin menu click");
				Intent intent = new Intent(this, CashTransactionActivity.class);
				// Cases 201, 202 and 207 all open CashTransactionActivity. Only the extras differ:
				// documentKind 6 here, 7 for the other two, and 207 also sets isPayment.
				intent.putExtra("documentKind", 6);
				startActivity(intent);
				break;

			case 202:
				globalAuditManager.audit("SALE - MENU CASH OUT", "Cashout menu click");
				intent = new Intent(this, CashTransactionActivity.class);
				intent.putExtra("documentKind", 7);
				startActivity(intent);
				break;

			case 207: //salida de caja como pago
				Intent cashPaymentIntent = new Intent(this, CashTransactionActivity.class);
				cashPaymentIntent.putExtra("documentKind", 7);
				cashPaymentIntent.putExtra("isPayment", true);
				startActivity(cashPaymentIntent);
				break;

			case 203:
				globalAuditManager.audit("SALE - MENU X CASHCOUNT", "X CashCount menu click");
				Intent xIntent = new Intent(this, CashCountXActivity.class);
				startActivity(xIntent);
				break;

			case 204:
				globalAuditManager.audit("SALE - MENU Z CASHCOUNT", "Z CashCount menu click");
				Intent zIntent = new Intent(this, CashCountZActivity.class);
				startActivity(zIntent);
				break;

			case 205:
				globalAuditManager.audit("SALE - MENU RECEIVABLE", "Pending payments menu click");
				Intent pendingPaymentsIntent = new Intent(this, PendingPaymentsActivity.class);
				startActivity(pendingPaymentsIntent);
				break;

			case 503:
				globalAuditManager.audit("SALE - MENU SYNCHRONIZATION", "Synchronization menu click");
				Intent syncIntent = new Intent(this, SynchronizationActivity.class);
				syncIntent.putExtra("autoClose", true);
				// With autoClose set, the synchronization activity finishes by itself. Result code
				// 300 then triggers refreshProducts.
				startActivityForResult(syncIntent, 300);
				break;

			case 500:
				globalAuditManager.audit("SALE - MENU CONFIGURATION", "Configuration menu click");

				intent = new Intent(this, ConfigurationActivity.class);
				startActivityForResult(intent, 313);
				break;

			case 403:
				globalAuditManager.audit("SALE - MENU CASH REPORT", "Cash transactions report menu click");
				Intent cashTransactionsIntent = new Intent(this, CashTransactionListActivity.class);
				startActivity(cashTransactionsIntent);
				break;

			case 402:
				globalAuditManager.audit("SALE - MENU SALES REPORT", "Sales report menu click");
				Intent saleReportIntent = new Intent(this, SaleListActivity.class);
				startActivity(saleReportIntent);
				break;

			case 404:
				globalAuditManager.audit("SALE - MENU CASHCOUNT REPORT", "CashCount report menu click");
				Intent cashCountListIntent = new Intent(this, CashCountListActivity.class);
				startActivity(cashCountListIntent);
				break;

			case 501:
				globalAuditManager.audit("SALE - MENU STSTISTICS", "Statistics menu click");

				Intent statisticsIntent = new Intent(this, StatisticsActivity.class);
				startActivity(statisticsIntent);
				break;

			case 6:
				globalAuditManager.audit("SALE - MENU SELLER", "Seller menu click");
				// The menu is collapsed before seller selection opens, which also unlocks the
				// current document.
				mainMenu.collapse();
				this.showSellerSelectionActivity();
				break;

			case 13:
				globalAuditManager.audit("SALE - MENU ON HOLD", "OnHold menu click");
				controller.setSaleOnHold();
				break;

			case 10://accedemos a la forma de pago
				globalAuditManager.audit("SALE - MENU TOTAL", "Total menu click");
				this.totalize();
				break;
			case 400:
				globalAuditManager.audit("SALE - MENU STOCK REPOET", "Stock Report menu click");
				Intent i = new Intent(this, ProductSelectionActivity.class);
				// The chosen product comes back under request code 71 and is added as if it had
				// been tapped in the selector.
				startActivityForResult(i, 71);
				break;

			case 520:
				Intent intentErrorsFiscalPrinter = new Intent(this, FiscalPrinterErrorsActivity.class);
				startActivity(intentErrorsFiscalPrinter);
				break;

			case 208:
				// In lite mode a lite message box about the feature is shown, and no adjustment
				// activity or audit entry happens.
				if (configuration.getLocalConfiguration().isLiteMode) {
					liteMessageBox.show(this, FeatureURL.documentPayment, configuration);
				} else {
					globalAuditManager.audit("SALE - MENU CASBBOX ADJUSTMENT", "Cashbox adjustment menu click");
					Intent cashBoxAdjustIntent = new Intent(this, CashBoxAdjustActivity.class);
					startActivity(cashBoxAdjustIntent);
				}
				break;

			case 603:
				globalAuditManager.audit("SALE - MENU CASHDRO WEB", "CashDro WEB menu click");
				// Only the first configured device is opened. An empty list does nothing.
				if (!configuration.getCashdroConfiguration().getList().isEmpty()) {
					showCashDroConfiguration(configuration.getCashdroConfiguration().getList().get(0));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Opciones del popup de las lineas
	 */
	private void executeLinesMenuOption(int selectedOption) {
		// Acts on the selected receipt lines. Units, price and discount share the numeric
		// keyboard: the receipt is collapsed, the keyboard is shown and the popup opens in the
		// matching mode. The value returns through onKeyboardPopupResult.
		switch (selectedOption) {
			case 2: //descontar %
				// Records that the next discount value applies to lines. setDiscount and
				// onDiscountReasonSelected read this later.
				targetDiscountType = DiscountType.LineDiscount;

				this.discountReasonsPopup.show();
				// With no discount reasons available, the user goes straight to value entry. The
				// comment is empty because there is no reason range to show.
				if (discountReasonsPopup.isEmpty()) { //Si el motivo de descuentos esta vacio
					layoutHelper.collapseReceiptViewer();
					keyboard.show();
					keyboardPopup.setComment("");
					keyboardPopup.show(KeyboardPopupType.DISCOUNT);
				}
				break;

			case 3:
				//cambiar el precio
				layoutHelper.collapseReceiptViewer();
				keyboard.show();
				keyboardPopup.show(KeyboardPopupType.PRICE);
				break;

			case 4: //devolver
				// Calls itself with option 5, so in Portugal a return becomes a plain deletion of
				// the selected lines.
				if (configuration.isPortugal()) //si el pais es portugal solo se eliminara la linea
					this.executeLinesMenuOption(5);
				else if (!returnReasonsPopup.isEmpty()) {  //Si las razones de devolucion no estan vacias
					returnReasonsPopup.show();
				} else
					controller.returnSelectedLines(null);
				break;

			case 5: //eliminar linea
				controller.deleteSelectedLines();
				break;

			case 1:
				//cambiar el número de unidades (requiere el teclado numérico)
				layoutHelper.collapseReceiptViewer();
				keyboard.show(); //accede al teclado
				keyboardPopup.show(KeyboardPopupType.UNITS); //y el teclado muestra la opcion >Units
				keyboardPopup.setTitle(MsgCloud.getMessage("Units"));
				break;

			case -1: //retirar seleccion de las lineas
				controller.unselectAllLines();
				break;

			case 19: //cambiar la descripcion del producto
				Intent keyboardInputIntent = new Intent(this, keyboardInputActivity.class);
				// Requires a selected line, whose description becomes the default text. The edited
				// text comes back under request code 456, at most 100 characters long.
				String initialValue = controller.getCurrentDocument().getLines().getSelectedLine().getDescription();

				keyboardInputIntent.putExtra("defaultValue", initialValue);
				keyboardInputIntent.putExtra("caption", MsgCloud.getMessage("ChangeDescription"));
				keyboardInputIntent.putExtra("maxLength", 100);
				startActivityForResult(keyboardInputIntent, 456);
				break;

			case 25: //Finalizar por tiempo servido a cada una de las lineas
				// After the selected time-billed lines are finalized, the selection is cleared so
				// the lines popup closes.
				controller.endSaleByTimeToSelectedLines();
				controller.unselectAllLines();
				break;

			default:
				break;
		}
	}

	/**
	 *Opciones en el recibo
	 */
	private void executeHeaderMenuOption(int selectedOption) {

		// Acts on the receipt header. Unlike the line discount, header discount 104 always goes
		// through the reasons popup. Option 110 opens a percentage entry tagged with
		// SERVICE_CHARGE.
		switch (selectedOption) {

			case 106:
				controller.selectAllLines();
				break;

			case 104:
				targetDiscountType = DiscountType.HeaderDiscount;
				this.discountReasonsPopup.show();
				break;

			case 101:
				this.showPriceListSelector();
				break;

			case 100:
				this.selectCustomer();
				break;

			case 110:
				layoutHelper.collapseReceiptViewer();
				keyboard.show();
				keyboardPopup.show(KeyboardPopupType.PERCENTAGE, SERVICE_CHARGE);
				keyboardPopup.setTitle(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()));

				break;

			case 125:
				this.openCashDrawer();
				break;

			default:
				break;
		}
	}

	/**
	 * Time-billed lines that are still pending block payment. The user first sees a query whose
	 * finalize button ends those lines and calls this method again. Otherwise the Total item (10)
	 * is disabled so it cannot be pressed twice. The document goes to TotalizationActivity through
	 * the LargeIntentData holder, not as an extra. onActivityResult case 201 or onException
	 * re-enables the item.
	 */
	private void totalize() {
		if (controller.existsPendingLinesAreBilledByTime()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineByTimePendingToFinalize"), TIME_BILLING_CANCEL, MsgCloud.getMessage("Cancel"),
					1, TIME_BILLING_FINALIZE, MsgCloud.getMessage("Finalize"), 2, false);

		} else {
			mainMenu.setItemEnabled(10, false);
			Intent paymentIntent = new Intent(this, TotalizationActivity.class);
			LargeIntentData.setLargeData(controller.getCurrentDocument());
			paymentIntent.putExtra("documentType", -1);
			this.startActivityForResult(paymentIntent, 201);
		}
	}


	/**
	 * Dispatches activity results by request code. Case 201 re-enables Total whatever the outcome,
	 * and loads a sale with seller id 0 only on success. Case 456 applies a non-empty description
	 * on success. Otherwise it clears the selection, while an empty text leaves it as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 159:
				this.onCustomerSelected(resultCode, data);
				break;

			case 71:
				if (resultCode == RESULT_OK && data != null)
					this.addProductToSaleFromProductSelection(data);

				break;

			case 201:
				mainMenu.setItemEnabled(10, true);

				if (resultCode == RESULT_OK) {
					controller.loadSale(0); //carga la venta

				}
				break;

			case 300:
			case 313:
				this.refreshProducts();

				this.discountReasonsPopup.clear();
				break;

			case 456:
				if (resultCode == RESULT_OK) {
					String text = data.getStringExtra("value");

					if (text != null && !text.isEmpty()) {
						DocumentLine selectedLine = controller.getCurrentDocument().getLines().getSelectedLine();
						controller.changeDescription(text, selectedLine);
					}
				} else
					controller.unselectAllLines();
				break;

			case ACTIVITY_REFERENCE:
				if (resultCode == RESULT_OK && data != null) {
					String text = data.getStringExtra("value");

					if (text != null && !text.isEmpty())
						controller.searchProductByReference(text);
				}
				break;
		}
	}

	/**
	 * Builds a FamilyProduct that carries only the id and sends it through onProductSelected, so
	 * the same quantity rule applies. The default id is -1, and any id of 0 or less is ignored.
	 */
	private void addProductToSaleFromProductSelection(Intent data) {

		int productId = data.getIntExtra("productId", -1);

		if (productId > 0) {
			//en este metodo se ingresa el productId para los reportes en Stock
			FamilyProduct product = new FamilyProduct();
			product.productId = productId;
			this.onProductSelected(product);
		}
	}

	/**
	 * Activity para seleccionar el vendedor
	 */
	private void showSellerSelectionActivity() {
		// The current document is unlocked before leaving the screen.
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing seller selection instance forward
		// instead of stacking a new one.
		this.controller.unlockCurrentDocument();

		Intent intent = new Intent(this, SellerSelectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);    
	}

	/**
	 * Without a default scale the controller stays uninitialized, so onResume and onPause skip it.
	 * When external module 1700 is active, version info is requested with this activity as
	 * callback.
	 */
	private void initializeScale() {

		if (configuration.getDefaultScale() != null) {
			scaleController.initialize(this, this.scaleDisplay, configuration);
			scaleController.setListener(this);

			if (this.externalModuleProvider.isModuleActive(1700))
				this.externalModuleProvider.getScaleModule().getVersionInfo(this, this);
		}

	}

	/**
	 * Gives the helper every view it manages. It must run after all views are found and before any
	 * helper method is used.
	 */
	private void configureLayout() {

		this.layoutHelper.setLayout(this.layout);
		this.layoutHelper.setMainMenu(this.mainMenu);
		this.layoutHelper.setNumericKeyboard(this.keyboard);
		this.layoutHelper.setSellerViewer(this.sellerViewer);
		this.layoutHelper.setProductSelector(this.productSelector, this.configuration);
		this.layoutHelper.setScaleDisplay(this.scaleDisplay);
		this.layoutHelper.setReceiptViewer(this.receiptViewer, configuration);
		this.layoutHelper.setHeaderPopup(this.headerPopup);
		this.layoutHelper.setLinesPopup(this.linesPopup);
		this.layoutHelper.setKeyboardPopup(this.keyboardPopup);
		this.layoutHelper.setMessageBox(this.messageBox);
		this.layoutHelper.setReferenceSelector(this.referenceSelector);
		this.layoutHelper.setPriceListSelector(this.priceListSelector);
		this.layoutHelper.setModalBackground(this.modalBackground);
		this.layoutHelper.setDiscountReasonsPopup(this.discountReasonsPopup);
		this.layoutHelper.setReturnReasonsPopup(this.returnReasonsPopup);
	}

	/**
	 * The sender's identity decides which option table applies, since the three menus reuse
	 * overlapping ids. A sender that is none of the three is ignored.
	 */
	@Override  //Reparte la opcion segun el menu que la origina
	public void onMenuSelected(Object sender, int selectedOption) {

		if (sender == mainMenu)
			executeMainMenuOption(selectedOption);
		else if (sender == this.linesPopup)
			executeLinesMenuOption(selectedOption);
		else if (sender == this.headerPopup)
			executeHeaderMenuOption(selectedOption);
	}

	/**
	 * Carga los vendedores visibles
	 */
	private void loadSellers() {
		// Starts a fresh seller listing by passing 6 to the controller. The pages arrive through
		// onSellerPageLoaded.
		this.controller.loadVisibleSellers(6);
	}

	/**
	 * The viewer counts pages from 0 and the controller from 1: index 2 asks for page 3.
	 */
	@Override
	public void onPageLoadRequested(PageViewer pageViewer, int pageIndex) {
		this.controller.loadVisibleSellersPage(pageIndex+1);
	}
	
	/**
	 * When true, the next loaded page replaces the whole seller source and selects the user's
	 * seller. onSellerPageLoaded clears it at once, so only one page acts on it.
	 */
	private boolean mustSelectSeller = false;
	
	@Override
	public void onSellerPageLoaded(final int pageIndex, final Page<Seller> page) {

		runOnUiThread(() -> {
			if (sellerViewer != null) {
				boolean mustSelectSellerBackup = mustSelectSeller;
				mustSelectSeller = false;

				if (sellerViewer.hasDataSource() && !mustSelectSellerBackup)
					sellerViewer.setPageSource(page.elements, page.numPage - 1);
				else
					sellerViewer.setItemsSource(page.elements, page.totalPages);

				if (mustSelectSellerBackup)
					sellerViewer.selectSeller(user.getSellerId());
			}
		});
	}

	/**
	 * A seller tap is accepted only while the scale weight is stable. The stable weight is then
	 * handed to the controller before the seller, after a confirmation sound. An unstable weight
	 * only shows a warning and changes nothing. A null item does nothing.
	 */
	@Override
	public void onItemSelected(PageViewer pageViewer, Object item, int selectedIndex) {

		if (pageViewer == this.sellerViewer) {
			
			if(this.scaleController.isWeightStable()) {
				Seller selectedSeller = (Seller) item;

				if (selectedSeller != null) {
					this.playSellerSelectedSound();
					this.controller.setWeight(this.scaleController.getCurrentStableWeight());
					this.controller.setSeller(selectedSeller);
				}
				
			}else {
				this.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightMustBeStable"));
			}
			
		}
	}

	/**
	 * Plays the loaded seller sound at half volume on both channels, with priority 1, no loop and
	 * normal rate.
	 */
	private void playSellerSelectedSound() {
		this.soundPool.play(SOUND_SELLER, 0.5f, 0.5f, 1, 0, 1.0f);
	}

	/**
	 * Activity para seleccionar el cliente
	 */
	private void selectCustomer() {
		// The result returns under request code 159 to onCustomerSelected.
		Intent intent = new Intent(this, CustomerSelectionActivity.class);
		startActivityForResult(intent, 159);
	}

	/**
	 * Datos del cliente
	 */
	private void onCustomerSelected(int resultCode, Intent data) {
		// Builds a Customer from the selection result extras. Missing values fall back to 0, false
		// or null, except countryCode, which defaults to -1. A non-empty taxExemption string such
		// as "12.5" becomes BigDecimal 12.5; an empty or missing one becomes null. A priceListId
		// of -1 means no price list is attached. Nothing happens unless the result is OK and data
		// is present.
		if (resultCode == RESULT_OK && data != null) {
			Customer customer = new Customer();
			customer.customerId = data.getIntExtra("customerId", 0);
			customer.setName(data.getStringExtra("customerName"));
			customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
			customer.gender = data.getIntExtra("gender", 0);
			customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
			customer.setFiscalId(data.getStringExtra("fiscalId"));
			customer.setEmail(data.getStringExtra("email"));
			customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
			customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
			customer.setPostalCode(data.getStringExtra("postalCode"));
			customer.setAddress(data.getStringExtra("address"));
			customer.setRoadNumber(data.getStringExtra("roadNumber"));
			customer.setBlock(data.getStringExtra("block"));
			customer.setStairCase(data.getStringExtra("stairCase"));
			customer.setFloor(data.getStringExtra("floor"));
			customer.setDoor(data.getStringExtra("door"));
			customer.setCity(data.getStringExtra("city"));
			customer.setState(data.getStringExtra("state"));
			customer.setPhone(data.getStringExtra("phone"));
			customer.invoice = data.getBooleanExtra("isInvoice", false);
			customer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
			customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
			customer.setObservations(data.getStringExtra("observations"));
			customer.discountReasonId = data.getIntExtra("discountReasonId", 0);

			String taxExemption = data.getStringExtra("taxExemption");
			customer.taxExemption = taxExemption == null || taxExemption.isEmpty() ? null : new BigDecimal(taxExemption);

			//HND
			customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
			customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
			customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
			
			customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
			customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
			customer.countryId = data.getStringExtra("countryId");
			customer.setCountryName(data.getStringExtra("countryName"));
			customer.countryCode = data.getIntExtra("countryCode", -1);
			customer.stateId = data.getStringExtra("stateId");
			customer.cityId = data.getStringExtra("cityId");
			
			//Colombia conf responsibilities and taxes
			customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
			customer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
			// The extra is cast to a raw List, so the element type is not checked here.
			customer.setTaxes((List) data.getSerializableExtra("taxes"));
			
			int priceListId = data.getIntExtra("priceListId", -1);

			if (priceListId != -1) {
				customer.priceList = new PriceList();
				customer.priceList.priceListId = priceListId;
			}

			// Colombian configurations reformat the customer before it reaches the controller.
			if(configuration.isColombia()) {
				ColombiaCustomerValidator.formatCustomer(customer);
			}
			
			this.controller.setCustomer(customer);
			this.receiptViewer.refresh();
		}
	}

	@Override
	public void onSaleLoaded(final Document document) {

		// Posted to the UI thread because the controller may report from another thread. The
		// seller name is empty when the header has no seller. A cashierId of 0 clears the seller
		// highlight. Menu, customer screen and popups are then synced to the new document.
		runOnUiThread(() -> {
			receiptViewer.setDocument(document, daoProduct);
			receiptViewer.setButtonOnHoldVisibility(false);

			String sellerName = document.getHeader().seller != null ? document.getHeader().seller.getName() : "";
			receiptViewer.setSellerName(sellerName);

			if (document.getHeader().cashierId == 0)
				sellerViewer.clearSelection();

			updateMainMenu();
			showDocumentOnCustomerScreen(document);
			layoutHelper.hidePopups();
		});
	}

	/**
	 * Pushes changes of the line being weighed to the scale. Field 2 sends the whole product with
	 * zero as the last value, plus its units. Field 3 sends only units and field 4 only the price.
	 * Other fields are ignored.
	 */
	@Override
	public void onEditionLineChanged(DocumentLine editionLine, int editionField) {
		switch (editionField) {
			case 2:
				this.scaleController.setProduct(editionLine.productSizeId, editionLine.getProductName(), editionLine.getPrice(), editionLine.isProductByWeight, BigDecimal.ZERO);
				this.scaleController.setUnits(BigDecimal.valueOf(editionLine.getUnits()));
				break;

			case 3:
				this.scaleController.setUnits(BigDecimal.valueOf(editionLine.getUnits()));
				break;

			case 4:
				scaleController.setPrice(editionLine.getPrice());
				break;
		}
	}

	@Override
	public void onDocumentLineChanged(DocumentChangeType changeType, final DocumentLine line) {

		// Posted to the UI thread, and the customer screen is refreshed after every change type.
		// An added line is appended and shown on the display. The scale's product is then cleared
		// and its isReadyForAcceptWeight flag dropped, and the menu is updated because the sale is
		// no longer empty. The two refreshLine calls differ only in the flag they pass.
		runOnUiThread(() -> {
			switch (changeType) {
				case LINE_ADDED:
					receiptViewer.addDocumentLine(line, controller.getCurrentDocument(), daoProduct);
					showDocumentLineOnDisplay(line);
					scaleController.clearProduct();
					scaleController.isReadyForAcceptWeight = false;
					updateMainMenu();
					break;

				case LINE_MODIFIED:
					receiptViewer.refreshLine(line, false);
					break;

				case LINE_UNITS_ADDED:
					receiptViewer.refreshLine(line, true);
					break;
			}

			showDocumentOnCustomerScreen(controller.getCurrentDocument());
		});

	}

	@Override
	public void onDocumentChanged(final DocumentChangeType changeType, final Document document) {

		// Posted to the UI thread. A selection change also decides whether the lines popup shows
		// and displays the selected line, and a null line shows nothing. After a deletion, rows no
		// longer in the document are removed. The display then shows the new last line, or is
		// cleared when no lines remain.
		runOnUiThread(() -> {
			switch (changeType) {
				case DOCUMENT_HEADER_CHANGED:
					receiptViewer.refresh();
					break;

				case DOCUMENT_SELECTION_CHANGED:
					receiptViewer.refresh();
					checkLinesPopupVisibility();
					showDocumentLineOnDisplay(document.getLines().getSelectedLine());
					break;

				case DOCUMENT_LINES_DELETED:
					receiptViewer.deleteNotExistingLines(document.getLines());
					updateMainMenu();
					DocumentLine lastLine = document.getLastLine();

					if (lastLine != null)
						showDocumentLineOnDisplay(lastLine);
					else
						displayManager.clearDisplay(DevicesProvider.getDisplay(this));

					break;
			}

			showDocumentOnCustomerScreen(document);
		});
	}

	@Override
	public void onLineSelectionChanged(DocumentLine selectedLine) {

		// The main menu and header popup are closed first, so the lines popup is the only one
		// open.
		this.mainMenu.collapse();
		this.headerPopup.hide();

		this.checkLinesPopupVisibility();
	}

	/**
	 * Muestra u oculta el popup con las opciones de las lineas
	 */
	private void checkLinesPopupVisibility() {

		// Enables line options from facts about the current selection. The flag computed from
		// configuration is true outside Greece, and in Greece only when the header has no table
		// assigned. With no document or no selection the popup is hidden; when it is shown, the
		// header popup is hidden.
		if (this.controller.getCurrentDocument() != null && this.controller.isAnyLineSelected()) {

			this.linesPopup.checkEnabledItems(controller.getLineSelectionCount(), controller.existsMenuInSelection(), controller.existsReturnInSelection(),
					controller.existsProductDepositInSelection(), controller.allSelectedLinesAreNew(), controller.isSubTotalized(),
					controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers(), controller.isAdvancePaymentLineSelected(), true,
					!configuration.isGreece() || !controller.getCurrentDocument().getHeader().isTableAssigned(), controller.allLinesDeliveryPending(),
					controller.existLinesDeliveryPending(), controller.allSelectedLinesMustBeBilledByTime(), controller.existsSelectedLinesAreBilledByTime(),
					controller.existsPendingSelectedLinesAreBilledByTime());

			if (this.controller.isAnyLineSelected()) {
				this.linesPopup.show();

			}

			this.headerPopup.hide();
		} else
			this.linesPopup.hide();
	}

	@Override
	public void onScannerDataRead(final String data) {

		// Posted to the UI thread. An open keyboard popup is hidden first, so the scanned code is
		// not mixed with a value being typed.
		runOnUiThread(() -> {
			keyboardPopup.hide();

			layoutHelper.hideKeyboardIfNeeded();
			controller.searchProductByReference(data);
		});
	}

	@Override
	public void onException(String message) {

		// Re-enables the Total item that totalize disables, so an error during payment does not
		// leave it locked.
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(10, true);
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	@Override
	public void onHeaderSelected() {

		// Line selection is cleared before the header options open, so the lines popup and the
		// header popup are never both shown.
		controller.unselectAllLines();
		this.layoutHelper.hidePopups();

		if (controller.getCurrentDocument() != null) {
			this.headerPopup.showHioScaleOptions(controller.getCurrentDocument());
		}
	}

	@Override
	public void onExpandButtonSelected() {
		layoutHelper.expandCollapseReceiptViewer();
	}

	@Override
	public void onSoftKeyClicked(String key) {
		//Observa los clics de los botones en el teclado
		layoutHelper.hidePopups();
		// The popup collects the typed keys. Its final value comes back through
		// onKeyboardPopupResult.
		keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popup, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondaryResult, boolean multipliedByHundred) {

		// Reads the current document without a null check, so a document must exist when a result
		// arrives. The last line is refreshed on the display after a change only if it is
		// selected.
		DocumentLine lastLine = controller.getCurrentDocument().getLastLine();
		boolean isLineSelected = lastLine != null && lastLine.isSelected;

		switch (resultType) {
			case PRICE:
			case FIX_PRICE:
				// Price is set with a null first argument and the entered decimal value.
				controller.setPrice(null, result.decimalValue);
				if (isLineSelected) {
					showDocumentLineOnDisplay(lastLine);
				}
				break;

			case UNITS:
			case FIX_UNITS:
				controller.setUnits(result.doubleValue);
				if (isLineSelected) {
					showDocumentLineOnDisplay(lastLine);
				}
				break;

			case DISCOUNT:
				// Values above 100 are capped, so 150 becomes 100. The value then goes to
				// setDiscount, which uses targetDiscountType to choose line or header.
				setDiscount(result.doubleValue > 100 ? 100 : result.doubleValue);
				if (isLineSelected) {
					showDocumentLineOnDisplay(lastLine);
				}
				break;

			case REFERENCE:
				controller.searchProductByReference(result.stringValue);
				break;

			case KEYBOARD:
				Intent keyboardInputIntent = new Intent(this, keyboardInputActivity.class);
				keyboardInputIntent.putExtra("caption", MsgCloud.getMessage("Reference"));
				this.startActivityForResult(keyboardInputIntent, ACTIVITY_REFERENCE);
				break;

			case PERCENTAGE:
				// Only a popup opened with the SERVICE_CHARGE id sets the service charge, capped
				// at 100 like the discount. Other percentage inputs are ignored.
				if (keyboardPopup.getInputId() == SERVICE_CHARGE) {
					double percentage = result.doubleValue > 100 ? 100 : result.doubleValue;
					controller.setServiceCharge(percentage);

					if (isLineSelected) {
						showDocumentLineOnDisplay(lastLine);
					}
				}
				break;

			case PASSWORD:
				// A null entry is compared as an empty string against the POS lock password. Only
				// a match opens seller selection.
				String insertedPasscode = result.stringValue == null ? "" : result.stringValue;

				if (insertedPasscode.equals(configuration.getPos().getLockPassword()))
					this.showSellerSelectionActivity();
				else
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidPasscode"));

				break;

			case CANCELED:
				controller.unselectAllLines();
				if (isLineSelected) {
					showDocumentLineOnDisplay(lastLine);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onProductSelected(FamilyProduct product) {
		globalAuditManager.audit("SALE - PRODUCT SELECTED", "Product : " + product.getName());
		controller.unselectAllLines();

		double quantity = 1;

		if (keyboardPopup.isVisible()) {
			//Si el teclado virtual es visible se toma su valor como cantidad
			this.keyboardPopup.hide();
			quantity = keyboardPopup.getCurrentResult().doubleValue > 0 ? keyboardPopup.getCurrentResult().doubleValue : 1;
		}

		controller.setProduct(product.productId, quantity);

	}

	/**
	 * One of the products sharing the reference read was chosen: it becomes the line being
	 * weighed, with one unit. Closing the popup only removes the background.
	 */
	@Override
	public void onReferenceSelected(boolean cancelled, Product product) {
		// The background is hidden even on cancel. Clearing the selection first mirrors
		// onProductSelected.
		modalBackground.hide();
		if (!cancelled && product != null) {
			controller.unselectAllLines();
			controller.setProduct(product.productId, 1);
		}
	}

	/**
	 * Shows the line on the device display. The total is the net amount when the document includes
	 * tax and the base amount otherwise. Nothing is shown for a null line or when there is no
	 * document.
	 */
	private void showDocumentLineOnDisplay(DocumentLine line) {
		if (line != null && controller.getCurrentDocument() != null) {

			BigDecimal total = controller.getCurrentDocument().getHeader().isTaxIncluded ? line.getNetAmount() : line.getBaseAmount();
			displayManager.showDocumentLine(DevicesProvider.getDisplay(this), line.getUnits(), line.getPrice(), line.getProductSizeName(), total, configuration.getDefaultCurrency());
		}
	}

	@Override
	public void onHeaderDiscountMustBeSelected(DiscountReason selectedReason) {
		targetDiscountType = DiscountType.HeaderDiscount;

		discountReason = selectedReason;
		selectDiscountValue();
	}

	@Override
	public void onDiscountReasonSelected(DiscountReason selectedReason) {
		this.discountReason = selectedReason;

		if (targetDiscountType == DiscountType.HeaderDiscount) {
        	if (!controller.setHeaderDiscountReason(selectedReason))
				selectDiscountValue();
		} else if (targetDiscountType == DiscountType.LineDiscount) {
        	if (!controller.setLineDiscountReason(selectedReason))
				selectDiscountValue();
		}
	}

	@Override
	public void onDiscountReasonCancelled() {
		// Cancelling drops the selection so the lines popup closes.
		controller.unselectAllLines();
	}

	/**
	 * Shows the reason's allowed range as the popup comment, in amounts or percentages depending
	 * on the reason, formatted "min  -  max". It then opens discount entry. The work is posted to
	 * the UI thread and discountReason must be non-null.
	 */
	private void selectDiscountValue() {

		runOnUiThread(() -> {
			String range;
			if (discountReason.isDiscountByAmount)
				range = discountReason.getMinAmountAsString() + "  -  " + discountReason.getMaxAmountAsString();
			else
				range = discountReason.getMinPercentageAsString() + "  -  " + discountReason.getMaxPercentageAsString();
			
			this.layoutHelper.collapseReceiptViewer();
			this.keyboard.show();
			this.keyboardPopup.show(KeyboardPopupType.DISCOUNT);
			this.keyboardPopup.setComment(range);
		});
	}

	/**
	 * A None target applies nothing, so a discount value is only used once a menu option or a
	 * reason callback has set the target.
	 */
	private void setDiscount(double value) {
		
		if (targetDiscountType == DiscountType.LineDiscount) {
			controller.setLineDiscount(discountReason, value);
			
		} else if (targetDiscountType == DiscountType.HeaderDiscount) {
			controller.setHeaderDiscount(discountReason, value);
		}
	}

	@Override
	public void onMessageBoxResult(int id, boolean isPositiveResult, int closingButton) {
		//para capturar el clic del boton
		switch (id) {
			// Any button on the configuration-changed box shuts the application down.
			case MSGBOX_CONFIG_CHANGED:
				this.shutDownApplication();
				break;

			case TIME_BILLING_CANCEL:
				controller.unselectAllLines();
				layoutHelper.hidePopups();
				break;

			case TIME_BILLING_FINALIZE:
				// The pending time-billed lines are finalized first. totalize then repeats its
				// pending check before opening payment.
				controller.endSaleByTime();
				this.totalize();
				break;
		}
	}

	public void showPriceListSelector() {
		// The selector is loaded before it is shown, so it always lists current price lists.
		this.priceListSelector.load();
		this.priceListSelector.show();
	}

	@Override
	public void onPriceListSelected(boolean cancelled, PriceList priceList) {
		if (!cancelled) {
			this.productSelector.clearFamiliesCache();
			this.productSelector.clearProductCache();
			this.productSelector.setCurrentPriceListId(priceList.priceListId);
			this.productSelector.loadFamilies();

			this.discountReasonsPopup.clear();
			this.controller.setPriceList(priceList.priceListId);

			this.receiptViewer.refresh();
		}
	}

	/**
	 * Opciones para abrir el cajon
	 */
	private void openCashDrawer() {

		// Without a configured device nothing happens. The drawer is re-instantiated when the
		// device was modified or the current one is not initialized. Connection 7 opens the drawer
		// directly, using a dedicated class for two models and the provider's drawer otherwise.
		// Connection 6 opens it through the printer. Both paths show errors in the message box,
		// and other connection values do nothing.
		CashDrawerDevice device = DevicesProvider.getCashDrawerDevice();

		if (device != null) {

			if (device.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized())
				DevicesProvider.instantiateCashdrawer(device);

			if (device.connection == 7) {

				ICashDrawer cashDrawer = null;

				if (device.getModel().equals(ResourceGetter.CashDrawer.TPS680.name()))
					cashDrawer = new TPS680CashDrawer(this);
				else if (device.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
					cashDrawer = new SUN9CashDrawer();
				else
					cashDrawer = DevicesProvider.getCashDrawer(this);

				if (cashDrawer.isInitialized())
					cashDrawer.openDrawer();
				else
					messageBox.show(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());

			} else if (device.connection == 6) {

				PrinterManager printerManager = DevicesProvider.getPrinter(this);

				if (printerManager != null && printerManager.isInitialized) {

					PrintResult result = OpenCashDrawer.openCashDrawer(printerManager);

					if (!result.isPrintJobOK())
						messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());

				} else if (printerManager != null)
					messageBox.show(MsgCloud.getMessage("Warning"), printerManager.errorMessage);
			}
		}
	}

	/**
	 * Captura el estado de los procesos en segundo plano
	 */
	@Override
	public void onBackgroundProcessEvent(final BackgroundProcessState state) {

		// Posted to the UI thread. Outside a network server, the modal background blocks input
		// from START until END. A network server stays usable throughout.
		runOnUiThread(() -> {
			switch (state) {
				case START:
					if (!configuration.getHubConfig().isNetServer()) //si no es servidor de red bloqueamos la pantalla
						modalBackground.show();
					break;

				case END:
					if (!configuration.getHubConfig().isNetServer()) //si no es servidor de red desbloqueamos la pantalla
						modalBackground.hide();
					break;
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Every key press is also fed to keyboardHelper as its Unicode character. The event still
		// goes through normal dispatch, so views receive it too.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			keyboardHelper.addChar((char) event.getUnicodeChar());

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void OnKeyboardReaded(byte[] bytes, String text) {
		// Text completed by keyboardHelper is searched as a product reference, just like scanned
		// data.
		controller.searchProductByReference(text);
	}

	@Override
	public void onReturnReasonSelected(ReturnReason selectedReason) {
		// Popups are hidden before the selected lines are returned with the chosen reason.
		layoutHelper.hidePopups();
		controller.returnSelectedLines(selectedReason);
	}

	@Override
	public void onReturnReasonCancelled(String errorMessage) {

		// Any error from the reasons popup is shown. The selection is cleared either way.
		if (errorMessage != null)
			messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);

		controller.unselectAllLines();
	}

	@Override
	public void onDisplayChanged(Boolean hasProduct, final String productName, final BigDecimal weightInKg, final BigDecimal pricePerKg, final BigDecimal total, final BigDecimal totalWithoutPlatform, final Boolean isInZero, final Boolean isInMinimumWeight, final Boolean isInMaximumWeight, final Boolean isInOverweight, final Boolean isDecimalErrorWeight) {
		// Forwards each scale reading unchanged to the customer screen.
		updateScaleOnCustomerScreen(hasProduct, productName, weightInKg, pricePerKg, total, totalWithoutPlatform, isInZero, isInMinimumWeight, isInMaximumWeight, isInOverweight, isDecimalErrorWeight);
	}

	@Override
	public void onProductRemovedFromScaleDisplay() {
		// Keeps the controller in step with the scale: when the product leaves the scale display,
		// the line being edited is dropped.
		controller.clearEditionLine();
	}

	@Override
	public void onExternalModuleResult(ExternalModule caller, int moduleId, int resultCode, boolean functionError, Object result, String errorMessage, GuiceActivity a) {}


	/**
	 * Which discount the next entered value applies to. None makes setDiscount a no-op.
	 */
	public enum DiscountType {
		None, HeaderDiscount, LineDiscount
	}

	/**
	 * Set by line option 2, header option 104 and onHeaderDiscountMustBeSelected. Read when a
	 * reason is chosen and when the value arrives.
	 */
	private DiscountType targetDiscountType = DiscountType.None;

	
	@Override
	public void onConnectionStatusChanged(boolean isAlive, boolean isConfigured) {

		// Posted to the UI thread because connection callbacks may come from another thread.
		runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
	}

	@Override
	public void onConnectionConfigChanged() {

		// Shown with MSGBOX_CONFIG_CHANGED, so closing it shuts the application down.
		runOnUiThread(() -> messageBox.show(MSGBOX_CONFIG_CHANGED, MsgCloud.getMessage("Warning"),
				MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged")));
	}

	@Override
	public void onException(final Exception ex) {
		// Shows the exception message on the UI thread. showCashDroConfiguration also routes its
		// failures here.
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
	}

	/**
	 * Error 3000 shows the return-to-zero message and 3001 the negative-weight message. Any other
	 * code except 3002 clears the product silently.
	 */
	@Override
	public void onWeightNotValid(int error) {
		//todos los errores salvo el 3002 limpian el producto actual
		if (error != 3002) {
			clearCurrentProduct();

			switch (error) {
				case 3000:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightMustGoToZeroChangeProduct"));
					break;
				case 3001:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightCantBeNegative"));
					break;
			}
		}
	}
	
	/**
	 * Deselecciona la linea del recibo
	 * quita el nombre del producto,el precio y los decimales sobre las unidades
	 * y por ultimo esconde la platina para ingresar la siguiente
	 */
	private void clearCurrentProduct() {
		
		controller.unselectAllLines();
		
		// Sets product id 0, an empty name, zero price, not by weight and zero units. Also called
		// from onNewIntent.
		this.scaleController.setProduct(0, "", BigDecimal.ZERO, false, BigDecimal.ZERO);
		this.scaleController.setUnits(BigDecimal.ZERO);
		
		this.scaleDisplay.sendRemoveProductOnDisplay();
		this.scaleDisplay.setRemoveProductButtonVisible(false);
	}
	
	/**
	 * Activity para gestionar el dispositivo CashDro
	 */
	private void showCashDroConfiguration(CashdroDevice cashdro) {

		// Opens the device management activity for the given device id. Any exception while
		// building or starting it is shown through onException, not thrown.
		try {
			Intent intent = new Intent(this, CashdroManagerActivity.class);
			intent.putExtra("deviceId", cashdro.deviceId);
			startActivityForResult(intent, 413);
		}
		catch (Exception ex) {
			onException(ex);
		}
	}

}
