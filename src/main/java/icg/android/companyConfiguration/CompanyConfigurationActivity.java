/*
 * Edits the shop's accounting company. onCreate fetches it from SetupRemote on a worker thread and
 * fills all nine frame fields on the UI thread; until then company is null, and editing and Accept
 * are ignored. A touched field starts keyboardInputActivity with the field id as request code, and
 * onActivityResult writes the typed value into both company and frame. A new postal code asks
 * CountryService for matching places in the shop's country, which fill city and state directly or
 * through the city selector. Accept sends the company with updateCompany on another worker thread;
 * failures of these calls go to onFailed.
 */
package icg.android.companyConfiguration;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.citySelector.OnCitySelectorListener;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.cloud.central.CountryService;
import icg.android.database.services.cloud.central.events.OnCountryServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.CompanyConfigurationBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.PostalCode;
import icg.webservice.setup.client.facades.SetupRemote;

import java.util.List;

/**
 * The company of the shop's accounts, loaded from the setup service: a touched field is typed in
 * the keyboard screen, and a postal code typed fills the city and state of the place the cloud
 * knows by it (several are offered in the city selector). Accept saves the company in the setup
 * service and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CompanyConfigurationActivity extends Hilt_CompanyConfigurationActivity implements OnCountryServiceListener, OnCitySelectorListener {

	/**
	 * The view binding; every control of the screen is reached through it.
	 */
	private CompanyConfigurationBinding layout;
	private CountryService countryService;
	/**
	 * Null until the load in onCreate succeeds; each edit changes this object, and Accept sends it
	 * as it stands.
	 */
	private Company company;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = CompanyConfigurationBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		// The menu gets Accept and Cancel before setUpEditScreen ties it to the frame and the
		// message box.
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Company"));
		// The city selector and options popup start hidden; the selector appears only when a
		// postal code matches several places.
		layout.citySelector.hide();
		layout.citySelector.centerInScreen();
		layout.citySelector.setOnCitySelectorListener(this);
		layout.optionsPopup.hide();
		// A touched field calls editField with its id.
		layout.frame.setOnEditField(this::editField);
		countryService = new CountryService(configuration.getLocalConfiguration());
		countryService.setOnCountryServiceListener(this);

		// The progress dialog stays up until the load either fills the fields or fails.
		showProgressDialog();
		new Thread(() -> {
			try {
				// The network call runs off the UI thread; the shop's accounting company id and
				// the terminal's local configuration id pick the company.
				Company loaded = getSetupRemote().getAccountingCompany(getMcnCode(), configuration.getShop().getAccountingCompanyId());
				runOnUiThread(() -> {
					hideProgressDialog();
					company = loaded;
					// Relies on the ids TRADE_NAME to EMAIL being 1 to 9 in a row, so each of the
					// nine fields is filled once.
					for (int field = CompanyConfigurationFrame.TRADE_NAME; field <= CompanyConfigurationFrame.EMAIL; field++)
						layout.frame.setField(field, getField(field));
				});
			} catch (Exception e) {
				// Called on the worker thread; the dialog is left for onFailed to handle.
				onFailed(e.getMessage());
			}
		}).start();
	}

	/** The setup service, at the licence server's address as the other setup calls take it. */
	private static SetupRemote getSetupRemote() {
		return new SetupRemote(LicenseValidator.getLicenseServerUri());
	}

	private String getMcnCode() {
		// The terminal's local configuration id, as a string, is sent with both setup calls.
		return configuration.getLocalConfiguration().getLocalConfigurationId().toString();
	}

	private String getField(int field) {
		switch (field) {
			case CompanyConfigurationFrame.TRADE_NAME: return company.getTradeName();
			case CompanyConfigurationFrame.FISCAL_ID: return company.getFiscalId();
			case CompanyConfigurationFrame.NAME: return company.getName();
			case CompanyConfigurationFrame.PHONE: return company.getPhone();
			case CompanyConfigurationFrame.ADDRESS: return company.getAddress();
			case CompanyConfigurationFrame.CITY: return company.getCity();
			case CompanyConfigurationFrame.POSTAL_CODE: return company.getPostalCode();
			case CompanyConfigurationFrame.STATE: return company.getState();
			// EMAIL and any id outside 1 to 8 both give the e-mail; callers pass only 1 to 9.
			default: return company.getEmail();
		}
	}

	private void setField(int field, String value) {
		switch (field) {
			case CompanyConfigurationFrame.TRADE_NAME: company.setTradeName(value); break;
			case CompanyConfigurationFrame.FISCAL_ID: company.setFiscalId(value); break;
			case CompanyConfigurationFrame.NAME: company.setName(value); break;
			case CompanyConfigurationFrame.PHONE: company.setPhone(value); break;
			case CompanyConfigurationFrame.ADDRESS: company.setAddress(value); break;
			case CompanyConfigurationFrame.CITY: company.setCity(value); break;
			case CompanyConfigurationFrame.POSTAL_CODE: company.setPostalCode(value); break;
			case CompanyConfigurationFrame.STATE: company.setState(value); break;
			default: company.setEmail(value); break;
		}
		// The frame is updated together with the model, so the screen always shows what Accept
		// will send.
		layout.frame.setField(field, value);
	}

	/** Nothing is edited until the company has loaded. */
	private void editField(int field) {
		if (company == null)
			return;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		// CAPTIONS has an empty entry at index 0, so field ids index it directly; for example, id
		// 7 gives the key "PostalCode".
		intent.putExtra("caption", MsgCloud.getMessage(CompanyConfigurationFrame.CAPTIONS[field]));
		intent.putExtra("defaultValue", getField(field));
		// The field id is the request code, and onActivityResult uses it to know which field the
		// value belongs to.
		startActivityForResult(intent, field);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another request code, a cancel, or no "value" extra are ignored.
		if (requestCode < CompanyConfigurationFrame.TRADE_NAME || requestCode > CompanyConfigurationFrame.EMAIL || resultCode != RESULT_OK
				|| data == null || data.getStringExtra("value") == null)
			return;
		// The value is trimmed, so a postal code of spaces becomes empty and
		// loadCityFromPostalCode asks for nothing.
		setField(requestCode, data.getStringExtra("value").trim());
		if (requestCode == CompanyConfigurationFrame.POSTAL_CODE)
			loadCityFromPostalCode();
	}

	/** The places of the shop's country with the company's postal code, asked of the cloud. */
	private void loadCityFromPostalCode() {
		// The shop's three-letter country code picks the country; if it is unknown, the postal
		// code is kept but no city is looked up.
		Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
		if (country != null && !company.getPostalCode().isEmpty()) {
			showProgressDialog();
			countryService.loadPostalCodeByCountry(country.getCountryId(), company.getPostalCode());
		}
	}

	@Override
	public void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {
		// Posted to the UI thread because the callback may arrive on another thread; the dialog is
		// hidden in every case.
		runOnUiThread(() -> {
			hideProgressDialog();
			// One match is filled in directly, several open the selector, and none leaves city and
			// state as they were.
			if (postalCodes.size() == 1)
				onCitySelected(postalCodes.get(0));
			else if (postalCodes.size() > 1) {
				layout.citySelector.setCities(postalCodes);
				layout.citySelector.show();
			}
		});
	}

	@Override
	public void onCitySelected(PostalCode postalCode) {
		// The selector is hidden first, so a null choice simply closes it.
		layout.citySelector.hide();
		if (postalCode == null)
			return;
		// A match with no name or no state leaves that field as it was.
		if (postalCode.name != null)
			setField(CompanyConfigurationFrame.CITY, postalCode.name);
		if (postalCode.state != null)
			setField(CompanyConfigurationFrame.STATE, postalCode.state);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Every option other than Accept, including Cancel, is left to the base screen.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		if (company == null)
			return;
		showProgressDialog();
		new Thread(() -> {
			try {
				// Sent off the UI thread; onRecordSaved and onFailed are called from this worker
				// thread.
				getSetupRemote().updateCompany(getMcnCode(), company);
				onRecordSaved(null);
			} catch (Exception e) {
				onFailed(e.getMessage());
			}
		}).start();
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// CountryService errors are shown like the setup errors; the other details are not used.
		onFailed(message);
	}
}
