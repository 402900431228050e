/*
 * Runs the terminal (POS) configuration screen. It wires a PosListFrame, the main menu and a set
 * of popups to an injected PosController, then opens keyboard, image, file, date and
 * list-selection activities under integer request codes. onActivityResult takes each answer and
 * passes it to a setter on the controller or the frame. Popups report back through the listener
 * interfaces this class implements, and the class tells them apart by which sender object fired.
 * For some settings it also picks between kiosk, sitting, HioScreen and HioBot variants, going by
 * the license type of the POS being edited.
 */
package icg.android.posList;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.colorSelector.OnColorSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.cashdro.CashdroLinker;
import icg.android.database.models.cashdro.OnCashdroLinkerListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.pos.PosController;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.filenavigation.FileNavigationActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hioBot.configuration.HioBotSoundConfigurationActivity;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.popup.CashdroConfigurationPopup;
import icg.android.posList.popup.ImageSequenceManagementPopup;
import icg.android.posList.popup.KioskPriceListPopup;
import icg.android.posList.popup.KioskPriceListPopupListener;
import icg.android.posList.popup.LoyaltyConfigurationPopup;
import icg.android.posList.popup.OnImageSequenceManagementPopupListener;
import icg.android.posList.popup.RoomsManagementPopup;
import icg.android.posList.popup.TQuioskPaymentMeansManagementPopup;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.posType.OnServiceTypesPopupListener;
import icg.android.posType.PosTypeActivity;
import icg.android.posType.ServiceTypesPopup;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.print.PrintManagement;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.room.TableSelectorActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.screen.ScreenConfiguration;
import icg.android.sellerList.SellerListActivity;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.utils.ResourceGetter;
import icg.guice.GuiceActivity;
import icg.tpv.entities.StringList;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.LicenseTypeList;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.tpv.entities.hiobot.HioBotSoundList;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * One object serves as the listener for the menu, every popup, the cashdro linker and the external
 * module callback. Callbacks that share a signature, such as onOptionSelected and
 * onMultipleOptionSelected, therefore work out which popup fired by comparing the sender against
 * the fields below.
 */
