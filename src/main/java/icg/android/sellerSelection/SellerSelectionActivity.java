/*
 * Runs the point-of-sale login screen, where a seller is picked from a paged list or identified by
 * passcode, card, fingerprint, Dallas key or SUN RFID tag before a working screen opens. onCreate
 * starts the background services once, then either auto-enters Hio Schedule or Hio Delivery for a
 * fixed seller or builds the horizontal (panel and menu) or vertical (password panel and toolbar)
 * layout. Every identity source funnels into SellerSelectionController, whose callbacks show the
 * result or continue the login. A successful login runs showSlidesOrEnterProgram, then optional
 * slides, then authenticationOK, then an optional deposit check or web API check, and finally
 * launches the activity chosen by the license. isProcessingSeller, currentAuthenticatedSeller and
 * hasDeposit carry state between these asynchronous steps.
 */
package icg.android.sellerSelection;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.bakery.BakeryActivity;
import icg.android.cacheCleaner.CacheCleaner;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.BlackPopupMessage;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerScreen.CustomerScreenPresentationFactory;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.DocumentsCounter;
import icg.android.database.models.document.OnDocumentsCounterListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.monitor.ServicesUpdateTimeManagement;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.schedule.ServicesCounter;
import icg.android.database.models.sellerSelection.EAuthenticationTarget;
import icg.android.database.models.sellerSelection.OnSellerSelectionControllerListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.user.UserLoader;
import icg.android.database.models.webApiChecker.WebApiChecker;
import icg.android.database.models.webApiChecker.WebApiCheckerListener;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnServicesCounterListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.seller.DaoSeller;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.device.DevicesProvider;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.drivers.DriversActivity;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.session.SessionController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fingerprint.FingerprintController;
import icg.android.fingerprint.FingerprintListener;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.ordersToDeliver.channelsInfo.ChannelsInfoLoader;
import icg.android.posSqlExecution.OnPosSqlExecutionControllerListener;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.print.PrintManagement;
import icg.android.reservationList.ReservationListActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.room.RoomActivity;
import icg.android.sale.SaleActivity;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.serializable.SerializableManager;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.ProcessWatcherService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.android.slide.actions.AnalyticsRegisterLayout;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.Page;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

