/*
 * Holds one customer under edit, together with a copy taken when it was loaded, created or
 * replaced, and routes every field edit through setModified so the single OnCustomerEditorListener
 * learns of unsaved changes. Loading, saving and deleting go through a CustomersService that this
 * class creates and listens to; its callbacks come back here and are forwarded to the listener.
 * Country, state, city and postal code cascade: clearing or changing a higher level clears the
 * lower ones, on the customer and on the selected address. Saving picks a country-specific
 * validator, clears coordinates of edited addresses, sends the customer to the cloud and then
 * writes the returned ids into the local database. New customers and addresses start with negative
 * temporary ids and positions, and updateCustomerInLocal swaps in the ids from the cloud reply
 * where it finds a match.
 */
package icg.android.database.models.customer;

import android.app.Activity;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.product.DaoPrices;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CustomerEditor implements OnCustomersServiceListener {

	private final CustomersService customerService;
	private final DaoPrices daoPrices;
	private final DaoCustomer daoCustomer;
	private final DaoDynamicFields daoDynamicFields;
	private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Single listener. Each send* helper skips notification while it is null.
     */
    private OnCustomerEditorListener listener;
	private Customer currentCustomer;
	/**
	 * Baseline copy used by isAddressPostalCodeModified and resetAddressesLatLongIfNeeded to tell
	 * what changed since load. It is made with the Customer copy constructor in onCustomerLoaded,
	 * newCustomer and setCurrentCustomer.
	 */
	private Customer currentCustomerWithoutModifications;
	/**
	 * Address targeted by the *ToAddress and *FromAddress methods. While it is null they leave
	 * addresses alone, though most still reach setModified.
	 */
	private Address currentAddress;
	private boolean isModified;
	/**
	 * Decremented before use, so this editor's first new customer gets -1, the next -2, and so on.
	 * It is never reset.
	 */
	private int idCounter = 0;
	
	@Inject
	public CustomerEditor(IConfiguration configuration, DaoPrices daoPrices, DaoCustomer daoCustomer, GlobalAuditManager globalAuditManager, DaoDynamicFields daoDynamicFields){
		LocalConfiguration config = configuration.getLocalConfiguration();
		this.customerService = new CustomersService(config);
		this.customerService.setOnCustomersServiceListener(this);
		this.daoPrices = daoPrices;
		this.daoCustomer = daoCustomer;
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
		this.daoDynamicFields = daoDynamicFields;
	}
	
	public void setOnCustomerEditorListener(OnCustomerEditorListener listener){
		this.listener = listener;
	}
	
	public void loadCustomerTypes(){
		customerService.loadCustomerTypes();
	}

	@Override
	public void onCustomerTypesLoaded(CustomerTypeList customerTypes) {
		if(this.listener != null)
			listener.onCustomerTypesLoaded(customerTypes);		
	}
	
	public void loadCustomer(int customerId){
		customerService.loadCustomer(customerId);
	}
	
	@Override
	public void onCustomerLoaded(Customer customer) {
		if(customer != null){
			
			currentCustomer = customer;
			currentCustomerWithoutModifications = new Customer(currentCustomer);
			currentCustomer.setNew(false);
			currentCustomer.setModified(false);

			// Only the first price list id is resolved. If the lookup fails or the list is
			// rejected, priceList ends up null.
			if(!currentCustomer.getPriceListIds().isEmpty())
				currentCustomer.priceList = getPriceListFromId(currentCustomer.getPriceListIds().get(0));
			
			if (this.configuration.getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3())) {
				// customer is the same object as currentCustomer, so the formatting changes the
				// edited customer but not the baseline copy.
				ColombiaCustomerValidator.formatCustomer(customer);
			}
			
			setModified(false);
			sendCustomerLoaded(currentCustomer);
		}
	}
	
	/**
	 * The configuration's check is a reference comparison. The list is returned only when
	 * getPriceListValid hands back that very instance. Any other result gives null, as does an
	 * exception, which is also passed to the listener.
	 */
	private PriceList getPriceListFromId(int priceListId){
		PriceList priceList = null;
		try{
			priceList = daoPrices.getPriceList(priceListId);
			PriceList validPriceList = configuration.getPriceListValid(priceList);
			if(priceList == validPriceList)
				return priceList;
		}
		catch(Exception ex){
			sendException(ex);
		}
		
		return null;
	}
	
	/**
	 * The baseline is copied from the blank customer before the phone and fiscal id are set, so
	 * both count as changes. The listener gets onCustomerLoaded first and the modified flag
	 * afterwards.
	 */
	public void newCustomer(String phone, String fiscalId) {
		currentCustomer = new Customer();
		currentCustomerWithoutModifications = new Customer(currentCustomer);
		currentCustomer.setNew(true);
		currentCustomer.customerId = getNewId();
		currentCustomer.setPhone(phone);
		currentCustomer.setFiscalId(fiscalId);
        if(configuration.isHairDresserLicense() || configuration.isCountryThatNotUsesInvoiceByDefault())
            currentCustomer.invoice = false;
		this.setDefaultCountry();
		sendCustomerLoaded(currentCustomer);
		setModified(true);
	}

	/**
	 * Does nothing when a country is already set (countryCode above 0) or when the shop's ISO code
	 * matches no Country. Expects currentCustomer to be non-null.
	 */
	public void setDefaultCountry() {
		if(currentCustomer.countryCode <= 0) {
			Country country = Country.getCountryByISOCodeAlpha3(this.configuration.getShop().getCountryIsoCode());
			if(country != null) {
                getCurrentCustomer().countryCode = country.getCountryId();
                getCurrentCustomer().setCountryName(country.getCountryNameTranslated());
                if (this.configuration.getShop().getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3())) {
                    getCurrentCustomer().setCountryName(country.getCountryNameTranslated().toUpperCase());
                    getCurrentCustomer().countryId = "53";
                }
                setModified(true);
			}
		}
	}
	
	/**
	 * A null or empty id leaves the customer untouched but still marks it modified. countryCode is
	 * refreshed from isoCode even when the id is unchanged. State, city and postal code are
	 * cleared only when the id actually differs, for example going from "10" to "20".
	 */
	public void setCountry(String newCountryId, String newCountryName, String isoCode) {
		
		if(newCountryId != null && !newCountryId.isEmpty()){
			Country country = Country.getCountryByISOCodeAlpha3(isoCode);
			if (country != null) {
				getCurrentCustomer().countryCode = country.getCountryId();
			}

			if(getCurrentCustomer().countryId == null || !getCurrentCustomer().countryId.equals(newCountryId)) {
				getCurrentCustomer().countryId = newCountryId;
				getCurrentCustomer().setCountryName(newCountryName);
				removeState();
			}
		}		
		
		setModified(true);		
	}
	
	/**
	 * Uses the untranslated country name and clears the address state, city and postal code
	 * through removeStateFromAddress.
	 */
	public void setCountryToAddress(String isoCode) {
		
		if (this.getCurrentAddress() != null) {
			Country country = Country.getCountryByISOCodeAlpha3(isoCode);
			if (country != null) {
				getCurrentAddress().countryId = country.getCountryId();
				getCurrentAddress().setCountryName(country.getCountryName());
				getCurrentAddress().setModified(true);
				removeStateFromAddress();
			}
		}
		
		setModified(true);		
	}
	
	/**
	 * Has no setModified call of its own. The cascade removeState, then removeCity, then
	 * removePostalCode ends in setModified(true).
	 */
	public void removeCountry() {
		
		getCurrentCustomer().countryCode = 0;
		getCurrentCustomer().setCountryName("");
		getCurrentCustomer().countryId = "";		
		removeState();
	}
	
	/**
	 * Unlike removeCountry, this cascade never reaches setModified: only the address's own
	 * modified flag is set, and only when there is a current address.
	 */
	public void removeCountryFromAddress() {
		
		if (this.getCurrentAddress() != null) {
			getCurrentAddress().setCountryName("");
			getCurrentAddress().countryId = null;
			getCurrentAddress().setModified(true);
		}
		removeStateFromAddress();
	}	
	
	/**
	 * An empty or null name clears the state. Names are compared, not ids, after upper-casing for
	 * Colombia, so "bogota" against a stored "BOGOTA" counts as unchanged. The city is cleared
	 * only when a non-empty state id comes with the new name, so a typed-in state keeps its city.
	 */
	public void setState(String newStateId, String newState) {
		
		if(newState != null && !newState.isEmpty()){
			if (this.configuration.isColombia()) {
				newState = newState.toUpperCase();
			}
			if(!newState.equals(getCurrentCustomer().getState())) {
				getCurrentCustomer().stateId = newStateId;
				getCurrentCustomer().setState(newState);
				if (newStateId != null && !newStateId.isEmpty()) removeCity();
			}
		}
		else removeState();
		
		setModified(true);
	}	
	
	/**
	 * Same rules as setState, applied to the current address. An empty name still runs the
	 * clearing cascade even when no address is selected.
	 */
	public void setStateToAddress(String newStateId, String newState) {
		
		if(newState != null && !newState.isEmpty()) {
			if (this.configuration.isColombia()) {
				newState = newState.toUpperCase();
			}
			if (this.getCurrentAddress() != null && !newState.equals(getCurrentAddress().getState())) {
				getCurrentAddress().setStateId(newStateId);
				getCurrentAddress().state = newState;
				getCurrentAddress().setModified(true);
				if (newStateId != null && !newStateId.isEmpty()) this.removeCityFromAddress();
			}
		}
		else this.removeStateFromAddress();
		
		setModified(true);
	}	
	
	public void removeState() {
		
		getCurrentCustomer().stateId = null;
		getCurrentCustomer().setState("");
		removeCity();
	}
	
	public void removeStateFromAddress() {
		
		if (this.getCurrentAddress() != null) {
			getCurrentAddress().setStateId(null);
			getCurrentAddress().state = "";
			getCurrentAddress().setModified(true);
		}
		this.removeCityFromAddress();
	}	
	
	/**
	 * cityId is cleared to an empty string, while removeState sets stateId to null.
	 */
	public void removeCity() {
		
		getCurrentCustomer().cityId = "";
		getCurrentCustomer().setCity("");
		removePostalCode();
	}
	
	public void removeCityFromAddress() {
		
		if (this.getCurrentAddress() != null) {
			getCurrentAddress().setCityId("");
			getCurrentAddress().city = "";
			getCurrentAddress().setModified(true);
		}	
		
		this.removePostalCodeFromAddress();
	}
	
	/**
	 * Same pattern as setState, one level down: a new city with a non-empty id clears the postal
	 * code, and an empty name clears the city and postal code.
	 */
	public void setCity(String newCityId, String newCity) {
				
		if(newCity != null && !newCity.isEmpty()){
			
			if (this.configuration.isColombia()) {
				newCity = newCity.toUpperCase();
			}
			
			if(!newCity.equals(getCurrentCustomer().getCity())) {
				getCurrentCustomer().cityId = newCityId;
				getCurrentCustomer().setCity(newCity);	
				if (newCityId != null && !newCityId.isEmpty()) this.removePostalCode();
			}
		}
		else this.removeCity();
		
		setModified(true);
	}
	
	public void setCityToAddress(String newCityId, String newCity) {
		
		if(newCity != null && !newCity.isEmpty()) {
			if (this.configuration.isColombia()) {
				newCity = newCity.toUpperCase();
			}
			if (this.getCurrentAddress() != null && !newCity.equals(getCurrentAddress().getCity())) {
				getCurrentAddress().setCityId(newCityId);
				getCurrentAddress().city = newCity;
				getCurrentAddress().setModified(true);								
				if (newCityId != null && !newCityId.isEmpty()) this.removePostalCodeFromAddress();
			}
		}
		else this.removeCityFromAddress();
		
		setModified(true);
	}	
	
	/**
	 * Last step of the customer cascade, so every removal above ends by marking the editor
	 * modified here.
	 */
	public void removePostalCode() {
		
		getCurrentCustomer().setPostalCode("");
		setModified(true);
	}
	
	public void removePostalCodeFromAddress() {
		
		if (this.getCurrentAddress() != null) {
			getCurrentAddress().postalCode = "";
			getCurrentAddress().setModified(true);
		}
	}
	
	/**
	 * Looks up the address with the same addressId in the baseline copy. For an address missing
	 * there, a non-empty postal code counts as modified. Otherwise the codes are compared, for
	 * example "28001" against "28002" gives true. A null address gives false.
	 */
	public boolean isAddressPostalCodeModified(Address address) {
		
		if (address == null) return false;
		
		Address oldAddress = currentCustomerWithoutModifications.getAddressById(address.addressId);
		
		boolean equals = false;
		
		if (oldAddress == null) {
			equals = address.getPostalCode().isEmpty();
		}else{
			equals = oldAddress.getPostalCode().equals(address.postalCode);
		}

		return !equals;
	}
	
	private int getNewId(){
		idCounter--;
		return idCounter;
	}

    //Change the reference of currentCustomer to newCustomer
	public void setCurrentCustomer(Customer newCustomer){
		this.currentCustomer = newCustomer;
		currentCustomerWithoutModifications = new Customer(currentCustomer);
		setModified(true);
	}
	
	public Customer getCurrentCustomer(){
		return currentCustomer;
	}

	/**
	 * Runs the email lookup on a new background thread and reads the email there, when the thread
	 * runs. The listener is therefore called off the calling thread.
	 */
	public void checkIfEmailAlreadyExists() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String email = getCurrentCustomer().getEmail();
				Customer customer = customerService.loadCustomerByEmail(email);
				if(customer != null){
					listener.onCustomerEmailChecked(true, customer);
				}else{
					listener.onCustomerEmailChecked(false, null);
				}
			}
		}).start();		
	}
	
	/**
	 * The local save reports its own errors through the listener instead of throwing, so the shop
	 * cloud save still runs after a failed local insert.
	 */
	public void saveCustomerIfNotExists(Customer customer) throws ConnectionException {
		
		if (!daoCustomer.existsCustomer(customer.customerId)) {
			saveCustomer(customer);
			customerService.saveOrUpdateShopCustomer(customer);
		}
	}
	
	/**
	 * Returns the first address at that position, or null when there is none or the list is null.
	 */
	public Address getAddressByPosition(int position) {
		
		if (currentCustomer.getAddresses() != null) {
			for (Address address : currentCustomer.getAddresses()) {
				if (address.position == position) return address;
			}
		}
		
		return null;
	}
	

	/**
	 * The PriceList built here carries only an id and a name. The id list is reduced to that
	 * single id, matching the first-id lookup in onCustomerLoaded.
	 */
	public void setPriceList(int priceListId, String priceListName) {
		currentCustomer.priceList = new PriceList();
		currentCustomer.priceList.priceListId = priceListId;
		currentCustomer.priceList.setName(priceListName);

		currentCustomer.getPriceListIds().clear();
		currentCustomer.getPriceListIds().add(priceListId);
		setModified(true);
	}	
	
	public void removePriceList(){
        currentCustomer.priceList = null;
        currentCustomer.getPriceListIds().clear();
        setModified(true);
	}
	
	public void setPaymentMean(int paymentMeanId, String paymentMeanName) {
		currentCustomer.defaultPaymentMeanId = paymentMeanId;
		currentCustomer.defaultPaymentMeanName = paymentMeanName;
		setModified(true);
	}
	
	public void removePaymentMean(){
		currentCustomer.defaultPaymentMeanId = 0;
		currentCustomer.defaultPaymentMeanName = null;
		setModified(true);
	}
	
	public void setRisk(double risk) {
		currentCustomer.riskGranted = risk;
		setModified(true);
	}	
	
	/**
	 * Replaces all taxes: an empty list leaves the customer with none. Each entry takes the
	 * customer's contactId as it is at call time.
	 */
	public void setTaxes(List<Tax> taxes, int regionId, int type) {

		currentCustomer.getTaxes().clear();

		for (Tax tax : taxes) {

			ContactTax contactTax = new ContactTax();

			contactTax.contactId = currentCustomer.contactId;
			contactTax.regionId = regionId;
			contactTax.type = type;
			contactTax.position = tax.position;
			contactTax.taxId = tax.taxId;
			contactTax.isAccumulated = tax.isAccumulated;
			contactTax.name = tax.getName();

			currentCustomer.getTaxes().add(contactTax);
		}

		setModified(true);
	}
	
	public void removeRisk(){
		currentCustomer.riskGranted = 0d;
		setModified(true);
	}
	
	public void setGender(int gender) {
		currentCustomer.gender = gender;
		setModified(true);
	}
	
	public void removeGender() {
		currentCustomer.gender = 0;
		setModified(true);
	}
	
	public void setBirthDate(Date birthDate) {
		currentCustomer.setBirthDate(birthDate);
		setModified(true);
	}	
	
	public void removeBirthDate() {
		currentCustomer.setBirthDate(null);
		setModified(true);
	}
	
	public void setDiscountReason(int discountReasonId, String discountReasonName) {
		currentCustomer.discountReasonId = discountReasonId;
		currentCustomer.discountReasonName = discountReasonName;
		setModified(true);
	}
	
	public void removeDiscountReason() {
		currentCustomer.discountReasonId = 0;
		currentCustomer.discountReasonName = "";
		setModified(true);
	}

	/**
	 * In Colombia outside Paraguay, a company (contact type 2) always gets type 12, whatever was
	 * chosen. A person (type 1) choosing 12 gets type 0 and an exception, and returns before
	 * setModified, although the document type has already changed.
	 */
	public void setFiscalDocumentType(int documentTypeId) {
		this.getCurrentCustomer().setFiscalIdDocumentType(documentTypeId);
		// For Colombian invoices, the document type NIT (12) is only valid for companies (contact type 2).

		if (this.configuration.isColombia() && !this.configuration.isParaguay()) {
			if (this.getCurrentCustomer().contactTypeId == 2){
				this.getCurrentCustomer().setFiscalIdDocumentType(12);
			}else if(this.getCurrentCustomer().contactTypeId == 1 && documentTypeId == 12){
				sendException(new Exception("El tipo de documento para personas físicas no puede ser NIT"));
				this.getCurrentCustomer().setFiscalIdDocumentType(0);
				return;
			}
		}

		setModified(true);
	}

	/**
	 * In Colombia, a company is forced to document type 12, and any other contact type has
	 * responsabilitiesId cleared. Switching away from a company keeps its document type.
	 */
	public void setContactType(int contactTypeId) {
		this.getCurrentCustomer().contactTypeId = contactTypeId;
		if (contactTypeId == 2) {
			// For Colombian invoices, the document type NIT (12) is only valid for companies.
			if (this.configuration.isColombia()) {
				this.getCurrentCustomer().setFiscalIdDocumentType(12);
			}
		} else {
			if (this.configuration.isColombia()) this.getCurrentCustomer().responsabilitiesId = null;
		}
		setModified(true);
	}

	/**
	 * Notifies the listener on every call, even when the value does not change.
	 */
	public void setModified(boolean isModified){
		this.isModified = isModified;
		sendModified(isModified);
	}
	
	public boolean isModified(){
		return isModified;
	}
	
	/**
	 * Coordinates are reset before validation, so they change even when validation then fails. The
	 * first matching country wins. A failed validation sends only its error message as an
	 * exception and nothing goes to the cloud. On success, the service reply arrives through
	 * onCustomerSaved.
	 */
	public void save(Activity activityAuth){

		resetAddressesLatLongIfNeeded();
		ValidationResult validation;
		if (this.configuration.isSpain())
		{
			validation = SpainCustomerValidator.validate(currentCustomer);
		}
		else if (this.configuration.isColombia())
		{
			validation = ColombiaCustomerValidator.validate(currentCustomer);
		}
		else if (this.configuration.isEcuador())
		{
			validation = EcuadorCustomerValidator.validate(currentCustomer);
		}
		else if (this.configuration.isFrance())
		{
			// The create variant is used for existing customers too.
			validation = FranceCustomerValidator.validateForCreate(currentCustomer);
		}
		else if(this.configuration.isPortugal() || this.configuration.isAngola())
		{
			validation = PortugalCustomerValidator.validate(currentCustomer);
		}
		else if(this.configuration.isHungary())
		{
			validation = HungaryCustomerValidator.validate(currentCustomer);
		}
		else
		{
			validation = GenericCustomerValidator.validate(currentCustomer);
		}

		if(validation.isValid){
			customerService.saveCustomer(currentCustomer, activityAuth);
		}
		else{
			sendException(new Exception(validation.errorMessage));
		}
	}
	
	/**
	 * Only coordinates the baseline had as both non-zero are cleared, and only for the main
	 * address and for existing addresses that differ from their baseline counterpart.
	 */
	private void resetAddressesLatLongIfNeeded(){
		if(currentCustomer != null){
			if(!currentCustomer.getMainAddress().equals(currentCustomerWithoutModifications.getMainAddress())){
				if(currentCustomerWithoutModifications.latitude != 0 && currentCustomerWithoutModifications.longitude != 0){
					currentCustomer.latitude = 0;
					currentCustomer.longitude = 0;
				}
			}
			List<Address> existingAddresses = new ArrayList<>();
			// Addresses marked new have no baseline counterpart, so they are left out of the
			// pairing below.
			for(Address a: currentCustomer.getAddresses()){
				if(!a.isNew()){
					existingAddresses.add(a);
				}
			}

			List<Address> deletedAddresses = new ArrayList<>();
			if(currentCustomer.getDeletedAddresses() != null)
			for(int itemId : currentCustomer.getDeletedAddresses()){
				Address item = currentCustomerWithoutModifications.getAddressById(itemId);
				if(item != null){
					deletedAddresses.add(item);
				}
			}
			List<Address> addresses = new ArrayList<>(currentCustomerWithoutModifications.getAddresses());
			addresses.removeAll(deletedAddresses);
			// Addresses are paired by index, not by id. The list existingAddresses holds the
			// addresses whose isNew() is false, and it is compared with the snapshot's addresses
			// minus the deleted ones. For example, snapshot [A,B,C] with B deleted becomes [A,C],
			// matched against the current [A',C']. The pairing holds only while both lists keep
			// the same order.
			for(int i = 0; i < existingAddresses.size(); i++){
				Address a = existingAddresses.get(i);
				Address aWithoutModifications = null;
				if(addresses.size() > i){
					aWithoutModifications = addresses.get(i);
				}

				if(aWithoutModifications != null){
					if(!a.equals(aWithoutModifications)){
						// A baseline with a zero latitude or longitude leaves the current
						// coordinates as they are.
						if(aWithoutModifications.latitude != 0 && aWithoutModifications.longitude != 0){
							a.latitude = 0;
							a.longitude = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes only the observations to the local database. Nothing is sent to the cloud, and errors
	 * go to the listener.
	 */
	public void saveObservationsInLocal() {
		try {
			daoCustomer.updateObservations(currentCustomer.customerId, currentCustomer.getObservations());
		}
		catch (Exception ex){ sendException(ex); }
	}
	
	public void saveCustomer(Customer customer){
		try{
			this.daoCustomer.saveCustomer(customer);
		}catch(Exception e){
			sendException(e);

		}

	}

	/**
	 * Saves synchronously on a background thread, and the listener is called on that thread. A
	 * null reply gives -1 and skips the local update. Any exception, including one thrown by the
	 * local update after the cloud accepted the customer, also gives -1 and is audited.
	 */
	public void saveAPICustomerInCloud(Customer customerToSend, Activity activityAuth){
		new Thread(new Runnable(){
			public void run(){


				try
				{

					HeaderLinesIdentifierList result = customerService.saveCustomerFromAPISynch(customerToSend);

					int customerId = -1;
					if (result != null)
					{
						customerId = result.headerId;
						// The returned ids are written into currentCustomer, not into
						// customerToSend.
						updateCustomerInLocal(result);
					}

					if(listener != null){
						listener.onCustomerSaved(customerId, activityAuth);
					}

                    globalAuditManager.audit("API - CUSTOMER SAVED", "Customer saved in CLOUD");
				}
				catch (Exception ex)
				{
                    globalAuditManager.audit("API - EXCEPTION", "Exception saving customer. " + ex.getMessage());
					if(listener != null){
						listener.onCustomerSaved(-1, activityAuth);
					}
				}

			}
		}).start();
	}


	/**
	 * Negative temporary ids are replaced from the reply: customerId from headerId, contactId from
	 * the first line with tableCode 1900. Insert or update is decided by whether headerId already
	 * exists locally.
	 */
	private void updateCustomerInLocal(HeaderLinesIdentifierList headersId) throws ConnectionException{
		if (currentCustomer.customerId <= 0) {
			currentCustomer.customerId = headersId.headerId;
		}
		if (currentCustomer.contactId <= 0 && headersId.getLineIdList() != null) {
			//search new contactId
			for (Identifier lineId : headersId.getLineIdList()) {
				if(lineId.tableCode == 1900){
					currentCustomer.contactId = lineId.newId;
					break;
				}
			}
		}

		if(!daoCustomer.existsCustomer(headersId.headerId)){
			daoCustomer.saveCustomer(currentCustomer);
		}
		else{
			daoCustomer.updateCustomer(currentCustomer);
		}
		
		if(configuration.isHairDresserLicense()){
			// Must run before setNew(false) below, otherwise the new-customer name entry would
			// never be added.
			if(currentCustomer.isNew()) {
				daoCustomer.addCustomerName(currentCustomer.customerId, currentCustomer.getName());
			}
		}

		currentCustomer.setMessageAfterSave(headersId.getReturnMessage());
		currentCustomer.setNew(false);
		currentCustomer.setModified(false);
		currentCustomer.setDeletedAddresses(null);

		if (this.currentCustomer.getAddresses() != null) {
			for (Address address : this.currentCustomer.getAddresses()) {
				// Each temporary negative position is swapped for the newId of the line with
				// tableCode 4001 and a matching oldId. For example, position -2 with line {4001,
				// old -2, new 7} becomes 7. Unmatched positions stay negative.
				if (address.position < 0 && headersId.getLineIdList() != null) {
					//search new address position
					for (Identifier lineId : headersId.getLineIdList()) {
						if(lineId.tableCode == 4001 && lineId.oldId == address.position){
							address.setPosition(lineId.newId);
							break;
						}
					}
				}
				address.setNew(false);
				address.setModified(false);
			}
		}
		setModified(false);
	}
	
	public void saveCustomerEmail(int customerId, String email){
		try{
			customerService.saveCustomerEmail(customerId, email);
		} catch(Exception e){
			sendException(e);
			
		}
	}

	@Override
	public void onCustomerSaved(HeaderLinesIdentifierList headersId, Activity activityAuth) {
		try{
			updateCustomerInLocal(headersId);			
		} catch(Exception ex) {
			sendException(ex);
		}
		int customerId = -1;
		if(headersId != null) customerId = headersId.headerId;
		sendSaved(customerId, activityAuth);
	}
	
	public void setCurrentAddress(Address currentAddress) {
		this.currentAddress = currentAddress;
	}

	public Address getCurrentAddress() {
		return currentAddress;
	}

	/**
	 * Returns null when no customer is loaded. The new addressId is one below the lowest id among
	 * new addresses, starting from -1: -2 with no new addresses, -3 if one has -2. The position
	 * starts at -1, and each address at or below the current minimum pushes it one lower, so
	 * positions [3, -1] give -2. Positive positions never matter.
	 */
	public Address addNewAddress() {

		if (this.currentCustomer == null) return null;

		this.currentAddress = new Address();

		if (this.currentCustomer.getAddresses() == null) {
			this.currentCustomer.setAddresses(new ArrayList<Address>());
		}

		//find the lowest addressId of new addresses and the lowest position
		int minimumAddressId = -1;
		int minimumPosition = -1;
		for (Address address : this.currentCustomer.getAddresses()) {
			if (address.isNew()) minimumAddressId = Math.min(minimumAddressId, address.addressId);
			if (address.position <= minimumPosition) minimumPosition = address.position - 1;
 		}
		//add new entry
		this.currentAddress.addressId = minimumAddressId - 1;
		this.currentAddress.setNew(true);		
		this.currentAddress.setPosition(minimumPosition);

		// Uses the translated name, unlike setCountryToAddress.
		Country country = Country.getCountryByISOCodeAlpha3(this.configuration.getShop().getCountryIsoCode());
		if (country != null) {
			this.currentAddress.countryId = country.getCountryId();
			this.currentAddress.setCountryName(country.getCountryNameTranslated());
		}

		this.currentCustomer.getAddresses().add(this.currentAddress);

		setModified(true);

		return currentAddress;
	}

	/**
	 * Removes the first address matching the current address's position, not its id. Only positive
	 * ids are recorded for deletion, so a new address is just dropped from the list.
	 * currentAddress stays set and is returned.
	 */
	public Address deleteCurrentAddress(){

		if (this.currentAddress == null) return null;

		int addressId = this.currentAddress.addressId;

		for (Address address : this.currentCustomer.getAddresses()) {
			if (address.position == this.currentAddress.position) {
				this.currentCustomer.getAddresses().remove(address);
				break;
			}
		}

		if (this.currentCustomer.getDeletedAddresses() == null) this.currentCustomer.setDeletedAddresses(new ArrayList<Integer>());

		if(addressId > 0){
			this.currentCustomer.getDeletedAddresses().add(addressId);
		}		

		setModified(true);
		
		return currentAddress;
	}
	
	/**
	 * Discards edits only when the reload comes back: onCustomerLoaded then replaces
	 * currentCustomer and the baseline.
	 */
	public void cancelChanges(){
		
		this.loadCustomer(this.currentCustomer.customerId);
	}
	
	public void refreshLoadedCustomer(){
		sendCustomerLoaded(currentCustomer);
	}
	
	/**
	 * A customer that was never saved is not sent to the service, and the listener is told at
	 * once.
	 */
	public void delete(){
		if(!this.currentCustomer.isNew()) customerService.deleteCustomer(this.currentCustomer.customerId);
		else sendDeleted();
	}

	@Override
	public void onCustomerDeleted() {
		sendDeleted();
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace,	ServiceErrorType type, String serverStackTrace) {
		CloudConnectionStatusHelper.doConnectionControl(type);
		sendException(new Exception(message));
	}

	private void sendModified(boolean value){
		if(this.listener != null) listener.onModifiedChanged(value);
	}
	
	private void sendCustomerLoaded(Customer customer){
		if(this.listener != null) listener.onCustomerLoaded(customer);
	}
	
	public void sendException(Exception ex){
		if(this.listener != null) listener.onException(ex);
	}
	
	private void sendDeleted(){
		if(this.listener != null) listener.onCustomerDeleted();
	}

	public void sendSaved(int headerId, Activity activityAuth){
		if(this.listener != null) listener.onCustomerSaved(headerId, activityAuth);
	}

	/**
	 * Writes one CustomerId field into a register whose name ends in the fiscal type, for example
	 * fiscalType 3 gives "Con__CustomerFiscal_3". A ConnectionException is swallowed without
	 * telling the listener.
	 */
	public void saveDynamicCustomer(int customerId, int fiscalType) {

		List<String> fields = new ArrayList<>();
		List<Object> values = new ArrayList<>();

		fields.add("CustomerId");
		values.add(customerId);

		try {
			this.daoDynamicFields.updateDynamicRegister("Con__CustomerFiscal_" + fiscalType, fields, values);
		} catch (ConnectionException e) {
			return;
		}
	}
}
