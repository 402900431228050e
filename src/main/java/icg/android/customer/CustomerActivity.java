/*
 * Runs the screen that edits a single customer, then hands the outcome back to the caller through
 * the activity result. onCreate reads the intent extras. It either loads an existing customer
 * through the injected CustomerEditor or starts a new one, and the editor answers asynchronously
 * through callbacks such as onCustomerLoaded, onCustomerSaved, onCustomerDeleted and onException.
 * Those callbacks post their UI work with runOnUiThread. Popups, selectors and child activities
 * change fields through the editor or directly on its current customer, and frame.refreshFields
 * redraws the form afterwards. Several fields carry state across calls: addressPosition records
 * which target a pending country, state, city or postal code result belongs to, and
 * isLoadingCityFromPostalCodeForCurrentAddress routes postal code lookups. A save passes through
 * validation, an optional duplicate-email check, the editor's save and finally the dynamic-field
 * save before the activity closes.
 */
package icg.android.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import icg.android.contactType.ContactTypeSelector;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.citySelector.OnCitySelectorListener;
import icg.android.controls.countrySelector.CountrySelector;
import icg.android.controls.countrySelector.OnCountrySelectorListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customSelections.CustomCodedSelectionAcivity;
import icg.android.customerScreen.BillRegimeSelector;
import icg.android.customerScreen.OnResponsabilitiesPopupListener;
import icg.android.customerScreen.ResponsabilitiesPopup;
import icg.android.customerScreen.TaxSelector;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.customer.OnCustomerEditorListener;
import icg.android.database.services.cloud.central.CountryService;
import icg.android.database.services.cloud.central.events.OnCountryServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fiscalDocumentType.FiscalDocumentTypeSelector;
import icg.android.gender.GenderSelector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.slide.SlideController;
import icg.android.start.R;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.erp.validate.service.ValidateNIFService;
import icg.guice.GuiceActivity;
import icg.tpv.entities.colombia.CodedRecord;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity is registered as the listener of its menu, message box, popups, selectors, date
 * picker, customer editor and country service. For that reason the shared callbacks below first
 * work out which sender fired before acting.
 */