@AndroidEntryPoint
public class SellerSelectionActivity extends Hilt_SellerSelectionActivity
	implements OnSellerSelectionControllerListener, OnSoftKeyClickedListener, OnMenuSelectedListener,
	OnCheckInPanelEventListener, OnPageViewerEventListener, OnDocumentsCounterListener, OnExceptionListener,
	OnPageSelectedListener, OnMessageBoxEventListener, ExternalModuleCallback, OnCardReaderListener,
	OnServicesCounterListener, OnKeyboardPopupEventListener, KeyboardHelper.OnKeyboardListener, FingerprintListener,
	ConnectionStatusListener, ChannelsInfoLoader.OnChannelsLoaderListener, DallasKeyListener,
	DepositEntryEditor.DepositEntryEditorListener, OnPosSqlExecutionControllerListener,
	SUNF_RFID_Manager.SUNF_RFID_Listener, ResultPopupListener, ReprintProcessListener, WebApiCheckerListener {

	/**
	 * Page size passed to controller.loadSellerPage. In the regular start path onCreate first
	 * picks a value from the screen shape, then configureLayout replaces it with
	 * sellerPageViewer.getRecordsPerPage(), so the viewer's count is what paging uses.
	 */
	private int RECORDS_PER_PAGE = 6;
	/**
	 * Message box id: onMessageBoxResult closes the app on any answer to a box shown with this id.
	 */
	private final int MSGBOX_CLOSE_APP = 100;
	/**
	 * Request code for the administrator passcode screen opened by onAdminPasswordClick and
	 * handled in onActivityResult.
	 */
	private final int ACTIVITY_ADMIN_PASSWORD = 101;
	/**
	 * Query option ids 102 and 103 are offered together by onDepositChecked, and
	 * onMessageBoxResult routes them to the cash entry screen or to login without a deposit.
	 */
	private final int MSG_BOX_DEPOSIT_IS_MANDATORY = 102;
	private final int MSG_BOX_CONTINUE_WITHOUT_DEPOSIT = 103;
	/**
	 * Request code of the cash entry screen. Its "hasDeposit" result feeds isLoginAfterCashIn,
	 * which onResume consumes.
	 */
	private final int ACTIVITY_DEPOSIT_ENTRY = 104;

	/**
	 * Lets the fiscal printer start audit in onCreate run only once for this instance, because it
	 * is cleared right after the audit is sent.
	 */
	private boolean isStartingApp = true;
	/**
	 * Set by enterAsAdministrator so that the following onResume skips resetting the user, the
	 * counters and the card reader, and then clears the flag.
	 */
	private boolean isStartingAsAdministrator = false;

	private MainMenuSellerSelection menu;
	private SellerPageViewer sellerPageViewer;
	private CheckInPanel panel;
	protected InfoPopup infoPopup;
	private InfoPopupVertical infoPopupVertical;
	private KeyboardHelper keyboardHelper;

	private NumericKeyboard keyboard;	
	private Pager sellerPager;
	private LayoutHelperSellerSelection layoutHelper;
	private ResultPopup resultPopup;
	private SUNF_RFID_Manager sunf_rfid_manager;
	private AnalyticsRegisterLayout registerLayout = null;
	@Inject
	DocumentCloudEditor documentCloudEditor;
	private NumericKeyPad keyboardNew;
	private InfoControl dateControl;
	private MessageBox messageBox;
	private SellerToolbar menuVertical;
	private PasswordPanel passwordPanel;
	/**
	 * When true, the next onResume clears it and returns before the popups, menus, panels and
	 * readers are refreshed.
	 */
	private boolean isAuditingLogin = false;
	/**
	 * Set when onNewIntent pulls the task to the front. On an APOS A8 the next onPause moves the
	 * task to the front again once and clears the flag.
	 */
	private boolean isOpening = false;
	private FiscalPrinter fiscalPrinter = null;
	private ICardReader cardReader = null;
	private ConfigService configService;
	private BlackPopupMessage blackPopupMessage;
	/**
	 * Last per-seller document or service counts. They are kept so onPageLoaded can reapply them
	 * to pages that load after the counts arrive.
	 */
	private List<DocumentCount> documentCountList;
	/**
	 * Seller of the login in progress. It is set before showSlidesOrEnterProgram, read by
	 * authenticationOK for the audit name and profile, and stamped onto fiscal printer audits with
	 * action 300.
	 */
	private Seller currentAuthenticatedSeller = null;
	@Inject
	DocumentsCounter documentsCounter;
	/**
	 * Comes from the "isVersionUpdated" launch extra. When the start audit (action 80) succeeds, a
	 * true value triggers a further audit with action 250.
	 */
	private boolean isVersionUpdated = false;
	private CustomMessageBox customMessageBox;
	/**
	 * Set in onPause when the fingerprint reader is closed, so onResume reopens it only after a
	 * matching close.
	 */
	private boolean reopenFingerprint = false;
	/**
	 * Set from the cash entry screen's result. onResume then resumes the interrupted login
	 * directly with authenticationOK(false).
	 */
	private boolean isLoginAfterCashIn = false;
	/**
	 * Only onDepositChecked writes this. It is forwarded as the "hasDeposit" extra to the launched
	 * working activity and keeps its last value between logins.
	 */
	private boolean hasDeposit = false;
	/**
	 * Guards initializeServices so the services and the services monitor are started at most once
	 * per activity instance.
	 */
	private boolean areServicesInitiated = false;

	private KeyboardPopup keyboardPopup;
	
	@Inject
	SellerSelectionController controller;
	@Inject
	DocumentDataProvider dataProvider;
	@Inject
	ServicesCounter servicesCounter;
	@Inject
	DaoSeller daoSeller;
	@Inject
	DallasKeyController dallasKeyController;
	@Inject
	DaoDynamicFields daoDynamicFields;
	@Inject
	DepositEntryEditor depositEntryEditor;
	@Inject
	CashCountBuilder cashCountBuilder;
	@Inject
	PaymentReceiptEditor paymentReceiptEditor;
	@Inject
	PosSqlExecutionController posSqlExecutionController;
	@Inject
	ServicesMonitor servicesMonitor;
	@Inject
	UserLoader userLoader;
	@Inject
	SlideController slideController;
	@Inject
	DocumentApiController documentApiController;
	@Inject
	DeliveryPrerequisites deliveryPrerequisites;
	@Inject
	LoyaltyPrerequisites loyaltyPrerequisites;

	private FingerprintController fingerprintController;
	private ChannelsInfoLoader channelsLoader;
	/**
	 * Blocks onItemSelected while a seller verification is in flight. It is set on selection and
	 * cleared by failed results, exceptions, card reader errors, onResume and onNewIntent. It is
	 * volatile because reader and controller callbacks write it from other threads.
	 */
	private volatile boolean isProcessingSeller = false;
	/**
	 * True between onResume and onPause. Dallas key and SUN RFID reads are ignored while false, so
	 * a read in the background cannot log a seller in.
	 */
	private boolean isForeground;
	/**
	 * Set when a Dallas key starts a verification. While it is set, onPause leaves the Dallas
	 * receiver thread running. onResume clears it, and so do the "identifier not found" results.
	 */
	private boolean isEnteringWithDallasKey;
	private WebApiChecker webApiChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: Hilt fills controller, dataProvider and the other injected fields here,
		// and the steps below use them.
		super.onCreate(savedInstanceState);
		
		// Created before initializeServices, because that method may call loadAvailableChannels,
		// which uses this loader.
		this.channelsLoader = new ChannelsInfoLoader();
		this.channelsLoader.setListener(this);

		// Needed later by refreshLanguageConfig, which saves the language through this service.
		configService = new ConfigService(configuration.getLocalConfiguration());

		if (isThereCustomerScreenConfiguration())
			CustomerScreenPresentation.INSTANCE = CustomerScreenPresentationFactory.newCustomerScreenPresentationInstance(this, configuration, dataProvider);

		//Audit the Sync Service killed
		if (SerializableManager.fileExists(getApplicationContext(), "syncServiceKilled.audit")){
			// A sync service killed earlier leaves a serialized audit record behind. It is
			// replayed into the global audit and the file is deleted so it is audited once. If the
			// record cannot be read, the file is kept.
			GlobalAudit globalAudit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
			if (null != globalAudit) {
				globalAuditManager.audit(globalAudit);
				SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
			}
		}
		// hubModel 0 is labelled "CLOUD SERVER" and any other value "LOCAL SERVER". The label only
		// goes into the start audit.
		initializeServices(configuration.getHubConfig().hubModel == 0 ? "CLOUD SERVER" : "LOCAL SERVER");

		if (configuration.getPos().isModuleActive(16)) {
			loyaltyPrerequisites.checkForPrerequisites();
		}

		if (configuration.getShopConfiguration().allowDelivery || configuration.getShopConfiguration().allowPickUp) {
			deliveryPrerequisites.checkForPrerequisites();
		}

		// The layout must be inflated before any findViewById below. Everything above works
		// without views.
		setContentView(R.layout.sellerselection);

		// Wait overlay shown during a horizontal login, with infoPopupVertical as its vertical
		// counterpart. Both are looked up in every start path, which lets onMessageBoxResult hide
		// them without null checks.
		this.blackPopupMessage = (BlackPopupMessage) this.findViewById(R.id.blackPopupMessage);
		this.blackPopupMessage.setSize(380, 100);
		this.blackPopupMessage.setMessage(MsgCloud.getMessage("WaitPlease"));
		this.blackPopupMessage.hide();

		this.infoPopupVertical = (InfoPopupVertical) this.findViewById(R.id.infoPopupVertical);
		this.infoPopupVertical.setMessage(MsgCloud.getMessage("WaitPlease"));
		this.infoPopupVertical.hide();

		FloatingButton virusButton = (FloatingButton) findViewById(R.id.virusButton);
		virusButton.setConfiguration(
				"sellerSelectionVirusButton.position",
				ImageLibrary.INSTANCE.getImage(this, R.drawable.button_virus),
				ImageLibrary.INSTANCE.getImage(this, R.drawable.button_virus_select),
				ScreenHelper.getScaled(-350), ScreenHelper.screenHeight - ScreenHelper.getScaled(200)
		);
		virusButton.setOnClickListener(view -> documentApiController.callCovidCertificate(this));
		// The COVID certificate button is shown only when the document API asks for that behavior
		// and the device has an integrated camera, as checked by showVirusButton.
		virusButton.setVisibility(showVirusButton() ? View.VISIBLE : View.INVISIBLE);

		// On vertical screens with module 1 active, floating buttons replace the menu's check in
		// and check out items by calling onMenuSelected with ids 2 and 3.
		if (this.configuration.getPos().isModuleActive(1)) {
			if (!ScreenHelper.isHorizontal) {
				//for phone devices, show floating buttons Check in and Check out
				FloatingButton fButtonCheckin = (FloatingButton) findViewById(R.id.checkinButton);
				fButtonCheckin.setConfiguration(
					"checkInButton.position",
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkin_white),
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkin_green),
					ScreenHelper.getScaled(-50), ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(150));
				fButtonCheckin.setOnClickListener(v -> onMenuSelected(null, 2));

				FloatingButton fButtonCheckout = (FloatingButton) findViewById(R.id.checkOutButton);
				fButtonCheckout.setConfiguration(
					"checkOutButton.position",
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkout_white),
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkout_orange),
					ScreenHelper.getScaled(-50), ScreenHelper.screenHeight / 2);
				fButtonCheckout.setOnClickListener(v -> onMenuSelected(null, 3));
			}
		}

		// Automatic start path: the POS has a fixed seller (sellerId > 0) with no password. Only
		// messageBox, customMessageBox and layoutHelper are created, so menu, panel,
		// passwordPanel, keyboards, pager and page viewer stay null, and later code null-checks
		// them.
		if (this.configuration.isHioScheduleLicense() && configuration.getPosConfiguration().sellerId > 0 && !controller.isSellerWithPassword(configuration.getPosConfiguration().sellerId)){
			//automatic start of schedule activity, no seller password is required
			messageBox = (MessageBox) findViewById(R.id.messageBox);
			messageBox.setOnMessageBoxEventListener(this);
			customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);

			this.layoutHelper = new LayoutHelperSellerSelection(this);
			configureAutomaticStartLayout();

			enterInHioScheduleMode();
		}
		else if(this.configuration.isHioDeliveryLicense() && configuration.getPosConfiguration().sellerId > 0 && !controller.isSellerWithPassword(configuration.getPosConfiguration().sellerId)){
			//automatic start of delivery activity, no seller password is required
			messageBox = (MessageBox) findViewById(R.id.messageBox);
			messageBox.setOnMessageBoxEventListener(this);
			customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);

			this.layoutHelper = new LayoutHelperSellerSelection(this);
			configureAutomaticStartLayout();

			enterInHioDeliveryMode();
		}
		else {
			//regular start

			switch (ScreenHelper.screenResolution) {
				// Initial page size by screen shape. For example, 16:9 non-panoramic gives 6
				// horizontally and 9 vertically, extra panoramic gives 8 or 9, and 4:3 gives 12.
				// configureLayout overrides it afterwards.
				case RES16_9:
					if (ScreenHelper.isExtraPanoramic) {
						RECORDS_PER_PAGE = ScreenHelper.isHorizontal ? 8 : 9;
					} else {
						if (ScreenHelper.isHorizontal)
							RECORDS_PER_PAGE = 6;
						else
							RECORDS_PER_PAGE = 9;
					}
					break;
				case RES4_3:
					RECORDS_PER_PAGE = 12;
					break;
				default:
					break;
			}

			// The vertical screen uses the menu in double mode, although configureLayout then
			// hides it in favor of menuVertical.
			this.menu = (MainMenuSellerSelection) findViewById(R.id.mainMenu);
			this.menu.isConnectionIconVisible = true;
			if (!ScreenHelper.isHorizontal)
				this.menu.setDoubleMenuMode(true);

			this.menu.setOnMenuSelectedListener(this);
			this.menu.setActivity(this);
			this.menuVertical = (SellerToolbar) findViewById(R.id.mainMenuVertical);
			this.menuVertical.setOnMenuSelectedListener(this);
			this.menuVertical.setConfigurationAndUser(configuration, user);

			// Clock shown only on vertical screens. configureLayout makes it visible, and onResume
			// and onPause start and stop it.
			this.dateControl = (InfoControl) findViewById(R.id.dateControl);
			this.dateControl.setVisibility(View.INVISIBLE);
			this.dateControl.setClockMode();

			// Vertical password entry. It stays invisible until configureLayout shows it on
			// vertical screens, while panel plays the same role horizontally.
			this.passwordPanel = (PasswordPanel) findViewById(R.id.passwordPanel);
			this.passwordPanel.setVisibility(View.INVISIBLE);
			this.passwordPanel.setOnCheckInPanelEventListener(this);

			this.resultPopup = (ResultPopup) findViewById(R.id.resultPopup);
			this.resultPopup.hide();
			this.resultPopup.setListener(this);
			
			// Vertical numeric keypad. Its keys reach onSoftKeyClicked just like the horizontal
			// keyboard below.
			this.keyboardNew = (NumericKeyPad) findViewById(R.id.keyboardNew);
			this.keyboardNew.setSoftKeyListener(this);
			this.keyboardNew.setVisible(false);
			this.keyboardNew.alignBottom();
			this.keyboardNew.showTopLine = false;

			this.keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
			this.keyboard.setOnSoftKeyClickedListener(this);

			this.keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
			this.keyboardPopup.setOnKeyboardPopupEventListener(this);
			this.keyboardPopup.hide();

			this.panel = (CheckInPanel) findViewById(R.id.panel);
			this.panel.setOnCheckInPanelEventListener(this);

			this.messageBox = (MessageBox) findViewById(R.id.messageBox);
			this.messageBox.setOnMessageBoxEventListener(this);

			this.customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);

			this.infoPopup = (InfoPopup) findViewById(R.id.infoPopup);

			this.sellerPageViewer = (SellerPageViewer) findViewById(R.id.sellerPageViewer);
			this.sellerPageViewer.setOnPageViewerEventListener(this);
			this.sellerPageViewer.setConfiguration(configuration);

			this.sellerPager = (Pager) findViewById(R.id.sellerPager);
			this.sellerPager.setOnPageSelectedListener(this);

			// The layout helper positions the views fetched above, so configureLayout must run
			// after all of them exist.
			this.layoutHelper = new LayoutHelperSellerSelection(this);
			configureLayout();

			// The listener is attached before initialize, so any callback initialize fires already
			// reaches this activity.
			this.controller.setOnSellerSelectionControllerListener(this);
			this.controller.initialize();
			this.controller.checkIfRefreshMustBeEnabled();

			userLoader.setOnExceptionListener(this);

			MsgCloud.isHairdresser = configuration.isHairDresserLicense() || configuration.isHioScheduleLicense();

			// Chooses which counter feeds the per-seller counts. Basic hairdresser and all
			// non-hairdresser setups use documentsCounter (onCountAvailable), and premium
			// hairdresser uses servicesCounter (onServicesBySellerLoaded). Both paths update
			// documentCountList.
			if (configuration.isHairDresserLicense()){

				if (configuration.usePremiumHairDresserFeatures() == false)
					this.documentsCounter.setOnDocumentsCounterListener(this);
				else
					this.servicesCounter.setOnServicesCounterListener(this);

				// In hairdresser mode the seller tiles label their counts as tasks instead of the
				// viewer's default wording.
				this.sellerPageViewer.sdocSingle = MsgCloud.getMessage("Task");
				this.sellerPageViewer.sdocPlural = MsgCloud.getMessage("Tasks");
			}else {
				this.documentsCounter.setOnDocumentsCounterListener(this);
			}

			//load the fiscal printer
			if (externalModuleProvider.isModuleActive(1001)){
				// When external module 1001 can audit, a start audit with action 80 is sent once.
				// Its result comes back through onExternalModuleResult, which may chain the
				// version update audit.
				fiscalPrinter = externalModuleProvider.getFiscalPrinter();
				if (fiscalPrinter.behavior.canAudit){
					if (this.isStartingApp){
						Bundle bundle = getIntent().getExtras();
						if (bundle != null){
							if (bundle.containsKey("isVersionUpdated"))
								isVersionUpdated = bundle.getBoolean("isVersionUpdated", false);
						}
						ActionAudit actionAudit = auditManager.getNewActionAudit(80);
						fiscalPrinter.audit(this, this, actionAudit, false);
						this.isStartingApp = false;
					}
				}
			}
		}

		//Load fingerprint controller
		this.fingerprintController = new FingerprintController(this, this);

		// The fingerprint controller and web API checker are built in every start path, because
		// resume, pause, destroy and authenticationOK use them unconditionally.
		this.webApiChecker = new WebApiChecker();
		this.webApiChecker.setListener(this);

		if (HWDetector.hasFingerprintScanner()){
			openFingerprint();
		}

		// Collects characters from dispatchKeyEvent when no card reader is present, and reports
		// complete reads through OnKeyboardReaded.
		this.keyboardHelper = new KeyboardHelper();
		this.keyboardHelper.setOnKeyboardListener(this);
		loadSlides();
		// Runs on a background thread and only sets a configuration flag, so onCreate continues
		// without waiting for it.
		hasLegalDocuments();
		configuration.setStartingApp(false);
		// Enters lock task mode only when the app is device owner, and does nothing otherwise.
		pinApplication();
		refreshLanguageConfig();
		depositEntryEditor.setListener(this);

		// The connection is opened here, but key reads start only when onResume starts the
		// receiver thread.
		dallasKeyController.setListener(this);
		dallasKeyController.setContext(this);
		dallasKeyController.createConnection();

		posSqlExecutionController.setListener(this);

		//Show a message when Phone is restricted and user launch hiOrderService
		if(configuration.isHiOrderLicense()&&Boolean.TRUE.equals(isBatteryRestricted())){
			// Boolean.TRUE.equals treats a null result (no PowerManager) as not restricted.
			messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("BatteryIsRestricted"));
		}
	}

	/**
	 * The SUN RFID reader is used only when the default RFID device exists and its model is
	 * exactly "SUN".
	 */
	private boolean canReadSunRFID() {
		return configuration.getDefaultRFIDCardReaderDevice() != null &&
				configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN");
	}

	/**
	 * Starts the background services, whose set depends on configuration. Services not started
	 * here are still stopped in onDestroy. The flag at the end makes repeated calls return
	 * immediately.
	 */
	private void initializeServices(String model) {
		if (this.areServicesInitiated)
			return;
		globalAuditManager.audit("START - START SERVICES", "App version: " + getAPKVersion() + "  -   Model: " + model);
		Boolean isBatteryRestricted = isBatteryRestricted();
		// The audit records "NOT DETECTED", "ON" or "OFF" to match isBatteryRestricted's three
		// results.
		globalAuditManager.audit("START - BATTERY RESTRICTION", "restricted: " + (isBatteryRestricted == null ? "NOT DETECTED" : (isBatteryRestricted ? "ON" : "OFF")));
		// starts export service
		startService(new Intent(this, SyncExportService.class));
		// The export, cloud monitor, print manager and hub sync services always start. The hub
		// server starts only as a net server or as a door control device with an empty door
		// control IP.
		startService(new Intent(this, CloudConnectionMonitorService.class));
		startService(new Intent(this, PrintManagerService.class));
		startService(new Intent(this, SyncHubService.class));
		if (configuration.getHubConfig().isNetServer() || (configuration.isDoorControlDevice() && configuration.getPosConfiguration().doorControlIp.isEmpty()))
			startService(new Intent(this, HubServerService.class));
		// With module 13 or omnichannel, channels are fetched only while the cloud server is
		// online, but the orders service and the update time for service 1002 are set up
		// regardless.
		if (configuration.getPos().isModuleActive(13) || configuration.isOmnichannelAllowed()) {
			if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				loadAvailableChannels();
			}
			startService(new Intent(this, PortalRestOrdersService.class));

			//Start monitoring channels services
			ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1002);
		}

		if (configuration.getCashdroConfiguration().isModuleActive) {
			startService(new Intent(this, CashdroOpenOperationService.class));
		}

		// Schedule sync runs for premium hairdresser or Hio Schedule setups.
		if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {

			//starts the service for the hair dresser
			startService(new Intent(this, SyncHairDresserService.class));
		}

		servicesMonitor.startMonitor(this);

		// The process watcher starts only when the POS has a lock password that is not blank after
		// trimming.
		if(configuration.getPos() != null && !configuration.getPos().getLockPassword().trim().isEmpty()) {
			startService(new Intent(this, ProcessWatcherService.class));
		}
		this.areServicesInitiated = true;
	}

	/**
	 * Lock task mode is requested only when the device policy manager reports this package as
	 * device owner. On other devices both pin and unpin do nothing.
	 */
	public void pinApplication() {
		String packageName = getPackageName();
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
			startLockTask();
		}
	}

	public void unPinApplication() {
		String packageName = getPackageName();
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
			stopLockTask();
		}
	}

	/**
	 * Posts the local configuration id to the license service on a new thread. A "response" value
	 * above zero sets hasLegalDocuments. A missing key, zero, or any exception leaves the flag as
	 * it was.
	 */
	private void hasLegalDocuments() {
		new Thread(() -> {
			String localId = String.valueOf(configuration.getLocalConfiguration().getLocalConfigurationId());
			String url = "https://license.vendor.example/CloudServerAgentJSON/services/cloudweb/getLegalDocumentsCount";
			String jsonRequest = "{\"posGuid\":\"" + localId + "\"}";
			JSONObject response;
			try {
				response = CloudLicenseRequest.sendJsonPost(url, jsonRequest);
				if (response.has("response")) {
					int responseValue = response.getInt("response");
					if (responseValue > 0) {
						configuration.getLocalConfiguration().hasLegalDocuments = true;
					}
				}
			} catch (Exception e) {}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The reprint process is rebuilt on every resume with the current fiscal printer, which
		// may be null, so menu items 8 and 321 always use fresh listeners.
		auditManager.setOnExceptionListener(this);
		initializeReprintLastSaleProcess(fiscalPrinter, documentApiController, this);

		// Reset on each resume. Only onWebApiChecked lowers it again, and only during a login.
		configuration.setUseDefaultScreen(true);
		// Returning from the cash entry screen after a deposit resumes the login with the deposit
		// check skipped. It returns before the readers, panels and Dallas thread below are set up.
		if (isLoginAfterCashIn) {
			isLoginAfterCashIn = false;
			authenticationOK(false);
			return;
		}

		if (canReadSunRFID()) {
			// A new SUN RFID manager is created on each resume and torn down in onPause. The
			// listener is attached only when initialize succeeds.
			this.sunf_rfid_manager = new SUNF_RFID_Manager();
			if (this.sunf_rfid_manager.initialize(this)) {
				this.sunf_rfid_manager.setListener(this);
				this.sunf_rfid_manager.start();
			}
		}
		this.isForeground = true;
		this.isEnteringWithDallasKey = false;

		// While a slide is on screen, or once after an audited login, resume stops here and leaves
		// the popups, panels and readers untouched.
		if (slideController.isSlideShown() || this.isAuditingLogin) {
			this.isAuditingLogin = false;
			return;
		}

		if (this.blackPopupMessage != null)
			this.blackPopupMessage.hide();

		if (this.infoPopupVertical != null)
			this.infoPopupVertical.hide();

		// Cleared so a seller can be selected again after returning from a working screen.
		this.isProcessingSeller = false;

		if (ScreenHelper.isHorizontal) {
			// Horizontal check in and check out options are enabled only when the time clock is
			// enabled and the cloud server is online. menu is null in the automatic start path.
			if (menu != null && this.controller != null)
				menu.initializeOptions(this.controller.isTimeClockEnabled() && ConnectionStatus.INSTANCE.isCloudServerOnLine());
		} else {
			if (this.menuVertical != null && this.controller != null){
				this.menuVertical.initializeOptions();
				this.menuVertical.updateConnectionStatus();
			}
		}

		if (this.panel != null) {
			this.panel.clearPassword();
			this.panel.setState(EAuthenticationTarget.NoSpecified);
		}

		if (!this.isStartingAsAdministrator) {
			// Precedence makes this "none of Hio Schedule, Hio Delivery or presential control" OR
			// lite mode. For example, a Hio Schedule POS in lite mode still reloads here.
			if (!this.configuration.isHioScheduleLicense() && !this.configuration.isHioDeliveryLicense() && !this.configuration.isPresentialControlLicense() || this.configuration.getLocalConfiguration().isLiteMode){
				// Resets the current user to id 0 with an empty name, marking that no seller is
				// logged in while this screen shows.
				this.userLoader.loadCurrentUser(0, "", -1);

				this.controller.checkIfRefreshMustBeEnabled(); //just in case the time clock was enabled

				//reload pending tasks or departures
				if (this.configuration.usePremiumHairDresserFeatures() == false)
					this.documentsCounter.getSalesOnHoldBySeller();
				else
					this.servicesCounter.getServicesBySeller(DateUtils.getCurrentDate());

				// Check card reader configuration
				if (DevicesProvider.getCardReader() != null) {
					// cardReader keeps the device even when it is not initialized. That still
					// routes hardware key characters to it in dispatchKeyEvent, while
					// isCardReaderActive reports false.
					this.cardReader = DevicesProvider.getCardReader();
					if (this.cardReader != null && this.cardReader.isInitialized()) {
						this.cardReader.setOnCardReaderListener(this);
						this.cardReader.clearReadBuffer();
						this.cardReader.startRead();
					} else if (this.cardReader != null) {
						this.messageBox.show(MsgCloud.getMessage("Warning"), this.cardReader.getErrorMessage());
					}
				}
			}
		}
		else
			this.isStartingAsAdministrator = false;

		// Reattached on each resume so connection changes update this screen's menu and panels.
		ConnectionStatus.INSTANCE.setListener(this);
		if (menu != null) {
			menu.refreshConnectionDisplay(); 	//Verify the status connection icon on resume
		}

		//Reopen Fingerprint Sevice on resume
		if (HWDetector.hasFingerprintScanner()){
			// Reopens the reader only if onPause closed it, which avoids a double open after
			// onCreate.
			if (this.reopenFingerprint){
				openFingerprint();
				this.reopenFingerprint = false;
			}
		}

		//customer screen
		if (CustomerScreenPresentation.useSingleton()) {
			CustomerScreenPresentation.INSTANCE.showDefaultContent();
		}

		// Pairs with onPause, which stops the receiver thread unless a Dallas key login is in
		// progress.
		this.dallasKeyController.setListener(this);
		this.dallasKeyController.startDataReceiverThread();

		// Runs pending POS SQL statements every time this screen comes back.
		posSqlExecutionController.executePosSqls();

		if (this.panel != null)
			this.panel.startTimer();

		if (!ScreenHelper.isHorizontal && this.dateControl != null) {
			this.dateControl.startClock();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// After onNewIntent pulled the task to the front, an APOS A8 pause moves it to the front
		// again once, and then the flag is cleared.
		if (this.isOpening && HWDetector.isAposA8()) {
			//bring this task back to front
			final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				am.moveTaskToFront(getTaskId(), 2);
			}
			this.isOpening = false;
		}

		this.isForeground = false;

		// Tears down the SUN reader so a card read cannot reach this screen while it is in the
		// background.
		if (this.sunf_rfid_manager != null) {
			this.sunf_rfid_manager.setListener(null);
			this.sunf_rfid_manager.stop();
			this.sunf_rfid_manager = null;
		}

		// Stops the controller's refresh thread. onResume may re-enable it through
		// checkIfRefreshMustBeEnabled.
		this.controller.disableRefreshIfIsEnabled(); //disable the refreshing thread

		if (this.cardReader != null)
			this.cardReader.stopRead();

		if (HWDetector.hasFingerprintScanner()) {
			// Closing the reader and setting reopenFingerprint keep the open and close calls
			// paired across pause and resume.
			this.reopenFingerprint = true;
			this.fingerprintController.closeReader();
		}

		// During a Dallas key login the receiver thread keeps running across the pause caused by
		// the working screen opening.
		if (!this.isEnteringWithDallasKey) {
			this.dallasKeyController.stopDataReceiverThread();
		}

		if (this.panel != null)
			this.panel.stopTimer();

		if (this.dateControl != null)
			this.dateControl.stopClock();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		//for card readers which reads like a keyboard input
		if (this.cardReader != null) {
			// Every key event is consumed (returning true) and never passed to super, so views
			// receive no hardware key input here. Key-down characters go to the card reader if one
			// exists, otherwise to keyboardHelper. Keys without a character arrive as '\0' because
			// getUnicodeChar returns 0 for them.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				this.cardReader.setReadedChar((char) event.getUnicodeChar());
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				if (this.keyboardHelper != null)
					keyboardHelper.addChar((char) event.getUnicodeChar());
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//if this activity is not in front, pull its task to front
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && !AppUtils.isAndroidGreaterOrEqual(24)) {
			// Below API 24, a REORDER_TO_FRONT intent delivered to a task that this activity does
			// not root moves the task to the front and arms the APOS A8 handling in onPause.
			if (!this.isTaskRoot()) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				if (am != null) {
					this.isOpening = true;
					am.moveTaskToFront(getTaskId(), 2);
				}
			}
		}

		refreshLockingVariables();
		slideController.setCurrentScreen(1);
		// Working screens come back here with an optional "Logout" extra. Hio Schedule and Hio
		// Delivery outside lite mode close the app unless that extra is true, because they have no
		// seller list to return to.
		boolean logOut = intent.getBooleanExtra("Logout", false);
		this.isProcessingSeller = false;

		//if it is a Hio Schedule or Hio Delivery running and we are not in lite mode, the user cannot log out, just close the app.
		if ((this.configuration.isHioScheduleLicense() || this.configuration.isHioDeliveryLicense()) && !this.configuration.getLocalConfiguration().isLiteMode && !logOut)
			closeApplication();
		else {
			// The seller-out audit is written only when a user was loaded, then the sellers cache
			// is refreshed for the list.
			if (this.userLoader.getUser() != null)
				globalAuditManager.audit("SELLER - SELLER OUT", "");
			this.controller.refreshSellersCache();
		}

		// With showTenderedAndChange enabled, the last sale's tendered and change lines are shown
		// in a box that hides itself after 15000 ms (15 seconds).
		if (configuration.getPosTypeConfiguration().showTenderedAndChange && intent.hasExtra("tenderedAndChange")) {
			List tenderedAndChange = (ArrayList) intent.getSerializableExtra("tenderedAndChange");
			if (tenderedAndChange != null) {
				this.runOnUiThread(() -> {
					customMessageBox.showAndHide(MsgCloud.getMessage("Information"), new MessageFields(tenderedAndChange), 15000L);
				});
			}
		}

		this.documentsCounter.updateHubConfig();
	}

	private void openFingerprint(){
		try {
			// Fingerprints are loaded before the reader starts so identification can match local
			// sellers. Any exception is swallowed, so a device with a failing reader still opens
			// the screen.
			this.fingerprintController.loadLocalSellerFingerprints(daoSeller);
			this.fingerprintController.startDigitalPersonaReader(2);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {

		//disconnect listeners
		controller.setOnSellerSelectionControllerListener(null);
		// Listeners are detached first so late asynchronous results cannot call into a destroyed
		// activity.
		documentsCounter.setOnDocumentsCounterListener(null);
		servicesCounter.setOnServicesCounterListener(null);
		this.userLoader.setOnExceptionListener(null);

		//stop fingerprint
		if (HWDetector.hasFingerprintScanner()) {
			// Reader, RFID and peripherals are closed before the services are stopped.
			this.fingerprintController.closeReader();
		}
		//stop RFID
		if (this.sunf_rfid_manager != null) {
			this.sunf_rfid_manager.setListener(null);
			this.sunf_rfid_manager.stop();
			this.sunf_rfid_manager = null;
		}

		//stop peripherals
		DevicesProvider.closeDevices();

		//stop service monitor
		servicesMonitor.stopMonitor();

		//stop global services
		stopService(new Intent(this, SyncExportService.class));
		// Every service is stopped even if initializeServices never started it, because
		// stopService on a service that is not running has no effect.
		stopService(new Intent(this, SyncHubService.class));
		stopService(new Intent(this, HubServerService.class));
		stopService(new Intent(this, PrintManagerService.class));
		stopService(new Intent(this, PortalRestOrdersService.class));
		stopService(new Intent(this, ProcessWatcherService.class));
		stopService(new Intent(this, CloudConnectionMonitorService.class));
		stopService(new Intent(this, CashdroOpenOperationService.class));

		//stop hairdresser service
		stopService(new Intent(this, SyncHairDresserService.class));

		// The Dallas thread is stopped last, then super.onDestroy runs after all cleanup.
		dallasKeyController.stopDataReceiverThread();
		super.onDestroy();
	}

	/**
	 * Ends the app: lock task mode, ERP session and seller dashboards are cleared and the exit is
	 * audited. If the fiscal printer audits, shutdown waits for the action 40 result in
	 * onExternalModuleResult, and on a failed audit result only an error box is shown.
	 */
	public void closeApplication() {
		this.unPinApplication();

		//clear seller dashboards
		SellerProfileDashboardList.profileDashboards.clear();
		SessionController.closeCurrentERPSession();
		ResourceClient.restoreDefaultSSL();

		globalAuditManager.audit("FINALIZATION - EXIT PROGRAM", "");

		if ((this.fiscalPrinter != null) && (this.fiscalPrinter.behavior.canAudit)) {
			ActionAudit actionAudit = auditManager.getNewActionAudit(40);
			fiscalPrinter.audit(this, this, actionAudit, false);
		} else
			shutDownApplication();
	}

	/**
	 * Splits the regular layout. Horizontal screens use menu, numeric keyboard, check-in panel and
	 * pager. Vertical screens use the toolbar, keypad, clock and password panel, with the pager
	 * hidden. The page viewer and popups are laid out in both.
	 */
	private void configureLayout() {
		if (ScreenHelper.isHorizontal) {
			this.layoutHelper.setMainMenu(this.menu);
			this.menuVertical.setVisible(false);

			this.layoutHelper.setNumericKeyboard(this.keyboard);

			this.panel.setVisibility(View.VISIBLE);
			this.layoutHelper.setCheckInPanel(this.panel);

			this.layoutHelper.setSellerPager(this.sellerPager);
		} else {
			this.keyboard.setVisible(false);
			this.menuVertical.setVisible(true);
			this.menu.setVisibility(View.INVISIBLE);

			this.keyboardNew.isDisplayVisible = true;
			this.keyboardNew.setAlphanumericKeyVisible(false);
			this.keyboardNew.setVisible(true);

			this.dateControl.setVisibility(View.VISIBLE);
			this.layoutHelper.setDateControl(this.dateControl);

			this.passwordPanel.setVisibility(View.VISIBLE);
			this.layoutHelper.setPassWordPanel(this.passwordPanel);

			this.sellerPager.setVisibility(View.INVISIBLE);

			this.resultPopup.setSizeAndMargins();
			this.infoPopupVertical.setSizeAndMargins();
		}
		this.layoutHelper.setSellerPageViewer(this.sellerPageViewer, configuration.isHioStockLicense());
		// Must follow setSellerPageViewer, since the viewer's page capacity depends on the layout
		// just applied.
		RECORDS_PER_PAGE = this.sellerPageViewer.getRecordsPerPage();

		this.layoutHelper.setMessageBox(this.messageBox);
		this.layoutHelper.setCustomMessageBox(this.customMessageBox);
		this.layoutHelper.setInfoPopup(this.infoPopup);
		this.layoutHelper.setKeyboardPopup(this.keyboardPopup);
		if (this.blackPopupMessage != null)
			this.blackPopupMessage.centerInScreen();
	}

	/**
	 * The automatic start path only ever shows the message box, so only that control is
	 * positioned.
	 */
	private void configureAutomaticStartLayout() {
		this.layoutHelper.setMessageBox(this.messageBox);
	}

	@Override
	public void onMenuSelected(Object sender, int itemId) {

		// Menu item ids: 1 shutdown, 2 check in, 3 check out, 5 configuration passcode, 7 web
		// video viewer, 8 and 321 reprint last sale.
		switch (itemId) {
			case 1:
				// With no lock password the app closes at once. Otherwise the panel switches to
				// the Shutdown target and the typed password comes back through
				// onShutdownAuthenticationFinished.
				if (configuration.getPos().getLockPassword().isEmpty()){
					closeApplication();
				}
				else {
					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.Shutdown);
					else
						this.passwordPanel.setState(EAuthenticationTarget.Shutdown);
				}
				break;
			case 2:
				if (ScreenHelper.isHorizontal)
					this.panel.setState(EAuthenticationTarget.CheckIn);
				else
					this.passwordPanel.setState(EAuthenticationTarget.CheckIn);
				break;
			case 3:
				if (ScreenHelper.isHorizontal)
					this.panel.setState(EAuthenticationTarget.CheckOut);
				else
					this.passwordPanel.setState(EAuthenticationTarget.CheckOut);
				break;
			case 5:
				// Request code 50 makes onActivityResult look up the seller by the typed passcode.
				showKeyboardActivity(50);
				break;

			case 7:
				Intent intent = new Intent(this, CustomWebActivity.class);
				intent.putExtra("url", "https://lite.vendor.example");
				intent.putExtra("videoViewer", true);
				startActivity(intent);
				break;

			case 8:
			case 321:
				// The print button (321) stays disabled until onProcessFinished re-enables it,
				// which prevents overlapping reprints. The print language is reset to 0 before the
				// last sale is reprinted.
				lockPrintButton();
				showProgressDialog(MsgCloud.getMessage("Printing") + "...");
				Configuration.printLanguageId = 0;
				reprintLastSaleProcess.execute(this, localDocumentLoader.getLastSale(), true, "", false, false, false);
				break;
		}
	}

	private void lockPrintButton() {
		this.menu.setItemEnabled(321, false);
		this.menuVertical.setButtonEnabled(321, false);
	}

	@Override
	public void unlockPrintButton() {
		this.menu.setItemEnabled(321, true);
		this.menuVertical.setButtonEnabled(321, true);
	}

	/**
	 * Called when the vertical result popup hides, restoring the password panel to the target
	 * passed with that popup.
	 */
	@Override
	public void onPopUpHide(EAuthenticationTarget state) {
		this.passwordPanel.setState(state);
	}

	/**
	 * Opens the passcode entry in password and configuration mode. Its result arrives in
	 * onActivityResult under the given request code.
	 */
	public void showKeyboardActivity(int actionId) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Passcode"));
		intent.putExtra("defaultValue", "");
		intent.putExtra("isConfiguration", true);
		intent.putExtra("passwordMode", true);
		startActivityForResult(intent, actionId);
	}

	@Override
	public void onShutdownAuthenticationFinished(boolean succeeded) {
		// A failed shutdown password shows the same message in both layouts, as a zoom popup
		// horizontally or as a result popup vertically.
		if (succeeded) {
			closeApplication();
		} else {
			if (ScreenHelper.isHorizontal)
				this.showInfoPopup(MsgCloud.getMessage("IncorrectPassword"));
			else
				this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IncorrectPassword"));
		}
	}

	@Override
	public void onCheckInPanelEvent(CheckInPanelEventType eventType, EAuthenticationTarget state, Object sender) {
		switch (eventType) {
			case PasswordAvailable:
				// For PasswordAvailable the sender carries the typed password, and the panel's
				// state tells the controller whether it is for entering, checking in, checking out
				// or shutting down.
				String password = (String) sender;
				this.controller.verifyPassword(password, state); //verify if the password is for entering or leaving the app
				break;

			case StateChanged:
				// Keeps the horizontal menu selection in step with the panel's target, and any
				// other target clears the selection.
				switch (state) {
					case CheckIn:
						this.menu.selectCheckInOption();
						break;
					case CheckOut:
						this.menu.selectCheckOutOption();
						break;
					default:
						this.menu.unselectAllOptions();
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clearing the data source makes the next onPageLoaded take its first-load branch, which
	 * resets the pager's page count.
	 */
	public void reloadSellers() {
		sellerPageViewer.clearDataSource();
		controller.loadSellerPage(1, RECORDS_PER_PAGE);
	}

	@Override
	public void onCheckInFinished(int result, int sellerId, String passwordError) {
		// Result codes handled: 1 checked in, 5 invalid passcode, 2 already checked in, 6
		// identifier not found. After any result the fingerprint reader is restarted so the next
		// check can be read.
		runOnUiThread(() -> {
			switch (result) {
				case 1:
					Seller seller = controller.getSeller(sellerId);
					// With module 1 and presence receipts enabled, a time clock receipt is printed
					// (true for check in). A print failure only shows a warning and does not undo
					// the check in.
					if (configuration.getPos().isModuleActive(1) && configuration.getPosTypeConfiguration().printControlPresenceReceipt) {
						PrintResult printResult = PrintManagement.printTimeClockReceipt(this, configuration, seller, new Date(), true);
						if (!printResult.isPrintJobOK())
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TimeClockReceiptPrintingFailed") + ": " + printResult.getErrorMessage());
					}

					if (ScreenHelper.isHorizontal)
						panel.showResultTooltip(true, sellerId, passwordError, EAuthenticationTarget.CheckIn);
					else
						resultPopup.show(passwordError, EAuthenticationTarget.CheckIn, null);

					if (fiscalPrinter != null){
						if (fiscalPrinter.behavior.canRegisterUserLogIn){
							fiscalPrinter.login(SellerSelectionActivity.this, seller);
						}
					}

					// The list is reloaded so the seller tiles show the new check in state.
					reloadSellers(); //reload seller collection to update Check IN/OUT states

					break;
				case 5:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("InvalidPasscode"));
					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					else
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
				case 2:
					if (ScreenHelper.isHorizontal) {
						this.showInfoPopup(MsgCloud.getMessage("SellerAlreadyCheckedIn"));
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerAlreadyCheckedIn"));
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}

					//start listening for fingerprint again
					if (HWDetector.hasFingerprintScanner()){
						this.fingerprintController.startDigitalPersonaReader(2);
					}
					break;
				case 6:

					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("IdentifierNotFound"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierNotFound"));

					// A failed Dallas key identification stops the next onPause from keeping the
					// Dallas thread alive.
					isEnteringWithDallasKey = false;

					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					else
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
				default:
					break;
			}
			if (HWDetector.hasFingerprintScanner()) {
				this.fingerprintController.startDigitalPersonaReader(2);
			}
		});
	}

	@Override
	public void onCheckOutFinished(int result, int sellerId, String passwordError) {
		// Result codes handled: 3 checked out, 5 invalid passcode, 4 not checked in, 6 identifier
		// not found, 8 discontinued seller.
		runOnUiThread(() -> {
			switch (result) {
				case 3:

					Seller seller = controller.getSeller(sellerId);

					if (configuration.getPos().isModuleActive(1) && configuration.getPosTypeConfiguration().printControlPresenceReceipt) {
						PrintResult printResult = PrintManagement.printTimeClockReceipt(this, configuration, seller, new Date(), false);
						if (!printResult.isPrintJobOK())
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TimeClockReceiptPrintingFailed") + ": " + printResult.getErrorMessage());
					}

					if (ScreenHelper.isHorizontal)
						this.panel.showResultTooltip(true, sellerId, passwordError, EAuthenticationTarget.CheckOut);
					else
						this.resultPopup.show(passwordError, EAuthenticationTarget.CheckOut, null);

					//register the logout of the seller
					if (fiscalPrinter != null){
						if (fiscalPrinter.behavior.canRegisterUserLogOut){
							fiscalPrinter.logout(SellerSelectionActivity.this, controller.getSeller(sellerId));
						}
					}

					reloadSellers(); //reload seller collection to update Check IN/OUT states

					// After a successful check out, the seller's first clock-out ERP dashboard
					// opens when one is configured.
					if(hasERP(sellerId))
						openLogoutDashboard(sellerId);

					break;
				case 5:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("InvalidPasscode"));

					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					else
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
				case 4:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("SellerNotCheckedIn"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerNotCheckedIn"));

					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					else
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
				case 6:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("IdentifierNotFound"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierNotFound"));

					isEnteringWithDallasKey = false;

					if (ScreenHelper.isHorizontal)
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					else
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
				case 8:
					if (ScreenHelper.isHorizontal) {
						this.showInfoPopup(MsgCloud.getMessage("SellerIsDiscontinued"));
						this.panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerIsDiscontinued"));
						this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					break;
				default:
					break;
			}
			if (HWDetector.hasFingerprintScanner()) {
				this.fingerprintController.startDigitalPersonaReader(2);
			}
		});
	}

	/**
	 * True only when the seller has a clock-out dashboard list with at least one entry, so
	 * openLogoutDashboard can take the first one.
	 */
	private boolean hasERP(int sellerId) {
		return SellerProfileDashboardList.profileClockOutDashboards.containsKey(sellerId) &&
				!SellerProfileDashboardList.profileClockOutDashboards.get(sellerId).isEmpty();
	}
	/**
	 * Opens the seller's first clock-out dashboard filtered to today, with start and end both
	 * formatted "yyyy/M/d" (month and day not zero-padded). The seller's name is passed as
	 * attribute "111" of type String. Any exception is swallowed so check out completes even if
	 * the dashboard cannot open.
	 */
	private void openLogoutDashboard(int sellerId) {
		try {
			String idDashboard = String.valueOf(SellerProfileDashboardList.profileClockOutDashboards.get(sellerId).get(0).getDashboardId());
			ArrayList<String> idAttributes = new ArrayList<>();
			ArrayList<String> attributeValues = new ArrayList<>();
			ArrayList<String> attributeTypes = new ArrayList<>();

			idAttributes.add("111");
			attributeValues.add(controller.getSeller(sellerId).getName());
			attributeTypes.add("String");

			Intent i = new Intent(this, Dashboards.class);
			i.putExtra("sellerCode", sellerId);
			i.putExtra("idDashboard", Integer.valueOf(idDashboard));
			i.putExtra("idAttributes", idAttributes);
			i.putExtra("attributeValues", attributeValues);
			i.putExtra("attributeTypes", attributeTypes);
			i.putExtra("startDate", DateUtils.getDateAsString(new Date(), "yyyy/M/d"));
			i.putExtra("endDate", DateUtils.getDateAsString(new Date(), "yyyy/M/d"));

			int ACTIVITY_DASHBOARD = 0;
			Dashboards.ShowDashboards(i, this, ACTIVITY_DASHBOARD);
		}catch (Exception ignored){

		}
	}

	@Override
	public void onVisibleSellersChanged() {
		// Same reset as reloadSellers, posted to the UI thread because the controller may call
		// from another thread.
		runOnUiThread(() -> {
			sellerPageViewer.clearDataSource();
			controller.loadSellerPage(1, RECORDS_PER_PAGE);
		});

	}

	@Override
	public void onPageLoaded(int pageNumber, Page<Seller> page) {
		runOnUiThread(() -> {
			if (sellerPageViewer != null) {
				// The first page after a reset sets the pager's total and the full source. Later
				// pages fill the slot at numPage - 1, because controller pages are 1-based and
				// viewer indexes are 0-based.
				if (!sellerPageViewer.hasDataSource()) {
					sellerPager.setPages(page.totalPages);
					sellerPageViewer.setItemsSource(page.elements, page.totalPages);
				} else {
					sellerPageViewer.setPageSource(page.elements, page.numPage - 1);
				}

				// Reapplies cached counts, since a page can arrive after the counts did.
				if (documentCountList != null)
					sellerPageViewer.assignDocumentsCount(documentCountList);
			}
		});
	}

	@Override
	public void onPageLoadRequested(PageViewer sender, int pageIndex) {
		// The viewer asks with a 0-based index and the controller wants 1-based pages, so index 2
		// loads page 3.
		controller.loadSellerPage(pageIndex + 1, RECORDS_PER_PAGE);
	}

	@Override
	public void onItemDeselected(PageViewer sender, Object selectedItem, int pageIndex) {
		//nothing
	}

	@Override
	public void onItemSelected(PageViewer sender, Object selectedItem, int pageIndex) {
		// Ignored while a verification is in flight. The panel is set to EnterProgram only around
		// the verifySellerId call, then returned to NoSpecified, with the outcome arriving in
		// onSellerAuthenticationFinished.
		if (!this.isProcessingSeller) {
			if (ScreenHelper.isHorizontal)
				this.panel.setState(EAuthenticationTarget.EnterProgram);
			else
				this.passwordPanel.setState(EAuthenticationTarget.EnterProgram);

			if (selectedItem != null) {
				this.isProcessingSeller = true;
				Seller seller = (Seller) selectedItem;
				controller.verifySellerId(seller.sellerId, isCardReaderActive()); //if card reader is inactive, we require password
			}

			if (ScreenHelper.isHorizontal)
				this.panel.setState(EAuthenticationTarget.NoSpecified);
			else
				this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);
		}
	}

	@Override
	public void onSellerAuthenticationFinished(int resultCode, Seller seller) {
		// Result codes: 1 success, 3 invalid passcode, 4 identifier required, 2 password required,
		// 5 discontinued. Failures clear isProcessingSeller, while an unknown code leaves it set
		// until the next resume, new intent or exception.
		runOnUiThread(() -> {
			if (ScreenHelper.isHorizontal)
				this.panel.setState(EAuthenticationTarget.NoSpecified);
			else
				this.passwordPanel.setState(EAuthenticationTarget.NoSpecified);

			switch (resultCode) {
				case 1:

					// A success without a seller just unblocks selection. With a seller, the wait
					// overlay shows and the login continues with that seller remembered.
					if (seller != null) {
						if (ScreenHelper.isHorizontal){
							if (blackPopupMessage != null)
								blackPopupMessage.show();
						} else {
							if (infoPopupVertical != null)
								infoPopupVertical.show();
						}

						currentAuthenticatedSeller = seller;
						showSlidesOrEnterProgram();
					} else
						this.isProcessingSeller = false;
					break;
				case 3:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("InvalidPasscode"));

					this.isProcessingSeller = false;
					break;
				case 4:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("IdentifierRequired"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierRequired"));

					this.isProcessingSeller = false;
					break;
				case 2:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("PasswordRequired"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("PasswordRequired"));

					this.isProcessingSeller = false;
					break;
				case 5:
					if (ScreenHelper.isHorizontal)
						this.showInfoPopup(MsgCloud.getMessage("SellerIsDiscontinued"));
					else
						this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerIsDiscontinued"));

					this.isProcessingSeller = false;
					break;
				default:
					break;
			}
		});
	}

	/**
	 * Requires currentAuthenticatedSeller to be set. It loads the seller as current user and hands
	 * seller and user to the slide controller. Slides are shown first unless none are visible or
	 * presential control is licensed, in which case the login goes straight to authenticationOK.
	 */
	private void showSlidesOrEnterProgram(){
		this.userLoader.loadCurrentUser(this.currentAuthenticatedSeller.sellerId, this.currentAuthenticatedSeller.getName(), this.currentAuthenticatedSeller.sellerProfileId);

		slideController.setHasStatistics(this.configuration.getPos().isModuleActive(6));
		slideController.setSeller(this.currentAuthenticatedSeller);
		slideController.setUser(userLoader.getUser());

		//display slides before authenticate
		if(slideController.hasVisibleSlides() && !this.configuration.isPresentialControlLicense()) {
			slideController.setLoginAfterClose();
			slideController.showSlide((ViewGroup) findViewById(R.id.layout), this);
		} else {
			// A deposit is mandatory only for a Swedish setup whose shop requires it. For example,
			// a non-Swedish shop with the flag set still logs in without a check.
			authenticationOK(configuration.isSweden() && configuration.getShop().isDepositMandatory());
		}
	}

	/**
	 * Called by the slide controller after setLoginAfterClose, so the login continues with the
	 * same deposit rule once the slide closes.
	 */
	public void loginAfterClosingSlide () {
		authenticationOK(configuration.isSweden() && configuration.getShop().isDepositMandatory());
	}

	/**
	 * When a deposit is mandatory it only starts the asynchronous check, and onDepositChecked
	 * calls back with false to finish. Otherwise it audits the login and opens the first matching
	 * screen in the order written, so for example a bakery license wins over every later check.
	 */
	private void authenticationOK(boolean selectCashTransactionIsMandatory) {
		configuration.setUseDefaultScreen(true);
		if (selectCashTransactionIsMandatory)
			depositEntryEditor.checkCashCountHasDeposit();
		else {

			globalAuditManager.audit("SELLER - SELLER IN", this.currentAuthenticatedSeller.getName());

			if (configuration.isBakeryLicense()) {
				Intent intent = new Intent(getApplicationContext(), BakeryActivity.class);
				startActivity(intent);
			} else if (configuration.isControllerLicense()) {
				Intent intent = new Intent(getApplicationContext(), ConfigurationActivity.class);
				startActivity(intent);
			} else if (currentAuthenticatedSeller.sellerProfileId == 1000004 && !configuration.isHioDeliveryLicense()) {
				//deliver Mode
				if (configuration.getShopConfiguration().allowDelivery) {
					// Sellers with profile 1000004 go to the drivers screen when delivery is
					// allowed. Otherwise a warning shows, the wait overlays hide and selection is
					// unblocked, since no screen opens.
					Intent intent = new Intent(getApplicationContext(), DriversActivity.class);
					intent.putExtra("hasDeposit", hasDeposit);
					startActivity(intent);
				} else {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeliveryNotConfigured"));
					this.blackPopupMessage.hide();
					this.infoPopupVertical.hide();
					this.isProcessingSeller = false;
				}
			} else if (configuration.isHioScaleLicense()) {
				Intent intent = new Intent(getApplicationContext(), ScaleSaleActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHospitalityWithRoomScreenAsMain()) {
				// With module 23 or 19 and a network, the room screen opens only after the
				// asynchronous web API check, through onWebApiChecked.
				if ((configuration.getPos().isModuleActive(23) || configuration.getPos().isModuleActive(19)) && isThereAnyNetworkConnected()) {
					webApiChecker.check(configuration);
				} else {
					launchRoomActivity();
				}
			} else if (configuration.isHioScheduleLicense()) {
				//schedule mode
				Intent intent = new Intent(getApplicationContext(), ScheduleMobileActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHioDeliveryLicense()) {
				//delivery mode
				Intent intent = new Intent(getApplicationContext(), DeliveryMenActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.usePremiumHairDresserFeatures()) {
				Intent intent = new Intent(getApplicationContext(), ScheduleActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isSittingLicense()) {
				Intent intent = new Intent(getApplicationContext(), ReservationListActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHioStockLicense()) {
				Intent intent = new Intent(getApplicationContext(), HioStockMenuActivity.class);
				intent.putExtra("initialize", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (!configuration.isPresentialControlLicense()) {
				// The same web API deferral applies to the sale or document screen. A presential
				// control license opens no screen at all.
				boolean goOnDocumentActivity = true;
				if ((configuration.getPos().isModuleActive(23) || configuration.getPos().isModuleActive(19)) && isThereAnyNetworkConnected()) {
					goOnDocumentActivity = false;
					webApiChecker.check(configuration);
				}
				if (goOnDocumentActivity) {
					launchSaleOrDocumentActivity();
				}
			}
		}
	}

	@Override
	public void onPageChanged(PageViewer sender, int pageIndex) {
		// The viewer's 0-based page index becomes the pager's 1-based page, and onPageSelected
		// converts back the other way.
		sellerPager.setCurrentPage(pageIndex + 1);
	}

	@Override
	public void onPageSelected(Object sender, int pageNumber) {
		sellerPageViewer.moveToPageIndex(pageNumber - 1);
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Key presses go to the keyboard popup while a slide registration is waiting for a
		// password, or always under presential control. Otherwise they go to the panel for the
		// current layout.
		if (this.registerLayout != null || this.configuration.isPresentialControlLicense()) {
			this.keyboardPopup.handleSoftKey(key);
		} else{
			if (ScreenHelper.isHorizontal)
				this.panel.HandleSoftKey(key);
			else
				this.passwordPanel.handleKey(key);
		}
	}

	@Override
	public void onCountAvailable(List<DocumentCount> documentCountList) {
		// Stores the counts for later pages and applies them to the visible ones.
		runOnUiThread(() -> {
			this.documentCountList = documentCountList;
			sellerPageViewer.assignDocumentsCount(documentCountList);
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 50:
				// Request 50: a passcode matching a seller continues that seller's login and also
				// opens configuration under request 313. An unknown passcode shows
				// IncorrectPassword.
				if (resultCode == RESULT_OK) {
					String passCode = data.getStringExtra("value");
					Seller seller = controller.getSellerbyPassword(passCode);
					if (seller != null) {
						this.currentAuthenticatedSeller = seller;
						showSlidesOrEnterProgram();
						Intent intent = new Intent(this, ConfigurationActivity.class);
						startActivityForResult(intent, 313);
					} else {
						showMessage(MsgCloud.getMessage("IncorrectPassword"));
					}
				}
				break;
			case 313:
				// Configuration reports "EXIT" to close the whole app, and a result without data
				// is ignored.
				if (data != null && data.getBooleanExtra("EXIT", false)) {
					this.closeApplication();
				}
				break;
			case ACTIVITY_ADMIN_PASSWORD:
				if (resultCode == RESULT_OK) {
					String passCode = data.getStringExtra("value");
					// The administrator passcode must equal the configured password, and an empty
					// configured password never matches.
					if (!this.configuration.getLocalConfiguration().getERestPassword().isEmpty()
							&& this.configuration.getLocalConfiguration().getERestPassword().equals(passCode))
						this.enterAsAdministrator();
					else {
						this.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidPasscode"));
					}
				}
				break;
			case ACTIVITY_DEPOSIT_ENTRY:
				if (resultCode == RESULT_OK) {
					boolean hasDeposit = data.getBooleanExtra("hasDeposit", false);
					// A deposit made in the cash entry screen lets the next onResume resume the
					// login. A cancelled or empty entry leaves the login stopped.
					this.isLoginAfterCashIn = hasDeposit;
				}
				break;
			case 1020:
			case 1012:
			case 1013:
				// Request codes 1020, 1012 and 1013 belong to the fiscal printer module, which
				// reports back through onExternalModuleResult.
				if (fiscalPrinter != null) {
					fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
				}
				break;
			case 10001:
			case 10002:
				// Slide registration values (10001, 10002) default to an empty string when the
				// result carries no extras.
				if (resultCode == RESULT_OK) {
					String result = "";
					if (data.getExtras() != null)
						result = data.getExtras().getString("value");

					slideController.changeSlideRegistrationValue(result, requestCode);
				}
				break;
		}
	}

	@Override
	public void onAdminPasswordClick() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Passcode"));
		intent.putExtra("passwordMode", true);
		startActivityForResult(intent, ACTIVITY_ADMIN_PASSWORD);
	}

	/**
	 * Reuses the success path of onSellerAuthenticationFinished with the controller's
	 * administrator. The flag makes the following onResume skip its user reset.
	 */
	public void enterAsAdministrator() {
		Seller administrator = this.controller.getAdministrator();
		if (administrator != null) {
			this.isStartingAsAdministrator = true;
			this.onSellerAuthenticationFinished(1, administrator);
		} else
			this.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdministratorNotFound"));
	}
	
	/**
	 * Automatic delivery start. The fixed seller is loaded as user without a password and the
	 * delivery screen opens. A seller outside this shop gets a box whose answer closes the app.
	 */
	private void enterInHioDeliveryMode() {
		Seller currentSeller = controller.getSeller(configuration.getPosConfiguration().sellerId);
		if (currentSeller != null) {

			this.userLoader.loadCurrentUser(currentSeller.sellerId, currentSeller.getName(), currentSeller.sellerProfileId);

			globalAuditManager.audit("SELLER AUTOSELECTED", "HioDelivery app Version");

			//launch
			globalAuditManager.audit("ENTER DELIVERY MOBILE ACTIVITY", "");
			Intent intent = new Intent(getApplicationContext(), DeliveryMenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		} else
			this.messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SellerNotBelongsToShop"));
	}

	/**
	 * Automatic schedule start, the same flow as delivery mode but opening the mobile schedule
	 * screen.
	 */
	private void enterInHioScheduleMode() {
		Seller currentSeller = this.controller.getSeller(this.configuration.getPosConfiguration().sellerId);
		if (currentSeller != null) {
			this.userLoader.loadCurrentUser(currentSeller.sellerId, currentSeller.getName(), currentSeller.sellerProfileId);

			globalAuditManager.audit("SELLER AUTOSELECTED", "HioSchedule app Version");

			//launch
			globalAuditManager.audit("ENTER SCHEDULE MOBILE ACTIVITY", "");
			Intent intent = new Intent(getApplicationContext(), ScheduleMobileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		} else
			this.messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SellerNotBelongsToShop"));
	}

	@Override
	public void onMessageBoxResult(int id, boolean result, int valueId) {
		// Switches on the box id, not on which button was pressed. For example, a MSGBOX_CLOSE_APP
		// box closes the app on any answer.
		switch (id) {
			case MSGBOX_CLOSE_APP:
				closeApplication();
				break;
			case MSG_BOX_DEPOSIT_IS_MANDATORY:
				Intent intent = new Intent(this, CashTransactionActivity.class);
				// Opens the cash transaction screen as a cash entry, with its result handled under
				// ACTIVITY_DEPOSIT_ENTRY.
				intent.putExtra("documentKind", 8);  // Set the transaction as Cash Entry
				startActivityForResult(intent, ACTIVITY_DEPOSIT_ENTRY);
				break;
			case MSG_BOX_CONTINUE_WITHOUT_DEPOSIT:
				authenticationOK(false);
				break;
			default:
				break;
		}
		// Every box result hides both wait overlays, which ends the visible login wait even when
		// no login continues.
		blackPopupMessage.hide();
		infoPopupVertical.hide();
	}

	public void showInfoPopup(final String message) {
		final SellerSelectionActivity activity = this;
		// Posted to the UI thread so check in, check out and authentication callbacks can call it
		// from any thread. The popup itself serves as the animation's listener.
		runOnUiThread(() -> {
			infoPopup.setVisibility(View.VISIBLE);

			final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zoomin_zoomout);
			infoPopup.setMessage(message);
			anim.setAnimationListener(infoPopup);
			infoPopup.startAnimation(anim);
		});
	}

	@Override
	public void onException(Exception ex) {

		// Failures from the user loader and audit manager are audited, unblock seller selection,
		// and show the message.
		runOnUiThread(() -> {
			globalAuditManager.audit("SELLER - EXCEPTION", ex.getMessage());
			this.isProcessingSeller = false;
			this.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestId, int resultCode, boolean success, Object resultData, String exception, GuiceActivity activity) {
		// Only fiscal printer module results (type 1001) are handled. On success with request 1020
		// the audit is saved together with the printer's JSON commands, and then its action
		// decides what follows.
		if (module.moduleType == 1001){
			hideProgressDialog();
			if (!success){
				messageBox.show(MsgCloud.getMessage("ExternalModuleError"), exception);
			} else {
				if (requestId == 1020){
					ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
					// Action 300 audits are stamped with the seller of the login in progress
					// before saving.
					if (actionAudit.actionId == 300){
						if (this.currentAuthenticatedSeller != null)
							actionAudit.sellerId = this.currentAuthenticatedSeller.sellerId;
					}
					String jsonCommands = (String) resultData;
					auditManager.saveActionAudit(actionAudit, jsonCommands);
					switch (actionAudit.actionId){
						case 40:
							// Action 40 is the deferred exit audit from closeApplication, and 300
							// continues a login.
							shutDownApplication();
							break;
						case 80:
							if (this.isVersionUpdated){
								actionAudit = auditManager.getNewActionAudit(250);
								fiscalPrinter.audit(this, this, actionAudit, false);
							}
							break;
						case 300:
							showSlidesOrEnterProgram();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * True only when a card reader exists and initialized, which decides in onItemSelected whether
	 * a password is still needed.
	 */
	private boolean isCardReaderActive(){
		return this.cardReader != null && this.cardReader.isInitialized();
	}

	@Override
	public void onRawCardData(byte[] data) {
		// The read is verified against the panel's current target, so a card can check in, check
		// out or enter depending on the selected option.
		runOnUiThread(() -> controller.verifyIdentityData(data, ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState()));
	}

	@Override
	public void onCardReaderException(String reader, String message) {
		// A reader failure unblocks seller selection and shows the reader name as title.
		runOnUiThread(() -> {
			isProcessingSeller = false;
			messageBox.show(reader, message);
		});
	}

	@Override
	public void onError(String title, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetail) {
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), title));
	}

	@Override
	public void showMessage(String message) {
		runOnUiThread(() -> {
			messageBox.show(MsgCloud.getMessage("Warning"), message);
			messageBox.bringToFront();
		});
	}

	@Override
	public void onServicesBySellerLoaded(List<DocumentCount> documentCountList) {
		runOnUiThread(() -> {
			this.documentCountList = documentCountList;
			sellerPageViewer.assignDocumentsCount(documentCountList);
		});

	}

	/**
	 * Tri-state: null when no PowerManager is available, true when the app is not exempt from
	 * battery optimizations, false when it is.
	 */
	private Boolean isBatteryRestricted() {
		PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if(powerManager!=null) {
			return !powerManager.isIgnoringBatteryOptimizations(this.getPackageName());
		}
		return null;
	}
	
    private void loadSlides() {
    	// Screen 1 is set before loading so only slides for this screen are prepared. onNewIntent
    	// sets the same screen on each return.
    	slideController.setCurrentScreen(1);
    	slideController.loadAvailableSlides(this.getAPKVersion(), (ViewGroup) findViewById(R.id.layout) , this);
    }

    @Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType result, KeyboardPopupResult sendResult, KeyboardPopupResult returnResult, boolean cancel) {
		// Under presential control, a non-empty password is verified with the Check target and the
		// method returns before touching registerLayout. Otherwise a password is handed to the
		// pending registration slide, and that slide is brought to the front and released for any
		// result.
		if(popupType == KeyboardPopupType.PASSWORD) {
			if (configuration.isPresentialControlLicense()) {
				this.keyboard.hide();
				keyboardPopup.hide();
				switch (result) {
					case PASSWORD:
						if (!"".equals(sendResult.stringValue)) {
							this.controller.verifyPassword(sendResult.stringValue, EAuthenticationTarget.Check);
						}
						break;
					default:
						break;
				}
				return;
			}

			switch (result) {
				case PASSWORD:
					this.registerLayout.setPassword(sendResult.stringValue);
					break;
				default:
					break;
			}
		}
		this.registerLayout.getSlide().bringToFront();
		this.registerLayout = null;
	}

	@Override
	public void OnKeyboardReaded(byte[] keyCodes, String password) {
		// Presential control verifies with the Check target and skips the length limit.
		if (this.configuration.isPresentialControlLicense()) {
			this.controller.verifyPassword(password, EAuthenticationTarget.Check);
			return;
		}

		// Keeps the first 30 characters, so a 45-character reader burst becomes 30.
		if (password.length() > 30) //limit the length of the read value
			password = password.substring(0, 30);

		this.controller.verifyPassword(password, ScreenHelper.isHorizontal ? this.panel.getState() : this.passwordPanel.getState());
	}

	@Override
	public void onConnectionStatusChanged(final boolean serverConnected, final boolean isInternetConnected) {
		runOnUiThread(() -> {
			if (menu != null)
				menu.refreshConnectionDisplay();

			if (fiscalPrinter != null) {
				if (fiscalPrinter.behavior.canAudit) {
					// The fiscal printer audits each connection change, with action 120 when the
					// server is connected and 70 when it is not.
					ActionAudit actionAudit = auditManager.getNewActionAudit(serverConnected ? 120 : 70);
					fiscalPrinter.audit(SellerSelectionActivity.this, SellerSelectionActivity.this, actionAudit, false);
				}
			}
			//reset check in/check out buttons
			if (menu != null && this.controller != null)
				this.menu.initializeOptions(this.controller.isTimeClockEnabled() && serverConnected);

			// Any half-typed password is dropped, because the enabled options may have just
			// changed.
			if (this.panel != null) {
				this.panel.clearPassword();
				this.panel.setState(EAuthenticationTarget.NoSpecified);
			}

			if (passwordPanel != null) {
				passwordPanel.clear();
				passwordPanel.setState(EAuthenticationTarget.NoSpecified);
			}

			//if we got the cloud connection and the service should be running, we do a refresh
			if (this.controller != null && this.controller.isTimeClockEnabled()) {
				// With the time clock enabled, the seller states and per-seller counts are
				// refreshed after the change.
				this.controller.doRefresh();

				if (this.configuration.usePremiumHairDresserFeatures() == false)
					this.documentsCounter.getSalesOnHoldBySeller();
				else
					this.servicesCounter.getServicesBySeller(DateUtils.getCurrentDate());
			}
		});
	}

	@Override
	public void onConnectionConfigChanged() {
		// A changed connection model requires a restart, so the box closes the app on any answer.
		runOnUiThread(() -> messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged")));
	}

	@Override
	public void sellerIdentified(int sellerId) {
		runOnUiThread(() -> {
			// A fingerprint not found restarts the reader. A match is verified by seller id
			// against the current panel target.
			if (sellerId == -1) { //seller was not found
				if (ScreenHelper.isHorizontal)
					this.showInfoPopup(MsgCloud.getMessage("FingerPrintNotFound"));
				else
					this.resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("FingerPrintNotFound"));

				fingerprintController.startDigitalPersonaReader(2);
			} else
				this.controller.verifyBySellerId(sellerId, ScreenHelper.isHorizontal ? this.panel.getState() : this.passwordPanel.getState());
		});
	}

	private void refreshLanguageConfig() {

		// Saves the current UI language as POS configuration entry 101, so the configuration
		// service stores the language in use.
		SystemParameterRecord languageId = new SystemParameterRecord();
		languageId.intValue = MsgCloud.getLanguageId();
		languageId.configurationId = 101;
		configService.savePosConfiguration(this.configuration.getPos().posId, languageId);
	}

	@Override
	public void onServerConnectionLost() {
		// hubModel 1 reports the net server as unavailable, and any other model reports the cloud
		// server.
		String message = MsgCloud.getMessage(configuration.getHubConfig().hubModel == 1 ? "NetServerUnAvailable" : "CloudServerUnreachable");
		runOnUiThread(() -> messageBox.show(0, MsgCloud.getMessage("Warning"), message));
	}
	
	public void loadAvailableChannels() {
		// Results arrive in onAvailableChannelsLoaded, which stores the channel map on the UI
		// thread.
		channelsLoader.getAvailableChannels(this.configuration.getLocalConfiguration().customerId, this.configuration.getShop().shopId, globalAuditManager, 1);
	}

	@Override
	public void onAvailableChannelsLoaded(ArrayList<ChannelInfo> channels) {
		runOnUiThread(() -> DeliveryChannel.setChannelsMap(channels));
	}

	public boolean showVirusButton() {
		return this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallCovidCertificate) && HWDetector.hasIntegratedCamera();
	}

	@Override
	public void onDallasKeyDisconnected() {
		//unused
	}

	@Override
	public void onDallasKeyError(String errorTitle, String details) {
		runOnUiThread(() -> {
			// Errors without details are not shown.
			if (details != null)
				messageBox.show(MsgCloud.getMessage("Warning"), errorTitle + " - " + details);
		});
	}

	@Override
	public void onDallasKeyConnected(String password) {
		// Reads while in the background are ignored. The flag is set after the verification starts
		// so that the coming onPause keeps the Dallas thread alive.
		if (this.isForeground) {
			this.controller.verifyIdentityData(password.getBytes(), ScreenHelper.isHorizontal ? this.panel.getState() : this.passwordPanel.getState());
			this.isEnteringWithDallasKey = true;
		}
	}

	@Override
	public void onDepositChecked(boolean hasDeposit, String message) {
		runOnUiThread(() -> {
			// The result is kept for the launched screen's extra. Without a deposit the seller
			// chooses between a new deposit (102) and continuing (103), and with a deposit the
			// login finishes.
			this.hasDeposit = hasDeposit;
			if (!hasDeposit)
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterDeposit"),
						MSG_BOX_DEPOSIT_IS_MANDATORY, MsgCloud.getMessage("NewDeposit"), 1,
						MSG_BOX_CONTINUE_WITHOUT_DEPOSIT, MsgCloud.getMessage("Continue"), 2, false);
			else
				authenticationOK(false);
		});
	}

	@Override
	public void onSUNF_RFID_CardReaded(String cardId) {
		runOnUiThread(() -> {
			// Foreground is checked again on the UI thread because the read arrives from the
			// reader's thread.
			if (this.isForeground)
				this.controller.verifyIdentityData(cardId.getBytes(), ScreenHelper.isHorizontal ? this.panel.getState() : this.passwordPanel.getState());
		});
	}
	@Override
	public void onProcessFinished(boolean success, String result) {
		// The reprint finished, so the print button re-enables and the progress dialog closes.
		runOnUiThread(() -> {
			unlockPrintButton();
			hideProgressDialog();
		});
	}

	@Override
	public void showReprintMessage(String errorTitle, String errorMessage) {
		runOnUiThread(() -> messageBox.show(errorTitle, errorMessage));
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Cache clearing is scaled by the trim level the system passes in.
		CacheCleaner.INSTANCE.clearCache(getApplicationContext(), level);
	}

	@Override
	public void onWebApiChecked(boolean available) {
		runOnUiThread(() -> {
			//verify if is active the web api for the local server
			configuration.setUseDefaultScreen(!available);
			if (configuration.isHospitalityWithRoomScreenAsMain()) {
				launchRoomActivity();
			} else if (!configuration.isPresentialControlLicense()) {
				launchSaleOrDocumentActivity();
			}
		});
	}

	/**
	 * Opens the room screen, passing the deposit state, with REORDER_TO_FRONT so an existing
	 * instance is reused.
	 */
	private void launchRoomActivity() {
		Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
		intent.putExtra("hasDeposit", hasDeposit);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void launchSaleOrDocumentActivity() {
		Intent intent;
		// Restaurant or retail on a vertical screen, HiOrder and supermarket open SaleActivity,
		// and every other case opens DocumentActivity. For example, a horizontal restaurant POS
		// gets DocumentActivity.
		if (((configuration.isRestaurantLicense() || configuration.isRetailLicense()) && !ScreenHelper.isHorizontal) ||
			configuration.isHiOrderLicense() || configuration.isSupermarketLicense())
			intent = new Intent(getApplicationContext(), SaleActivity.class);
		else
			intent = new Intent(getApplicationContext(), DocumentActivity.class);

		intent.putExtra("hasDeposit", hasDeposit);
		intent.putExtra("module", 1);
		// Supermarkets additionally get sale mode 6.
		if (configuration.isSupermarketLicense())
			intent.putExtra("saleMode", 6);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
