/*
 * Runs the shop configuration screen. onCreate wires the layout's menu, frame, popups and dialogs,
 * and then this activity listens to all of them. Its show and execute methods either fill a shared
 * options popup or launch a child activity with a request code. onActivityResult and
 * onOptionSelected then send the returned value to the injected ShopListController, its shop and
 * customer screen editors, or the frame. Typed numbers are parsed leniently: bad text falls back
 * to zero, and percentages are clamped. The mustSync flag, set by a save, goes back to the caller
 * when the menu closes the screen.
 */
package icg.android.shopList;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.color_picker.ColorPickerDialog;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.timePicker.OnTimePickerDialogListener;
import icg.android.controls.timePicker.TimePickerDialog;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.shop.ShopListController;
import icg.android.database.models.user.User;
import icg.android.device.DevicesProvider;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.filenavigation.FileNavigationActivity;
import icg.android.ftp.FtpConfigActivity;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.shop.ShopActivity;
import icg.android.shopGroup.ShopGroupActivity;
import icg.android.shopList.shopViewer.ShopHeaderType;
import icg.android.start.R;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.shop.ShopCustomerVisibility;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.tax.DefaultShopTax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.FileUtils;

import java.util.Objects;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements the menu, options popup, time picker, customer screen popup, message box, document
 * API and color picker listener interfaces, so each of those components reports back to this one
 * object through the view references kept below.
 */