public class CustomerActivity extends Hilt_CustomerActivity implements OnMenuSelectedListener, OnCustomerEditorListener, 
OnMessageBoxEventListener, ExternalModuleCallback, OnOptionsPopupListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnCountrySelectorListener,
OnResponsabilitiesPopupListener, OnCountryServiceListener, OnCitySelectorListener {

    private LayoutHelperCustomer layoutHelper;
    private CustomerFrame frame;  
    private MainMenuCustomer menu;
	private MessageBox messageBox; 
	
	/**
	 * Option ids come back through onMessageBoxResult. MSGBOX_CANCEL_SAVE has no case there, so
	 * choosing Cancel on a save query only dismisses it.
	 */
	private final int MSGBOX_CONFIRM_ONDELETE = 32;
	private final int MSGBOX_CONFIRM_ONDELETE_ADDRESS = 34;
	private GenderSelector genderSelector;
	@Inject
	DynamicProvider dynamicProvider;
	private final int MSGBOX_CANCEL_SAVE = 40;
	private final int MSGBOX_CONTINUE_SAVE = 41;
	private final int MSGBOX_CLOSE_ACTIVITY = 42;
	/**
	 * Request code for the numeric keyboard activity opened by swowKeyboardForRisk; its reply is
	 * parsed in onActivityResult.
	 */
	private final int KEYBOARD_RISK = 9004;
	/**
	 * Created once in onCreate and reused. onDateSet serves both the birth date and dynamic date
	 * fields, depending on which attribute the frame reports as clicked.
	 */
	private DatePickerDialog datePickerDialog;
	private OptionsPopup customerTypeSelector;
	private BillRegimeSelector billRegimeSelector;
	private TaxSelector taxSelector;
	private CountrySelector countrySelector;
	private ResponsabilitiesPopup responsabilitiesPopup;
	private FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector;
	private ContactTypeSelector contactTypeSelector;
	/**
	 * The shop's country, resolved from its ISO alpha-3 code. It stays null when no country
	 * matches, and then the country selector gets no default id.
	 */
	private Country country;
    /**
     * Target of the next country, state, city or postal code result. 0 means the customer's own
     * fields; any other value is an address position. The show*Selector methods set it before
     * opening a selector, and the matching set* and onCountrySelected methods read it when the
     * reply arrives.
     */
    private int addressPosition;
    @Inject
    CustomerEditor customerEditor;
	/**
	 * Set when a save returned a message, which keeps the screen open. Closing from the menu
	 * afterwards then still reports RESULT_OK with the saved ids.
	 */
	private boolean customerWasSaved = false;
	private FiscalPrinter fiscalPrinter = null;
	/**
	 * True only when the intent asked for a new customer (customerId -1). It selects the default
	 * customer type and the extra key written by setResultOK.
	 */
	private boolean isNew = false;
	/**
	 * Ensures the observations focus is applied on the first onCustomerLoaded only, not on later
	 * reloads.
	 */
	private boolean isFirstLoading = true;
	private boolean focusOnObservations = false;
	/**
	 * Missing address field id taken from the "missingFieldId" extra. editAddress consumes it once
	 * and then resets it to 0.
	 */
	private int addressFieldToEditId = 0;
	private CitySelector citySelector;	
	private CountryService countryService;
	/**
	 * True while a postal code lookup was started for the current address rather than for the
	 * customer. The result, city selection and error callbacks all clear it.
	 */
	private boolean isLoadingCityFromPostalCodeForCurrentAddress;
	private LiteMessageBox liteMessageBox;	
	/**
	 * Ids a new customer had before saving. onCustomerSaved passes them with the post-save ids to
	 * frame.saveDynamicFields, so dynamic values stored under the old key follow the saved
	 * customer. The list is then cleared.
	 */
	private final List<Object> oldPks = new ArrayList<>();
	/**
	 * These three values come from the extras only when an existing customer is loaded.
	 * onCustomerLoaded applies them, and addNewAddressAfterLoad wins when both flags are set.
	 */
	private boolean addNewAddressAfterLoad = false;
	private boolean editAddressAfterLoad = false;
	private int addressIdToEditAfterLoad;
	@Inject
	SlideController slideController;
	
	
	/**
	 * The order matters. Views are wired and hidden first. configureLayout needs layoutHelper. The
	 * editor listener must be set before loadCustomer or newCustomer so their callbacks reach this
	 * activity. Without extras the activity finishes with RESULT_CANCELED and returns before the
	 * slide and the customer types are set up.
	 */
	@Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);         
        
        // The fiscal printer is obtained only when external module 1001 is active. Otherwise it
        // stays null, and configureLayout, readCustomerData and onActivityResult all check for
        // that.
        if (externalModuleProvider.isModuleActive(1001))
        	fiscalPrinter = externalModuleProvider.getFiscalPrinter();              

        menu = (MainMenuCustomer)findViewById(R.id.mainMenu);
        menu.setOnMenuSelectedListener(this);
                
        frame = (CustomerFrame)findViewById(R.id.frame);
        frame.setActivity(this);   
        frame.setDynamicProvider(dynamicProvider);
        
        // For Honduras the frame hides its invoice checkbox.
        if(configuration.isHonduras()){
        	frame.setInvoiceCheckVisibility(false);
        }
                                    
        messageBox = (MessageBox)findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        genderSelector = (GenderSelector)findViewById(R.id.optionsPopup);
        genderSelector.setOnOptionsPopupListener(this);
        genderSelector.hide();
        
        countrySelector = (CountrySelector)findViewById(R.id.countrySelector);
        countrySelector.setOnCountrySelectorListener(this);
        countrySelector.hide();
        country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
        if (country != null)
        	countrySelector.setShopCountryId(country.getCountryId());
        
        citySelector = (CitySelector)findViewById(R.id.citySelector);
        citySelector.setOnCitySelectorListener(this);
        citySelector.hide();        

        fiscalIdDocumentTypeSelector = (FiscalDocumentTypeSelector)findViewById(R.id.fiscalIdDocumentTypeSelector);
        fiscalIdDocumentTypeSelector.setConfiguration(configuration);
        fiscalIdDocumentTypeSelector.setOnOptionsPopupListener(this);
        fiscalIdDocumentTypeSelector.hide();

        contactTypeSelector = (ContactTypeSelector)findViewById(R.id.contactTypeSelector);
        contactTypeSelector.setOnOptionsPopupListener(this);
        contactTypeSelector.initialize(configuration);
        contactTypeSelector.hide();
        
        billRegimeSelector = (BillRegimeSelector)findViewById(R.id.billRegimeSelector);
        billRegimeSelector.setOnOptionsPopupListener(this);
        billRegimeSelector.initialize(configuration);
        billRegimeSelector.hide();
        
        taxSelector = (TaxSelector)findViewById(R.id.taxSelector);
        taxSelector.setOnOptionsPopupListener(this);
        taxSelector.initializeExempt(configuration.getTaxMap().values());
        taxSelector.hide();
        
        responsabilitiesPopup = (ResponsabilitiesPopup)findViewById(R.id.responsabilitiesPopup);
        responsabilitiesPopup.setOnResponsabilitiesPopupListener(this);
        responsabilitiesPopup.hide();
                
        customerTypeSelector = (OptionsPopup)findViewById(R.id.customerTypeSelector);
        customerTypeSelector.setTitle(MsgCloud.getMessage("CustomerType")); 
        customerTypeSelector.setOnOptionsPopupListener(this);
        customerTypeSelector.hide();
                        
        //set current date into datepicker
        Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));        
        datePickerDialog.setTitle(MsgCloud.getMessage("SelectDate"));
        datePickerDialog.setCanceledOnTouchOutside(true);
        
        // Must be built before configureLayout, which reads it on the next call and again on every
        // configuration change.
        layoutHelper = new LayoutHelperCustomer(this);

        // resize and position components
        configureLayout();      
        
        customerEditor.setOnCustomerEditorListener(this);
        
        liteMessageBox = (LiteMessageBox)findViewById(R.id.liteMessageBox);
        countryService = new CountryService(configuration.getLocalConfiguration());
        countryService.setOnCountryServiceListener(this);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //load selected Customer depending on the ID          
        	int customerId = extras.getInt("customerId");
        	focusOnObservations = extras.getBoolean("focusOnObservations", false);
        	addressFieldToEditId = extras.getInt("missingFieldId", 0);
        	        	
        	if(customerId != -1) {    
        		
        		addNewAddressAfterLoad = extras.getBoolean("addNewAddress", false);
        		editAddressAfterLoad = extras.getBoolean("editAddress", false);
        		addressIdToEditAfterLoad = extras.getInt("addressId", 0);
        		
        		loadCustomer(customerId);
        	}
        	else {
        		isNew = true;
        		// The phone and fiscal id extras prefill the new customer; either may be null when
        		// the caller left it out.
        		newCustomer(extras.getString("phone"), extras.getString("fiscalId"));
        	}
        }
        else {
        	setResult(RESULT_CANCELED);
            finish();
            return;        	
        }
        
        slideController.setCurrentScreen(3);
        slideController.showSlide((ViewGroup)findViewById(R.id.layout), this);
        
        // Started after the customer load or creation. onCustomerTypesLoaded assigns type 1 to a
        // new customer, which relies on the editor already holding a current customer.
        loadCustomerTypes();
    }    
    
    /**
     * Re-runs the layout for the new screen geometry and asks the editor to refresh its loaded
     * customer before passing the change to the superclass.
     */
    @Override
	public void onConfigurationChanged(Configuration config) {
		configureLayout();
		
		if(customerEditor != null) {
			customerEditor.refreshLoadedCustomer();									
		}
		
		super.onConfigurationChanged(config);
	}    

    
	/**
	 * The frame layout depends on the upper-cased shop country code and on whether a fiscal
	 * printer that can read customer data is present. Every popup is re-centred, and the country
	 * and city selectors get a scaled top margin of 70.
	 */
	private void configureLayout() {        
        layoutHelper.setMainMenu(menu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setCustomerFrame(frame, configuration.getShop().getCountryIsoCode().toUpperCase(), fiscalPrinter != null && fiscalPrinter.behavior.canReadCustomerData, configuration);
        
        genderSelector.centerInScreen();
        fiscalIdDocumentTypeSelector.centerInScreen();
        contactTypeSelector.centerInScreen();
        billRegimeSelector.centerInScreen();
        customerTypeSelector.centerInScreen();     
        taxSelector.centerInScreen();
        countrySelector.centerInScreen();
        citySelector.centerInScreen();
        responsabilitiesPopup.centerInScreen();
        
        countrySelector.setTopMargin(ScreenHelper.getScaled(70));
        citySelector.setTopMargin(ScreenHelper.getScaled(70));
    }

    
    /**
     * Every menu action first hides the soft keyboard and moves focus to the frame, then
     * dispatches on the menu id.
     */
    @Override
    public void onMenuSelected(Object sender, int menuId) {
    	frame.hideKeyboard();
    	frame.requestFocus();
    	    	
    	switch (menuId) {
		    case 1: // close
		    	// A customer saved earlier in this session (a save that showed a message) still
		    	// returns its ids with RESULT_OK. Otherwise closing reports RESULT_CANCELED.
		    	if (customerWasSaved)
		    		setResultOK();
		    	else
		    		setResult(RESULT_CANCELED);
				finish();
				break;
			case 5: // cancel changes
				cancelChanges();
				break;
			case 7: // delete
				// Only a persisted customer (id > 0) asks for confirmation; an unsaved one goes
				// straight to the editor's delete.
				if (customerEditor.getCurrentCustomer().customerId > 0)
					showDeleteCustomerConfirmation();
				else 
					deleteCustomer();
				break;
			case 2: // save changes
				
				// A Colombian customer with contact type 2 and no responsibilities gets the
				// responsibilities popup instead of a save. Choosing responsibilities does not
				// resume saving, so the user must press save again.
				if(configuration.isColombia() && customerEditor.getCurrentCustomer().contactTypeId == 2
						&& customerEditor.getCurrentCustomer().isEmptyResponsabilities()) {
					showResponsabilitiesSelector();
				} else {
					// The fiscal id is validated for every Hungarian shop, and in Colombia only
					// for Colombian customers whose fiscal document type is 12. A non-empty
					// returned value replaces the fiscal id. An exception shows a warning and the
					// break leaves the switch without saving. An unknown customer country skips
					// validation and saves.
					if(configuration.isHungary() || (configuration.isColombia()
							&& customerEditor.getCurrentCustomer().countryCode == Country.Colombia.getCountryId()
							&& customerEditor.getCurrentCustomer().getFiscalIdDocumentType() == 12)) {
						ValidateNIFService service = new ValidateNIFService();
						Customer customer = customerEditor.getCurrentCustomer();
						Country country = Country.getCountryById(customer.countryCode);
			    		if(country != null) { 
			    			try {
			    			    String newfiscalId = service.validateNif(configuration.getShop().getCountryIsoCode(), country.getISOCodeAlpha3(), customer.getFiscalIdDocumentType(), customer.getFiscalId());
			    			    if(newfiscalId != null && !newfiscalId.isEmpty()) {
			    			    	customer.setFiscalId(newfiscalId);
			    			    }    		
			    			}
			    			catch(Exception ex) {
			    				this.runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValid")));
			    				break;
			    			}
			    		}
					}
					save();
				}
		    	
		    	break;
		    case 100: // loyalty cards
		    	if(customerEditor.getCurrentCustomer() != null) {
		    		Intent intent = new Intent(this, LoyaltyCardSelectionActivity.class);
					intent.putExtra("customerId", customerEditor.getCurrentCustomer().customerId);
					intent.putExtra("customerName", customerEditor.getCurrentCustomer().getName());
		    		startActivity(intent);			    		
		    	}	    		    	
		    	break;
		    default:
		    	break;
    	}
    }    
    
    /**
     * Dispatches on the option id chosen in the box, not on messageBoxId. Cancel options (0 and
     * MSGBOX_CANCEL_SAVE) fall into default and do nothing.
     */
    @Override
	public void onMessageBoxResult(int messageBoxId, boolean accepted, int option) {
		switch (option) {
		    case MSGBOX_CONFIRM_ONDELETE:{
		    	deleteCustomer();
		    	break;
		    	}
		    case MSGBOX_CONFIRM_ONDELETE_ADDRESS:{
		    	deleteCurrentAddress();
		    	break;
		    	}
			case MSGBOX_CONTINUE_SAVE:{
				doSave();
		        break;
			}
			case MSGBOX_CLOSE_ACTIVITY:{
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			default: break;
		}
	}

   
    private void loadCustomerTypes(){
    	customerEditor.loadCustomerTypes();
    }
    
    /**
     * Rebuilds the customer type popup from scratch on the UI thread. For a new customer the type
     * with id 1 becomes the default and the form is refreshed so it shows.
     */
    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
    	this.runOnUiThread(() -> {
			customerTypeSelector.clearOptions();
			
			for(CustomerType customerType : customerTypeList.list) {
				customerTypeSelector.addOption(customerType.customerTypeId, customerType.getName(), customerType);
				if(isNew && customerType.customerTypeId == 1) {
					customerEditor.getCurrentCustomer().setCustomerType(customerType);
					frame.refreshFields();
				}
			}    		
		});
    }
    
    private void loadCustomer(int customerId) {
	   	showProgressDialog(MsgCloud.getMessage("AccessingCloud"));
	   	customerEditor.loadCustomer(customerId);
	}	 
    
    private void newCustomer(String phone, String fiscalId) {
	   	customerEditor.newCustomer(phone, fiscalId);
	}
   
    /**
     * A missing country (code <= 0) is defaulted on the callback thread before the UI update. The
     * frame is then told the customer is unsaved when its id is <= 0.
     */
    @Override
	public void onCustomerLoaded(Customer customer) {
    	
    	if(customer.countryCode <= 0) {
			 customerEditor.setDefaultCountry();
        }
    	
		this.runOnUiThread(() -> {
	    	hideProgressDialog();               	
			
			frame.setCustomer(customer, customer.customerId <= 0);
			
			if (isFirstLoading) {
				isFirstLoading = false;
				
				// we are opening the loaded customer panel to insert some observations
				if (focusOnObservations) {
					frame.focusOnObservations();
				}
			}
			
			// Follow-up address actions requested through the extras run after every load; add
			// takes priority over edit.
			if(addNewAddressAfterLoad) {
				addNewAddress();				
			}
			else if(editAddressAfterLoad) {
				editAddress(addressIdToEditAfterLoad);				
			}
		});
	}  
	
	private boolean isCustomerLoaded() {
		return customerEditor.getCurrentCustomer() != null;
	}
	
	/**
	 * Does nothing unless a fiscal printer is present and reports it can read customer data.
	 */
	public void readCustomerData() {
		if (fiscalPrinter != null && fiscalPrinter.behavior.canReadCustomerData)
			fiscalPrinter.getCustomer(this, customerEditor.getCurrentCustomer().customerId);
	}		
	
	/**
	 * Called by the frame and by the handlers here whenever a field changes; it flags the editor's
	 * customer as modified.
	 */
	public void setCustomerModified(){
		customerEditor.setModified(true);
	}	
	
	public void fiscalIdChanged(){
		customerEditor.getCurrentCustomer().setFiscalIdChanged(true);
	}		
	
	public void phoneChanged(){
		customerEditor.getCurrentCustomer().setPhoneChanged(true);
	}
	
	/**
	 * Swaps the menu between cancel/save mode and the default buttons whenever the editor reports
	 * a change in its modified state.
	 */
	@Override
	public void onModifiedChanged(final boolean modified) {
		this.runOnUiThread(() -> {
			if (modified)
				menu.activateCancelSaveMode();
			else
				menu.activateDefaultBehavior();
		});
	}
	
	/**
	 * Checks run in a fixed order, and each call takes exactly one branch. An empty trimmed name
	 * blocks the save. Email sending without an email asks for confirmation, whose Save button
	 * goes straight to doSave. A new customer with an email triggers an asynchronous duplicate
	 * check answered in onCustomerEmailChecked. Otherwise pending fiscal dynamic fields are
	 * checked and doSave runs. For example, a new customer with email set and no sending flags
	 * goes to checkIfEmailAlreadyExists.
	 */
	public void save() {
								
		if (customerEditor.getCurrentCustomer().getName().trim().isEmpty()) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidName"));
			
		} else if ((customerEditor.getCurrentCustomer().sendDocumentsByEmail || customerEditor.getCurrentCustomer().sendServiceConfirmation) && customerEditor.getCurrentCustomer().getEmail().isEmpty()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutEmail"), MSGBOX_CANCEL_SAVE,
					MsgCloud.getMessage("Cancel"), 2, MSGBOX_CONTINUE_SAVE, MsgCloud.getMessage("Save"), 1, false);
		}
		else if(customerEditor.getCurrentCustomer().isNew() && !customerEditor.getCurrentCustomer().getEmail().isEmpty()) {
			customerEditor.checkIfEmailAlreadyExists();
		}
		else {
			
			// The dynamic-field check applies only when "Con__CustomerFiscal_" has pending
			// changes; a refusal returns before any progress dialog is shown.
			if (dynamicProvider.hasDynamicChangesToSave("Con__CustomerFiscal_")) {
				if (!frame.canSaveDynamicFields())
					return;
			}
	    	
	    	doSave();
		}

	}
	
	/**
	 * Shows progress, records the id of a new customer for the dynamic-field rekey, then requires
	 * non-empty address text on every address. The first address without text is selected with a
	 * warning and the keyboard hidden. A refused dynamic-field save keeps the customer marked
	 * modified and aborts. Otherwise the editor saves, and its reply comes back in onCustomerSaved
	 * or onException.
	 */
	private void doSave() {
		frame.requestFocus();
		
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"));
		
		if(customerEditor.getCurrentCustomer().isNew()) {
			oldPks.add(customerEditor.getCurrentCustomer().customerId);			
		}

		// allMatch on an empty stream is true, so a customer without addresses passes this check.
		if(!customerEditor.getCurrentCustomer().getAddresses().stream().allMatch(a -> a.address != null && !a.address.isEmpty())) {
			hideProgressDialog();
			for (Address address : customerEditor.getCurrentCustomer().getAddresses()) {
				if (address.address == null || address.address.isEmpty()) {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidAddress"));
					frame.setSelectedAddress(address.addressId);
					hideSoftKeyboard();
					break;
				}
			}
		}
		else {
			// si el cliente no puede guardar los dynamic fields, no guardamos el cliente
			if(!frame.canSaveDynamicFields()) {
				hideProgressDialog();
				setCustomerModified();
				return;
			}
			
			customerEditor.save(this);		
			// When the screen was opened to write observations, they are also stored locally right
			// after the save is started.
			if (focusOnObservations)			
				customerEditor.saveObservationsInLocal();
		}
	}

	/**
	 * Without a duplicate the save proceeds. Otherwise a query shows the other customer's name,
	 * and its Save option reaches doSave through MSGBOX_CONTINUE_SAVE.
	 */
	@Override
	public void onCustomerEmailChecked(boolean emailExists, Customer customer) {
		this.runOnUiThread(() -> {
			if (!emailExists) {
				doSave();
			} else {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithSameEmailExists") + "\n" + customer.getName(), 
						MSGBOX_CANCEL_SAVE,
						MsgCloud.getMessage("Cancel"), 2, 
						MSGBOX_CONTINUE_SAVE, 
						MsgCloud.getMessage("Save"), 1, false);
			}
		});
	}	
	
	/**
	 * The dynamic fields are saved on the callback thread before the UI work. newPks holds the id
	 * after saving. When oldPks is non-empty (a new customer), the frame first moves its dynamic
	 * fields to the customer. The list is cleared afterwards so a later save starts empty.
	 */
	@Override
	public void onCustomerSaved(int newId, Activity context) {
		
		List<Object> newPks = new ArrayList<>();
		newPks.add(customerEditor.getCurrentCustomer().customerId);
		
		if(!oldPks.isEmpty())
			frame.changeCustomerOfDynamicFields();

		boolean ok = frame.saveDynamicFields(oldPks, newPks);
		oldPks.clear();
		
		this.runOnUiThread(() -> {
	    	hideProgressDialog();

	    	// A message from the save keeps the screen open so it can be read. The change flags
	    	// and the message are reset, and customerWasSaved makes a later close report
	    	// RESULT_OK.
	    	if (customerEditor.getCurrentCustomer().getMessageAfterSave() != null) {
	    		messageBox.show(MsgCloud.getMessage("Warning"), customerEditor.getCurrentCustomer().getMessageAfterSaveToShow());
	    		customerEditor.getCurrentCustomer().setPhoneChanged(false);
	    		customerEditor.getCurrentCustomer().setFiscalIdChanged(false);	    		
	    		customerEditor.getCurrentCustomer().setMessageAfterSave(null);
	    		customerWasSaved = true;
	    		return;
	    	}

	    	
	    	// A failed dynamic-field save leaves the activity open without setting a result.
	    	if (!ok)
	    		return;
	    	
			setResultOK();
			finish();
	    });
	}		

	/**
	 * A new customer's id is returned under "newCustomerId", an existing one under "customerId";
	 * the fiscal id and country code are added in both cases.
	 */
	private void setResultOK() {
		Intent intent = new Intent();
		if (isNew)
			intent.putExtra("newCustomerId", customerEditor.getCurrentCustomer().customerId);
		else
			intent.putExtra("customerId", customerEditor.getCurrentCustomer().customerId);
		intent.putExtra("customerFiscalId",customerEditor.getCurrentCustomer().getFiscalId());
		intent.putExtra("countryCode",customerEditor.getCurrentCustomer().countryCode);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Cancel returns option 0, which onMessageBoxResult ignores; Delete returns
	 * MSGBOX_CONFIRM_ONDELETE_ADDRESS.
	 */
	public void showDeleteAddressConfirmation() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteAddress"), 0,
				MsgCloud.getMessage("Cancel"), 2, 
				MSGBOX_CONFIRM_ONDELETE_ADDRESS, 
				MsgCloud.getMessage("Delete"), 2);
    }
	
	/**
	 * The editor removes its current address and returns it. The frame is updated only when one
	 * was actually removed.
	 */
	private void deleteCurrentAddress() {
		Address addressToDelete = customerEditor.deleteCurrentAddress();
		
		if(addressToDelete != null) {
			frame.deleteAddress(addressToDelete);			
		}		
	}
	
	
	public void showDeleteCustomerConfirmation() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteCustomer"), 0,
				MsgCloud.getMessage("Cancel"), 2, 
				MSGBOX_CONFIRM_ONDELETE, 
				MsgCloud.getMessage("Delete"), 2);
    }
	
	/**
	 * The result arrives in onCustomerDeleted, which closes with RESULT_OK and no extras, or in
	 * onException.
	 */
	public void deleteCustomer(){
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"));
		customerEditor.delete();
	}
	
	@Override
	public void onCustomerDeleted() {
		this.runOnUiThread(() -> {
	    	hideProgressDialog();
			setResult(RESULT_OK);
			finish();
	    });
	}	
	
	/**
	 * Unsaved edits are dropped simply by finishing; nothing is written back through the editor.
	 */
	public void cancelChanges(){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void setCurrentAddress(Address address) {
		customerEditor.setCurrentAddress(address);
	}
	
	/**
	 * Switches to the address tab first. The frame only gets the address when the editor returns a
	 * non-null one.
	 */
	public void addNewAddress() {		
		frame.showAddressTab();
		
		Address newAddress = customerEditor.addNewAddress();
		if(newAddress != null) {
			frame.addNewAddress(newAddress);			
		}		
	}	
	
	/**
	 * Selects the requested address. When a missing field id was passed in the intent, it moves
	 * focus to that field once and resets the id so later edits keep normal focus.
	 */
	private void editAddress(int addressIdToEdit) {
		frame.showAddressTab();
		frame.setSelectedAddress(addressIdToEdit);
		
		if(addressFieldToEditId > 0) {
			focusOnMissingField();
			addressFieldToEditId = 0;
		}	
	}
	
	// maps the missing address field id to the frame control that must get the focus
	private void focusOnMissingField() {
				
	    switch(addressFieldToEditId) {
	    	case 15458:
	    		// Unlike the other fields, this one opens the country selector for the address
	    		// being edited.
	    		showCountrySelector(customerEditor.getCurrentAddress().position);
	    		break;	    
	    	case 15460:
	    		frame.requestFocusById(1001);
	    		break;	    		
	    	case 15461:
	    		frame.requestFocusById(1002);
	    		break;
	    	case 15462:
	    		frame.requestFocusById(1003);
	    		break;
	    	case 15463:
	    		frame.requestFocusById(1004);
	    		break;
	    	case 15464:
	    		frame.requestFocusById(1005);
	    		break;
	    	case 15465:
	    		frame.requestFocusById(1006);
	    		break;
	    	case 15466:
	    		frame.requestFocusById(1007);
	    		break;
	    	case 15467:
	    		frame.requestFocusById(1008);
	    		break;	
	    	case 15468:
	    		frame.requestFocusById(1009);
	    		break;
	    	case 15471:
	    		frame.requestFocusById(1010);
	    		break;
	    	case 18205:
	    		frame.requestFocusById(1012);
	    		break;
	    	case 18206:
	    		frame.requestFocusById(1013);
	    		break;
	    	case 18207:
	    		frame.requestFocusById(1014);
	    		break;
	    	case 19481:
	    		frame.requestFocusById(1015);
	    		break;
    		// Ids without a case leave the focus where it was.
    		default:
    			break;	    		
	    }
	}
	
	/**
	 * The fiscal printer gets the first look at every result and may consume it. After that any
	 * non-OK result is ignored, and the request codes set by the show* methods pick the handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (fiscalPrinter != null)
			if (fiscalPrinter.checkResult(this, requestCode, resultCode, data, this))
				return;
		
		if (resultCode != RESULT_OK)
			return;   
		
		Exception ex;
		
		switch (requestCode) {
			// Reads the TaxPacket put under "taxes" by configureSaleTax and applies its taxes with
			// the packet's own tax type.
			case 111: {
				if (data == null)
					break;

				try {
					TaxPacket taxPacket = (TaxPacket) data.getSerializableExtra("taxes");
					if (taxPacket != null) {
						setTaxes(taxPacket.getTaxes(), taxPacket.taxType);
					}
				} catch (Exception ex2) {
					ex = ex2;
				}
				break;
			}
			case 76: {
				int priceListId = data.getIntExtra("priceListId", 0);
				String priceListName = data.getStringExtra("priceListName");
				customerEditor.setPriceList(priceListId, priceListName);			
				frame.refreshFields();
				break;
			}
			case 144: {
				int paymentMeanId = data.getIntExtra("paymentMeanId", 0);
				String paymentMeanName = data.getStringExtra("paymentMeanName");
				
				// Payment mean 1000003 is rejected through onException, which shows a warning and
				// keeps the previous payment mean.
				if(paymentMeanId == 1000003) {
					onException(new Exception(MsgCloud.getMessage("PaymentMeanNotSupported")));
					break;
				}
				
				customerEditor.setPaymentMean(paymentMeanId, paymentMeanName);			
				frame.refreshFields();
				
				break;
			}
			
			case 150:{						
				// The discount reason list returns its id under the "productId" key.
				int discountId = data.getIntExtra("productId", 0);
				String discountName = data.getStringExtra("discountReasonName");
				
				customerEditor.setDiscountReason(discountId, discountName);
				frame.refreshFields();
				break;	
			}
			
			// The keyboard returns text. For example, "12.5" becomes setRisk(12.5), while
			// non-numeric text throws, is caught, and leaves the risk unchanged.
			case KEYBOARD_RISK:{
				if (data != null && data.hasExtra("value"))
					try {
						double value = Double.parseDouble(data.getStringExtra("value"));			
						setRisk(value);
					} catch (Exception ex2) {
						ex = ex2;
					}
				break;
			}
			
			// Codes 1901 to 1904 are coded selection replies. The set* methods apply them to the
			// target recorded in addressPosition when the selector was opened.
			case 1901: {
				setCountry(data.getStringExtra("code"), data.getStringExtra("name"), data.getStringExtra("auxiliarCode"));
				break;							
			}
			
			case 1902: {		
				setState(data.getStringExtra("code"), data.getStringExtra("name"));
				break;		
			}
			
			case 1903: {
				setCity(data.getStringExtra("code"), data.getStringExtra("name"));
				break;
			}
			
			case 1904: {
				setPostalCode(data.getStringExtra("name"));
				break;
			}			
			
			default:
				// Dynamic Fields
				if (requestCode >= 60000) {
					frame.changeDynamicField(DynamicField.getAttributeIdFromRequestCode(requestCode), data.getSerializableExtra("value"));
				}								
		}			
	}

	/**
	 * Opens the price list picker limited by dates; its reply comes back under request code 76.
	 */
	public void showPriceListSelectionActivity() {
		frame.requestFocus();
    	Intent intent = new Intent(this, PriceListSelectionActivity.class);				   	 	
		intent.putExtra("isFilteredByDates", true);
    	startActivityForResult(intent, 76);		   		    	
	}		
		
	public void removePriceList() {
		customerEditor.removePriceList();
		frame.refreshFields();
	}
	
	/**
	 * Opens the payment mean list in selection mode; its reply comes back under request code 144.
	 */
	public void showPaymentMeanSelectionActivity() {
		frame.requestFocus();
    	Intent intent = new Intent(this, PaymentMeanListActivity.class);				   	 	
    	intent.putExtra("isConfiguration", false);
    	intent.putExtra("hide", false);
    	startActivityForResult(intent, 144);		   		    	
	}		
		
	public void removePaymentMean() {
		customerEditor.removePaymentMean();
		frame.refreshFields();
	}
	
	public void removeRisk() {    
		customerEditor.removeRisk();
		frame.refreshFields();
	}	
	
	public void setRisk(double value){    
		customerEditor.setRisk(value);
		frame.refreshFields();
	}
	
	/**
	 * The shop's region id is passed along so the editor can apply the taxes for that region.
	 */
	public void setTaxes(List<Tax> taxes, int taxType){
		customerEditor.setTaxes(taxes, configuration.getShop().regionId, taxType);
		frame.refreshFields();
	}       

	/**
	 * Opens a numeric keyboard captioned "Risk"; onActivityResult reads the typed text from the
	 * "value" extra.
	 */
	public void swowKeyboardForRisk() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
	   	intent.putExtra("caption", MsgCloud.getMessage("Risk"));
	   	intent.putExtra("isNumeric", true);
	   	startActivityForResult(intent, KEYBOARD_RISK);
	}
	
	/**
	 * Hides four other popups before showing genders; the country, city and tax selectors are left
	 * as they are.
	 */
	public void showGenderSelection(){
		frame.requestFocus();
		hideSoftKeyboard();
		fiscalIdDocumentTypeSelector.hide();
		contactTypeSelector.hide();
		billRegimeSelector.hide();
		customerTypeSelector.hide();
		genderSelector.show();		
	}

	/**
	 * Popups are told apart by equals. Gender, fiscal document type and contact type go through
	 * the editor. Bill regime, exempt tax and customer type are written directly on the current
	 * customer, so they need an explicit setCustomerModified. The form is refreshed whichever
	 * popup fired.
	 */
	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String selectedOptionText, Object optionData) {
        if (optionsPopup.equals(fiscalIdDocumentTypeSelector)) {
            customerEditor.setFiscalDocumentType(optionId);        	
        }
        else if (optionsPopup.equals(genderSelector)) {
        	customerEditor.setGender(optionId);
        }
        else if (optionsPopup.equals(contactTypeSelector)) {
        	customerEditor.setContactType(optionId);
        	// Besides the editor change, the contact type is forwarded so the frame can update its
        	// French fiscal id handling.
        	frame.changeFranceFiscalId(optionId);
        }
        else if (optionsPopup.equals(billRegimeSelector)) {
        	customerEditor.getCurrentCustomer().billRegimeId = optionId;
        	setCustomerModified();
        }
        else if (optionsPopup.equals(taxSelector)) {
        	customerEditor.getCurrentCustomer().exemptTaxId = optionId;
        	customerEditor.getCurrentCustomer().exemptTaxName = selectedOptionText;
        	setCustomerModified();
        }
        else if (optionsPopup.equals(customerTypeSelector)) {
        	// The customer's existing CustomerType object is updated in place with the chosen id
        	// and name.
        	customerEditor.getCurrentCustomer().getCustomerType().customerTypeId = optionId;
        	customerEditor.getCurrentCustomer().getCustomerType().setName(selectedOptionText);
        	setCustomerModified();
        } 
        
        frame.refreshFields();
	}
	
	public void removeGender(){
		customerEditor.removeGender();
		frame.refreshFields();
	}	
	
	public void showDateSelection(){
		frame.requestFocus();
		datePickerDialog.show();
	}
		  
	/**
	 * An attribute id of 1500000 or more means a dynamic date field was clicked; it gets a Date
	 * built from year minus 1900 and the zero-based picker month. Otherwise the date becomes the
	 * birth date.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month,int day) {
		if (frame.getAttributeIdClicked() >= 1500000) {
			frame.changeDynamicField(frame.getAttributeIdClicked(), new Date(year - 1900, month, day));
			return;
		}
		
		// Calendar.getInstance keeps the current time of day, so the time has to be stripped
		// before the value is stored as a birth date.
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);	//clear date and retrieve datePart
		Date calendarDate = c.getTime();							
		Date datePart = DateUtils.getDateWithoutTime(calendarDate); 
		
		customerEditor.setBirthDate(datePart);
		
		frame.refreshFields();
	}
	
	/**
	 * Only dynamic fields use the time picker. The Date carries the chosen hours and minutes with
	 * fixed date parts and zero seconds; other clicks are ignored.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hours, int minutes) {
		if (frame.getAttributeIdClicked() >= 1500000) {
			frame.changeDynamicField(frame.getAttributeIdClicked(), new Date(1, 1, 1, hours, minutes, 0));
			return;
		}
	}			
	
	public void removeBirthDate(){
		customerEditor.removeBirthDate();
		frame.refreshFields();
	}
	
	public void removeDiscountReason(){
		customerEditor.removeDiscountReason();		
		frame.refreshFields();
	}	
	
	public void showDiscountReasonSelection(){
		frame.requestFocus();
    	Intent intent = new Intent(this, DiscountReasonListActivity.class);				   	 	
		intent.putExtra("isConfiguration", false);
    	startActivityForResult(intent, 150);			
	}	
	
	/**
	 * Hides only the gender and contact type popups before showing the document types.
	 */
	public void showFiscalIdDocumentTypeSelection () {		
		hideSoftKeyboard();
		genderSelector.hide();
		contactTypeSelector.hide();
		
		fiscalIdDocumentTypeSelector.show();
	}
	
	/**
	 * Closes the soft keyboard through the frame's window token; it does nothing when the input
	 * method service is unavailable.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		   
		if (manager != null)  
			manager.hideSoftInputFromWindow(frame.getWindowToken(), 0); 
	}
	
	/**
	 * A document type of 0 clears the selection.
	 */
	public void clearFiscalIdDocumentType () {
		customerEditor.getCurrentCustomer().setFiscalIdDocumentType(0);
		setCustomerModified();
		frame.refreshFields();
	}
	
	/**
	 * Hides every popup except the tax selector and the responsibilities popup, and closes the
	 * keyboard.
	 */
	private void hideSelectors() {
		hideSoftKeyboard();		
		genderSelector.hide();
		fiscalIdDocumentTypeSelector.hide();
		countrySelector.hide();
		citySelector.hide();
		billRegimeSelector.hide();
		contactTypeSelector.hide();
		customerTypeSelector.hide();
	}
	
	public void showContactTypeSelection(){
		hideSelectors();
		contactTypeSelector.show();
	}
	
	public void showBillRegimeSelection(){
		hideSelectors();
		billRegimeSelector.show();
	}
	
	public void showCustomerTypeSelection(){
		hideSelectors();			
		customerTypeSelector.show();
	}
	
	public void clearExemptTaxId(){
		customerEditor.getCurrentCustomer().exemptTaxId = 0;
		customerEditor.getCurrentCustomer().exemptTaxName = "";
		setCustomerModified();
		frame.refreshFields();
	}

	/**
	 * Unlike the other show methods, this neither hides other popups nor the keyboard.
	 */
	public void showExemptTaxSelection() {
		taxSelector.show();
	}
	
	/**
	 * With a customer loaded, the warning simply returns to the form. When the load itself failed,
	 * the box is tagged with MSGBOX_CLOSE_ACTIVITY, the id whose case in onMessageBoxResult closes
	 * with RESULT_CANCELED.
	 */
	@Override
	public void onException(Exception ex) {  
		this.runOnUiThread(() -> {
			hideProgressDialog();
			if (isCustomerLoaded())
				messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			else
				messageBox.show(MSGBOX_CLOSE_ACTIVITY, MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	/**
	 * Only an accepted option 1018 carrying a Customer is handled. Its basic fields are always
	 * copied. Contact type, gender, birth date, document type and bill regime are copied only when
	 * set (> 0, >= 0 or non-null), so absent values keep the current ones. Dynamic fields are then
	 * discarded, the customer is re-shown and marked modified.
	 */
	@Override
	public void onExternalModuleResult(ExternalModule externalModule, int option, int menuOption, boolean accepted,
			Object data, String message, GuiceActivity context) {
		
		if (option == 1018 && accepted) {
			if (data != null) {
				Customer currentCustomer = customerEditor.getCurrentCustomer();
				Customer customer = (Customer)data;													
				
				currentCustomer.setFiscalId(customer.getFiscalId());
				currentCustomer.setName(customer.getName());
				currentCustomer.setPhone(customer.getPhone());
				currentCustomer.setMobilePhone(customer.getMobilePhone());
				currentCustomer.setAddress(customer.getAddress());
				currentCustomer.setPostalCode(customer.getPostalCode());
				currentCustomer.setCity(customer.getCity());
				currentCustomer.setState(customer.getState());
				currentCustomer.setEmail(customer.getEmail());
				currentCustomer.setTaxExemption(customer.taxExemption);
				currentCustomer.setCountryName(customer.getCountryName());
				currentCustomer.invoice = customer.invoice;
				
				if (customer.contactTypeId > 0)
					currentCustomer.contactTypeId = customer.contactTypeId;
				
				if(customer.gender >= 0) {
					currentCustomer.gender = customer.gender; 
				}
				
				if(customer.getBirthDate() != null) {
					currentCustomer.setBirthDate(customer.getBirthDate());
				}
				
				if(customer.getFiscalIdDocumentType() > 0) {
					currentCustomer.setFiscalIdDocumentType(customer.getFiscalIdDocumentType());
				}
				
				if(customer.billRegimeId > 0)
					currentCustomer.billRegimeId = customer.billRegimeId;
				
				frame.discardDynamicFields();
				frame.setCustomer(currentCustomer, true);
				setCustomerModified();		
            }
		}			
	}		
	
	/**
	 * position must be non-null, since it is unboxed into addressPosition. Colombia uses the coded
	 * selection activity (reply 1901). Other countries use the in-screen selector, re-defaulted to
	 * the shop country each time.
	 */
	public void showCountrySelector(Integer position) {
		if(configuration.isColombia()) {
			this.addressPosition = position;
			Intent intent = new Intent(this, CustomCodedSelectionAcivity.class);
			intent.putExtra("selectionType", 1901);
			intent.putExtra("allowFreeText", false);
			
			startActivityForResult(intent, 1901);
		}
		else {
			this.addressPosition = position;

			hideSelectors();
			if (country != null)
				countrySelector.setShopCountryId(country.getCountryId());
			countrySelector.show();
		}		
	}
	
	/**
	 * Position 0 sets the customer's country. Any other position sets the country of the address
	 * found there, and an unknown position changes only the modified flag.
	 */
	@Override
	public void onCountrySelected(String countryName, String countryIso2, String countryIso3, String isoCode, int countryId) {	
		countrySelector.hide();
		
		if(addressPosition == 0) {
			customerEditor.getCurrentCustomer().countryCode = countryId;
			customerEditor.getCurrentCustomer().setCountryName(countryName);
		}		
		else {			
			Address address = customerEditor.getAddressByPosition(addressPosition);
			if(address != null) {
				address.countryId = countryId;
				address.setCountryName(countryName);
			}			
		}
						
		frame.refreshFields();
		
		setCustomerModified();
	}
	
	/**
	 * Position 0 clears the customer's country and re-shows the customer. Then whatever address
	 * getAddressByPosition returns for the position loses its country and is marked modified.
	 */
	public void removeCountry(Integer position) {
		if(position == 0) {
			customerEditor.removeCountry();
		 	frame.setCustomer(customerEditor.getCurrentCustomer(), false);
		}
		
		Address address = customerEditor.getAddressByPosition(position);
		if(address != null) {
			customerEditor.removeCountryFromAddress();
			address.countryId = null;
			address.setCountryName("");
			address.setModified(true);
		}
		
		frame.refreshFields();
		setCustomerModified();
	}
	
	/**
	 * The customer is changed only for position 0, but the editor's setCountryToAddress is called
	 * in every case, with the auxiliary code from the coded record.
	 */
	public void setCountry(String code, String name, String auxiliarCode) {
		if(addressPosition == 0) {
			customerEditor.setCountry(code, name, auxiliarCode);
		}
		
		customerEditor.setCountryToAddress(auxiliarCode);
		frame.refreshFields();		
	}
	
	/**
	 * Position 0 reads from the customer; other positions read from the editor's current address,
	 * not from a position lookup. It returns "" when the object is missing.
	 */
	private String getCurrentCountryName(int position) {
		if(position == 0) {
			if(customerEditor.getCurrentCustomer() != null) {
				return customerEditor.getCurrentCustomer().getCountryName();
			}
		}
		else {
			if(customerEditor.getCurrentAddress() != null) {
				return customerEditor.getCurrentAddress().getCountryName();
			}
		}
		
		return "";
	}
	
	/**
	 * Selectors form a chain of country, then state, then city, then postal code. Each one opens
	 * only when the previous level is non-empty and passes the earlier levels as filters. Free
	 * text is allowed unless the customer's own country is Colombia, even when an address is being
	 * edited.
	 */
	public void showStateSelector(int position) {
		String countryName = getCurrentCountryName(position);
				
		if(!countryName.isEmpty()) {
			this.addressPosition = position;
			Intent intent = new Intent(this, CustomCodedSelectionAcivity.class);
			intent.putExtra("selectionType", 1902);
			intent.putExtra("filterCode1",  countryName);
			intent.putExtra("allowFreeText", customerEditor.getCurrentCustomer().countryCode != Country.Colombia.getCountryId());
			
			startActivityForResult(intent, 1902);					
		}
	}
	
	/**
	 * Position 0 also clears the customer's state; the editor's address state is cleared whatever
	 * the position.
	 */
	public void removeState(int position) {
		if(position == 0) {
			customerEditor.removeState();
		}
		
		customerEditor.removeStateFromAddress();
		frame.refreshFields();
	}
	
	/**
	 * Same split as setCountry: the customer only for position 0, and setStateToAddress always.
	 */
	public void setState(String isoCode, String name) {
		if(addressPosition == 0) {
			customerEditor.setState(isoCode, name);
		}
		
		customerEditor.setStateToAddress(isoCode, name);
		frame.refreshFields();
	}
	
	private String getCurrentState(int position) {
		if(position == 0) {
			if(customerEditor.getCurrentCustomer() != null) {
				return customerEditor.getCurrentCustomer().getState();
			}
		}
		else {
			if(customerEditor.getCurrentAddress() != null) {
				return customerEditor.getCurrentAddress().getState();
			}
		}
		
		return "";
	}
	
	/**
	 * Needs a city; the country, state and city go as three filters, and the reply returns under
	 * request code 1904.
	 */
	public void showPostalCodeSelector(int position) {
		String countryName = getCurrentCountryName(position);
		String state = getCurrentState(position);
		String city = getCurrentCity(position);
				
		if(!city.isEmpty()) {
			this.addressPosition = position;
			Intent intent = new Intent(this, CustomCodedSelectionAcivity.class);
			intent.putExtra("selectionType", 1904);
			intent.putExtra("filterCode1",  countryName);
			intent.putExtra("filterCode2",  state);
			intent.putExtra("filterCode3",  city);
			intent.putExtra("allowFreeText", customerEditor.getCurrentCustomer().countryCode != Country.Colombia.getCountryId());
			
			startActivityForResult(intent, 1904);					
		}
	}
	
	public void removePostalCode(int position) {
		if(position == 0) {
			customerEditor.removePostalCode();
		}
		
		customerEditor.removePostalCodeFromAddress();
		frame.refreshFields();
	}
	
	/**
	 * The current address gets the postal code whenever one exists, and the customer too when
	 * position 0 was recorded.
	 */
	public void setPostalCode(String postalCode) {
		if(addressPosition == 0) {
			customerEditor.getCurrentCustomer().setPostalCode(postalCode);
		}
		
		Address address = customerEditor.getCurrentAddress();
		if(address != null) {
			address.postalCode = postalCode;
			address.setModified(true);
		}
		
		setCustomerModified();
		frame.refreshFields();
	}
	
	/**
	 * Needs a state; the country and state go as filters, and the reply returns under request code
	 * 1903.
	 */
	public void showCitySelector(int position) {
		String countryName = getCurrentCountryName(position);
		String state = getCurrentState(position);
				
		if(!state.isEmpty()) {
			this.addressPosition = position;
			Intent intent = new Intent(this, CustomCodedSelectionAcivity.class);
			intent.putExtra("selectionType", 1903);
			intent.putExtra("filterCode1",  countryName);
			intent.putExtra("filterCode2",  state);
			intent.putExtra("allowFreeText", customerEditor.getCurrentCustomer().countryCode != Country.Colombia.getCountryId());
			
			startActivityForResult(intent, 1903);					
		}
	}
	
	public void removeCity(int position) {
		if(position == 0) {
			customerEditor.removeCity();
		}
		
		customerEditor.removeCityFromAddress();
		frame.refreshFields();
	}
	
	/**
	 * The customer only for position 0, and setCityToAddress always.
	 */
	public void setCity(String isoCode, String name) {
		if(addressPosition == 0) {
			customerEditor.setCity(isoCode, name);
		}
		
		customerEditor.setCityToAddress(isoCode, name);
		frame.refreshFields();
	}
	
	private String getCurrentCity(int position) {
		if(position == 0) {
			if(customerEditor.getCurrentCustomer() != null) {
				return customerEditor.getCurrentCustomer().getCity();
			}
		}
		else {
			if(customerEditor.getCurrentAddress() != null) {
				return customerEditor.getCurrentAddress().getCity();
			}
		}
		
		return "";
	}
	
	/**
	 * Colombia only. The popup is preselected with the codes parsed from the stored
	 * responsibilities string.
	 */
	public void showResponsabilitiesSelector() {
		if(configuration.isColombia()) {
			List<String> selectedResponsibilities = ColombiaResponsibility.getCodesFromString(customerEditor.getCurrentCustomer().responsabilitiesId);
			responsabilitiesPopup.initialize(selectedResponsibilities);
			responsabilitiesPopup.show();
		}
	}
	
	public void removeResponsabilities() {
		customerEditor.getCurrentCustomer().responsabilitiesId = null;
		setCustomerModified();
		frame.refreshFields();
	}

	/**
	 * Stores the chosen records back as a string and marks the customer modified; saving is not
	 * resumed.
	 */
	@Override
	public void onResponsabilitiesSelected(List<CodedRecord> codedRecords) {
		customerEditor.getCurrentCustomer().responsabilitiesId = ColombiaResponsibility.getRecordsAsString(codedRecords);
		
		setCustomerModified();
		frame.refreshFields();
	}	
	
	/**
	 * In lite mode, features 2006 and 2007 show the lite message box for their FeatureURL and
	 * return true so the caller can stop. Any other case returns false.
	 */
	public boolean restrictedByLite(int feature) {
		if(configuration.getLocalConfiguration().isLiteMode) {
			if(feature == 2006) {
				liteMessageBox.show(this, FeatureURL.customerSendByEmail, configuration);
				return true;
			}
			else if(feature == 2007) {
				liteMessageBox.show(this, FeatureURL.customerSendServiceByEmail, configuration);
				return true;
			}
		}		
		
		return false;
	}
	
	/**
	 * Same check keyed by FeatureURL; only the three listed features are restricted.
	 */
	public boolean restrictedByLite(FeatureURL feature) {
		if(configuration.getLocalConfiguration().isLiteMode) {
			if(feature == FeatureURL.customerDiscountReasons) {
				liteMessageBox.show(this, FeatureURL.customerDiscountReasons, configuration);
				return true;
			}
			else if(feature == FeatureURL.customerPriceListReasons) {
				liteMessageBox.show(this, FeatureURL.customerPriceListReasons, configuration);
				return true;
			}
			else if(feature == FeatureURL.customerNewAddress) {
				liteMessageBox.show(this, FeatureURL.customerNewAddress, configuration);
				return true;
			}
		}		
		
		return false;
	}
	
	/**
	 * Discards the frame's pending dynamic-field changes before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		frame.discardDynamicFields();
		super.onDestroy();
	}
	
	public MessageBox getMessageBox() {
		return messageBox;
	}
	
	/**
	 * Looks up the city for the customer's own postal code. The address flag is cleared, so the
	 * result goes to the customer.
	 */
	public void loadCityFromPostalCode() {
		// Cleared before the request so onPostalCodeByCountryLoaded and onCitySelected write to
		// the customer.
		isLoadingCityFromPostalCodeForCurrentAddress = false;
		int countryId = customerEditor.getCurrentCustomer().countryCode;
		String postalCode = customerEditor.getCurrentCustomer().getPostalCode();
		
		showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		countryService.loadPostalCodeByCountry(countryId, postalCode);
	}
	
	/**
	 * The current address may be null; it is passed on to the editor as it is.
	 */
	public boolean isCurrentAddressPostalCodeModified() {
		Address currentAddress = customerEditor.getCurrentAddress();
		return customerEditor.isAddressPostalCodeModified(currentAddress);
	}
	
	/**
	 * False when there is no current address.
	 */
	public boolean isCurrentAddressPostalCodeEmpty() {
		Address currentAddress = customerEditor.getCurrentAddress();
		return currentAddress != null && currentAddress.getPostalCode().isEmpty();
	}
	
	/**
	 * Does nothing without a current address. The flag is raised before the request so the reply
	 * goes to that address.
	 */
	public void loadCityFromPostalCodeForCurrentAddress() {
		if(customerEditor.getCurrentAddress() != null) {
			isLoadingCityFromPostalCodeForCurrentAddress = true;
			
			int countryId = customerEditor.getCurrentAddress().getCountryId();
			String postalCode = customerEditor.getCurrentAddress().postalCode;
			
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			countryService.loadPostalCodeByCountry(countryId, postalCode);			
		}
	}
	
	/**
	 * Exactly one non-null match is applied directly: its non-null name becomes the city and its
	 * state the state, on the address or the customer per the flag. Zero or several matches (for
	 * example 3) fill the city selector and let the user pick. A null list only hides the
	 * progress.
	 */
	@Override
	public void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {
		this.runOnUiThread(() -> {
			hideProgressDialog();
			
			if(postalCodes != null) {
				if(postalCodes.size() == 1 && postalCodes.get(0) != null) {
					
					if(isLoadingCityFromPostalCodeForCurrentAddress) {
						Address currentAddress = customerEditor.getCurrentAddress();
						
						if(postalCodes.get(0).name != null) { 
							currentAddress.city = postalCodes.get(0).name;
						}
						if(postalCodes.get(0).state != null) {
							currentAddress.state = postalCodes.get(0).state;
						}
						
						currentAddress.setModified(true);
						isLoadingCityFromPostalCodeForCurrentAddress = false;
					}
					else {
						if(postalCodes.get(0).name != null) {
							customerEditor.getCurrentCustomer().setCity(postalCodes.get(0).name);
						}
						
						if(postalCodes.get(0).state != null) {
							customerEditor.getCurrentCustomer().setState(postalCodes.get(0).state);
						}
					}
					
					setCustomerModified();
					frame.refreshFields();					
				}
				else {
					citySelector.setCities(postalCodes);
					citySelector.show();
				}
			}
		});
	}

	/**
	 * Clearing the flag keeps a later customer lookup from writing into the address.
	 */
	@Override
	public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detailedError) {
		this.runOnUiThread(() -> {
			hideProgressDialog();
			isLoadingCityFromPostalCodeForCurrentAddress = false;
			messageBox.show(MsgCloud.getMessage("Warning"), error);
		});
	}

	/**
	 * Unlike a single automatic match, a picked entry also overwrites the postal code. A null pick
	 * only hides the selector.
	 */
	@Override
	public void onCitySelected(PostalCode postalCode) {
		this.runOnUiThread(() -> {
			citySelector.hide();
			
			if(postalCode != null) {
				if(isLoadingCityFromPostalCodeForCurrentAddress) {
					Address currentAddress = customerEditor.getCurrentAddress();
					
					if(postalCode.name != null) { 
						currentAddress.city = postalCode.name;
					}
					if(postalCode.state != null) {
						currentAddress.state = postalCode.state;
					}
					if(postalCode.postalCode != null) {
						currentAddress.postalCode = postalCode.postalCode;
					}
					
					currentAddress.setModified(true);
					isLoadingCityFromPostalCodeForCurrentAddress = false;
				}
				else {
					if(postalCode.name != null) {
						customerEditor.getCurrentCustomer().setCity(postalCode.name);
					}
					
					if(postalCode.state != null) {
						customerEditor.getCurrentCustomer().setState(postalCode.state);
					}
					
					if(postalCode.postalCode != null) {
						customerEditor.getCurrentCustomer().setPostalCode(postalCode.postalCode);
					}
				}
				
				setCustomerModified();
				frame.refreshFields();
			}
		});
	}
	
	/**
	 * Packs the customer's current taxes into a TaxPacket of type 1 and opens the tax assignment
	 * screen with request code 111. The edited packet returns to onActivityResult, which applies
	 * it through setTaxes.
	 */
	public void configureSaleTax() {
		TaxPacket tp = new TaxPacket();
		tp.taxType = 1;
		
		for(ContactTax contactTax : customerEditor.getCurrentCustomer().getTaxes()) {
			tp.addContactTax(contactTax);
		}
		
		Intent intent = new Intent(this, TaxAssignmentActivity.class);
		
		Bundle extras = new Bundle();
    	extras.putSerializable("taxes", tp);

    	intent.putExtras(extras);
    	
    	startActivityForResult(intent, 111);
	}
}