public class PosListActivity extends Hilt_PosListActivity implements OnMenuSelectedListener, OnOptionsPopupListener, OnCashdroLinkerListener, OnImageSequenceManagementPopupListener, OnColorSelectedListener,
		OnServiceTypesPopupListener, OnMessageBoxEventListener, CashdroConfigurationPopup.OnCashdroConfigurationListener, LoyaltyConfigurationPopup.OnLoyaltyConfigurationPopupListener, ExternalModuleCallback,
		KioskPriceListPopupListener {
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult. Some
	 * values repeat the KIOSK_COVER_* and WAREHOUSE_* constants below, but those are option ids
	 * and warehouse kinds used in other switches, so they never meet in the result switch.
	 */
	public static final int KEYBOARD_FOR_SERIE = 100;
	public static final int KEYBOARD_FOR_MIN_NUMBER = 101;
	public static final int KEYBOARD_FOR_MAX_NUMBER = 102;
	public static final int KEYBOARD_FOR_NUMERO_RESOLUCION = 103;
	public static final int KEYBOARD_FOR_SERIENUMBER = 104;
	public static final int KEYBOARD_FOR_PROMOCODE = 105;
	public static final int KEYBOARD_FOR_POSPASSWORD = 106;
	public static final int DATE_SELECT_FOR_FECHA_RESOLUCION = 110;
	public static final int DATE_SELECT_FOR_FECHA_EXPIRACION = 116;
	public static final int ALIAS_FOR_SALE = 111;
	public static final int KIOSK_PASSWORD = 112;
	public static final int KIOSK_INACTIVITY_PERIOD = 113;
	public static final int KIOSK_MAX_TICKET_AMOUNT = 114;
	public static final int KIOSK_END_LITERAL_TIME = 115;
	public static final int KIOSK_INPUT_BUTTON_NAME = 117;
	public static final int LOYALTY_CARD_NAME = 118;
	public static final int TABLE_SELECT = 119;
	public static final int ECOMMERCE_INPUT_URL = 120;
	public static final int KEYBOARD_ORDER_NOTIFICATION_MESSAGE_TO_SEND = 121;
	public static final int DOOR_CONTROL_IP = 122;
	public static final int KIOSK_EXTERNAL_URL = 123;
	public static final int RFID_READER_IP = 124;
	
	/**
	 * 125 is skipped here because MSGBOX_CHANGE_LANGUAGE uses it as a message box id.
	 */
	public static final int RFID_READER_PORT = 126;
	public static final int RFID_READER_ANTENNA = 127;
	public static final int ALARM_RFID_READER_IP = 128;
	public static final int ALARM_VOLUME = 129;
	public static final int KEYBOARD_FOR_SERIAL_NUMBER = 130;
	public static final int ADD_PRICELIST_LIST_FOR_MULTI_BUSINESS = 131;
	public static final int MULTI_BUSINESS_EDIT_IMAGE = 132;
	
	/**
	 * Id given to messageBox.show when the app language changes; onMessageBoxResult checks for it
	 * and shuts the application down.
	 */
	private static final int MSGBOX_CHANGE_LANGUAGE = 125;
	
	/**
	 * Option ids in the cover-mode popup. onOptionSelected maps them to the cover mode values
	 * 100000, 100001 and 100002.
	 */
	public static final int KIOSK_COVER_IMAGE_OPTION = 100;
	public static final int KIOSK_COVER_MULTIPLE_IMAGE_OPTION = 101;
	public static final int KIOSK_COVER_VIDEO_OPTION = 102;
	
	/**
	 * Kinds of warehouse kept in warehouseType by showWarehouseSelector; the choice in the
	 * warehouse popup goes to the sale, purchase or waste setter depending on this value.
	 */
	public static final int WAREHOUSE_SALES = 100;
	public static final int WAREHOUSE_PURCHASES = 101;
	public static final int WAREHOUSE_WASTES = 102;
	
	/**
	 * Request codes for the file and image pickers used by the cover video and the image sequence;
	 * they are handled in the second switch of onActivityResult.
	 */
	public static final int SELECT_COVER_VIDEO = 50000;
	public static final int SELECT_NEW_IMAGE_FOR_IMAGE_SEQUENCE = 50001;
	

	/**
	 * Request code of the numeric keyboard that edits the image sequence interval in seconds.
	 */
	public static final int IMAGE_SEQUENCE_INTERVAL = 50002;
	
	/**
	 * Dialog ids stored on the shared optionsPopup, so that onOptionSelected knows which question
	 * the chosen option answers; the id is reset to -1 after each selection.
	 */
	private static final int DIALOG_WAREHOUSE = 1;
	private static final int DIALOG_COVER_IMAGE = 2;
	private static final int DIALOG_SELLER_SELECTOR = 3;
	private static final int DIALOG_SCALE_POSITION = 4;
	
	private MessageBox messageBox;
	private OptionsPopup optionsPopup;
	private OptionsPopup printerModelPopup;
	private ImageSequenceManagementPopup imageSequenceManagementPopup;
	private CashdroConfigurationPopup cashdroConfigurationPopup;
	private LoyaltyConfigurationPopup loyaltyConfigurationPopup;
	private ColorSelectorPopup colorSelector;
	private TQuioskPaymentMeansManagementPopup tQuioskPaymentMeansManagementPopup;
	private RoomsManagementPopup roomsManagementPopup;
	private ServiceTypesPopup serviceTypesPopup;
	private LanguageSelectionPopup languageSelectionPopup;
	private KioskPriceListPopup kioskPriceListPopup;
	/**
	 * Set when a test print starts and cleared by the print thread once it ends, so a second
	 * printTest call returns early while one is still running.
	 */
	private boolean isPrintingTest = false;
	/**
	 * Tells the two uses of languageSelectionPopup apart: when true, the next choice sets the
	 * kiosk default language; when false, it changes the app language.
	 */
	private boolean defaultLanguageSelected = false;
	
	//Activity and popup
	private PosListFrame frame;

	//Managers
	@Inject
	LanguageEditor languageEditor;
	/**
	 * Positions the menu, message box, popups and frame; built in onCreate and used again by
	 * configureLayout.
	 */
	private LayoutHelperPosList layoutHelper;
	@Inject
	RoomLoader roomLoader;
	
	/**
	 * Id of the setting the color selector is editing, kept from showColorSelector until
	 * onColorSelected so the color reaches the right setter.
	 */
	private int colorSelectorId;
	/**
	 * Warehouse kind chosen when the warehouse popup was opened; 0 means none, and the selection
	 * is then ignored.
	 */
	private int warehouseType;

	/**
	 * Device description built by printTest and read by its worker thread.
	 */
	private PrinterDevice printer;
	private MainMenuPosList mainMenu;

	@Inject
	PosController controller;

	@Inject
	CashCountChecker cashCountChecker;

	@Inject
	DaoDocumentType documentType;

	@Inject
	DaoRoom daoRoom;

	@Inject
	DaoPos daoPos;

	@Inject
	DaoServiceType daoServiceType;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	CashdroLinker cashdroLinker;

	@Inject
	ServiceTypeManager serviceTypeManager;

	private LiteMessageBox liteMessageBox;
	/**
	 * Stays null unless external module 1001 is active; each use below checks for null first.
	 */
	private FiscalPrinter fiscalPrinter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view must be set before any findViewById call below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poslist);

		boolean showLanguageSelection = false;
		LicenseType licenseType = null;
		// The intent extras are optional. Without them the language menu is not shown and the pos
		// editor's license type and excluded license types are left as they are. With extras, the
		// license type is passed even if the key is missing, which gives null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			showLanguageSelection = extras.getBoolean("showLanguageSelection", false);
			licenseType = (LicenseType) extras.getSerializable("licenseType");

			controller.getPosEditor().setLicenseType(licenseType);

			LicenseTypeList excludedLicenseTypes = (LicenseTypeList) extras.getSerializable("excludedLicenseTypes");
			if (excludedLicenseTypes != null) {
				controller.getPosEditor().setExcludedLicenseTypes(excludedLicenseTypes.getList());
			}
		}

		mainMenu = (MainMenuPosList) findViewById(R.id.mainMenu);
		// Double-menu mode is switched on before the listener is attached, so the menu is already
		// in its final layout when it starts reporting selections.
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
		mainMenu.setOnMenuSelectedListener(this);
		if (showLanguageSelection)
			mainMenu.showLanguage();

		messageBox = (MessageBox) findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);

		printerModelPopup = (OptionsPopup) findViewById(R.id.printerModelPopup);
		printerModelPopup.setOnOptionsPopupListener(this);

		imageSequenceManagementPopup = (ImageSequenceManagementPopup) findViewById(R.id.imageSequenceManagementPopup);
		imageSequenceManagementPopup.setOnImageSequenceManagementPopupListener(this);

		cashdroConfigurationPopup = (CashdroConfigurationPopup) findViewById(R.id.cashdroConfigPopup);
		cashdroConfigurationPopup.setOnCashdroConfigurationListener(this);
		// The popups start hidden and are shown only by the show* methods.
		cashdroConfigurationPopup.hide();

		loyaltyConfigurationPopup = (LoyaltyConfigurationPopup) findViewById(R.id.loyaltyConfigurationPopup);
		loyaltyConfigurationPopup.setOnLoyaltyConfigurationPopupListener(this);
		loyaltyConfigurationPopup.hide();

		colorSelector = (ColorSelectorPopup) findViewById(R.id.colorSelector);
		colorSelector.setVisibility(View.INVISIBLE);
		colorSelector.setOnColorSelectedListener(this);

		liteMessageBox = (LiteMessageBox) findViewById(R.id.liteMessageBox);

		tQuioskPaymentMeansManagementPopup = (TQuioskPaymentMeansManagementPopup) findViewById(R.id.tQuioskPaymentMeanPopup);
		tQuioskPaymentMeansManagementPopup.setOnOptionsPopupListener(this);
		tQuioskPaymentMeansManagementPopup.hide();
		
		roomsManagementPopup = (RoomsManagementPopup) findViewById(R.id.roomPopup);
		roomsManagementPopup.setOnOptionsPopupListener(this);
		roomsManagementPopup.hide();
		
		serviceTypesPopup = (ServiceTypesPopup) findViewById(R.id.serviceTypesPopup);
		// The service types popup gets its data sources here, before selectServiceTypes can show
		// it.
		serviceTypesPopup.setItemsSource(configuration, serviceTypeManager, daoServiceType);
		serviceTypesPopup.setListener(this);
		serviceTypesPopup.hide();

		// 1001: fiscal printer external module
		if (externalModuleProvider.isModuleActive(1001))
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();

		// The frame gets its configuration, DAOs, activity and controller, plus all the country
		// and module flags, before the load calls at the end of this block read the shop's
		// terminals, shops and customer business type.
		frame = (PosListFrame) findViewById(R.id.frame);
		frame.setConfiguration(configuration, daoRoom);
		frame.setActivity(this);
		frame.setController(controller, cashCountChecker);
		// Handheld devices and kiosk layouts are locked to vertical mode.
		frame.setIsFixedVerticalMode(configuration.isHandheldDevice() || configuration.isKioskLayout());
		frame.setUseResolutionNumbers(configuration.useResolutionNumbers());
		frame.setIsHonduras(configuration.isHonduras());
		frame.setIsColombia(configuration.isColombia());
		frame.setIsGreece(configuration.isGreece());
		frame.setIsParaguay(configuration.isParaguay());
		// Angola is treated the same as Portugal here.
		frame.setIsPortugal(configuration.isPortugal() || configuration.isAngola());
		frame.setIsCostaRica(configuration.isCostaRica());
		frame.setIsGermany(configuration.isGermany());
		frame.setPurchaseModuleActive(configuration.getPos().isModuleActive(2));
		// Series registration is allowed only when the fiscal printer module exists and its
		// behavior reports canRegisterSeries.
		frame.setCanRegisterSeries((fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSeries));
		frame.setDaoPos(daoPos);
		frame.loadPosFromCurrentShop();
		frame.loadShopList();
		frame.loadCustomerBusinessType();
		controller.loadWarehouses();

		// The helper is created only after every view it positions has been found, because
		// configureLayout, called at the end, hands those views to it.
		layoutHelper = new LayoutHelperPosList(this);

		languageSelectionPopup = (LanguageSelectionPopup) findViewById(R.id.optionsPopupLanguage);
		languageSelectionPopup.setOnOptionsPopupListener(this);
		languageSelectionPopup.hide();

		kioskPriceListPopup = (KioskPriceListPopup) findViewById(R.id.kioskPriceListPopup);
		kioskPriceListPopup.hide();
		kioskPriceListPopup.setTitle(MsgCloud.getMessage("PriceLists"));
		kioskPriceListPopup.setListener(this);

		configureLayout();
		// The linker reports to onAvailableCashDrosLoaded and onPosCashDrosSaved once
		// selectTerminalCashDros or saveCurrentCashdroDevices run it.
		cashdroLinker.setOnCashdroLinkerListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		// The layout is run again on every configuration change, such as a rotation, so the popups
		// are centred for the new screen size.
		configureLayout();
		super.onConfigurationChanged(arg0);
	}

	public MainMenuPosList getMainMenu() {
		return mainMenu;
	}

	/**
	 * Can be called repeatedly: each call sets the menu, message box, popups and frame on the
	 * helper again and re-centres the service types and language popups.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.centerPopup(optionsPopup);
		layoutHelper.centerPopup(printerModelPopup);
		layoutHelper.centerPopup(tQuioskPaymentMeansManagementPopup);
		layoutHelper.centerPopup(roomsManagementPopup);
		layoutHelper.setCashdroConfigurationPopup(cashdroConfigurationPopup);
		layoutHelper.setLoyaltyConfigurationPopup(loyaltyConfigurationPopup);
		layoutHelper.setKioskPriceListPopup(kioskPriceListPopup);
		layoutHelper.setFrame(frame);
		serviceTypesPopup.centerInScreen();
		languageSelectionPopup.centerInScreen();
	}

	public IConfiguration getConfiguration() {
		return this.configuration;
	}

	public void setMainMenuInEditionMode(boolean isInSingleEditionMode) {
		mainMenu.setEditMode(isInSingleEditionMode);
	}

	public void setMainMenuInNormalMode() {
		// True handhelds get the single-POS-edition variant of the normal menu; other devices get
		// the plain normal mode.
		if (ScreenHelper.isTrueHandheld(configuration))
			mainMenu.setNormalModeSinglePosEdition();
		else
			mainMenu.setNormalMode();
	}

	@Override
	public void onMenuSelected(Object origin, int menuButton) {
		// Menu button ids: 1 finishes the frame, 8 creates a terminal unless lite mode blocks it,
		// 2 saves, 5 cancels and 18 opens the language popup.
		switch (menuButton) {
		case 1:
			frame.finish();
			break;
		case 8:
			if (!restrictedByLite(FeatureURL.posListNew))
				frame.newPos();
			break;
		case 2:
			frame.saveChanges();
			break;
		case 5:
			frame.cancelChanges();
			break;
		case 18:
			languageSelectionPopup.show();
			break;
		}
	}

	/**
	 * Both series variants reuse KEYBOARD_FOR_SERIE, so one result case handles them. The
	 * "isChecked" flag comes back from the keyboard and is passed to changeSelectedSerie with the
	 * trimmed text.
	 */
	public void executeKeyboardForSubTotalSerie(String seriePath, boolean allowSubTotals) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("caption", MsgCloud.getMessage("Series"));
		bundle.putString("defaultValue", seriePath);
		bundle.putBoolean("isConfiguration", true);
		bundle.putBoolean("isSubTotalSerie", true);
		bundle.putBoolean("isChecked", allowSubTotals);
		intent.putExtras(bundle);
		startActivityForResult(intent, KEYBOARD_FOR_SERIE);
	}

	public void executeKeyboardForPurchaseSerie(String seriePath, boolean purchaseAsSale) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("caption", MsgCloud.getMessage("Series"));
		bundle.putString("defaultValue", seriePath);
		bundle.putBoolean("isConfiguration", true);
		bundle.putBoolean("isPurchaseSerie", true);
		bundle.putBoolean("isChecked", purchaseAsSale);
		intent.putExtras(bundle);
		startActivityForResult(intent, KEYBOARD_FOR_SERIE);
	}

	/**
	 * The caption depends on the request code. Codes not listed in the switch open the keyboard
	 * with no caption. The resolution number caption is a fixed Spanish text that differs for
	 * Honduras.
	 */
	public void executeKeyboardActivity(int requestCode, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("defaultValue", defaultValue);
		bundle.putBoolean("isConfiguration", true);

		switch (requestCode) {
		case KEYBOARD_FOR_SERIE:
			bundle.putString("caption", MsgCloud.getMessage("Series"));
			break;
		case KEYBOARD_FOR_NUMERO_RESOLUCION:
			bundle.putString("caption", configuration.isHonduras() ? "Número CAI" : "Número de resolución");
			break;
		case KEYBOARD_FOR_SERIENUMBER:
			bundle.putString("caption", MsgCloud.getMessage("PosSerialNumber"));
			break;
		case KEYBOARD_FOR_PROMOCODE:
			bundle.putString("caption", MsgCloud.getMessage("PromoCode"));
			break;
		case KEYBOARD_FOR_SERIAL_NUMBER:
			bundle.putString("caption", MsgCloud.getMessage("SerialNumber"));
			break;
		}

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void executeKeyboardActivity(int requestCode, String caption, String defaultValue, boolean isNumeric, boolean isPasswordMode, boolean isMemo) {
		// This overload passes a maxLength of 0.
		executeKeyboardActivity(requestCode, caption, defaultValue, isNumeric, isPasswordMode, isMemo, 0);
	}

	public void executeKeyboardActivity(int requestCode, String caption, String defaultValue, boolean isNumeric, boolean isPasswordMode, boolean isMemo, int maxLength) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("caption", caption);
		bundle.putString("defaultValue", defaultValue);

		// If both isNumeric and isMemo are true, only isNumeric is put in the bundle.
		if (isNumeric)
			bundle.putBoolean("isNumeric", true);
		else {
			if (isMemo)
				bundle.putBoolean("isMemo", true);
		}

		bundle.putBoolean("isConfiguration", true);
		bundle.putBoolean("passwordMode", isPasswordMode);
		bundle.putInt("maxLength", maxLength);

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void executeNumericKeyboardActivity(int requestCode, String caption, int defaultValue, String placeholder) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNumeric", true);
		bundle.putString("caption", caption);
		// The int default is sent as text, so 30 arrives at the keyboard as "30"; the placeholder
		// is added only when it is non-null and non-empty.
		bundle.putString("defaultValue", String.valueOf(defaultValue));
		bundle.putBoolean("isConfiguration", true);

		if (placeholder != null && !placeholder.isEmpty())
			bundle.putString("placeholder", placeholder);

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void executeNumericKeyboardActivity(int requestCode, String caption, double defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNumeric", true);
		bundle.putString("caption", caption);
		// The double default is formatted by String.valueOf, so 2.5 becomes "2.5" and 3 becomes
		// "3.0".
		bundle.putString("defaultValue", String.valueOf(defaultValue));
		bundle.putBoolean("isConfiguration", true);

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The action code also serves as the request code, so the results for 76, 147, 142 and 152
	 * come back through the same numbers in onActivityResult. For 152, a null pos opens nothing.
	 */
	public void executeActivity(int actionCode, Object data) {
		Intent intent;
		switch (actionCode) {
			case 76:
				intent = new Intent(this, PriceListSelectionActivity.class);
				intent.putExtra("isConfiguration", false);
				intent.putExtra("isHorizontal", true);
				intent.putExtra("isFilteredByDates", true);
				// The new button in the price list selector is hidden for self-checkout licenses.
				intent.putExtra("isNewButtonVisible", !configuration.isSelfCheckoutLicense());
				startActivityForResult(intent, 76);
				break;
			case 147:
				intent = new Intent(this, RoomListActivity.class);
				intent.putExtra("isConfiguration", false);
				intent.putExtra("isHorizontal", true);
				startActivityForResult(intent, 147);
				break;
			case 142:
				intent = new Intent(this, CustomerSelectionActivity.class);
				startActivityForResult(intent, 142);
				break;
			case 152:
				Pos pos = ((Pos) data);
				if (pos != null) {
					intent = new Intent(this, PosTypeActivity.class);
					intent.putExtra("posTypeId", pos.posTypeId);
					intent.putExtra("licenseType", pos.getLicenseType());
					startActivityForResult(intent, 152);
				}
				break;
		}
	}

	public void executeDateActivity(int requestId) {
		Intent intent = new Intent(this, DateSelectionActivity.class);
		intent.putExtra("isHorizontal", true);
		startActivityForResult(intent, requestId);
	}

	public void showSellerSelection() {
		// The seller list needs the cloud server. When it is offline, a toast is shown and nothing
		// is opened; otherwise the result returns under 2001.
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			Intent intent = new Intent(this, SellerListActivity.class);
			intent.putExtra("showRemoveButton", true);
			startActivityForResult(intent, 2001);
		} else {
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds two spaces, then the series label for the type, then ": " and the series code. For
	 * example, type 2 and serie "A" give "  " + InvoiceSeries text + ": A". A type missing from
	 * the switch gives "  : A".
	 */
	private String getResolutionNumbersTitle(int serieType, String serie) {
		String title = "  ";

		switch (serieType) {
			case 1:
				title += MsgCloud.getMessage("TicketSeries");
				break;
			case 2:
				title += MsgCloud.getMessage("InvoiceSeries");
				break;
			case 3:
				title += MsgCloud.getMessage("TicketReturnSeries");
				break;
			case 4:
				title += MsgCloud.getMessage("InvoiceReturnSeries");
				break;
			case 11:
				title += MsgCloud.getMessage("SaleOrderSerie");
				break;
			case 12:
				title += MsgCloud.getMessage("PurchaseOrderSerie");
				break;
			case 10:
				title += MsgCloud.getMessage("SaleDeliveryNoteSeries");
				break;
			case 57:
				title += MsgCloud.getMessage("SaleVoidDeliveryNoteSeries");
				break;
			case 5:
				title += MsgCloud.getMessage("PurchaseSeries");
				break;
			case 6:
				title += MsgCloud.getMessage("TicketNotPrintedSeries");
				break;
			case 7:
				title += MsgCloud.getMessage("InvitationSeries");
				break;
			case 49:
				title += MsgCloud.getMessage("ServicesAndGoodsSeries");
				break;
			case 51:
				title += MsgCloud.getMessage("ServicesAndGoodsVoidSeries");
				break;
			case 50:
				title += MsgCloud.getMessage("SelfDeliverySeries");
				break;
			case 52:
				title += MsgCloud.getMessage("SelfDeliveryVoidSeries");
				break;
			case 19:
				title += MsgCloud.getMessage("TransferSeries");
				break;
			case 22:
				title += MsgCloud.getMessage("SubTotalSeries");
				break;
			case 28:
				title += "Serie abono fact. electrónica";
				break;
			case 27:
				title += "Serie fact. contingencia";
				break;
			case 26:
				title += "Serie fact. electrónica";
				break;
		}

		title += ": " + serie;
		return title;
	}

	/**
	 * Does nothing when no series is being edited. Both this method and the next open
	 * ResolutionNumbersActivity under 467, and onActivityResult reloads the current terminal when
	 * it returns.
	 */
	public void showResolutionNumberSerie(int serieType) {
		Serie serie = controller.getPosEditor().getSerieBeingEdited();
		if (serie != null) {
			String title = getResolutionNumbersTitle(serieType, serie.serie);
			Intent intent = new Intent(this, ResolutionNumbersActivity.class);
			intent.putExtra("serieId", serie.serieId);
			intent.putExtra("title", title);
			startActivityForResult(intent, 467);
		}
	}

	public void showExtendedResolutionNumberSerie(int serieType) {
		Serie serie = controller.getPosEditor().getSerieBeingEdited();
		if (serie != null) {
			String title = getResolutionNumbersTitle(serieType, serie.serie);
			Intent intent = new Intent(this, ResolutionNumbersActivity.class);
			intent.putExtra("serieId", serie.serieId);
			intent.putExtra("title", title);
			startActivityForResult(intent, 467);
		}
	}

	/**
	 * Results go through three stages in order: the first switch, then range checks for situation
	 * images (1406 and up), HioScreen order text (1020 to 1049) and march order times (2601 to
	 * 2699), and finally a second switch. A code that falls to default in the first switch can
	 * still be handled later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String stringValue;
		int intValue;
		Date dateValue;

		switch (requestCode) {
			// After the POS type, cashdro and resolution number editors, the terminal is reloaded
			// whatever the result code, because those editors may have saved changes themselves.
			case 152:
			case 315:
			case 467:
				controller.reloadCurrentPos();
				break;
			case 76:
				// Like most cases here, this one reads extras from data as soon as the result is
				// OK, without checking data for null.
				if (resultCode == RESULT_OK) {
					intValue = data.getIntExtra("priceListId", 0);
					stringValue = data.getStringExtra("priceListName");
					frame.changeDefaultPriceList(intValue, stringValue);
				}
				break;

			case 147:
				if (resultCode == RESULT_OK) {
					intValue = data.getIntExtra("roomId", 0);
					stringValue = data.getStringExtra("roomName");
					frame.changeDefaultRoom(intValue, stringValue);
				}
				break;

			case 142:
				if (resultCode == RESULT_OK) {
					intValue = data.getIntExtra("customerId", 0);
					stringValue = data.getStringExtra("customerName");
					controller.setFinalConsumerCustomer(intValue, stringValue);
				}
				break;

			case 2001:
				if (resultCode == RESULT_OK) {
					boolean noneSelected = data.getBooleanExtra("noneSelected", false);
					// Choosing "none" clears the seller with id -1 and an empty name.
					if (noneSelected) {
						controller.setSeller(-1, "");
					} else {
						intValue = data.getIntExtra("sellerId", -1);
						stringValue = data.getStringExtra("sellerName");
						controller.setSeller(intValue, stringValue);
					}
				}
				break;

			case KEYBOARD_FOR_SERIE:

				if (resultCode == RESULT_OK) {
					// If an OK result has no data, the series is set to an empty string with the
					// flag unchecked.
					stringValue = "";
					boolean isChecked = false;
					if (data != null) {
						stringValue = data.getStringExtra("value").trim();
						isChecked = data.getBooleanExtra("isChecked", false);
					}
					controller.getPosEditor().changeSelectedSerie(stringValue, isChecked);
				}
				break;

			case KEYBOARD_FOR_NUMERO_RESOLUCION:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					frame.changeSerieField(KEYBOARD_FOR_NUMERO_RESOLUCION, stringValue);
				}
				break;

			case KEYBOARD_FOR_MIN_NUMBER:
			case KEYBOARD_FOR_MAX_NUMBER:
				if (resultCode == RESULT_OK) {
					// Text that is not a number is turned into 0 by stringToInt's default.
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					frame.changeSerieField(requestCode, intValue);
				}
				break;
			case DATE_SELECT_FOR_FECHA_RESOLUCION:
			case DATE_SELECT_FOR_FECHA_EXPIRACION:
				if (resultCode == RESULT_OK) {
					// The date comes back as epoch milliseconds in "startDate". If it is missing,
					// the value is 0, which gives the epoch date.
					long longValue = data.getLongExtra("startDate", 0);
					dateValue = new Date(longValue);
					frame.changeSerieField(requestCode, dateValue);
				}
				break;

			case KEYBOARD_FOR_SERIENUMBER:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					frame.setPosSerialNumber(stringValue);
				}
				break;
			case KEYBOARD_FOR_PROMOCODE:
				// Creating a terminal is a chain of keyboards: the password result opens the promo
				// code keyboard. For HIOBOT licenses the promo code then opens the serial number
				// keyboard, and that result calls createNewPos. Other licenses create the terminal
				// straight away with an empty serial number.
				if (resultCode == RESULT_OK) {
					try {
						stringValue = data.getStringExtra("value");
						frame.setPosPromoCode(stringValue);

						if (frame.getLicenseType() == LicenseType.HIOBOT) {
							executeKeyboardActivity(KEYBOARD_FOR_SERIAL_NUMBER, "");
							return;
						}

						frame.createNewPos(configuration.getShop().shopId, configuration.getLocalConfiguration().customerId, "");
					} catch (Exception ex) {
						showException(ex);
					}

				}
				break;
			case KEYBOARD_FOR_POSPASSWORD:
				if (resultCode == RESULT_OK) {
					try {
						stringValue = data.getStringExtra("value");
						frame.setPosPassword(stringValue);
						executeKeyboardActivity(KEYBOARD_FOR_PROMOCODE, "");
					} catch (Exception ex) {
						showException(ex);
					}

				}
				break;

			// The image cases all follow one pattern: take the picked path from "imageSelection",
			// reject it with checkImageSize, load the bytes, then send them to the sitting or the
			// kiosk setter depending on the current license type. Any load error is shown through
			// showException.
			case 46:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);

								if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
									controller.setSittingCoverImage(contentData);
								} else {
									controller.setKioskCoverImage(contentData);
								}
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 47:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);

								if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
									controller.setSittingBannerImage(contentData);
								} else {
									controller.setKioskBannerImage(contentData);
								}
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 48:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);

								controller.setKioskLogoImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 58:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
									controller.setSittingOutOfServiceImage(contentData);
								} else {
									controller.setKioskOutOfServiceImage(contentData);
								}
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 91:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setECommerceOutOfServiceImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 93:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setKioskEndSaleImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case 66:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setSittingBackgroundImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case MULTI_BUSINESS_EDIT_IMAGE:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");

					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								// The popup gets both a decoded Bitmap to display and the raw
								// bytes to store.
								Bitmap bitmap = BitmapFactory.decodeByteArray(contentData, 0, contentData.length);
								kioskPriceListPopup.setImage(bitmap, contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			case ALIAS_FOR_SALE:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					// A table alias typed by hand drops any room and element chosen earlier, so
					// the kiosk is no longer tied to a table from the selector.
					controller.setRoomId(null);
					controller.setElementId(null);
					controller.setKioskAlias(stringValue);
				}
				break;

			case KIOSK_PASSWORD:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setKioskAdminPassword(stringValue);
				}
				break;

			case KIOSK_INACTIVITY_PERIOD:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					// Minimum period is 5: "4" is rejected and "5" is stored. Non-numeric input
					// parses to 0 and is rejected.
					if (intValue > 4) {
						controller.setKioskInactivityPeriod(intValue);
					} else {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("Minimum") + " 5");
					}
				}
				break;

			case KIOSK_MAX_TICKET_AMOUNT:
				if (resultCode == RESULT_OK) {
					// Text that cannot be parsed gives null, which is stored as 0.0.
					Double maxAmount = DecimalUtils.stringToDouble(data.getStringExtra("value"));
					if (maxAmount == null) {
						maxAmount = 0.0;
					}
					controller.setMaxTiquetAmount(maxAmount);
				}
				break;
			case KIOSK_END_LITERAL_TIME:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setKioskEndLiteralTime(intValue);
				}
				break;

			case KIOSK_INPUT_BUTTON_NAME:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setKioskInputButtonCaption(stringValue);
				}
				break;

			case LOYALTY_CARD_NAME:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setKioskLoyaltyCardName(stringValue);
				}
				break;

			case TABLE_SELECT: {
				if (resultCode == RESULT_OK) {
					ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
					ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");
					// Only the first room id and first table id are used. If either list is
					// missing or empty, both stay 0 and nothing changes.
					int roomId = 0;
					int tableId = 0;
					if (roomIds != null && !roomIds.isEmpty() && tableIds != null && !tableIds.isEmpty()) {
						roomId = roomIds.get(0);
						tableId = tableIds.get(0);
					}
					if (roomId != 0 && tableId != 0) {
						RoomElement roomElement = controller.getRoomElement(roomId, tableId);
						if (roomElement != null) {
							controller.setRoomId(roomElement.roomId);
							controller.setElementId(roomElement.elementId);
							// The alias joins the room id and the element name with a hyphen, so
							// room 3 with a table named "T5" gives "3-T5".
							controller.setKioskAlias(roomElement.roomId + "-" + roomElement.name);
						}
					}
				}
				break;
			}

			case ECOMMERCE_INPUT_URL:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setECommerceURL(stringValue);
				}
				break;

			case KEYBOARD_ORDER_NOTIFICATION_MESSAGE_TO_SEND:
				if (resultCode == RESULT_OK) {
					try {
						stringValue = data.getStringExtra("value");
						controller.setNotificationMessage(stringValue);
					} catch (Exception ex) {
						showException(ex);
					}

				}
				break;
			case DOOR_CONTROL_IP:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setDoorControlIp(stringValue);
				}
				break;
			case RFID_READER_IP:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setRFIDReaderIp(stringValue);
				}
				break;
			case KIOSK_EXTERNAL_URL:
				if (resultCode == RESULT_OK) {
					String url = data.getStringExtra("value").trim();
					// An empty URL is accepted and stored. A non-empty one must pass
					// URLUtil.isValidUrl, or only a warning is shown and the stored URL is kept.
					if (!url.isEmpty() && !URLUtil.isValidUrl(url))
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MalformedURL"));
					else
						controller.setKioskExternalURL(url);
				}
				break;

			case 65:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setKioskLoyaltyCardImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;

			case 1315:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setPreparingLiteral(stringValue);
				}
				break;

			case 1316:
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setPickUpLiteral(stringValue);
				}
				break;

			case 1305: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setCallScreenLogoImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			}

			case 1310: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("imageSelection");
					if (stringValue != null) {
						if (checkImageSize(stringValue)) {
							try {
								byte[] contentData = FileUtils.loadFileData(stringValue);
								controller.setCallScreenBackgroundImage(contentData);
							} catch (Exception ex) {
								showException(ex);
							}
						}
					}
				}
				break;
			}

			case 1306: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setCallScreenTitle(stringValue);
				}
				break;
			}

			// Both codes set the same call screen step time; 1405 sits just below the 1406 start
			// of the situation image codes.
			case 1304:
			case 1405: {
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setCallScreenStepTime(intValue);
				}
				break;
			}

			case 1338:
			case 1337:
			case 1336: {
				// These three font and blink inputs share the validation in applyCallScreenInput.
				applyCallScreenInput(resultCode, data, requestCode);
				break;
			}

			case 1088: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					// Only one or two digits are accepted: "12" is stored as 12, while "123", "-1"
					// or "1.5" show the warning.
					if (!stringValue.isEmpty() && stringValue.matches("^\\d{1,2}$")) {
						controller.setHioScreenFontSize(Integer.parseInt(stringValue));
					} else {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterPositiveIntegerValueOf2Digits"));
					}
				}
				break;
			}

			case RFID_READER_PORT: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					// Only null and empty text are skipped here; Integer.parseInt throws
					// NumberFormatException for any other text that is not a number. The same
					// applies to the antenna, volume and HioBot numeric cases below.
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setRFIDReaderPort(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case RFID_READER_ANTENNA: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setRFIDReaderAntenna(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case ALARM_RFID_READER_IP: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					controller.setAlarmRFIDReaderIp(stringValue);
				}
				break;
			}

			case ALARM_VOLUME: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setAlarmVolume(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case KEYBOARD_FOR_SERIAL_NUMBER: {
				if (resultCode == RESULT_OK) {
					try {
						stringValue = data.getStringExtra("value");
						frame.createNewPos(configuration.getShop().shopId, configuration.getLocalConfiguration().customerId, stringValue);
					} catch (Exception ex) {
						showException(ex);
					}
				}
				break;
			}

			case 3022: {
				// The HioBot media pickers return a path under "SELECTED_FILE". Nothing is set
				// unless data, its extras and that key are all present.
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("SELECTED_FILE")) {
						File videoFile = new File(data.getExtras().getString("SELECTED_FILE", ""));
						controller.setHioBotSecondScreenMedia(videoFile);
					}
				}
				break;
			}

			case 3023: {
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("SELECTED_FILE")) {
						File videoFile = new File(data.getExtras().getString("SELECTED_FILE", ""));
						controller.setHioBotWelcomeMedia(videoFile);
					}
				}
				break;
			}

			case 3024: {
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("SELECTED_FILE")) {
						File videoFile = new File(data.getExtras().getString("SELECTED_FILE", ""));
						controller.setHioBotCelebrationMedia(videoFile);
					}
				}
				break;
			}

			case 3025: {
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("SELECTED_FILE")) {
						File videoFile = new File(data.getExtras().getString("SELECTED_FILE", ""));
						controller.setHioBotOnHoldScreenMedia(videoFile);
					}
				}
				break;
			}

			case 3001: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setHioBotMinimumBatteryCharge(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case 3002: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setHioBotSufficientBatteryCharge(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case 3003: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setHioBotPassword(stringValue);
					}
				}
				break;
			}

			case 3006: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setHioBotTableReturnTime(Integer.parseInt(stringValue));
					}
				}
				break;
			}

			case 3007: {
				if (resultCode == RESULT_OK) {
					stringValue = data.getStringExtra("value");
					if (stringValue != null && !stringValue.isEmpty()) {
						controller.setHioBotTableReturnPoint(stringValue);
					}
				}
				break;
			}

			case 457: {
				// The sound editor may return the sound list, the resources to delete, or both;
				// each is applied only when present and not null.
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("soundList")) {
						HioBotSoundList soundList = (HioBotSoundList) data.getExtras().getSerializable("soundList");
						if (soundList != null) {
							controller.setHioBotSounds(soundList.getList());
						}
					}
					if (data.getExtras().containsKey("resourcesToDelete")) {
						StringList resourcesToDelete = (StringList) data.getExtras().getSerializable("resourcesToDelete");
						if (resourcesToDelete != null) {
							controller.addHioBotResourcesToDelete(resourcesToDelete.getList());
						}
					}
				}
				break;
			}

			case ADD_PRICELIST_LIST_FOR_MULTI_BUSINESS:
				if (resultCode == RESULT_OK) {
					// Only the id and name of the price list come back from the selector, so the
					// entry added to the popup carries just those two fields.
					PriceList priceList = new PriceList();
					priceList.priceListId = data.getIntExtra("priceListId", 0);
					priceList.setName(data.getStringExtra("priceListName"));
					kioskPriceListPopup.addOption(priceList);
				}
				break;
			default:
				break;

		}

		// Situation image request codes start at 1406
		if (requestCode >= 1406) {
			for (int i = 0; i < configuration.getShopConfiguration().shopKitchenSituations; i++) {
				if (!PosHioScreenConfiguration.callScreenSitImgBySituationIds.isEmpty())
					if (PosHioScreenConfiguration.callScreenSitImgBySituationIds.get(i) == requestCode) {
						setImageForSituation(resultCode, data, i);
					}
			}
		}

		if (data != null) {
			// Results carrying the fiscal printer REGISTER_SERIES action are left out, because
			// their request code 1027 falls inside the 1020 to 1049 order range and belongs to the
			// fiscal printer case at the end.
			if (!"icg.actions.fiscalPrinter.REGISTER_SERIES".equalsIgnoreCase(data.getAction())) {
				if (requestCode >= 1020 && requestCode < 1050) {
					if (resultCode == RESULT_OK) {
						stringValue = data.getStringExtra("value");
						// The order number is the request code minus 1019, so 1020 sets order 1
						// and 1049 sets order 30.
						controller.setHioScreenOrder(requestCode - 1019, stringValue);
					}
				} else if (requestCode >= 2601 && requestCode < 2700 && resultCode == RESULT_OK) {
					int miliseconds = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					// The march group is the request code minus 2600, so 2601 is group 1. Every
					// order number in that group gets the same time in milliseconds.
					List<Integer> orders = PosHioScreenConfiguration.getMarchOrderNumbers(requestCode - 2600);
					controller.setMarchOrderTime(orders, miliseconds);
				}
			}
		}

		switch (requestCode) {
			case 1083:
				if (resultCode == RESULT_OK)
					controller.setPrinterColumns(data.getStringExtra("value"));
				break;
			case 1084:
				if (resultCode == RESULT_OK)
					controller.setPrinterIP(data.getStringExtra("value"));
				break;
			case 1085:
				if (resultCode == RESULT_OK)
					controller.setPrinterPort(data.getStringExtra("value"));
				break;
			case 1015:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setHioScreenAlarm1(intValue);
				}
				break;
			case 1016:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setHioScreenAlarm2(intValue);
				}
				break;
			case 1017:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setHioScreenAlarm3(intValue);
				}
				break;
			case 1018:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					controller.setHioScreenAlarm4(intValue);
				}
				break;
			case 215:
			case 216:
				if (resultCode == RESULT_OK) {
					intValue = DecimalUtils.stringToInt(data.getStringExtra("value"), 0);
					// Zero, negative or non-numeric input is ignored; a positive value is passed
					// through DecimalUtils.rangeValue with bounds 1 and 999 before it becomes the
					// start or end of the RFID range.
					if (intValue > 0) {
						intValue = DecimalUtils.rangeValue(intValue, 1, 999);
						if (requestCode == 215)
							controller.setRFIDRangeStart(intValue);
						else
							controller.setRFIDRangeEnd(intValue);
					}
				}
				break;

			case SELECT_COVER_VIDEO:
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("SELECTED_FILE")) {
						File videoFile = new File(data.getExtras().getString("SELECTED_FILE", ""));
						// The cover video goes to the sitting configuration for SITTING licenses
						// and to the kiosk configuration for every other license.
						if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
							controller.setSittingCoverVideo(videoFile);
						} else {
							controller.setKioskCoverVideo(videoFile);
						}
					}
				}
				break;

			case SELECT_NEW_IMAGE_FOR_IMAGE_SEQUENCE:
				if (data != null && data.getExtras() != null && resultCode == RESULT_OK) {
					if (data.getExtras().containsKey("imageSelection")) {
						String imagePath = data.getExtras().getString("imageSelection", "");
						if (!imagePath.isEmpty()) {
							// New sequence images pass the same size check as single images. They
							// are then added to the HioScreen slide sequence, the sitting cover
							// sequence or the kiosk cover sequence, depending on the license type.
							if (checkImageSize(imagePath)) {
								File imageFile = new File(imagePath);
								if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOSCREEN) {
									controller.addNewCallScreenSlideSequenceImage(imageFile);
								} else if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
									controller.addNewSittingCoverSequenceImage(imageFile);
								} else {
									controller.addNewKioskCoverSequenceImage(imageFile);
								}
							}
						}
					}
				}
				break;

			case IMAGE_SEQUENCE_INTERVAL:
				if (data != null && data.getExtras() != null) {
					String val = data.getExtras().getString("value");
					if (resultCode == RESULT_OK && val != null) {
						// Text that cannot be parsed leaves seconds at 0, and that 0 is still
						// stored as the interval.
						int seconds = 0;
						try {
							seconds = Integer.parseInt(val);
						} catch (Exception ignored) {
						}
						if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
							controller.setSittingCoverImageSequenceInterval(seconds);
						} else {
							controller.setKioskCoverImageSequenceInterval(seconds);
						}
					}
				}
				break;

			case 1027:
				// The fiscal printer module checks the result itself and answers through
				// onExternalModuleResult, where originRequestCode is 1027.
				if (fiscalPrinter != null && data != null && "icg.actions.fiscalPrinter.REGISTER_SERIES".equalsIgnoreCase(data.getAction())) {
					fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
				}
				break;
		}
	}

	public void showPrinterModelPopup() {
		printerModelPopup.setTitle(MsgCloud.getMessage("PrinterModel").toUpperCase());
		printerModelPopup.clearOptions();

		// The two Star models are left out of the list. Option ids are numbered from 0 only over
		// the models that are kept, so they do not match positions in the full array.
		String[] printers = ResourceGetter.getNonPOSPrinters();
		int i = 0;
		for (String printer : printers) {
			if (printer.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName())) {
				continue;
			}

			if (printer.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName())) {
				continue;
			}

			printerModelPopup.addOption(i++, printer, null);
		}

		printerModelPopup.show();
	}

	public void togglePrinterEnabled() {
		controller.togglePrinterEnabled();
	}

	/**
	 * Returns at once when there is no HioScreen configuration or a test print is already running.
	 * Otherwise it builds a device from the HioScreen printer settings and prints on a new thread,
	 * so the printer I/O stays off the UI thread.
	 */
	public void printTest() {
		if (controller.getHioScreenConfiguration() == null) {
			return;
		}

		if (isPrintingTest) {
			return;
		}

		isPrintingTest = true;

		// Built from the current HioScreen printer settings on every call.
		printer = null;
		if (printer == null) {
			printer = new PrinterDevice();
			printer.setName("HioScreen printer");
			printer.setModel(controller.getHioScreenConfiguration().hioScreenConfig.printerModel);
			printer.numCols = controller.getHioScreenConfiguration().hioScreenConfig.printerColumns;
			printer.connection = 1;
			printer.setIpAddress(controller.getHioScreenConfiguration().hioScreenConfig.printerIp);
			printer.ipPort = controller.getHioScreenConfiguration().hioScreenConfig.printerPort;

			// Star printers are set to graphic mode before printing.
			if (printer.isStarPrinter())
				printer.graphicMode = true;
		}

		Thread thread = new Thread(() -> {
			PrintResult printResult = PrintManagement.printerTestKitchen(configuration, PosListActivity.this, printer);
			if (!printResult.isPrintJobOK()) {
				String errorMessage = printResult.getErrorMessage();
				// A failed print is reported through showException, which moves the message box
				// call to the UI thread.
				showException(new Exception(errorMessage));
			}
			isPrintingTest = false;
		});
		thread.start();
	}

	/**
	 * Reads only the image bounds (inJustDecodeBounds) and the file length, so no pixels are
	 * loaded. Width and height must each be below 2500 and the file below 2 MiB (2,097,152 bytes),
	 * so a 2500x1000 image or a 3 MB file is rejected with the ImageTooLarge message.
	 */
	private boolean checkImageSize(String imagePath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			long fileSize = new File(imagePath).length();

			boolean isOk = options.outWidth < 2500 && options.outHeight < 2500 && fileSize < 2 * (1024L * 1024L);

			if (!isOk)
				showException(new Exception(MsgCloud.getMessage("ImageTooLarge")));

			return isOk;
		} catch (Exception ex) {
			showException(ex);
		}

		return false;
	}

	/**
	 * The editor returns under 315, and onActivityResult then reloads the current terminal.
	 */
	public void editCashDro(Pos pos, CashdroDevice device) {
		Intent intent = new Intent(this, CashdroConfigurationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		bundle.putInt("posId", pos.posId);
		bundle.putInt("shopId", pos.shopId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 315);
	}

	public void newCashDroDevice() {
		CashdroDevice device = new CashdroDevice();
		if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SELF_CHECKOUT) {
			device.setName(MsgCloud.getMessage("CashDevice"));
		}
		// A device id of -1 marks a device that has not been saved yet; self-checkout terminals
		// also get a default cash device name.
		device.deviceId = -1;
		editCashDro(controller.getPosEditor().getCurrentPos(), device);
	}

	public void selectTerminalCashDros(Pos pos) {
		if (pos != null) {
			cashdroLinker.load(pos);
		}
	}

	@Override
	public void onAvailableCashDrosLoaded(List<CashdroDevice> availableDevices) {
		// The linker may call back off the UI thread, so the popup work is posted to it. An empty
		// list skips selection and goes straight to the new device editor.
		runOnUiThread(() -> {
			if (!availableDevices.isEmpty()) {
				frame.cashdroSelectionPopup.setDataSource(controller.getPosEditor().getCurrentPos(), availableDevices);
				frame.cashdroSelectionPopup.show();

			} else {
				newCashDroDevice();
			}
		});
	}

	public void saveCurrentCashdroDevices() {
		cashdroLinker.save();
	}

	@Override
	public void onPosCashDrosSaved() {
		// After the linked cashdros are saved, the terminal is reloaded so the frame shows the
		// stored links.
		controller.reloadCurrentPos();
	}

	public void editServiceType(int serviceTypeId) {
		Intent intent = new Intent(this, ServiceTypeEditorActivity.class);
		intent.putExtra("serviceType", serviceTypeId);
		intent.putExtra("terminalId", controller.getPosEditor().getCurrentPos().posId);
		// No case in onActivityResult handles 420.
		startActivityForResult(intent, 420);
	}

	public void editHioBotSounds(HioBotSoundList soundList) {
		try {
			Intent intent = new Intent(this, HioBotSoundConfigurationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("soundList", soundList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 457);
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * Opens the picker with minimum width and height. The overload below sets directSelection
	 * instead and gives no size limits.
	 */
	public void showImageSelector(int requestCode, int width, int height) {
		Intent intent = new Intent(this, ImageSelectionActivity.class);
		intent.putExtra("minWidth", width);
		intent.putExtra("minHeight", height);
		startActivityForResult(intent, requestCode);
	}

	public void showImageSelector(int requestCode) {
		Intent intent = new Intent(this, ImageSelectionActivity.class);
		intent.putExtra("directSelection", true);
		startActivityForResult(intent, requestCode);
	}

	public void showColorSelector(int id) {
		colorSelectorId = id;
		// Hide-on-selection is off so that colors sent while the user is still changing the
		// selection do not close the popup; onColorSelected hides it once colorChanging is false.
		colorSelector.setHideOnSelection(false);
		colorSelector.centerInScreen();
		colorSelector.show();
	}

	@Override
	public void onColorSelected(Object sender, int selectedColor, boolean colorChanging) {
		if (!colorChanging) {
			// Ids 1312 and 1402 set the same text color, and 1313 and 1403 the same separator
			// color. Any other id only hides the selector.
			switch (colorSelectorId) {
				case 1307:
					controller.setCallScreenTitleColor(selectedColor);
					break;
				case 1308:
					controller.setCallScreenSeparatorColor(selectedColor);
					break;
				case 1309:
					controller.setCallScreenBackgroundColor(selectedColor);
					break;
				case 1312:
				case 1402:
					controller.setCallScreenTextColor(selectedColor);
					break;
				case 1313:
				case 1403:
					controller.setCallScreenTextSeparatorColor(selectedColor);
					break;
			}
			colorSelector.hide();
		}
	}

	public void showFileSelector(int requestCode) {
		Intent intent = new Intent(this, FileNavigationActivity.class);
		// The file browser starts at the downloads directory; its answer arrives under the given
		// request code with the path in "SELECTED_FILE".
		intent.putExtra("PATH_ENTRY_POINT", Environment.DIRECTORY_DOWNLOADS);
		startActivityForResult(intent, requestCode);
	}

	public void showCoverImageSelectMode() {
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(DIALOG_COVER_IMAGE);
		optionsPopup.clearOptions();
		optionsPopup.addOption(KIOSK_COVER_IMAGE_OPTION, MsgCloud.getMessage("KioskCoverOneImage"), null);
		optionsPopup.addOption(KIOSK_COVER_MULTIPLE_IMAGE_OPTION, MsgCloud.getMessage("KioskCoverMultipleImages"), null);
		optionsPopup.addOption(KIOSK_COVER_VIDEO_OPTION, MsgCloud.getMessage("KioskCoverVideo"), null);
		optionsPopup.show();
	}

	public void showCoverImageSequenceInterval(int seconds) {
		// The current interval is the default value, and the answer comes back under
		// IMAGE_SEQUENCE_INTERVAL.
		executeNumericKeyboardActivity(IMAGE_SEQUENCE_INTERVAL, MsgCloud.getMessage("IntervalTime") + " (" + MsgCloud.getMessage("Seconds") + ")", seconds, null);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionObject) {
		// optionsPopup serves several questions, told apart by the dialog id set when it was
		// opened; the language and printer model popups are told apart by the sender.
		if (sender.equals(optionsPopup)) {
			int dialogId = sender.getDialogId();
			Warehouse warehouse;
			switch (dialogId) {
				case DIALOG_WAREHOUSE:
					if (warehouseType != 0) {
						warehouse = (Warehouse) optionObject;
						switch (warehouseType) {
							case WAREHOUSE_SALES:
								controller.getPosEditor().setSaleWarehouse(warehouse);
								break;
							case WAREHOUSE_PURCHASES:
								controller.getPosEditor().setPurchaseWarehouse(warehouse);
								break;
							case WAREHOUSE_WASTES:
								controller.getPosEditor().setWasteWarehouse(warehouse);
								break;
							default:
								break;
						}
					}
					break;
				case DIALOG_COVER_IMAGE:
					// Cover modes: 100000 one image, 100001 multiple images, 100002 video
					switch (optionId) {
						case KIOSK_COVER_IMAGE_OPTION:
							if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
								controller.setSittingCoverMode(100000);
							} else {
								controller.setKioskCoverMode(100000);
							}
							break;
						case KIOSK_COVER_MULTIPLE_IMAGE_OPTION:
							if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
								controller.setSittingCoverMode(100001);
							} else {
								controller.setKioskCoverMode(100001);
							}
							// Picking multiple images also opens the sequence manager at once, so
							// images can be added.
							showCoverImageSequenceManagement();
							break;
						case KIOSK_COVER_VIDEO_OPTION:
							if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
								controller.setSittingCoverMode(100002);
							} else {
								controller.setKioskCoverMode(100002);
							}
							break;
					}
					break;
				case DIALOG_SELLER_SELECTOR:
					if (optionObject != null) {
						Seller seller = (Seller) optionObject;
						controller.setDefaultSeller(seller);
						frame.refresh();
					}
					break;
				case DIALOG_SCALE_POSITION:
					controller.setScalePosition(optionId);
					frame.refresh();
					break;
			}

			sender.setDialogId(-1);
		} else if (sender.equals(languageSelectionPopup)) {
			// A kiosk default-language choice is stored and the flag cleared. Otherwise, picking
			// the language already in use does nothing, and a different one is saved, followed by
			// a warning whose dismissal shuts the app down.
			if (defaultLanguageSelected) {
				controller.setKioskDefaultLanguageId(optionId);
				frame.refresh();
				defaultLanguageSelected = false;
			} else {
				if (configuration.getLocalConfiguration().languageId != optionId) {
					languageEditor.updateLanguage(optionId);
					messageBox.show(MSGBOX_CHANGE_LANGUAGE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LanguageHasChanged") + "\n" + MsgCloud.getMessage("MustShutdownApp"));
				}
			}
		} else if (sender == printerModelPopup) {
			// Convert friendly name to model name
			if (optionText.equals(ResourceGetter.Printer.POS_BANK.getFriendlyName())) {
				optionText = ResourceGetter.Printer.POS_BANK.getName();
			} else if (optionText.equals(ResourceGetter.Printer.POS_HP.getFriendlyName())) {
				optionText = ResourceGetter.Printer.POS_HP.getName();
			} else if (optionText.equals(ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName())) {
				optionText = ResourceGetter.Printer.EPSON_PRINTER.getName();
			} else if (optionText.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName())) {
				optionText = ResourceGetter.Printer.STAR_TSP100III.getName();
			} else if (optionText.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName())) {
				optionText = ResourceGetter.Printer.STAR_TSP650II.getName();
			} else if (optionText.equals(ResourceGetter.Printer.DOT_MATRIX.getFriendlyName())) {
				optionText = ResourceGetter.Printer.DOT_MATRIX.getName();
			}

			// A friendly name that matches none of the models above is stored unchanged.
			controller.setPrinterModel(optionText);
			frame.refresh();
		}
	}

	public void setCashCountPos(Pos pos) {
		controller.getPosEditor().setCashCountPos(pos);
	}

	public void showWarehouseSelector(int warehouseType) {
		// Kept so that onOptionSelected knows which warehouse setter gets the choice.
		this.warehouseType = warehouseType;
		optionsPopup.setTitle(MsgCloud.getMessage("Warehouse"));
		optionsPopup.setDialogId(DIALOG_WAREHOUSE);
		optionsPopup.clearOptions();

		for (Warehouse warehouse : controller.getWarehouseList()) {
			optionsPopup.addOption(warehouse.warehouseId, warehouse.getName(), warehouse);
		}
		optionsPopup.show();
	}

	public void showSellerSelector() {
		optionsPopup.setTitle(MsgCloud.getMessage("Sellers"));
		optionsPopup.setDialogId(DIALOG_SELLER_SELECTOR);
		optionsPopup.clearOptions();
		for (Seller seller : controller.getSellers()) {
			// Every seller shares option id 15; onOptionSelected takes the chosen Seller from the
			// option object instead.
			optionsPopup.addOption(15, seller.getName(), seller);
		}
		optionsPopup.show();
	}

	public void showRoomTableSelection(String tableNumber) {
		// With tables, the table currently assigned in the kiosk configuration is checked first:
		// if it is occupied, only a warning is shown. Otherwise the table selector opens and
		// excludes occupied tables. Without tables, a numeric keyboard asks for the alias by hand.
		if (controller.areThereTables()) {

			Integer roomId = controller.getKioskConfiguration().roomId;
			Integer elementId = controller.getKioskConfiguration().elementId;
			if (controller.isTableOccupied(roomId, elementId)) {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"));
				return;
			}

			Intent intent = new Intent(this, TableSelectorActivity.class);
			intent.putExtra("allowTableOccupied", false);
			intent.putExtra("currentPosId", controller.getPosEditor().getCurrentPos().posId);
			startActivityForResult(intent, TABLE_SELECT);
		} else {
			executeKeyboardActivity(ALIAS_FOR_SALE, MsgCloud.getMessage("TableNumber"), tableNumber, true, false, false);
		}
	}

	public void saveScreenOrientation() {
		// Landscape is the default; it is persisted as portrait only when the current terminal is
		// not in horizontal mode.
		int orientation = ScreenConfiguration.LANDSCAPE;
		if (!controller.getPosEditor().getCurrentPos().isHorizontalMode) {
			orientation = ScreenConfiguration.PORTRAIT;
		}
		ScreenConfiguration.persistOrientation(this, orientation);
	}

	@Override
	public void onMessageBoxResult(int resultCode, boolean isYesResult, int messageId) {
		// Any answer to the language-change box shuts the application down, so the new language
		// takes effect on the next start.
		if (resultCode == MSGBOX_CHANGE_LANGUAGE)
			shutDownApplication();
	}

	/**
	 * In lite mode, shows the lite message for the feature and returns true, and the caller then
	 * skips the action.
	 */
	public boolean restrictedByLite(FeatureURL featureURL) {
		if (configuration.getLocalConfiguration().isLiteMode) {
			liteMessageBox.show(this, featureURL, configuration);
			return true;
		}
		return false;
	}

	public void registerSeries(List<Serie> series) {
		// Does nothing unless a fiscal printer module is present and can register series; its
		// answer comes back through onExternalModuleResult.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSeries) {
			fiscalPrinter.registerSeries(this, this, series);
		}
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int originRequestCode, int resultCode, boolean isOk, Object data, String errorTitle, GuiceActivity caller) {
		// Only the fiscal printer module (1001) answering request 1027 is handled. On success the
		// series it returns are saved. On failure the progress dialog is hidden and the error
		// title is shown.
		if (module.moduleType == 1001) {
			if (originRequestCode == 1027) {
				if (isOk) {
					FiscalPrinterSeriesResult result = (FiscalPrinterSeriesResult) data;
					controller.saveSeriesFromAPI(result.series);
				} else {
					hideProgressDialog();
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorTitle);
				}
			}
		}
	}

	public void loadShopPaymentMeans() {
		// The progress dialog is shown here; hiding it is left to the code that runs after the
		// controller finishes loading.
		showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		controller.loadCurrentShopPaymentMeans();
	}

	public void assignShopPaymentMeansToTQuioskPaymentMeansManager() {
		// The list is set on the UI thread, so this can be called from a background load callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tQuioskPaymentMeansManagementPopup.setPaymentMeanList(controller.getCurrentShopPaymentMeanList());
			}
		});
	}
	
	public void showKioskMultiPriceListPopup() {
		kioskPriceListPopup.show(configuration.getPosConfiguration().multiBusinessPriceListList);
	}

	public void showKioskPaymentMeansManagement() {
		try {
			// The assigned list keeps the order of the shop's payment means, taking those whose id
			// appears in otherAssignedPaymentMeanIdList.
			List<Integer> ids = controller.getKioskConfiguration().otherAssignedPaymentMeanIdList;
			List<PaymentMean> shopPaymentMeanList = controller.getCurrentShopPaymentMeanList();
			List<PaymentMean> assignedPaymentMeanList = new ArrayList<>();

			for (PaymentMean paymentMean : shopPaymentMeanList) {
				if (ids.contains(paymentMean.paymentMeanId)) {
					assignedPaymentMeanList.add(paymentMean);
				}
			}

			// Self-checkout terminals are offered only the shop's non-credit payment means; other
			// licenses get the full list.
			if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SELF_CHECKOUT) {
				tQuioskPaymentMeansManagementPopup.setPaymentMeanList(controller.getCurrentShopNoCreditPaymentMeanList());
			} else {
				tQuioskPaymentMeansManagementPopup.setPaymentMeanList(controller.getCurrentShopPaymentMeanList());
			}

			tQuioskPaymentMeansManagementPopup.initializeWithTQuioskAssignedPaymentMeanList(assignedPaymentMeanList);
			tQuioskPaymentMeansManagementPopup.show();
		} catch (Exception ex) {
			onException(ex);
		}
	}

	public void showHioBotRoomsManagement() {
		try {
			showRoomsManagement(controller.getHioBotConfiguration().getAssignedRoomIdList());
		} catch (Exception ex) {
			onException(ex);
		}
	}

	public void showPosRoomsManagement() {
		try {
			showRoomsManagement(controller.getPosEditor().getCurrentPos().getRooms());
		} catch (Exception ex) {
			onException(ex);
		}
	}

	private void showRoomsManagement(List<Integer> assignedRoomIdList) {
		// The rooms offered are the local room list; a room is pre-selected when its id is in the
		// given assigned list.
		List<Room> roomList = roomLoader.getLocalRoomList(true);
		List<Room> assignedRoomList = new ArrayList<>();

		for (Room room : roomList) {
			if (assignedRoomIdList.contains(room.roomId)) {
				assignedRoomList.add(room);
			}
		}

		roomsManagementPopup.setRoomList(roomList);
		roomsManagementPopup.initializeWithAssignedRoomList(assignedRoomList);
		roomsManagementPopup.show();
	}

	public void showSendNotificationMessageEdition(String message) {
		// Opened as a memo keyboard limited to 1000 characters.
		executeKeyboardActivity(KEYBOARD_ORDER_NOTIFICATION_MESSAGE_TO_SEND, MsgCloud.getMessage("SendNotificationMessage"), message, false, false, true, 1000);
	}

	public void showDefaultLanguageSelectionPopup() {
		// Makes the next language choice set the kiosk default language instead of the app
		// language.
		defaultLanguageSelected = true;
		languageSelectionPopup.show();
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> options) {
		// The chosen objects are cast to PaymentMean or Room, depending on which popup sent them.
		if (tQuioskPaymentMeansManagementPopup.equals(sender)) {
			List<PaymentMean> assignsRequired;

			assignsRequired = new ArrayList<>(options.size());
			for (Object obj : options) {
				PaymentMean paymentMean = (PaymentMean) obj;
				assignsRequired.add(paymentMean);
			}

			controller.setKioskOtherAssignedPaymentMeans(assignsRequired);

		} else if (roomsManagementPopup.equals(sender)) {
			List<Room> assignsRequired;
			assignsRequired = new ArrayList<>(options.size());
			for (Object obj : options) {
				Room room = (Room) obj;
				assignsRequired.add(room);
			}

			// HioBot licenses store the rooms in the HioBot configuration; other terminals get
			// them through setPosAssignedRooms together with the full local room list.
			if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOBOT) {
				controller.setHioBotAssignedRooms(assignsRequired);
			} else {
				controller.setPosAssignedRooms(assignsRequired, roomLoader.getLocalRoomList(true));
			}

			frame.refreshRooms(assignsRequired);
		}
	}

	public void showScalePositionPopup() {
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(DIALOG_SCALE_POSITION);
		optionsPopup.clearOptions();
		// The option id is passed straight to setScalePosition: 0 for left, 1 for right.
		optionsPopup.addOption(0, MsgCloud.getMessage("Left"), null);
		optionsPopup.addOption(1, MsgCloud.getMessage("Right"), null);
		optionsPopup.show();
	}

	public void showCoverImageSequenceManagement() {
		imageSequenceManagementPopup.show();
	}

	public void refreshImageSequenceManagementPopup() {
		// The HioScreen and sitting configurations are passed only when the current license
		// matches; otherwise null is passed for them.
		imageSequenceManagementPopup.setDataSource(
				configuration,
				controller.getKioskConfiguration(),
				(controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOSCREEN ? controller.getHioScreenConfiguration() : null),
				(controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING ? controller.getSittingConfiguration() : null)
		);
	}

	@Override
	public void onImagesOrderChanged(List<File> files) {
		// Reordering goes to the HioScreen slide sequence, then the sitting cover sequence, and
		// otherwise to the kiosk cover sequence, matching how images were added.
		if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOSCREEN) {
			controller.reorderCallScreenSlideSequenceImage(files);
			return;
		}

		if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
			controller.reorderSittingCoverImageSequence(files);
			return;
		}

		controller.reorderKioskCoverImageSequence(files);
	}

	@Override
	public void onImageClicked(int actionCode, File file) {
		// 1000: delete image
		if (actionCode == 1000) {
			if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOSCREEN) {
				controller.deleteCallScreenSlideSequenceImage(file.getName());
			} else if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
				controller.deleteSittingCoverSequenceImage(file.getName());
			} else {
				controller.deleteKioskCoverSequenceImage(file.getName());
			}
		} else {
			System.out.println("IMAGE CLICKED > " + file.getAbsolutePath());
		}
	}

	@Override
	public void onAddNewImage() {
		showImageSelector(SELECT_NEW_IMAGE_FOR_IMAGE_SEQUENCE);
	}

	public void showException(final Exception ex) {
		// Posted to the UI thread so worker threads, such as the print thread, can report errors;
		// it also hides any progress dialog that is open.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			}
		});
	}

	@Override
	public void onException(Exception ex) {
		showException(ex);
	}

	public void showCashDroConfiguration() {
		cashdroConfigurationPopup.show();
	}

	public void refreshCashdroPopupData(Pos pos) {
		cashdroConfigurationPopup.setDataContext(pos);
	}

	@Override
	public void onCashdroDeviceEditionPressed(Pos pos, CashdroDevice device) {
		editCashDro(pos, device);
	}

	@Override
	public void onAddCashdroPressed(Pos pos) {
		selectTerminalCashDros(pos);
	}

	public void showCreditCardConfiguration() {
		// The gateway configuration opens directly only when there is exactly one usable payment
		// mean and exactly one embedded gateway; otherwise the external modules configuration
		// opens.
		if ((paymentGatewayUtils.getUsablePaymentMeanCount() == 1) && (paymentGatewayUtils.getEmbeddedPaymentGatewayCount() == 1)) {
			Intent intent = new Intent(this, GatewayConfigActivity.class);
			intent.putExtra("isConfiguration", true);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, ExternalModulesConfigActivity.class));
		}
	}

	public void showLoyaltyPaymentMeanConfiguration() {
		loyaltyConfigurationPopup.show();
	}

	public void refreshLoyaltyCardPopupData(Pos pos, KioskConfiguration configuration) {
		// The popup is updated only when both the terminal and the kiosk configuration are
		// present.
		if (pos != null && configuration != null) {
			loyaltyConfigurationPopup.setDataContext(pos, configuration);
		}
	}

	public KioskConfiguration getKioskConfiguration() {
		return controller.getKioskConfiguration();
	}

	@Override
	public void onLoyaltyNameEdit(String loyaltyName) {
		executeKeyboardActivity(LOYALTY_CARD_NAME, MsgCloud.getMessage("Name"), loyaltyName, false, false, false);
	}

	@Override
	public void onLoyaltyImageEdit() {
		// Request 65 returns through the loyalty card image case in onActivityResult.
		showImageSelector(65);
	}

	@Override
	public void onLoyaltyImageDelete() {
		controller.setKioskLoyaltyCardImage(null);
	}

	public void selectServiceTypes(String serviceTypeMask) {
		serviceTypesPopup.setServiceTypes(serviceTypeMask);
		serviceTypesPopup.show();
	}

	@Override
	public void onServiceTypesSelected(int serviceTypeMask, int selectedCount, List<SystemParameterRecord> selectedItems) {
		// The int mask is turned into a ten-character string by StringUtils.fillWithZeros before
		// it is stored.
		controller.setHioScreenVisibleServiceTypes(StringUtils.fillWithZeros(serviceTypeMask, 10));
		frame.refresh();
	}

	@Override
	public void onOpenPriceListSelectionNeeded() {
		Intent intent = new Intent(this, PriceListSelectionActivity.class);
		startActivityForResult(intent, ADD_PRICELIST_LIST_FOR_MULTI_BUSINESS);
	}

	@Override
	public void onImageEdit() {
		// The multi-business image needs at least 370 by 370 pixels, and its result returns under
		// MULTI_BUSINESS_EDIT_IMAGE.
		showImageSelector(MULTI_BUSINESS_EDIT_IMAGE, 370, 370);
	}

	@Override
	public void onaAcceptPriceLists(List<PriceList> priceLists) {
		controller.setKioskAssignMultiPriceListList(priceLists);
	}

	/**
	 * Takes the situation index from the loop in onActivityResult, then uses the same size check
	 * and file load as the other image results.
	 */
	private void setImageForSituation(int resultCode, Intent data, int situation) {
		if (resultCode == RESULT_OK) {
			String stringValue = data.getStringExtra("imageSelection");
			if (stringValue != null) {
				if (checkImageSize(stringValue)) {
					try {
						byte[] contentData = FileUtils.loadFileData(stringValue);
						controller.setSitImageAtPosition(contentData, situation);
					} catch (Exception ex) {
						showException(ex);
					}
				}
			}
		}
	}

	@Override
	public void onPriceListSelected(Object sender, int priceListId, String priceListName, boolean selected) {
	}

	/**
	 * Hides every popup this screen owns.
	 */
	public void hidePopups() {
		optionsPopup.hide();
		printerModelPopup.hide();
		imageSequenceManagementPopup.hide();
		colorSelector.hide();
		tQuioskPaymentMeansManagementPopup.hide();
		roomsManagementPopup.hide();
		cashdroConfigurationPopup.hide();
		loyaltyConfigurationPopup.hide();
		serviceTypesPopup.hide();
		languageSelectionPopup.hide();
		kioskPriceListPopup.hide();
	}

	private void applyCallScreenInput(int resultCode, Intent data, int requestCode) {
		// Empty, null or non-numeric text, or any number with more than two digits, shows the
		// warning and changes nothing. "7" is stored as 7.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}

		String stringValue = data.getStringExtra("value");
		if (stringValue == null || stringValue.isEmpty() || !stringValue.matches("^\\d{1,2}$")) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterPositiveIntegerValueOf2Digits"));
			return;
		}

		int intValue = Integer.parseInt(stringValue);
		// 1336 sets the description font size and 1337 the state font size; every other code, in
		// practice 1338, sets the blink duration.
		if (requestCode == 1336) {
			controller.setCallScreenDescriptionFontSize(intValue);
		} else if (requestCode == 1337) {
			controller.setCallScreenStateFontSize(intValue);
		} else {
			controller.setCallScreenBlinkDuration(intValue);
		}
	}
}