@AndroidEntryPoint
public class ShopListActivity extends Hilt_ShopListActivity implements OnMenuSelectedListener,
		OnOptionsPopupListener, OnTimePickerDialogListener, OnCustomerScreenVideoPopupListener,
		OnCustomerScreenImagesPopupListener, OnMessageBoxEventListener,
		DocumentApiBase.OnDocumentApiListener, ColorPickerDialog.OnColorSelectedListener {
	
	private MainMenuShopList mainMenu;
	private MessageBox messageBox;
	/**
	 * Receives this activity, the access level, the controller and the loyalty loader in onCreate;
	 * onActivityResult pushes tax, shop group, filter and Z email results back into it.
	 */
	private ShopListFrame frame;
	/**
	 * Shared by several selectors: each show method clears and refills it, so only the latest
	 * content is visible, and onOptionSelected tells the selectors apart by option code alone.
	 */
	private OptionsPopup optionsPopup;
	private LanguageSelectionPopup languageSelectionPopup;
	private CustomerScreenVideoPopup customerScreenVideoPopup;
	private CustomerScreenImagesPopup customerScreenImagesPopup;
	private ImagesToPrintPopup imagesToPrintPopup;
	private TimePickerDialog timePickerDialog;
	private LayoutHelperShopList layoutHelper;

	/**
	 * Holds the shop data and editors; every value confirmed on this screen is written through it
	 * or through its shop and customer screen editors.
	 */
	@Inject
	ShopListController controller;

	@Inject
	LoyaltyCardLoader loyaltyCardLoader;

	/**
	 * Also registered as listener in onCreate, so document API outcomes arrive through
	 * onDocumentApiCustomerProcessed.
	 */
	@Inject
	DocumentApiController documentApiController;

	/**
	 * onColorSelected reads this dialog's tag to decide which shop color to update.
	 */
	ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

	/**
	 * Set to true by a save and never reset here, so a later cancel still reports that a sync is
	 * needed when the screen closes.
	 */
	private boolean mustSync = false;
	
	//Requests
	public final static int KEYBOARD_FOR_SHOP_FILTER = 10007;
	/**
	 * Keyboard request codes: each is passed to startActivityForResult and matched again in
	 * onActivityResult, so the values must stay distinct from one another and from the literal
	 * codes 111, 140, 142, 148 and 172; FragmentActivity also accepts only request codes that fit
	 * in 16 bits.
	 */
	public final static int KEYBOARD_FOR_Z_EMAIL = 10008;
	public final static int KEYBOARD_FOR_TIP_BANK_FEE = 10009;
	public final static int KEYBOARD_FOR_TIP_SHOP_FEE = 10010;
	public final static int KEYBOARD_FOR_TIP_1 = 10011;
	public final static int KEYBOARD_FOR_TIP_2 = 10012;
	public final static int KEYBOARD_FOR_TIP_3 = 10013;
	public final static int KEYBOARD_FOR_TIME_INTERVAL = 10014;
	public final static int KEYBOARD_FOR_DISCREPANCY_AMOUNT = 10015;
	public final static int KEYBOARD_FOR_VEHICLE_GEOLOCATION = 10016;
	public final static int KEYBOARD_FOR_MAX_AMOUNT_GENERATE_TICKET = 10017;
	public final static int KEYBOARD_FOR_MAX_CASH_AMOUNT_RESIDENTS = 10018;
	public final static int KEYBOARD_FOR_MAX_CASH_AMOUNT_NON_RESIDENTS = 10019;
	public final static int KEYBOARD_FOR_TIME_INTERVAL_QR = 10020;
	public final static int KEYBOARD_FOR_GIFT_CARD_MAX_AMOUNT = 10021;
	public final static int KEYBOARD_FOR_MAX_CASH_AMOUNT_JURIDIC_PERSONS = 10022;
	public final static int KEYBOARD_FOR_DEFAULT_DEPOSIT = 10023;
	public final static int KEYBOARD_FOR_EAN128_SEPARATOR = 10024;
	public final static int KEYBOARD_FOR_MIN_PERCENTAGE_ADVANCED_PAYMENT = 10025;
	public final static int KEYBOARD_FOR_KITCHEN_SITUATIONS = 10026;
	public final static int KEYBOARD_FOR_EXTERNAL_RETURN_URL = 10027;
	public final static int KEYBOARD_FOR_EXTERNAL_RETURN_MESSAGE = 10028;
	public final static int KEYBOARD_FOR_CORRECTION_MARGIN = 10029;
	public final static int KEYBOARD_FOR_EXTERNAL_DELIVERY_NOTE_URL = 10030;

	/**
	 * Request codes for choosing printed ticket and invoice header or footer images;
	 * onActivityResult loads the chosen file's bytes and passes them to the matching controller
	 * setter.
	 */
	public final static int HEADER_IMAGE_TICKET = 10053;
	public final static int FOOTER_IMAGE_TICKET = 10054;
	public final static int HEADER_IMAGE_INVOICE = 10055;
	public final static int FOOTER_IMAGE_INVOICE = 10056;

	/**
	 * Request codes for customer screen media: picking a video file, replacing one image resource
	 * and adding a new image resource.
	 */
	public final static int CHOOSE_VIDEO = 10050;
	public final static int CHANGE_RESOURCE_IMAGE = 10051;
	public final static int ADD_IMAGE_RESOURCE = 10052;
	/**
	 * Option codes for the customer visibility popup, not request codes; onOptionSelected maps
	 * each one to a ShopCustomerVisibility value.
	 */
	public static final int CUSTOMER_VISIBILITY_ALL = 10100;
	public static final int CUSTOMER_VISIBILITY_SHOP = 10101;
	public static final int CUSTOMER_VISIBILITY_SHOP_GROUP = 10102;
	/**
	 * Result codes given to the assessment warning query and handled in onMessageBoxResult.
	 */
	private static final int MESSAGE_BOX_LOSE_CHANGES = 200;
	private static final int MESSAGE_BOX_KEEP_CHANGES = 201;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.shoplist);
    	
    	mainMenu = findViewById(R.id.mainMenu);
    	mainMenu.setOnMenuSelectedListener(this);
    	messageBox = findViewById(R.id.messageBox);

    	frame = findViewById(R.id.frame);
    	// These setters run before loadShopList at the end of onCreate, so the frame already has
    	// its activity, the inherited user's access level, the controller and the loyalty loader
    	// when the list loads.
    	frame.setActivity(this);
    	frame.setAccessLevel(user.getShopLevelAccess());
		frame.setController(controller);
		frame.setLoyaltyCardLoader(loyaltyCardLoader);
    	
		// Every popup starts hidden and appears only when one of the show methods below calls show
		// on it.
		optionsPopup = findViewById(R.id.optionsPopup);
    	optionsPopup.setOnOptionsPopupListener(this);
    	optionsPopup.hide();

		languageSelectionPopup = findViewById(R.id.languageSelectionPopup);
		languageSelectionPopup.setOnOptionsPopupListener(this);
		languageSelectionPopup.hide();
    	
    	customerScreenVideoPopup = findViewById(R.id.videoPopup);
    	customerScreenVideoPopup.hide();
    	customerScreenVideoPopup.setOnCustomerScreenVideoPopupListener(this);
    	
    	customerScreenImagesPopup = findViewById(R.id.imagesPopup);
    	customerScreenImagesPopup.hide();
    	customerScreenImagesPopup.setOnCustomerScreenImagesPopupListener(this);
    	
    	imagesToPrintPopup = findViewById(R.id.imagesToPrintPopup);
    	imagesToPrintPopup.setActivity(this);
    	imagesToPrintPopup.hide();
    	liteMessageBox = findViewById(R.id.liteMessageBox);

    	// Created in code rather than found in the layout; showTimeInput later shows it through
    	// the support fragment manager.
    	timePickerDialog = new TimePickerDialog();
    	timePickerDialog.setOnTimePickerDialogListener(this);

		colorPickerDialog = new ColorPickerDialog();
		colorPickerDialog.setListener(this);
    	
    	// configureLayout runs here and again on every configuration change, so the popups are
    	// recentered after a rotation.
    	layoutHelper = new LayoutHelperShopList();
    	configureLayout();
		documentApiController.setListener(this);
		messageBox.setOnMessageBoxEventListener(this);
    	
    	// An optional shopId extra preselects that shop; it has to be set before loadShopList runs
    	// for the preselection to apply.
    	Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("shopId"))
			frame.setDefaultShopId(extras.getInt("shopId"));

    	frame.loadShopList();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {    	
        // Layout is reapplied before the superclass call, so the views and popup positions follow
        // the new configuration.
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }   
    
    /**
     * Hands the main views to the layout helper and centers both option popups; onCreate and
     * onConfigurationChanged both call it.
     */
    private void configureLayout() {
    	layoutHelper.setMainMenu(mainMenu);
    	layoutHelper.setMessageBox(messageBox);
    	layoutHelper.setFrame(frame);

    	layoutHelper.centerPopup(optionsPopup);
		layoutHelper.centerPopup(languageSelectionPopup);
    }

	/**
	 * Exposes the configuration field inherited from the base class.
	 */
	public IConfiguration getConfiguration(){
    	return configuration;
    }
    
    public User getCurrentUser(){
    	return user;
    }

	/**
	 * Menu item 5 discards pending shop edits, item 2 saves them and marks that a sync is needed,
	 * and item 1 clears temporary resources and closes the screen with RESULT_OK; any other item
	 * code is ignored.
	 */
	@Override
	public void onMenuSelected(Object sender, int menuItem) {
		switch (menuItem){
			case 5:
				//Revert all changes in shops
				frame.cancelChanges();
				break;
			case 2:
				mustSync = true;
				frame.saveChanges();
				break;
			case 1:

				controller.clearTemporaryResources();
				
				// The caller reads mustSync from this extra; it is true if any save happened while
				// the screen was open.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("mustSync", mustSync);
				
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
		}
	}
	
	public void setMainMenuInEditionMode() {
		mainMenu.setEditMode();
	}

	public void setMainMenuInNormalMode() {
		mainMenu.setNormalMode();
	}
	
	/**
	 * Codes 100, 101 and 0 are resource types that onOptionSelected passes straight to
	 * setCustomerScreenResourceType.
	 */
	public void showCustomerScreenModesSelector() {
		optionsPopup.setTitle(MsgCloud.getMessage("CustomerScreen"));
		optionsPopup.clearOptions();
		optionsPopup.addOption(100, MsgCloud.getMessage("ImagesSequence"), null);
		optionsPopup.addOption(101, MsgCloud.getMessage("Video"), null);
		optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
		optionsPopup.show();
	}

	/**
	 * Every entry uses the same optionCode, and onOptionSelected maps codes 200 to 204 to one
	 * price list setter each. Entries are told apart by extraData: 0 for None2, and the map key,
	 * the list id, otherwise. Map iteration order decides the order of the entries.
	 */
	public void showPriceListSelector(int optionCode) {
		optionsPopup.setTitle(MsgCloud.getMessage("DefaultPriceList"));
		optionsPopup.clearOptions();
		optionsPopup.addOption(optionCode, MsgCloud.getMessage("None2"), 0);
		
		Map<Integer, String> priceLists = frame.getShopPriceLists();
		for (Map.Entry<Integer, String> priceList : priceLists.entrySet()) {
			optionsPopup.addOption(optionCode, priceList.getValue(), priceList.getKey());
		}
		
		optionsPopup.show();
	}

	public void showCustomerVisibilitySelector() {
		optionsPopup.setTitle(MsgCloud.getMessage("CustomerVisibility"));
		optionsPopup.clearOptions();
		optionsPopup.addOption(CUSTOMER_VISIBILITY_ALL, MsgCloud.getMessage("CustomersOfAllShops"), null);
		optionsPopup.addOption(CUSTOMER_VISIBILITY_SHOP, MsgCloud.getMessage("CustomersOfShop"), null);
		optionsPopup.addOption(CUSTOMER_VISIBILITY_SHOP_GROUP, MsgCloud.getMessage("CustomersOfShopGroup"), null);
		optionsPopup.show();
	}
	
	/**
	 * Opens the numeric keyboard with the current interval only when a customer screen is being
	 * edited; with no customer screen nothing happens.
	 */
	public void showCustomerScreenTimeIntervalSelector() {
		if(controller.getCustomerScreenEditor().getCustomerScreen() != null) {
			String timeInterval = String.valueOf(controller.getCustomerScreenEditor().getCustomerScreen().timeInterval);
			executeKeyboardActivity(KEYBOARD_FOR_TIME_INTERVAL, timeInterval);
		}
	}
	
	/**
	 * Works like the interval selector, but for the QR interval, whose result also updates the
	 * configuration's customer screen.
	 */
	public void showCustomerScreenTimeIntervalQrSelector() {
		if(controller.getCustomerScreenEditor().getCustomerScreen() != null) {
			String timeInterval = String.valueOf(controller.getCustomerScreenEditor().getCustomerScreen().timeIntervalQr);
			executeKeyboardActivity(KEYBOARD_FOR_TIME_INTERVAL_QR, timeInterval);
		}
	}

	/**
	 * Codes 301 and 302 are passed unchanged to setCustomerScreenColorTheme.
	 */
	public void showCustomerScreenColorThemeSelector() {
		optionsPopup.setTitle(MsgCloud.getMessage("CustomerScreen"));
		optionsPopup.clearOptions();
		optionsPopup.addOption(302, MsgCloud.getMessage("QRColorLight"), null);
		optionsPopup.addOption(301, MsgCloud.getMessage("QRColorDark"), null);
		optionsPopup.show();
	}

	/**
	 * String.valueOf turns the stored value into the keyboard's default text; the result returns
	 * under KEYBOARD_FOR_VEHICLE_GEOLOCATION and is raised to at least 30 there.
	 */
	public void showVehicleGeolocationSelector(){
		executeKeyboardActivity(KEYBOARD_FOR_VEHICLE_GEOLOCATION, String.valueOf(controller.getShopEditor().getVehicleGeolocation()));
	}

	public void showExternalReturnUrlSelector() {
		executeKeyboardActivity(KEYBOARD_FOR_EXTERNAL_RETURN_URL, controller.getShopEditor().getExternalReturnUrl());
	}

	public void showExternalReturnMessageSelector() {
		executeKeyboardActivity(KEYBOARD_FOR_EXTERNAL_RETURN_MESSAGE, controller.getShopEditor().getExternalReturnMessage());
	}

	public void showExternalDeliveryNoteUrlSelector() {
		executeKeyboardActivity(KEYBOARD_FOR_EXTERNAL_DELIVERY_NOTE_URL, controller.getShopEditor().getExternalDeliveryNoteUrl());
	}

	/**
	 * imageType selects what the popup lists for the current shop; after a new image arrives,
	 * onActivityResult refreshes the popup with type 1 for ticket images and 9 for invoice images.
	 */
	public void showImagesToPrintPopup(int imageType) {
		imagesToPrintPopup.setDataSource(imageType, controller.getCurrentShop().shop);
		imagesToPrintPopup.show();
	}

	/**
	 * Requires a picture of at least 512 by 180 pixels; the caller's requestCode, one of the
	 * header or footer image codes, decides which image slot the result fills.
	 */
	public void executeImageToPrintSelectionActivity(int requestCode) {
		Intent i = new Intent(this, ImageSelectionActivity.class);
		i.putExtra("minWidth", 512);
		i.putExtra("minHeight", 180);
		startActivityForResult(i, requestCode);
	}

	public void saveChanges(){
		controller.saveChanges();
	}

	public void cancelChanges(){
		controller.cancelChanges();
	}

	public void removeHeaderImage(int type) {
		controller.removeHeaderImage(type);
	}

	public void removeFooterImage(int type) {
		controller.removeFooterImage(type);
	}

	/**
	 * The main options popup is shared, so its option codes must not overlap. 0, 100 and 101 set
	 * the customer screen resource type, and 301 and 302 set the QR color theme. 200 to 204 set a
	 * price list whose id is in extraData, and the visibility constants set a
	 * ShopCustomerVisibility. Any option from the language popup is taken as the language code.
	 */
	@Override
	public void onOptionSelected(OptionsPopup sender, int option, String selectedText, Object extraData) {
		if (sender.equals(optionsPopup)) {
			if (option == 0) {
				controller.setCustomerScreenResourceType(0);
				// After the type changes, the resource selector opens; it shows a popup only when
				// the current customer screen's type is 100 or 101.
				showCustomerScreenResourceSelector();
			} else if (option == 100) {
				controller.setCustomerScreenResourceType(100);
				showCustomerScreenResourceSelector();
			} else if (option == 101) {
				controller.setCustomerScreenResourceType(101);
				showCustomerScreenResourceSelector();
			} else if (option == 301 ||
					   option == 302) {
				controller.setCustomerScreenColorTheme(option);
			} else {
				switch (option) {
					case 200:
						// showPriceListSelector puts an Integer list id in extraData, 0 for the
						// None2 entry; selectedText is the shown list name.
						controller.getShopEditor().setTransferPriceList((Integer) extraData, selectedText);
						break;
					case 201:
						controller.getShopEditor().setInventoryPriceList((Integer) extraData, selectedText);
						break;
					case 202:
						controller.getShopEditor().setInternalConsumptionPriceList((Integer) extraData, selectedText);
						break;
					case 203:
						controller.getShopEditor().setShrinkagePriceList((Integer) extraData, selectedText);
						break;
					case 204:
						controller.getShopEditor().setStockAdjustmentsPriceList((Integer) extraData, selectedText);
						break;
					case CUSTOMER_VISIBILITY_ALL:
						controller.getShopEditor().setCustomerVisibility(ShopCustomerVisibility.All);
						break;
					case CUSTOMER_VISIBILITY_SHOP:
						controller.getShopEditor().setCustomerVisibility(ShopCustomerVisibility.Shop);
						break;
					case CUSTOMER_VISIBILITY_SHOP_GROUP:
						controller.getShopEditor().setCustomerVisibility(ShopCustomerVisibility.ShopGroup);
						break;
				}
			}
		} else if (sender.equals(languageSelectionPopup)) {
			controller.getShopEditor().setLanguage(option);
		}
	}

	/**
	 * With no customer screen on the current shop, or with a type other than 100 or 101, nothing
	 * is shown.
	 */
	public void showCustomerScreenResourceSelector() {
		CustomerScreen cs = controller.getCurrentShop().customerScreen;
		
		if (cs != null) {
			if (cs.resourceType == 100) {
				customerScreenImagesPopup.setDataSource(cs);
				customerScreenImagesPopup.show();
			} else if (cs.resourceType == 101) {
				// The old thumbnail is cleared first, so a video screen with no resource, or whose
				// file cannot be resolved, opens without the previous preview.
				customerScreenVideoPopup.clearVideoThumbnail();
				
				if (!cs.getResourceList().isEmpty()) {
					// A video screen uses only its first resource.
					CustomerScreenResource sr = cs.getResourceList().get(0);
					File resourceFile = controller.getCustomerScreenEditor().getCustomerScreenResourceFile(sr);
					if (resourceFile != null) {
						customerScreenVideoPopup.loadVideoThumbnail(resourceFile.getAbsolutePath());
					}
				}
				customerScreenVideoPopup.show();
			}
		} 
	}
	
	@Override
	public Bitmap loadCustomerScreenImageResource(CustomerScreenResource customerScreenResource) {
		File resourceFile = controller.getCustomerScreenEditor().getCustomerScreenResourceFile(customerScreenResource);
		if (resourceFile != null && resourceFile.exists()) {
			return BitmapFactory.decodeFile(resourceFile.getAbsolutePath());
		}
		return null;
	}

	/**
	 * Code 140 opens ShopActivity, adding source as shopId when it is not null. Code 148 opens
	 * ShopGroupActivity, with id 0 for a null source and otherwise the group's id and name. Other
	 * codes launch nothing. Results for 148 are handled in onActivityResult, while 140 matches no
	 * branch there and is dropped.
	 */
	public void executeActivity(int requestCode, Object source) {
		Intent i;

		switch (requestCode) {
			case 140:
				i = new Intent(this, ShopActivity.class);
				if(source != null)
					i.putExtra("shopId", (int) source);
				startActivityForResult(i, 140);
				break;
			case 148:
				i = new Intent(this, ShopGroupActivity.class);

				if(source == null) {
					i.putExtra("shopGroupId", 0);
				} else {
					ShopGroup shopGroup = (ShopGroup) source;
					i.putExtra("shopGroupId", shopGroup.shopGroupId);
					i.putExtra("shopGroupName", shopGroup.getName());
				}

				startActivityForResult(i, 148);
				break;
		}
	}

	/**
	 * Packs the tax type and any given defaults into a serializable TaxPacket; a null or empty
	 * list still sends a packet with no default taxes. The edited packet returns under code 111
	 * and is handed to frame.setTaxes.
	 */
	public void executeTaxAssignmentActivity(int taxType, List<DefaultShopTax> taxes) {
		TaxPacket taxPacket = new TaxPacket();
		taxPacket.taxType = taxType;
		if(taxes != null && !taxes.isEmpty()){
			for (DefaultShopTax tax : taxes) {
				taxPacket.addDefaultTax(tax);
			}
		}

		Intent i = new Intent(this, TaxAssignmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taxes", taxPacket);
		i.putExtras(bundle);
		startActivityForResult(i, 111);
	}
	
	/**
	 * Every branch opens keyboardInputActivity with a caption, the default text and
	 * isConfiguration, and numeric fields also set isNumeric. The request code sent is the one
	 * received, so onActivityResult can route the typed value. An unknown code opens nothing.
	 */
	public void executeKeyboardActivity(int requestCode, String defaultValue) {
		Intent i;

		switch (requestCode) {
			case KEYBOARD_FOR_SHOP_FILTER:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("ShopName"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				startActivityForResult(i, KEYBOARD_FOR_SHOP_FILTER);
				break;
			case KEYBOARD_FOR_Z_EMAIL:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("Email"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				startActivityForResult(i, KEYBOARD_FOR_Z_EMAIL);
				break;
			case KEYBOARD_FOR_TIP_BANK_FEE:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("BankFee"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_TIP_BANK_FEE);
				break;
			case KEYBOARD_FOR_TIP_SHOP_FEE:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("ShopFee"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_TIP_SHOP_FEE);
				break;
			// The three tip slots share one caption; passing requestCode through keeps them apart
			// when the result returns.
			case KEYBOARD_FOR_TIP_1:
			case KEYBOARD_FOR_TIP_2:
			case KEYBOARD_FOR_TIP_3:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("Tip") + " (" + MsgCloud.getMessage("Percentage") + ")");
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, requestCode);
				break;
			case KEYBOARD_FOR_TIME_INTERVAL:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("IntervalTime"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_TIME_INTERVAL);
				break;
			case KEYBOARD_FOR_DISCREPANCY_AMOUNT:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("DiscrepancyAmount"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_DISCREPANCY_AMOUNT);
				break;
			case KEYBOARD_FOR_VEHICLE_GEOLOCATION:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("VehicleGeolocation"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_VEHICLE_GEOLOCATION);
				break;
			case KEYBOARD_FOR_MAX_AMOUNT_GENERATE_TICKET:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("MaxAmountToGenerateTicket"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_MAX_AMOUNT_GENERATE_TICKET);
				break;
			case KEYBOARD_FOR_MAX_CASH_AMOUNT_RESIDENTS:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("MaxCashAmountForResidents"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_MAX_CASH_AMOUNT_RESIDENTS);
				break;
			case KEYBOARD_FOR_MAX_CASH_AMOUNT_NON_RESIDENTS:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("MaxCashAmountForNonResidents"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_MAX_CASH_AMOUNT_NON_RESIDENTS);
				break;
			case KEYBOARD_FOR_TIME_INTERVAL_QR:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("QRIntervalTime"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_TIME_INTERVAL_QR);
				break;
			case KEYBOARD_FOR_GIFT_CARD_MAX_AMOUNT:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("GiftCardMaxAmount"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_GIFT_CARD_MAX_AMOUNT);
				break;
			case KEYBOARD_FOR_MAX_CASH_AMOUNT_JURIDIC_PERSONS:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("MaxCashAmountForJuridicPersons"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_MAX_CASH_AMOUNT_JURIDIC_PERSONS);
				break;
			case KEYBOARD_FOR_DEFAULT_DEPOSIT:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("DepositAmount"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_DEFAULT_DEPOSIT);
				break;
			case KEYBOARD_FOR_EAN128_SEPARATOR:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("EAN128Separator"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", false);
				startActivityForResult(i, KEYBOARD_FOR_EAN128_SEPARATOR);
				break;
			case KEYBOARD_FOR_MIN_PERCENTAGE_ADVANCED_PAYMENT:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("MinPercentageAdvancedPayment"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_MIN_PERCENTAGE_ADVANCED_PAYMENT);
				break;
			case KEYBOARD_FOR_KITCHEN_SITUATIONS:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("PrintSituations"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_KITCHEN_SITUATIONS);
				break;
			// Both external URLs share the ExternalURL caption, and each keeps its own request
			// code so the result reaches the right setter.
			case KEYBOARD_FOR_EXTERNAL_RETURN_URL:
			case KEYBOARD_FOR_EXTERNAL_DELIVERY_NOTE_URL:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("ExternalURL"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", false);
				startActivityForResult(i, requestCode);
				break;
			case KEYBOARD_FOR_EXTERNAL_RETURN_MESSAGE:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("InformationMessage"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", false);
				startActivityForResult(i, KEYBOARD_FOR_EXTERNAL_RETURN_MESSAGE);
				break;
			case KEYBOARD_FOR_CORRECTION_MARGIN:
				i = new Intent(this, keyboardInputActivity.class);
				i.putExtra("caption", MsgCloud.getMessage("CorrectionMargin"));
				i.putExtra("defaultValue", defaultValue);
				i.putExtra("isConfiguration", true);
				i.putExtra("isNumeric", true);
				startActivityForResult(i, KEYBOARD_FOR_CORRECTION_MARGIN);
				break;
		}
	}

	/**
	 * When module 20 is active and the document API check returns true, processing stops here.
	 * onDocumentApiCustomerProcessed is the path that feeds a successful document API result back
	 * into this method with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// ret is the keyboard's value extra: it stays empty without an intent and becomes null if
		// the extra is absent. The parse helpers treat both cases as zero.
		String ret = "";
		boolean conversionResult = configuration.getPos().isModuleActive(20)
				&& documentApiController != null && documentApiController.checkResult(requestCode, resultCode, intent, this);

		if (!conversionResult) {
			// Cancelled or failed child activities change nothing.
			if (resultCode == RESULT_OK) {
				if (intent != null)
					ret = intent.getStringExtra("value");

				if (requestCode == 111) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// The edited taxes come back in the same serialized TaxPacket form they
						// were sent in.
						TaxPacket taxPacket = (TaxPacket) bundle.getSerializable("taxes");
						if (taxPacket != null) {
							frame.setTaxes(taxPacket);
						}
					}
				} else if (requestCode == 142) {
					if (intent != null) {
						// A customerId of 0 means no customer was chosen and leaves the default
						// customer unchanged.
						int customerId = intent.getIntExtra("customerId", 0);
						String customerName = intent.getStringExtra("customerName");
						if (customerId != 0) {
							controller.getShopEditor().setDefaultCustomer(customerId, customerName);
						}
					}
				} else if (requestCode == 148) {
					// A deleted group removes the shop's group; otherwise only a positive id
					// replaces it, so an id of 0 changes nothing.
					if (intent.getBooleanExtra("isShopGroupDeleted", false)) {
						frame.removeShopGroup();
					} else {
						int shopGroupId = intent.getIntExtra("shopGroupId", 0);

						if (shopGroupId > 0) {
							frame.setShopGroup(shopGroupId, intent.getStringExtra("shopGroupName"));
						}
					}
				} else if (requestCode == 172) {
					if (intent != null) {
						// A missing ftpInfo extra leaves the shop's FTP settings as they were.
						FtpInfo ftpInfo = (FtpInfo) intent.getSerializableExtra("ftpInfo");
						if (ftpInfo != null) {
							controller.getShopEditor().setDocumentFTP(ftpInfo);
						}
					}
				} else {
					switch (requestCode) {
						case KEYBOARD_FOR_SHOP_FILTER:
							frame.filterShops(ret);
							break;
						case KEYBOARD_FOR_Z_EMAIL:
							frame.setZEmail(ret);
							break;
						case KEYBOARD_FOR_TIP_SHOP_FEE: {
							// Fees and tip percentages drop any % sign and are clamped to 0-100;
							// for example, "12.5%" becomes 12.5.
							double percentage = parsePercentageKeyboardResult(ret);
							controller.getShopEditor().setTipShopFee(percentage);
							break;
						}
						case KEYBOARD_FOR_TIP_BANK_FEE: {
							double percentage = parsePercentageKeyboardResult(ret);
							controller.getShopEditor().setTipBankFee(percentage);
							break;
						}
						case KEYBOARD_FOR_TIP_1: {
							double percentage = parsePercentageKeyboardResult(ret);
							controller.getShopEditor().setTipPercentage1(percentage);
							break;
						}
						case KEYBOARD_FOR_TIP_2: {
							double percentage = parsePercentageKeyboardResult(ret);
							controller.getShopEditor().setTipPercentage2(percentage);
							break;
						}
						case KEYBOARD_FOR_TIP_3: {
							double percentage = parsePercentageKeyboardResult(ret);
							controller.getShopEditor().setTipPercentage3(percentage);
							break;
						}
						case KEYBOARD_FOR_TIME_INTERVAL:
							// Unparsable text leaves the interval at 0, and that 0 is still
							// assigned.
							int timeInterval = 0;

							try {
								timeInterval = Integer.parseInt(ret);
							} catch (Exception ignored) {}

							controller.assignCustomerScreenTimeInterval(timeInterval);
							break;
						case KEYBOARD_FOR_TIME_INTERVAL_QR:
							int timeIntervalQr = 0;

							try {
								timeIntervalQr = Integer.parseInt(ret);
							} catch (Exception ignored) {}

							controller.assignCustomerScreenTimeIntervalQr(timeIntervalQr);
							// Besides the controller, the configuration's customer screen also
							// gets the new QR interval when there is one.
							if (configuration.getCustomerScreen() != null) {
								configuration.getCustomerScreen().timeIntervalQr = timeIntervalQr;
							}
							break;
						case KEYBOARD_FOR_DISCREPANCY_AMOUNT: {
							// Amount fields go through parseBigDecimal, so empty or invalid text
							// stores zero.
							BigDecimal amount = parseBigDecimal(ret);
							controller.getShopEditor().setZDiscrepancyAmount(amount);
							break;
						}
						case KEYBOARD_FOR_VEHICLE_GEOLOCATION: {
							// Unparsable input stays 0 and is then raised to the floor, so both
							// "abc" and "10" store 30.
							int time = 0;

							try {
								time = Integer.parseInt(ret);
							} catch (Exception ignored) {}
							//minimum time is 30
							if(time < 30) time = 30;

							controller.getShopEditor().setVehicleGeolocation(time);
							break;
						}
						case KEYBOARD_FOR_MAX_AMOUNT_GENERATE_TICKET: {
							BigDecimal amount = parseBigDecimal(ret);
							controller.getShopEditor().setMaxAmountToGenerateTicket(amount);
							break;
						}
						case KEYBOARD_FOR_MAX_CASH_AMOUNT_RESIDENTS: {
							BigDecimal amount = parseBigDecimal(ret);
							controller.getShopEditor().setMaxCashAmountForResidents(amount);
							break;
						}
						case KEYBOARD_FOR_MAX_CASH_AMOUNT_NON_RESIDENTS: {
							BigDecimal amount = parseBigDecimal(ret);
							controller.getShopEditor().setMaxCashAmountForNonResidents(amount);
							break;
						}
						case KEYBOARD_FOR_GIFT_CARD_MAX_AMOUNT:
							controller.getShopEditor().setGiftCardMaxAmount(parseBigDecimal(ret));
							break;
						case KEYBOARD_FOR_MAX_CASH_AMOUNT_JURIDIC_PERSONS:
							controller.getShopEditor().setMaxCashAmountForJuridicPersons(parseBigDecimal(ret));
							break;
						case KEYBOARD_FOR_DEFAULT_DEPOSIT:
							controller.getShopEditor().setDefaultDeposit(parseBigDecimal(ret));
							break;
						case KEYBOARD_FOR_EAN128_SEPARATOR:
							controller.getShopEditor().setEan128Separator(ret);
							break;
						case KEYBOARD_FOR_MIN_PERCENTAGE_ADVANCED_PAYMENT:
							// The parsed value is clamped to 0-100: "120" becomes 100.0, "-5"
							// becomes 0.0, and invalid text gives 0.0.
							controller.getShopEditor().setMinPercentageAdvancedPayment(normalizePercentage(parseBigDecimal(ret).doubleValue()));
							break;
						case KEYBOARD_FOR_KITCHEN_SITUATIONS:
							// Values 0 to 200 are stored and other input gets a warning. The
							// second pattern catches negatives, numbers above 200 and any two- or
							// three-character text, such as "250", "-3" or "abc", and asks for a
							// valid value. Anything else, such as "a" or "abcd", is reported as
							// invalid. Empty input does nothing.
							ret = intent.getStringExtra("value");
							if (!ret.isEmpty()) {
								boolean matchesPattern = ret.matches("^(?:[0-9]|[1-9][0-9]|1[0-9]{2}|200)$"); // 0 to 200
								boolean matchesQuestionAnyResultPattern = ret.matches("^(?:-[0-9]+|2[0-9]{3,}|[2-9][0-9]{2,}|201|202|203|...?)$");

								if (matchesPattern) {
									int intResult = Integer.parseInt(ret);
									controller.getShopEditor().setKitchenSituations(intResult);
								} else if (matchesQuestionAnyResultPattern) {
									messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterValidValue"));
								} else {
									messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidValue"));
								}
							}
							break;
						case KEYBOARD_FOR_CORRECTION_MARGIN:
							controller.getShopEditor().setCorrectionMargin(normalizePercentage(parseBigDecimal(ret).doubleValue()));
							break;
						case KEYBOARD_FOR_EXTERNAL_RETURN_URL:
							controller.getShopEditor().setExternalReturnUrl(ret);
							break;
						case KEYBOARD_FOR_EXTERNAL_DELIVERY_NOTE_URL:
							controller.getShopEditor().setExternalDeliveryNoteUrl(ret);
							break;
						case KEYBOARD_FOR_EXTERNAL_RETURN_MESSAGE:
							controller.getShopEditor().setExternalReturnMessage(ret);
							break;
						case CHOOSE_VIDEO:
							// The work is posted 10 ms later on the current thread's looper, so it
							// runs after onActivityResult returns; the progress dialog is shown
							// there before the controller gets the chosen file.
							Handler videoHandler = new Handler();
							videoHandler.postDelayed(() -> {
								showProgressDialog(MsgCloud.getMessage("Saving") + "...");
								String selectedFile = intent.getStringExtra("SELECTED_FILE");
								controller.assignCustomerScreenVideoResource(selectedFile);
							}, 10);
							break;
						case CHANGE_RESOURCE_IMAGE:
							Handler changeResourceHandler = new Handler();
							// Uses the same deferral as the video case; the new image and its
							// original file name replace the resource that onImageClicked marked
							// as current.
							changeResourceHandler.postDelayed(() -> {
								showProgressDialog(MsgCloud.getMessage("Saving") + "...");
								String changeImageSelection = intent.getStringExtra("imageSelection");
								String changeImageSource = intent.getStringExtra("originalFileName");
								controller.assignCustomerScreenImageResource(changeImageSelection, changeImageSource);
							}, 10);
							break;
						case ADD_IMAGE_RESOURCE:
							// Adding an image runs at once, without the deferral used when
							// replacing one.
							showProgressDialog(MsgCloud.getMessage("Saving") + "...");
							String addImageSelection = intent.getStringExtra("imageSelection");
							String addImageSource = intent.getStringExtra("originalFileName");
							controller.addCustomerScreenImageResource(addImageSelection, addImageSource);
							break;
						case HEADER_IMAGE_TICKET:
						case FOOTER_IMAGE_TICKET:
						case HEADER_IMAGE_INVOICE:
						case FOOTER_IMAGE_INVOICE:
							if (intent != null) {
								ret = intent.getStringExtra("imageSelection");
								// data stays null when no path comes back or the file cannot be
								// loaded, and that null is still passed to the setter.
								byte[] data = null;
								try {
									if (ret != null)
										data = FileUtils.loadFileData(ret);
								} catch (Exception ignored) {
								}

								if (requestCode == HEADER_IMAGE_TICKET) {
									controller.setHeaderImage(data);
								} else if (requestCode == HEADER_IMAGE_INVOICE) {
									controller.setHeaderImageInv(data);
								} else if (requestCode == FOOTER_IMAGE_TICKET) {
									controller.setFooterImage(data);
								} else {
									// The final else covers FOOTER_IMAGE_INVOICE, the only code
									// left in this group.
									controller.setFooterImageInv(data);
								}

								// Refreshes the images popup from the current shop: type 1 after a
								// ticket image, type 9 after an invoice image.
								if (requestCode == HEADER_IMAGE_TICKET || requestCode == FOOTER_IMAGE_TICKET) {
									imagesToPrintPopup.setDataSource(1, controller.getCurrentShop().shop);
								} else {
									imagesToPrintPopup.setDataSource(9, controller.getCurrentShop().shop);
								}
							}
					}
				}
			}
		}
	}

	/**
	 * Clamps to 0-100 before converting; BigDecimal.valueOf goes through Double.toString, so 150
	 * gives 100.0 and 42.5 stays 42.5.
	 */
	private BigDecimal normalizePercentage(double value){
		return BigDecimal.valueOf(Math.min(Math.max(value, 0), 100));
	}

	/**
	 * Returns BigDecimal.ZERO for null, empty or unparsable text. The constructor needs a dot as
	 * decimal separator, so "12.50" gives 12.50 while "12,50" gives zero.
	 */
	private BigDecimal parseBigDecimal(String value) {
		BigDecimal result = BigDecimal.ZERO;

		if (value != null && !value.isEmpty()) {
			try {
				result = new BigDecimal(value);
			} catch (Exception ignored) {
			}
		}

		return result;
	}

	/**
	 * Removes every % sign, parses the rest as a double and clamps it to 0-100: "15%" gives 15.0,
	 * "150" gives 100 and "-3" gives 0; null, empty or invalid text gives 0.
	 */
	private double parsePercentageKeyboardResult(String value){
		double result = 0;

		if(value != null && !value.isEmpty()){
			value = value.replaceAll("%", "");
			try{
				result = Double.parseDouble(value);

				if(result < 0) result = 0;
				else if(result > 100) result = 100;
			}catch (Exception ignored){}
		}

		return result;
	}

	/**
	 * The chosen path returns in the SELECTED_FILE extra, which the CHOOSE_VIDEO branch of
	 * onActivityResult reads.
	 */
	public void executeFileSelectionActivity(int requestCode) {
		Intent i = new Intent(this, FileNavigationActivity.class);
		startActivityForResult(i, requestCode);
	}

	/**
	 * The minimum image size follows the customer display: 800 by 480 for the one display model
	 * checked here, and 1920 by 1080 for any other model or when no display device is reported.
	 */
	public void executeImageSelectionActivity(int requestCode) {
		Intent i = new Intent(this, ImageSelectionActivity.class);

		if (DevicesProvider.getDisplayDev() != null && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())) {
			i.putExtra("minWidth", 800);
			i.putExtra("minHeight", 480);
		} else {
			i.putExtra("minWidth", 1920);
			i.putExtra("minHeight", 1080);
		}

		startActivityForResult(i, requestCode);
	}

	@Override
	public void onChooseVideo() {
		executeFileSelectionActivity(CHOOSE_VIDEO);
	}

	/**
	 * Removes only the first resource, the one a video screen uses; an empty list leaves the
	 * screen unchanged.
	 */
	@Override
	public void clearVideo() {
		if (!controller.getCustomerScreenEditor().getCustomerScreen().getResourceList().isEmpty()) {
			CustomerScreenResource sr = controller.getCustomerScreenEditor().getCustomerScreen().getResourceList().get(0);
			controller.removeCustomerScreenResource(sr);
		}
	}

	/**
	 * Runs on the UI thread so it can be called from any thread. For a video screen it clears the
	 * thumbnail when there is no resource and otherwise loads the first resource's file. For an
	 * images screen it reloads the images popup, and other types change nothing.
	 */
	public void refreshCustomerScreen(CustomerScreen customerScreen) {
		runOnUiThread(() -> {
			if (customerScreen.resourceType == 101) {
				if (customerScreen.getResourceList().isEmpty()) {
					customerScreenVideoPopup.clearVideoThumbnail();
					return;
				}
				CustomerScreenResource sr = customerScreen.getResourceList().get(0);
				File resourceFile = controller.getCustomerScreenEditor().getCustomerScreenResourceFile(sr);
				if (resourceFile != null) {
					customerScreenVideoPopup.loadVideoThumbnail(resourceFile.getAbsolutePath());
				}
			} else if (customerScreen.resourceType == 100) {
				customerScreenImagesPopup.setDataSource(customerScreen);
			}
		});
	}

	@Override
	public void onImagesOrderChanged(List<CustomerScreenResource> imageResources) {
		controller.changeCustomerScreenResourcesOrder(imageResources);
	}

	/**
	 * Action 1000 deletes the resource. Action 101 marks it as the current resource and opens
	 * image selection, whose CHANGE_RESOURCE_IMAGE result replaces it. Other actions are ignored.
	 */
	@Override
	public void onImageClicked(int action, CustomerScreenResource resource) {
		switch (action) {
			case 1000:
				controller.removeCustomerScreenResource(resource);
				break;
			case 101:
				controller.assignCurrentScreenResource(resource);
				executeImageSelectionActivity(CHANGE_RESOURCE_IMAGE);
				break;
		}
	}

	@Override
	public void onAddNewImage() {
		executeImageSelectionActivity(ADD_IMAGE_RESOURCE);
	}

	/**
	 * isAdded stops a second show while the dialog is still attached; onColorSelected later
	 * compares the dialog's tag with "primary" and "on_primary".
	 */
	public void showColorPickerDialog(String tag, int dialogId, int color) {
		if (!this.colorPickerDialog.isAdded()) {
			this.colorPickerDialog.setTitle(MsgCloud.getMessage("PickAColor"));
			this.colorPickerDialog.show(getSupportFragmentManager(), tag, dialogId, color);
		}
	}

	/**
	 * Picks the target by the dialog's tag, not by dialogId: "primary" and "on_primary" set the
	 * two shop colors, and any other tag is ignored.
	 */
	@Override
	public void onColorSelected(int dialogId, String colorHex) {
		if (Objects.equals(colorPickerDialog.getTag(), "primary")) {
			controller.getShopEditor().setShopPrimaryColor(colorHex);
		} else if (Objects.equals(colorPickerDialog.getTag(), "on_primary")) {
			controller.getShopEditor().setShopOnPrimaryColor(colorHex);
		}
	}

	/**
	 * Shows the exception's message under a Warning title; document API failures are reported this
	 * way.
	 */
	public void showException(Exception e) {
		messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
	}

	/**
	 * Switches to the UI thread. On success the data goes through onActivityResult under the
	 * original request code, so a customer chosen through the API with code 142 becomes the
	 * default customer, just like one from CustomerSelectionActivity.
	 */
	@Override
	public void onDocumentApiCustomerProcessed(boolean checkResult, Intent data, String error, int requestCode) {
		runOnUiThread(() -> {
			if (checkResult) {
				onActivityResult(requestCode, RESULT_OK, data);
			} else {
				this.showException(new Exception(error));
			}
		});
	}

	/**
	 * Both paths use request code 142: the document API when its module is active and handles
	 * CustomerSelection, and CustomerSelectionActivity otherwise.
	 */
	public void showCustomerSelection() {
		if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
			documentApiController.processCustomerSelection(null, 142, this);
		} else {
			Intent intent = new Intent(this, CustomerSelectionActivity.class);
			startActivityForResult(intent, 142);
		}
	}

	/**
	 * Passes the current shop's FTP settings in; the edited FtpInfo returns under code 172.
	 */
	public void showFtpConfiguration() {
		Intent i = new Intent(this, FtpConfigActivity.class);
		i.putExtra("ftpInfo", controller.getCurrentShopConfiguration().documentFTP);
		startActivityForResult(i, 172);
	}

	public void showLanguageSelectionPopUp() {
		languageSelectionPopup.show();
	}

	/**
	 * Posted to the UI thread; the two result codes given here come back through
	 * onMessageBoxResult.
	 */
	public void showAssessmentWarning() {
		runOnUiThread(() -> {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AssessmentPriceListRemovedFromShop"), MESSAGE_BOX_LOSE_CHANGES, MsgCloud.getMessage("Cancel"), 2, MESSAGE_BOX_KEEP_CHANGES, MsgCloud.getMessage("Continue"), 1, false);
		});
	}

	/**
	 * LOSE_CHANGES drops the pending price list relation by replacing it with a newly built one.
	 * KEEP_CHANGES saves its type, ids and shop ids through the frame. Other results are ignored.
	 */
	@Override
	public void onMessageBoxResult(int i, boolean b, int result) {
		switch (result) {
			case MESSAGE_BOX_LOSE_CHANGES:
				controller.priceListShopRelation = new ShopListController.PriceListShopRelation();
				break;
			case MESSAGE_BOX_KEEP_CHANGES:
				frame.saveShopRelation(controller.priceListShopRelation.type, controller.priceListShopRelation.ids, controller.priceListShopRelation.shopIds);
				break;
		}
	}

	/**
	 * The checked ConnectionException is rethrown unchecked, so a connection failure reaches the
	 * caller as a RuntimeException.
	 */
	public List<Integer> getShopRequiredAttributes() {
		try {
			return controller.getShopRequiredAttributes();
		} catch (ConnectionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does nothing while the picker is already showing; otherwise the picker opens at the given
	 * time of day.
	 */
	void showTimeInput(Time time){
		if(timePickerDialog.isAlreadyShowing()) return;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		timePickerDialog.setCurrentTime(calendar);
		timePickerDialog.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * All fields are zeroed before hour and minute are applied, so seconds and milliseconds are 0
	 * and every pick has the same date part; for example, 14 and 5 give a Time that prints as
	 * 14:05:00.
	 */
	@Override
	public void onTimePickedUp(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(0,0,0,0,0,0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.MILLISECOND, 0);
		Time time = new Time(calendar.getTime().getTime());
		controller.getShopEditor().setRuptureTime(time);
	}

	/**
	 * Lite mode is checked first and short-circuits, so at most one restriction message appears; a
	 * restricted section shows liteMessageBox and the method returns true.
	 */
	public boolean isRestricted(ShopHeaderType shopHeaderType) {
		return restrictedByLite(shopHeaderType) || restrictedByBasic(shopHeaderType);
	}

	/**
	 * Only applies in lite mode: each listed section type shows its own feature page in
	 * liteMessageBox and returns true, while unlisted types, or any type outside lite mode, return
	 * false.
	 */
	private boolean restrictedByLite(ShopHeaderType shopHeaderType) {
		if (configuration.getLocalConfiguration().isLiteMode) {
			if (shopHeaderType == ShopHeaderType.properties) {
				liteMessageBox.show(this, FeatureURL.shopProperties, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.localnetwork) {
				liteMessageBox.show(this, FeatureURL.shopNetwork, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.tipsManagement) {
				liteMessageBox.show(this, FeatureURL.shopTips, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.currency) {
				liteMessageBox.show(this, FeatureURL.shopCurrency, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.priceList) {
				liteMessageBox.show(this, FeatureURL.shopPriceList, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.discountReason) {
				liteMessageBox.show(this, FeatureURL.shopDiscountReason, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.returnReason) {
				liteMessageBox.show(this, FeatureURL.shopReturnReason, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.cancellationReason) {
				liteMessageBox.show(this, FeatureURL.shopCancellationReason, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.cashOutReason) {
				liteMessageBox.show(this, FeatureURL.shopCashOutReason, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.labelTemplates) {
				liteMessageBox.show(this, FeatureURL.shopLabelTemplates, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.labelDesign) {
				liteMessageBox.show(this, FeatureURL.shopLabelDesign, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.serviceType) {
				liteMessageBox.show(this, FeatureURL.shopServiceType, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.vehicle) {
				liteMessageBox.show(this, FeatureURL.shopVehicle, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.zone) {
				liteMessageBox.show(this, FeatureURL.shopZone, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.cardType) {
				liteMessageBox.show(this, FeatureURL.shopCard, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.externalLink) {
				liteMessageBox.show(this, FeatureURL.shopExternalLink, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.omnichannel) {
				liteMessageBox.show(this, FeatureURL.omnichannel, configuration);
				return true;
			}
		}

		return false;
	}

	/**
	 * With a basic license only the cash count and seller sections are blocked, each with its own
	 * feature page.
	 */
	private boolean restrictedByBasic(ShopHeaderType shopHeaderType) {
		if (configuration.isBasicLicense()) {
			if (shopHeaderType == ShopHeaderType.cashcount) {
				liteMessageBox.show(this, FeatureURL.shopCash, configuration);
				return true;
			} else if (shopHeaderType == ShopHeaderType.seller) {
				liteMessageBox.show(this, FeatureURL.shopSeller, configuration);
				return true;
			}
		}

		return false;
	}

	/**
	 * Lets views holding this activity show a message through the shared message box.
	 */
	public void showMessage(String title, String message) {
		messageBox.show(title, message);
	}
}
