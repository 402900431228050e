package icg.android.kioskApp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.kioskApp.process.DocumentAPISaleProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.serializable.SerializableManager;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.StringUtils;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Kiosk sale screen. It wires the injected controllers to the views, starts the background
 * services, and picks the start frame from the license type: R Kiosk first, then self checkout,
 * otherwise the standard kiosk.
 */
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, 
	OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, 
	OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, 
	UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener,
	CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, 
	OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {
	public RelativeLayout layout;
	public KioskAppSurface surface;
	public MessageBox messageBox;
	private NumericKeyboard keyboard;
	private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
	private KeyboardPopup keyboardPopup;
	public KioskRKioskStartFrame rKioskStartFrame;
	private final RFIDManager rfidManager = new RFIDManager();
	private HubServiceWeb hubService;
	private HIDReader hidReader;

	@Inject
	public KioskSaleController controller;
	
	@Inject
	public KioskCashTransactionController cashTransactionController;
	
	@Inject
	public KioskModifierSelectionController modifierController;
	
	@Inject
	CashdroPaymentManager cashdroController;

	@Inject
	KioskCashdroImporter cashdroOperationsImporter;

	@Inject
	KioskProductLoader productLoader;
	
	@Inject
	DocumentAPIEditor documentAPIEditor;
	
	@Inject
	DocumentApiController documentApiController;
	
	@Inject
	HubConfigLoader hubConfigLoader;
	
	@Inject
	LanguageEditor languageEditor;
	
	@Inject
	UnavailableProductsSynchronizer unavailableProductsSynchronizer;

	@Inject
	EPaymentNumberFactory epaymentNumberFactory;

	@Inject
	GatewayPaymentController gateWayController;
	
	@Inject
	MixAndMatchERP mixAndMatchERP;
	
	@Inject
	ServicesMonitor servicesMonitor;
	
	@Inject
	public SelfCheckoutController selfCheckoutController;
		
	@Inject
	LoyaltyBalanceUpdater loyaltyBalanceUpdater;
	
	@Inject
	LoyaltyPrerequisites loyaltyPrerequisites;
	
	@Inject
	ServiceTypeLoader serviceTypeLoader;
	
	public VideoStartFrame portraitVideoFrame;
	public SelfCheckoutStartFrame selfCheckoutStartFrame;
	public SelfCheckoutFrame selfCheckOutFrame;
	public DocumentAPILineProcess documentAPILineProcess;
	private KioskSideMenu kioskSideMenuSurface;
	private View exitTouchArea;
	private DocumentAPISaleProcess documentAPISaleProcess;
	@Inject
	ProductAvailabilityManager productAvailabilityManager;
	private CashdroChecker cashdroChecker;
	private View modalBackground;
	public LanguageSelectionPopup languageSelectionPopup;
	private AllergensSelectorPopup allergensPopup;
	
	/**
	 * -1 means no language has been chosen yet; onCreate tests it for the tablet license before
	 * refreshing the texts.
	 */
	private int currentLanguageId = -1;
	private final Timer inactivityTimer = new Timer();
	
	private boolean showStartFrame = false;
	/**
	 * Used only for the single bill status check scheduled in onCreate.
	 */
	private Timer billFinishedTimer = new Timer();
	private boolean debugLoyalty = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A display rotated 90 degrees gets reverse portrait, and every other rotation gets normal
		// portrait, so the screen always runs upright in portrait.
		if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// On non-ROCKCHIP hardware, landscape screen measures trigger a recreate. recreate() does
		// not stop this method, so the rest of onCreate still runs once before the restart.
		if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ROCKCHIP && ScreenHelper.screenWidth > ScreenHelper.screenHeight)
			this.recreate();
		
		ShopTheme.initialize(configuration.getShopConfiguration());
		
		if (HWDetector.hasIntegratedNFC()) //checks if there is an integrated NFC
			enableNFC();
		
		globalAuditManager.audit("KIOSK - START SERVICES", "App version: " + getAPKVersion());
		
		Intent syncService = new Intent(this, SyncExportService.class);
		startService(syncService);
		
		Intent cloudConnectionMonitor = new Intent(this, CloudConnectionMonitorService.class);
		startService(cloudConnectionMonitor);
		
		Intent printManagerService = new Intent(this, PrintManagerService.class);
		startService(printManagerService);
		
		// getPos() is checked for null before the module test. The portal orders service never
		// starts under a self checkout license.
		if (configuration.getPos() != null && configuration.getPos().isModuleActive(13)
				&& !configuration.isSelfCheckoutLicense()) {
			Intent portalRestService = new Intent(this, PortalRestOrdersService.class);
			startService(portalRestService);
		}

		if (configuration.getCashdroConfiguration().isModuleActive) {
			Intent cashdroOpenOperationService = new Intent(this, CashdroOpenOperationService.class);
			startService(cashdroOpenOperationService);
		}

		//a door control device without a remote door control ip boots the hub server
		if (isFullSupportedHardware() && configuration.isDoorControlDevice() && configuration.getPosConfiguration().doorControlIp.isEmpty()) {
			Intent hubServerService = new Intent(this, HubServerService.class);
			startService(hubServerService);
		}

		if (configuration.isKioskTabletLicense()){
			Intent intent = new Intent(this, SyncHubService.class);
			startService(intent);
		}
		
		servicesMonitor.startMonitor(this);
		
		// The document API editor is given the same sale editor as the controller, so document API
		// changes act on the sale shown on screen.
		if (externalModuleProvider.isModuleActive(1200)){
			documentAPIEditor.setSaleEditor(controller.getSaleEditor());
			documentAPIEditor.isKiosk = true;
			documentApiController.setListener(this);
		}
		
		setContentView(R.layout.kioskapp_activity);
		
		layout = (RelativeLayout) findViewById(R.id.layout);
		layout.requestFocus();
		
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		// The height includes the bar height so the message box covers the whole screen, bar
		// included.
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
		messageBox.setOnMessageBoxEventListener(this);
		
		surface = (KioskAppSurface) findViewById(R.id.surface);
		surface.isVerticalOrientation = false;
		surface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
		surface.setActivity(this, configuration.isRKioskLicense(), serviceTypeLoader);   
		exitTouchArea = findViewById(R.id.exitTouchArea);
		
		surface.setExternalWeb(configuration);
		surface.setServiceTypes(configuration);
		
		byte[] imageData = configuration.getPosConfiguration().logoImage;
		Bitmap bitmap = null;
		// An empty or missing logo leaves bitmap null, and the start frame then receives null.
		if (imageData != null && imageData.length > 0)
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		
		surface.getStartFrame().setData(configuration, bitmap);
		
		if (configuration.getPosConfiguration().outOfServiceImage != null)
			surface.getStartFrame().setOutOfServiceImage(configuration.getPosConfiguration().outOfServiceImage);
		
		surface.getFinalThanksFrame().setEndSaleImage(configuration.getPosConfiguration().endSaleImage);

		imageData = configuration.getPosConfiguration().bannerImage;
		surface.setBannerImage(imageData);
		
		//initialization of video portrait components
		portraitVideoFrame = (VideoStartFrame) findViewById(R.id.portraitVideo);
		// The cover video is never used under a self checkout license. In every case without video
		// the frame stays in the layout but is hidden.
		if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense())  {
			String videoPathUri = configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo;
			portraitVideoFrame.initialize(this, videoPathUri, controller.kioskLanguagesList, configuration);
		}
		else  {
			portraitVideoFrame.setVisibility(View.INVISIBLE);
		}

		//initialization R Kiosk Frame components
		rKioskStartFrame = (KioskRKioskStartFrame) findViewById(R.id.rKioskStartFrame);
		rKioskStartFrame.setVisibility(View.INVISIBLE);
		rKioskStartFrame.setKioskAppActivity(this);

		//initialization Self Checkout Frame components
		selfCheckoutStartFrame = (SelfCheckoutStartFrame) findViewById(R.id.selfCheckoutStartFrame);
		selfCheckoutStartFrame.setVisibility(View.INVISIBLE);
		selfCheckOutFrame = (SelfCheckoutFrame) findViewById(R.id.selfCheckoutFrame);
		selfCheckOutFrame.setVisibility(View.INVISIBLE);

		if (configuration.isSelfCheckoutLicense()){
			selfCheckoutStartFrame.setActivity(this);
			selfCheckoutStartFrame.setConfiguration(configuration);
			selfCheckoutStartFrame.setLanguages(controller.kioskLanguagesList);
			selfCheckOutFrame.setActivity(this);
			selfCheckOutFrame.setConfiguration(configuration);
			selfCheckOutFrame.setLanguages(controller.kioskLanguagesList);
			cashdroChecker = new CashdroChecker(configuration);
			cashdroChecker.setListener(this);
		}
		
		if (configuration.isRKioskLicense()) {
			rKioskStartFrame.setData(configuration);
		}
		
		keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		
		keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		
		// The keyboard is hidden before it is handed to the layout helper, so it does not appear
		// on the first frame.
		hideNumericKeyboard();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		
		surface.queryDialog.setOnKioskCustomDialogListener(this);
		surface.getStartFrame().initialize(this, controller.kioskLanguagesList);

		productLoader.setPriceListId(configuration.getDefaultPriceList().priceListId);
		productLoader.setOnKioskProductLoaderListener(this);
		
		//with a single kiosk language, products are loaded only in that language.
		//with more than one, the language id is not specified.
		if (controller.kioskLanguagesList.size() < 2){
			if (controller.kioskLanguagesList.isEmpty())//if there is no kiosk language configured, use the app main language
				productLoader.languageId = MsgCloud.getLanguageId();
			else
				productLoader.languageId = controller.kioskLanguagesList.get(0);
		}
		
		modifierController.setOnKioskModifierSelectionListener(this);
		
		controller.setOnKioskSaleControllerListener(this);
		controller.setLoyaltyCardDiscountListener(this);
		controller.setContext(this);
		controller.setMenuModifiable(!externalModuleProvider.hasAreasBotDocumentAPI());
		cashTransactionController.setOnExceptionListener(this);

		if (configuration.getCashdroConfiguration().isActive()) {
			// Only the first device in the cashdro list is used. If its id is not found, the
			// cashdro frame and importer are never initialized or given a listener.
			int cashdroId = ((CashdroDevice) configuration.getCashdroConfiguration().getList().get(0)).deviceId;
			CashdroDevice cashdro = configuration.getCashdroConfiguration().getCashdro(cashdroId);
			if (cashdro != null) {
				cashdroController.setCashdro(cashdro);
				// With overpayment the operation is not finished automatically.
				cashdroController.finishOperationWhenOverpayment = false;
				surface.getCashdroFrame().initialize(this, cashdroController, configuration.getDefaultCurrency());
				cashdroOperationsImporter.isUsingFiscalPrinter = controller.isUsingFiscalPrinter;
				cashdroOperationsImporter.setOnKioskCashdroManagerListener(this);
			}
		}

		surface.getPaymentMeanSelectorFrame().initialize(configuration.getDefaultCurrency());
		surface.getCreditCardFrame().initialize(this, configuration, gateWayController, epaymentNumberFactory);
		
		kioskSideMenuSurface = (KioskSideMenu)findViewById(R.id.sideMenu);
		kioskSideMenuSurface.initialize(configuration, externalModuleProvider, this);
		RelativeLayout.LayoutParams sideMenuLayoutParams = (RelativeLayout.LayoutParams) kioskSideMenuSurface.getLayoutParams();
		// Both margins are 5 units, scaled to the screen.
		sideMenuLayoutParams.topMargin = ScreenHelper.getScaled(5);
		sideMenuLayoutParams.leftMargin = ScreenHelper.getScaled(5);
		
		loyaltyCardInfoDialog = (ILoyaltyCardInfoDialog)findViewById(R.id.loyaltyCardInfoDialog);
		loyaltyCardInfoDialog.setOnLoyaltyCardInfoDialogListener(this);
		loyaltyCardInfoDialog.hide();
		
		// The exit touch area is fixed at 165 x 50 units, scaled to the screen.
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.exitTouchArea).getLayoutParams();
		lp.width = ScreenHelper.getScaled(165);
		lp.height = ScreenHelper.getScaled(50);
		
		allergensPopup = (AllergensSelectorPopup) findViewById(R.id.allergensPopup);
		allergensPopup.setOnRelativeLayoutFormListener(this);
		allergensPopup.setVisibility(View.INVISIBLE);
		allergensPopup.setOnAllergensSelectedListener(this);
		allergensPopup.centerInScreen();
		
		productAvailabilityManager.initialize(this, controller, surface, modifierController);
		documentAPISaleProcess = new DocumentAPISaleProcess(this, surface, controller);
		documentAPILineProcess = new DocumentAPILineProcess(this, surface, controller, modifierController);
		
		modalBackground = findViewById(R.id.modalBackground);
		if (configuration.isRKioskLicense()) {
			String rfidReaderIp = configuration.getPosConfiguration().rfidReaderIp;
			// RFID reading starts only for an R Kiosk license with a non-empty reader IP.
			if (rfidReaderIp != null && !rfidReaderIp.isEmpty()) {
				rfidManager.setIp(rfidReaderIp);
				rfidManager.setConfiguration(configuration.getPosConfiguration());
				rfidManager.setListener(this);
				// start() runs on its own thread so it cannot hold up onCreate on the UI thread.
				new Thread(() -> rfidManager.start()).start();
			}
		}

		// The last activity time is reset before the timer starts, so the first inactivity check
		// measures from startup.
		updateLastActivityTime();
		// The check runs every 20 seconds, the first one 20 seconds in. A period of 0 or less
		// turns inactivity handling off.
		if (configuration.getPosConfiguration().kioskInactivityPeriod > 0)
			inactivityTimer.schedule(new InactivityTask(), 20000, 20000);

		if (configuration.isKioskTabletLicense()){
			if (currentLanguageId == -1){
				surface.refreshLanguage();
				portraitVideoFrame.refreshLanguage();
			}
			controller.checkTableState();
			loadDocumentInfoOnHold();
			// This is a single run, 10 seconds after start, not a repeating check.
			billFinishedTimer.schedule(new BillStatusCheckerTask(), 10000);
		}
		
		// Loyalty handling starts when module 1002 is active, or when both cloud and back-office
		// loyalty modules are configured.
		if (externalModuleProvider.isModuleActive(1002) || 
				(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())) {
			debugLoyalty = configuration.getPosConfiguration().debugLoyalty;
			loyaltyPrerequisites.checkForPrerequisites();
			
			// Module 1001 gives an empty series. Otherwise the series is "E", then the shop id
			// filled with zeros to four places, then the POS number; shop 12 and POS 3 give
			// "E00123".
			loyaltyBalanceUpdater.cashInSerie = externalModuleProvider.isModuleActive(1001) ? "" : 
				"E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;
			
			loyaltyBalanceUpdater.initialize(this, this, controller);
			loyaltyBalanceUpdater.setOnExceptionListener(this);
			loyaltyBalanceUpdater.checkForBalancesToUpdate();
		}
		
		unavailableProductsSynchronizer.setListener(this);
		mixAndMatchERP.setListener(this);
		
		ScaleFormatter.initialize(configuration.getDefaultCurrency(), ScaleDevice.getMeasure(configuration.getDefaultScale()), "");
		
		//audits a saved record of the sync service being killed, then removes it
		if (SerializableManager.fileExists(getApplicationContext(), "syncServiceKilled.audit")){
			GlobalAudit globalAudit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
			if (globalAudit != null){
				globalAuditManager.audit(globalAudit);
				SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
			}
		}
		
		// A document still waiting to be fiscalized puts the kiosk out of service with code 100.
		if (controller.loadPendingDocumentToFiscalize())
			enterToOutOfServiceMode(100);
		
		// A tablet needs both an alias and a table, or it goes out of service with code 104. With
		// both present, an inactive local hub gives code 105.
		if (configuration.isKioskTabletLicense()) {
			if (controller.hasAliasConfigured() && controller.hasTableConfigured()) {
				if (! configuration.getShop().isLocalHubActive())
					enterToOutOfServiceMode(105);
			}
			else {
				enterToOutOfServiceMode(104);
			}
		}
		
		// The R Kiosk license is checked before self checkout, so it wins if both are set.
		if (configuration.isRKioskLicense()) {
			rKioskStartFrame.setSelectableLanguageIds(controller.kioskLanguagesList);
			showRQuioskStartFrame();
			pinApplication();
		}
		else if (configuration.isSelfCheckoutLicense()){
			selfCheckoutController.setKioskAppActivity(this);
			selfCheckoutController.setSaleEditor(controller.getSaleEditor());
			selfCheckoutController.setListener(this);
			selfCheckoutController.updateConfiguration();
			// start() receives false, and the device check runs afterwards.
			selfCheckoutController.start(false);
			selfCheckoutController.checkDevices();

			// In configuration mode the keyboard popup stays open after a result and has no close
			// button, so it cannot be dismissed.
			if (selfCheckoutController.isSelfCheckoutInConfigurationMode()){
				keyboardPopup.setAutoHideOnResult(false);
				keyboardPopup.setCloseButtonVisible(false);
			}
			
			showSelfCheckoutStartFrame();
		}
		else {
			surface.showStartFrame();
			controller.checkCrossSelling();
		}

		// For R Kiosk the receipt is shown after the start frame.
		if (configuration.isRKioskLicense()) 
			surface.showReceipt();

		languageEditor.setOnExceptionListener(this);
		
		languageSelectionPopup = (LanguageSelectionPopup) findViewById(R.id.optionsPopup);
		languageSelectionPopup.setOnOptionsPopupListener(this);
		languageSelectionPopup.centerInScreen();
		languageSelectionPopup.hide();
		
		// With module 1001 active, the business-closed check runs at startup.
		if (externalModuleProvider.isModuleActive(1001))
			checkBusinessClosed();
		
		hubService = new HubServiceWeb();
		
		HUBConfig hubConfig = hubConfigLoader.getHubConfig();
		if (hubConfig != null) {
			// Hub model 1 uses the local network parameters, and any other model uses the cloud
			// parameters. With no hub config, hubService gets no connection parameters.
			if (hubConfig.hubModel == 1)
				hubService.setConnectionParams(hubConfig.netServiceParams);
			else
				hubService.setConnectionParams(hubConfig.cloudServiceParams);
		}
		
		// hidReader stays null when HID NFC cards cannot be read.
		if (canReadHdiNfcCards()) {
			hidReader = new HIDReader();
			hidReader.setListener(this);
		}
	}

	/**
	 * Runs on the Timer thread, not the UI thread. The table state is refreshed only while the
	 * start frame is showing, and never under a self checkout license.
	 */
	public class BillStatusCheckerTask extends TimerTask {
		@Override
		public void run() {
			// Locks on the activity instance, so this cannot overlap other code that is
			// synchronized on the activity.
			synchronized (KioskAppActivity.this) { 
				if (surface.isStartFrameActive()) {
					if (!configuration.isSelfCheckoutLicense()) {
						controller.checkTableState();
						loadDocumentInfoOnHold();
					}
				}
			}
		}
	}
}
