/*
 * Hosts the screen for viewing and editing terminal-type profiles. It wires the layout's menu,
 * frame, popups and message box, then hands loading, saving, cancelling and deleting to the
 * injected PosTypeController. The frame calls public methods here to open pickers: keyboard input,
 * tax, currency, payment mean, price list, service type screens and option popups. Their answers
 * come back through onActivityResult, the result launcher or popup listeners, which write the
 * chosen value into the controller for the frame's current parameter. Cloud services load print
 * templates and consumable categories asynchronously, and their callbacks switch to the UI thread
 * before touching views.
 */
package icg.android.posType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.OnSaleOnHoldLoaderListener;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.PrintTemplatesService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnConsumableCategoriesListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.serviceType.ServiceTypeActivity;
import icg.android.start.R;
import icg.android.taxList.TaxListActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.print.PrintTemplateRegister;
import icg.tpv.entities.print.PrintTemplateRegisterList;
import icg.tpv.entities.product.ConsumableCategory;
import icg.tpv.entities.product.ConsumableCategoryList;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listeners of the menu, popups, message box, hub proxy, document loader and both
 * cloud services, so those callbacks all arrive on this activity.
 */
public class PosTypeActivity extends Hilt_PosTypeActivity implements OnMenuSelectedListener, OnOptionsPopupListener, OnSaleOnHoldLoaderListener,
OnMessageBoxEventListener, OnServiceTypesPopupListener, HubProxyListener, OnPrintTemplatesServiceListener, OnConsumableCategoriesListener {

	/**
	 * These fields are filled by injection after construction, so they are read from onCreate
	 * onward and not from the constructor.
	 */
	@Inject
	PosTypeController controller;
	@Inject
	ServiceTypeManager serviceTypeManager;
	@Inject
	DaoServiceType daoServiceType;
	@Inject
	HubProxy hubProxy;
	@Inject
	SaleOnHoldLoader saleOnHoldLoader;
	
	private MainMenuPosType mainMenu;
	private MessageBox messageBox;
	private PosTypeFrame frame;
	private OptionsPopup optionsPopup;
	private ServiceTypesPopup serviceTypesPopup;
	private LiteMessageBox liteMessageBox;
	/**
	 * Item handed to the service-type edit screen. The result callback writes the returned price
	 * list back into this same object, so it must be set before launching.
	 */
	private ServiceTypesPopup.ServiceTypeItem currentServiceTypeItem;
	private ActivityResultLauncher<Intent> serviceTypeActivityLauncher;
	
	/**
	 * Dialog ids let the shared message box and options popup callbacks tell which query or picker
	 * produced a result. The 200s are used with the message box and the 500s with the options
	 * popup.
	 */
	public final int MSGBOX_CANCEL_DELETE = 200;
	public final int MSGBOX_CONFIRM_DELETE = 201;
	public final int ROUNDING_MODE_SELECTOR = 500;
	public final int MARK_LINES_PENDING_TO_DELIVER_MODE_SELECTOR = 501;
	public final int DEFAUL_SERVICE_TYPE_SELECTOR = 502;
	public final int PRINT_TEMPLATE_SELECTOR = 503;
	public final int SERVICE_TYPE_SELECTION_MODE = 504;
	public final int CATEGORIES_SELECTION_MODE = 505;
	public final int ASK_FOR_COVERS_SELECTOR = 506;

	private PrintTemplatesService printTemplatesService;
	private ProductsService productsService;
	/**
	 * Cache of the categories fetched from the cloud, null until the first load. Once set,
	 * getCategories reopens the picker without another request.
	 */
	private ConsumableCategoryList loadedConsumableCategoryList;
	
	/**
	 * Service type whose price list is being chosen. It is set before the price-list picker starts
	 * and read when request 76 returns.
	 */
	private int currentServiceTypeId;
	private LayoutHelperPosType layoutHelper;

	public PosTypeActivity() {
		loadedConsumableCategoryList = null;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.postype);

		mainMenu = findViewById(R.id.mainMenu);

		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
		
		mainMenu.setOnMenuSelectedListener(this);
		
		messageBox = findViewById(R.id.messageBox);
		 
		frame = findViewById(R.id.frame);
		frame.setActivity(this);
		frame.setController(controller);
		// Tells the frame which terminal type the running terminal uses, taken from the
		// configuration.
		frame.currentTerminalType = configuration.getPosType().id;
		
		saleOnHoldLoader.setOnDocumentLoaderListener(this);
    
		// Starts the on-hold check early. The answer arrives later in onSalesOnHoldChecked and
		// sets frame.existSalesOnHold.
		checkIfExistSalesOnHold();
		 
		optionsPopup = findViewById(R.id.optionsPopup);		
		optionsPopup.setOnOptionsPopupListener(this);
		
		serviceTypesPopup = findViewById(R.id.serviceTypesPopup);
		serviceTypesPopup.setItemsSource(configuration, serviceTypeManager, daoServiceType);
		serviceTypesPopup.setListener(this);
		// The popup is configured here but stays hidden until selectServiceTypes shows it.
		serviceTypesPopup.hide();
		
		liteMessageBox = findViewById(R.id.liteMessageBox);
		
	  	// License flags default to this terminal's configuration. A licenseType extra, when
	  	// present, overrides all three below.
	  	boolean isRestaurantLicense = configuration.isRestaurantLicense();
	  	boolean isHairdresser = configuration.isHairDresserLicense();
		boolean isHiOrder = configuration.isHiOrderLicense();
	  	
	  	Bundle extrabundle = getIntent().getExtras();
	  	if (extrabundle != null) {
		 	// A positive posTypeId opens just that profile: the New option is hidden and the frame
		 	// is limited to one type. A missing key gives -1, and any id of 0 or less falls back
		 	// to listing all types, so posTypeId 0 behaves like no extra.
		 	int posTypeId = extrabundle.getInt("posTypeId", -1);
		 	if (posTypeId > 0) {
				mainMenu.hideNewOption();
				frame.onlyOneTerminalType = true;
				loadPosType(posTypeId);
			} else {
				frame.loadPosTypes();
				// forceNew set to true opens the base-type selection right after listing, as menu
				// option 8 does.
				if (extrabundle.containsKey("forceNew"))
					if (extrabundle.getBoolean("forceNew"))
						frame.showBasePosTypeSelection();
			}
		 	
			LicenseType posLicenseType = (LicenseType)extrabundle.getSerializable("licenseType");
			if (posLicenseType != null) {
				// At most one flag becomes true for a given license value. Any other license value
				// clears all three.
				isRestaurantLicense = posLicenseType == LicenseType.REST;
				isHairdresser = posLicenseType == LicenseType.HAIRDRESSER;
				isHiOrder = posLicenseType == LicenseType.HIORDER;
			}
			
	  	} else {
	  		frame.loadPosTypes();
	  	}
	  	
	  	// Runs after both branches, so the frame gets the final flags whichever path was taken.
	  	frame.setProgramType(isRestaurantLicense, isHairdresser, isHiOrder);
		 		 
	  	messageBox.setOnMessageBoxEventListener(this);

		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
	  	// Both services are built from the local configuration and report back to this activity
	  	// through its listener methods.
	  	printTemplatesService = new PrintTemplatesService(localConfiguration);
	  	printTemplatesService.setOnResolutionNumbersServiceListener(this);

		productsService = new ProductsService(localConfiguration);
		productsService.setConsumableCategoriesListener(this);

		layoutHelper = new LayoutHelperPosType(this);
		configureLayout();

		// Registration has to happen during onCreate, because registerForActivityResult is only
		// allowed before the activity is started.
		registerActivityResults();
   	}

	private void configureLayout() {

		// Hands the views to the layout helper for sizing; both popups are centred.
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);
		layoutHelper.centerPopup(optionsPopup);
		layoutHelper.centerPopup(serviceTypesPopup);
	}

	/**
	 * Exposes the configuration this activity holds to callers outside it.
	 */
	public IConfiguration getConfiguration() {
		return configuration;
	}
	
	@Override
	public void onMenuSelected(Object sender, int option) {
		// Option 8 starts a new profile by choosing a base type, 2 saves, 5 cancels pending edits
		// and 1 closes the screen; any other id does nothing. Save and cancel open a progress
		// dialog that is not hidden here.
		switch (option) {
			case 8:
				frame.showBasePosTypeSelection();
				break;
			case 2:
				showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
				controller.saveChanges();
				break;
			case 5:
				showProgressDialog(MsgCloud.getMessage("Canceling"));
				controller.cancelChanges();
				break;
			case 1:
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
	
	private void registerActivityResults() {
		
		// The edit screen's ServiceType is read from the static LargeIntentData holder rather than
		// the intent; the intent only has to be non-null. On OK, the returned price list id and
		// name are copied onto currentServiceTypeItem, which onServiceTypeEditSelected set before
		// launching. A cancelled result or an empty holder leaves the item unchanged.
		serviceTypeActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			
			if (result.getResultCode() == Activity.RESULT_OK) {
				
				Intent data = result.getData();
				if (data != null) {
					ServiceType serviceType = (ServiceType) LargeIntentData.getLargeData();
					if (serviceType != null) {
						currentServiceTypeItem.priceListId = serviceType.priceListId;
						currentServiceTypeItem.priceListName = serviceType.priceListName;
					}
				}
			}
		});
	}
		
	/**
	 * The caller picks the request code, and onActivityResult handles 51 as a new profile name and
	 * 52 as a rename. The caption is always the profile-name text.
	 */
	public void showKeyboardActivity(int resultCode, String text) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("ProfileName"));
		intent.putExtra("defaultValue", text);
		
		startActivityForResult(intent, resultCode);
	}
	
	/**
	 * Uses request code 50, whose result is stored as the value of the frame's current parameter.
	 */
	public void showKeyboardForStringParameter(String parameterName, String text) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", parameterName);
		intent.putExtra("defaultValue", text);
		
		startActivityForResult(intent, 50);
	}

	/**
	 * Unlike the text variants, no defaultValue extra is sent. When called with 53, the typed
	 * value goes to frame.updateNumericParam.
	 */
	public void showKeyboardNumericActivity(int resultCode, String text) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", text);
		intent.putExtra("isNumeric", true);
		
		startActivityForResult(intent, resultCode);
	}

	/**
	 * Request 110. The list can return noneSelected, which clears the lookup to id 0 and an empty
	 * name.
	 */
	public void selectServiceChargeTax() {		 
		Intent intent = new Intent(this, TaxListActivity.class);
		intent.putExtra("showRemoveButton", true);
		startActivityForResult(intent, 110);
	}

	/**
	 * Request 112, handled like the tax picker, with currencyId and currencyName as the result
	 * extras.
	 */
	public void selectCurrency() {
		Intent intent = new Intent(this, CurrencyListActivity.class);
		intent.putExtra("showRemoveButton",true);
		startActivityForResult(intent, 112);
	}

	/**
	 * Request 144. Its result passes through extra id checks in onActivityResult before it is
	 * stored.
	 */
	public void selectPaymentMean() {
		Intent intent = new Intent(this, PaymentMeanListActivity.class);
		intent.putExtra("showRemoveButton",true);
		startActivityForResult(intent, 144);
	}

	/**
	 * Request 179. On return the current profile is reloaded, so changes made on that screen show
	 * up here.
	 */
	public void showPosTypePaymentMeans() {

		Intent intent = new Intent(this, PosTypePaymentMeanActivity.class);
		intent.putExtra("posTypeId", controller.getCurrentPosType().id);
		startActivityForResult(intent, 179);
	}

	@Override
	public void onServiceTypePriceListComboSelected(int serviceTypeId) {
		
		// Remembers which service type is being edited, then opens the price-list picker under
		// request 76. The answer is stored through setServiceTypePriceListParameter in
		// onActivityResult.
		this.currentServiceTypeId = serviceTypeId;

		Intent intent = new Intent(this, PriceListSelectionActivity.class);
		intent.putExtra("isConfiguration", false);
		intent.putExtra("isFilteredByDates", true);
		intent.putExtra("isNewButtonVisible", false);
		startActivityForResult(intent, 76);
	}
	
	@Override
	public void onServiceTypeEditSelected(ServiceTypesPopup.ServiceTypeItem serviceTypeItem) {

		currentServiceTypeItem = serviceTypeItem;

		ServiceType serviceType = new ServiceType();
		serviceType.serviceTypeId = serviceTypeItem.id;
		serviceType.name = serviceTypeItem.name;
		serviceType.priceListId = serviceTypeItem.priceListId;
		serviceType.priceListName = serviceTypeItem.priceListName;

		Intent intent = new Intent(this, ServiceTypeActivity.class);
		// The ServiceType travels through the static LargeIntentData holder, not as an extra. The
		// result callback reads the same holder.
		LargeIntentData.setLargeData(serviceType);
		
		intent.putExtra("isConfiguration", true);
		intent.putExtra("serviceTypeId", serviceTypeItem.id);
		intent.putExtra("isDefaultService", ServiceType.isDefaultServiceType(serviceTypeItem.id));
		
		serviceTypeActivityLauncher.launch(intent);
	}
			
	/**
	 * Maps the parameter to a document type and asks the cloud for its templates. The popup opens
	 * in onPrintTemplatesLoaded, or onError shows the message; parameter ids outside 250 to 261
	 * map to 0.
	 */
	public void getPrintTemplates(int parameterTypeId) {
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
		int docType = getDocTypeFromPosTypeParam(parameterTypeId);
		printTemplatesService.loadPrintTemplatesByDocTypeId(docType);
	}

	public void getCategories() {

		// Second and later calls reuse the cached list, so the popup opens without a progress
		// dialog or a network call.
		if (loadedConsumableCategoryList != null) {
			onConsumableCategoriesLoaded(loadedConsumableCategoryList);
		} else {
			showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
			productsService.loadConsumableCategories();
		}
	}

	public void selectDefaultServiceType() {
		
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		// Option ids are the values stored for the parameter: 1, 2, 4 and 5 are offered.
		// onOptionSelected writes the chosen id and caption to the current parameter.
		optionsPopup.setDialogId(DEFAUL_SERVICE_TYPE_SELECTOR);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
	
		optionsPopup.addOption(1, MsgCloud.getMessage("Local"), null);
		// TakeAway is localized by country code, unlike the other captions.
		optionsPopup.addOption(2, MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), null);
		optionsPopup.addOption(4, MsgCloud.getMessage("DriveThrough"), null);
		optionsPopup.addOption(5, MsgCloud.getMessage("Table"), null);
		
 
		optionsPopup.show();
	}	
		
	public void selectServiceTypeSelectionMode() {
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(DEFAUL_SERVICE_TYPE_SELECTOR);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

		// Offers No, OnTotalize and OnSaleStart as stored values 1 to 3.
		optionsPopup.addOption(1, MsgCloud.getMessage("No"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("OnTotalize"), null);
		optionsPopup.addOption(3, MsgCloud.getMessage("OnSaleStart"), null);

		optionsPopup.show();
	}

	/**
	 * Fills the service-types popup from records, or from a title in the overload below. The
	 * user's choice comes back through onServiceTypesSelected.
	 */
	public void selectServiceTypes(List<SystemParameterRecord> serviceTypes) {
		serviceTypesPopup.setServiceTypes(serviceTypes);
		serviceTypesPopup.show();
	}

	public void selectServiceTypes(String title) {
		serviceTypesPopup.setServiceTypes(title);
		serviceTypesPopup.show();
	}

	public void confirmPosTypeDeletion() {		
		// Only the Delete button's id (201) triggers deletion in onMessageBoxResult; Cancel (200)
		// falls through and does nothing.
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeletePosType"),
				MSGBOX_CANCEL_DELETE, MsgCloud.getMessage("Cancel"), 2,
				MSGBOX_CONFIRM_DELETE, MsgCloud.getMessage("Delete"), 2, false);
	}

	@Override
	public void onMessageBoxResult(int dialogId, boolean result, int optionSelected) {
		
		switch (dialogId) {
			case MSGBOX_CONFIRM_DELETE:
				showProgressDialog(MsgCloud.getMessage("Deleting"));
				controller.delete();
				break;
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so cancelled pickers change nothing. Requests 76,
		// 110, 112, 144 and 179 are checked first and each returns; the text-input codes 50 to 53
		// go through the switch.
		if (resultCode == Activity.RESULT_OK) {
			
			if (requestCode == 76) {
				
				// Missing extras yield id 0 and a null name.
				int id = data.getIntExtra("priceListId", 0);
				String name = data.getStringExtra("priceListName");
				
				controller.setServiceTypePriceListParameter(currentServiceTypeId, id, name);
				return;
			}
			
			if (requestCode == 110) {
				boolean noneSelected = data.getBooleanExtra("noneSelected", false);
				if (noneSelected) {
					controller.setParameterValueForLookUp(frame.getCurrentParam(), 0, "");
				} else {
					int id = data.getIntExtra("taxId", 0);
					String name = data.getStringExtra("taxName");
		
					controller.setParameterValueForLookUp(frame.getCurrentParam(), id, name);
				}
				return;
			}
			
			if (requestCode == 112) {
				boolean noneSelected = data.getBooleanExtra("noneSelected", false);
				int id = data.getIntExtra("currencyId", 0);
				String name = data.getStringExtra("currencyName");
				
				if (noneSelected) {
					controller.setParameterValueForLookUp(frame.getCurrentParam(), 0, "");
					return;
				}
					
				controller.setParameterValueForLookUp(frame.getCurrentParam(), id, name);
				return;
			}

			if (requestCode == 144) {
				boolean noneSelected = data.getBooleanExtra("noneSelected", false);
				int id = data.getIntExtra("paymentMeanId", 0);
				String name = data.getStringExtra("paymentMeanName");

				// For parameters 238, 239 and 240, any payment mean or none is accepted. The
				// 1000003 check below applies only to other parameters.
				if ((frame.getCurrentParam().id == 238) ||
					(frame.getCurrentParam().id == 239) ||
					(frame.getCurrentParam().id == 240)) {

					if (noneSelected) {
						controller.setParameterValueForLookUp(frame.getCurrentParam(), 0, "");
						return;
					}

					controller.setParameterValueForLookUp(frame.getCurrentParam(), id, name);
					return;
				}

				if (noneSelected) {
					controller.setParameterValueForLookUp(frame.getCurrentParam(), 0, "");
					return;
				}

				// Rejecting this id shows a warning and leaves the parameter's previous value in
				// place.
				if (id == 1000003) {
					showException(new Exception(MsgCloud.getMessage("CantSelectPaymentMean")));
					return;
				}

				controller.setParameterValueForLookUp(frame.getCurrentParam(), id, name);
				return;
			}

			if (requestCode == 179) {
				loadPosType(controller.getCurrentPosType().id);
				return;
			}

			switch (requestCode) {
			// Result of showKeyboardForStringParameter: the text becomes the current parameter's
			// value.
			case 50:
				String newValue = data.getStringExtra("value");
				controller.setParameterValue(frame.getCurrentParam(), newValue);
				break;
			// A new profile is created with the typed name.
			case 51:
				String name = data.getStringExtra("value");
				frame.newPosType(name);
				break;
			// Renames the loaded profile.
			case 52:
					newValue = data.getStringExtra("value");
					controller.setPosTypeName(newValue);
					break;
			// Result of the numeric keyboard, applied by the frame.
			case 53:
				newValue = data.getStringExtra("value");
				frame.updateNumericParam(newValue);
				break;
			}
		}
	}

	@Override
	public void onServiceTypesSelected(int code, int count, List<SystemParameterRecord> serviceTypes) {
		// some code is the same as in updateSelectedServiceTypesByUser method
		updateSelectedServiceTypes(code, count);
		// updateSelectedServiceTypes sets the lookup with the code as id; the next call sets it
		// again with the record list, then passes the built details to the controller.
		updateSelectedServiceTypesByUser(serviceTypes, count);
	}

	public void updateSelectedServiceTypes(int code, int count) {
		// Stores code as the lookup id, with a caption from getServicesTypesDescription.
		controller.setParameterValueForLookUp(frame.getCurrentParam(), code, getServicesTypesDescription(count));
	}

	public void updateSelectedServiceTypesByUser(List<SystemParameterRecord> serviceTypes, int count) {

		// Builds one INTEGER PosTypeParam per selected service. Each record detail with a positive
		// intValue becomes a child with id 1; otherwise a non-empty stringValue becomes a child
		// with id 2; details with neither are dropped. The lookup parameter gets the raw records
		// and the caption, and the controller receives the built list.
		List<PosTypeParam> details = new ArrayList<>();
		// Ids are assigned from 500 upward in list order, so three services get 500, 501 and 502.
		int serviceTypeId = 500;
		for (SystemParameterRecord service : serviceTypes) {

			PosTypeParam detail = new PosTypeParam();
			detail.id = serviceTypeId;
			detail.parameterType = PosTypeParam.ParameterType.INTEGER;
			detail.setValue(service.intValue);

			serviceTypeId++;

			for (SystemParameterRecord productFamilyOrDocType : service.getDetails()) {

				if (productFamilyOrDocType.intValue > 0)
					detail.getDetails().add(getPosTypeParamDetail(productFamilyOrDocType.intValue, 1, PosTypeParam.ParameterType.INTEGER));
				else if (productFamilyOrDocType.stringValue != null && !productFamilyOrDocType.stringValue.isEmpty())
					detail.getDetails().add(getPosTypeParamDetail(productFamilyOrDocType.stringValue, 2, PosTypeParam.ParameterType.STRING));
			}

			details.add(detail);
		}

		controller.setParameterValueForLookUp(frame.getCurrentParam(), serviceTypes, getServicesTypesDescription(count));
		controller.updateSelectedServiceTypesByUser(details);
	}

	private String getServicesTypesDescription(int count) {
		// For example, count 0 gives the upper-cased None text, and count 3 gives "3", two spaces,
		// then the upper-cased Types text.
		if (count == 0)
			return MsgCloud.getMessage("None").toUpperCase();
		return count + "  " + MsgCloud.getMessage("Types").toUpperCase();
	}

	private PosTypeParam getPosTypeParamDetail(Object value, int id, PosTypeParam.ParameterType type) {

		// Builds a new parameter with the given id, type and value, used for the child entries
		// above.
		PosTypeParam clone = new PosTypeParam();
		clone.id = id;
		clone.parameterType = type;
		clone.setValue(value);
		return clone;
	}

	@Override
	public void onServiceTypePriceListDeleted(int serviceTypeId) {
		// Deleting a service type's price list stores id 0 and an empty name, the same shape as a
		// cleared lookup.
		controller.setServiceTypePriceListParameter(serviceTypeId, 0, "");
	}
	
	public void showException(final Exception ex) {
		
        // Posts to the UI thread so that background callbacks can use it. It also hides any
        // progress dialog left open by the request that failed.
        runOnUiThread(new Runnable() {
            public void run() {
            	hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
            }
        });
	}
	
	private void checkIfExistSalesOnHold() {
		
		// The listener is registered before the query, so the answer reaches onSalesOnHoldChecked.
		hubProxy.setListener(this);
		hubProxy.existsSalesOnHold(configuration.getPos().posId);
	}

	@Override
	public void onHeadersLoaded(List<DocumentHeader> headers) {
		// Any held header means sales exist. This and onSalesOnHoldChecked write the same flag, so
		// the answer that arrives last wins.
		frame.existSalesOnHold = !headers.isEmpty();
	}

	@Override
	public void onException(Exception ex) {
		showException(ex);
	}

	public void showRoundTotalOptions() {

		// Values 0 to 6 are offered for every country; 7 to 10 are added only when the
		// configuration reports Colombia.
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(ROUNDING_MODE_SELECTOR);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

		optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
		optionsPopup.addOption(1, MsgCloud.getMessage("RoundNearZeroOrFive"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("RoundTopZeroOrFive"), null);
		optionsPopup.addOption(3, MsgCloud.getMessage("RoundBottomZeroOrFive"), null);
		optionsPopup.addOption(4, MsgCloud.getMessage("RoundNearZero"), null);
		optionsPopup.addOption(5, MsgCloud.getMessage("RoundTopZero"), null);
		optionsPopup.addOption(6, MsgCloud.getMessage("RoundBottomZero"), null);

		if (configuration.isColombia()) {
			optionsPopup.addOption(7, MsgCloud.getMessage("RoundTopZeroOrFifty"), null);
			optionsPopup.addOption(8, MsgCloud.getMessage("RoundBottomZeroOrFifty"), null);
			optionsPopup.addOption(9, MsgCloud.getMessage("RoundNearZeroOrFiftyTop"), null);
			optionsPopup.addOption(10, MsgCloud.getMessage("RoundNearZeroOrFiftyBottom"), null);
		}
		optionsPopup.show();
	}

	public void showAskForCoverNumbersOptions() {

		// Offers No, Yes and Mandatory as stored values 1 to 3.
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(ASK_FOR_COVERS_SELECTOR);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

		optionsPopup.addOption(1, MsgCloud.getMessage("No"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("Yes"), null);
		optionsPopup.addOption(3, MsgCloud.getMessage("Mandatory"), null);

		optionsPopup.show();
	}

	public void showMarkLinesPendingToDeliverModes() {
		// Values here are 100 to 102, unlike the other pickers, which start at 0 or 1.
		optionsPopup.setTitle(MsgCloud.getMessage("MarkLinesPendingToDeliver"));
		optionsPopup.setDialogId(MARK_LINES_PENDING_TO_DELIVER_MODE_SELECTOR);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

		optionsPopup.addOption(100, MsgCloud.getMessage("All2"), null);
		optionsPopup.addOption(101, MsgCloud.getMessage("ToAddress"), null);
		optionsPopup.addOption(102, MsgCloud.getMessage("None2"), null);

		optionsPopup.show();
	}
	
	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String name, Object data) {
		
		// Single-choice pickers store optionId and caption on the frame's current parameter, so
		// the frame must still point at the parameter that opened the popup. Dialog ids not
		// listed, such as CATEGORIES_SELECTION_MODE, do nothing here.
		switch (sender.getDialogId()) {
			case ROUNDING_MODE_SELECTOR:
			case DEFAUL_SERVICE_TYPE_SELECTOR:
			case PRINT_TEMPLATE_SELECTOR:
			case SERVICE_TYPE_SELECTION_MODE:
			case ASK_FOR_COVERS_SELECTOR:
				controller.setParameterValueForLookUp(frame.getCurrentParam(), optionId, name);
				break;
			case MARK_LINES_PENDING_TO_DELIVER_MODE_SELECTOR:
				// Option id -5 is ignored here, so the parameter keeps its value.
				if (optionId != -5)
					controller.setParameterValueForLookUp(frame.getCurrentParam(), optionId, name);
				break;
		}
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedItems) {
		// Only the categories picker uses multiple selection; its chosen items go to the frame.
		if (sender.getDialogId() == CATEGORIES_SELECTION_MODE)
			frame.updateConsumableCategories(selectedItems);
	}

	public boolean restrictedByLite(PosTypeParam parameter) {

		// In lite mode, each listed parameter id shows the lite message box for its feature and
		// returns true, so the caller can skip the edit. Outside lite mode, or for an id not
		// listed, it returns false without showing anything. No id appears in more than one of the
		// three switches, so at most one box is shown.
		if (configuration.getLocalConfiguration().isLiteMode) {

			switch (parameter.id) {
				case 60:
					liteMessageBox.show(this, FeatureURL.posTypeUseTips, configuration);
					return true;
				case 61:
					liteMessageBox.show(this, FeatureURL.posTypeApplyAutoTips, configuration);
					return true;
				case 70:
					liteMessageBox.show(this, FeatureURL.posTypeUseService, configuration);
					return true;
				case 80:
					liteMessageBox.show(this, FeatureURL.posTypeUseRoom, configuration);
					return true;
				case 90:
					liteMessageBox.show(this, FeatureURL.posTypeRoomMain, configuration);
					return true;
				case 200:
					liteMessageBox.show(this, FeatureURL.posTypeDeliverQR, configuration);
					return true;
				case 204:
					liteMessageBox.show(this, FeatureURL.posTypeShowReading, configuration);
					return true;
				case 206:
					liteMessageBox.show(this, FeatureURL.posTypeKitchenQR, configuration);
					return true;
				case 208:
					liteMessageBox.show(this, FeatureURL.posTypeDeliveryQR, configuration);
					return true;
				case 315:
					liteMessageBox.show(this, FeatureURL.lockSubtotalizedSales, configuration);
					return true;
				case 326:
					liteMessageBox.show(this, FeatureURL.printAutoAfterTotal, configuration);
					return true;
				case 328:
					liteMessageBox.show(this, FeatureURL.printSubtotalByCategory, configuration);
					return true;
				case 129:
					liteMessageBox.show(this, FeatureURL.posTypeFilterByPriceList, configuration);
					return true;
				case 130:
					liteMessageBox.show(this, FeatureURL.posTypeCloseByInactivity, configuration);
					return true;
				case 132:
					liteMessageBox.show(this, FeatureURL.posTypeLogoutAfterTotal, configuration);
					return true;
				case 133:
					liteMessageBox.show(this, FeatureURL.posTypePrintKitchenOnMarch, configuration);
					return true;
			}

			switch (parameter.id) {
				case 63:
					liteMessageBox.show(this, FeatureURL.posTypeSuggestTipPerc1, configuration);
					return true;
				case 64:
					liteMessageBox.show(this, FeatureURL.posTypeSuggestTipPerc2, configuration);
					return true;
				case 65:
					liteMessageBox.show(this, FeatureURL.posTypeSuggestTipPerc3, configuration);
					return true;
				case 66:
					liteMessageBox.show(this, FeatureURL.posTypePrintSuggestTip, configuration);
					return true;
				case 67:
					liteMessageBox.show(this, FeatureURL.posTypeAditionalTip, configuration);
					return true;
				case 68:
					liteMessageBox.show(this, FeatureURL.posTypeCalculateTipBeforeTaxes, configuration);
					return true;
			}

			switch (parameter.id) {
				case 151:
					liteMessageBox.show(this, FeatureURL.posTypeDocsNamePurchase, configuration);
					return true;
				case 152:
					liteMessageBox.show(this, FeatureURL.posTypeDocsNameCashin, configuration);
					return true;
				case 153:
					liteMessageBox.show(this, FeatureURL.posTypeDocsNameCashout, configuration);
					return true;
				case 304:
					liteMessageBox.show(this, FeatureURL.categoriesForTableMinimum, configuration);
					return true;
				case 305:
					liteMessageBox.show(this, FeatureURL.validateEntryTicketsInCloud, configuration);
					return true;
				case 306:
					liteMessageBox.show(this, FeatureURL.returnTicketsBySerieNumber, configuration);
					return true;
				case 307:
					liteMessageBox.show(this, FeatureURL.addProductScannedAutomatically, configuration);
					return true;
				case 308:
					liteMessageBox.show(this, FeatureURL.lowerConsumptionFirst, configuration);
					return true;
				case 309:
					liteMessageBox.show(this, FeatureURL.allowKioskToDontPrint, configuration);
					return true;
			}
		}

		return false;
	}
	
	@Override
	public void onSalesOnHoldChecked(int posId, boolean salesOnHold) {
		// posId is not checked; the flag is simply overwritten.
		frame.existSalesOnHold = salesOnHold;
	}

	public boolean isShowingPopup() {
		// True while either popup is visible.
		return optionsPopup.isShown() || serviceTypesPopup.isShown();
	}

	@Override
	public void onPrintTemplatesLoaded(final PrintTemplateRegisterList printTemplatesList) {

		runOnUiThread(new Runnable() {
			public void run() {
				hideProgressDialog();
				optionsPopup.setTitle(MsgCloud.getMessage("Select"));
				optionsPopup.setDialogId(PRINT_TEMPLATE_SELECTOR);
				optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

				// With a null or empty list the popup still opens, but with no options at all.
				// Otherwise None (id 0) comes first, followed by each template under its id, and
				// the choice is stored through the PRINT_TEMPLATE_SELECTOR branch.
				if (printTemplatesList.list != null && !printTemplatesList.list.isEmpty()) {
					optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
					for (PrintTemplateRegister printTemplate : printTemplatesList.getList())
						optionsPopup.addOption(printTemplate.printTemplateId, printTemplate.name, null);
				}
				optionsPopup.show();
			}
		});
	}

	@Override
	public void onError(final String message, StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType,
						String errorDetail) {

		runOnUiThread(new Runnable() {
			public void run() {
				// Shared error path for both cloud services: it closes the progress dialog and
				// shows the message.
				hideProgressDialog();
				messageBox.show(MsgCloud.getMessage("Warning"), message);
			}
		});
	}

	@Override
	public void onConsumableCategoriesLoaded(ConsumableCategoryList consumableCategoryList) {

		// The list is cached first, so this also runs for the cached replay from getCategories.
		loadedConsumableCategoryList = consumableCategoryList;
		runOnUiThread(new Runnable() {
			public void run() {

				hideProgressDialog();
				optionsPopup.setTitle(MsgCloud.getMessage("Categories"));
				optionsPopup.setDialogId(CATEGORIES_SELECTION_MODE);
				optionsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);

				for (ConsumableCategory consumableCategory : consumableCategoryList.getList())
					optionsPopup.addOption(consumableCategory.getId(), consumableCategory.getName(), consumableCategory);

				List<Object> list = new ArrayList<>();

				// The current selection is read from configuration parameter 304 of the loaded
				// profile; only the first match is used.
				SystemParameterRecord categories = null;
				PosType posType = controller.getCurrentPosType();
				for (SystemParameterRecord parameter : posType.getParameters()) {
					if (parameter.configurationId == 304) {
						categories = parameter;
						break;
					}
				}

				// Each '1' at position i marks category id i + 1 as selected
				if (categories != null && categories.stringValue != null)
					for (int i = 0; i < categories.stringValue.length(); i++) {
						// For example, "0110" preselects category ids 2 and 3, and any character
						// other than '1' leaves a position unselected.
						if (categories.stringValue.charAt(i) == '1') {
							ConsumableCategory category = new ConsumableCategory();
							category.setId(i + 1);
							list.add(category);
						}
					}

				// The preselection holds new objects with only the id set, not the option data
				// objects added above.
				optionsPopup.initMultipleSelectionData(list);
				optionsPopup.show();
			}
		});
	}

		
	private void loadPosType(int posTypeId) {
		
		showProgressDialog(MsgCloud.getMessage("Loading"));
	   	
	 	// Sends the controller a PosType carrying only its id.
	 	PosType posType = new PosType();
	 	posType.id = posTypeId;	 	
	 	controller.loadPosType(posType);		
	}

	public int getDocTypeFromPosTypeParam(int posTypeParamId) {
		// Translates the print-template parameters 250 to 261 into the document type id used by
		// the template request; for example, 250 gives 3 and 256 gives 12. Any other id returns 0.
		switch (posTypeParamId) {
			case 250: return 3;
			case 251: return 1;
			case 252: return 2;
			case 253: return 7;
			case 254: return 5;
			case 255: return 4;
			case 256: return 12;
			case 257: return 11;
			case 258: return 19;
			case 259: return 10;
			case 260: return 57;
			case 261: return 22;
			default: return 0;
		}
	}
}
