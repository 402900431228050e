/*
 * Runs the provider edit screen around one Provider held in memory. onCreate either asks
 * ProvidersService to load an existing provider or builds a new one, and both paths end in
 * onProviderLoaded, which fills the frame. Touching a field opens the keyboard screen with the
 * field index as the request code, and setField writes the typed value back to the Provider and
 * the frame. Accept checks the name, then sends the whole Provider to the service, whose save or
 * error callback finishes the screen.
 */
package icg.android.provider;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.ProvidersService;
import icg.android.database.services.cloud.central.events.OnProvidersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.ProviderBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Provider;

/**
 * Edits a provider of the cloud (extra "providerId"; 0 or absent makes a new one): a touched
 * field is typed in the keyboard screen. Accept saves the provider and returns RESULT_OK with
 * "providerId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProviderActivity extends Hilt_ProviderActivity implements OnProvidersServiceListener {

	private ProviderBinding layout;
	private ProvidersService service;
	private Provider provider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ProviderBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Provider"));
		// The frame's selector popups start hidden, because every field on this screen is edited
		// through the keyboard screen instead.
		layout.citySelector.hide();
		layout.contactTypeSelector.hide();
		layout.countrySelector.hide();
		layout.fiscalIdDocumentTypeSelector.hide();
		layout.genderSelector.hide();
		layout.frame.setOnEditField(this::editField);

		service = new ProvidersService(configuration.getLocalConfiguration());
		service.setOnProvidersServiceListener(this);
		// The progress dialog shown here is hidden in onProviderLoaded, whether the provider was
		// loaded or built new.
		showProgressDialog();
		int providerId = getIntent().getIntExtra("providerId", 0);
		// Any id above 0 is loaded from the cloud; 0, a negative id or a missing extra leads to a
		// new provider flagged as new.
		if (providerId > 0)
			service.loadProvider(providerId);
		else {
			Provider newProvider = new Provider();
			newProvider.setNew(true);
			onProviderLoaded(newProvider);
		}
	}

	@Override
	public void onProviderLoaded(Provider provider) {
		// runOnUiThread lets this callback come in on any thread while the frame and the provider
		// field are still only changed on the UI thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			this.provider = provider;
			// The loop relies on the field constants running without gaps from NAME to EMAIL; a
			// field whose constant lies outside that range would never be filled.
			for (int field = ProviderFrame.NAME; field <= ProviderFrame.EMAIL; field++)
				layout.frame.setField(field, getField(field));
		});
	}

	private String getField(int field) {
		switch (field) {
			case ProviderFrame.NAME: return provider.getName();
			case ProviderFrame.FISCAL_ID: return provider.getFiscalId();
			case ProviderFrame.ADDRESS: return provider.getAddress();
			case ProviderFrame.POSTAL_CODE: return provider.getPostalCode();
			case ProviderFrame.CITY: return provider.getCity();
			case ProviderFrame.PHONE: return provider.getPhone();
			// Any index other than the six named ones, EMAIL included, reads the email.
			default: return provider.getEmail();
		}
	}

	private void setField(int field, String value) {
		switch (field) {
			case ProviderFrame.NAME: provider.setName(value); break;
			case ProviderFrame.FISCAL_ID: provider.setFiscalId(value); break;
			case ProviderFrame.ADDRESS: provider.setAddress(value); break;
			case ProviderFrame.POSTAL_CODE: provider.setPostalCode(value); break;
			case ProviderFrame.CITY: provider.setCity(value); break;
			case ProviderFrame.PHONE: provider.setPhone(value); break;
			default: provider.setEmail(value); break;
		}
		// Every edit marks the provider modified, even when the typed value equals the old one.
		provider.setModified(true);
		layout.frame.setField(field, value);
	}

	private void editField(int field) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		// The field index doubles as the request code, so onActivityResult knows which field the
		// typed value belongs to; CAPTIONS must be indexed by the same constants.
		intent.putExtra("caption", MsgCloud.getMessage(ProviderFrame.CAPTIONS[field]));
		intent.putExtra("defaultValue", getField(field));
		startActivityForResult(intent, field);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes in the field range are handled here, so any other result is left to
		// the base class. A canceled input or a missing value leaves the field as it was. The
		// value is trimmed, so "  abc " is stored as "abc" and an input of only spaces becomes
		// empty.
		if (requestCode >= ProviderFrame.NAME && requestCode <= ProviderFrame.EMAIL && resultCode == RESULT_OK && data != null && data.getStringExtra("value") != null)
			setField(requestCode, data.getStringExtra("value").trim());
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Every option other than Accept, Cancel included, is handled by the base class.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		// A null or empty name stops the save with a warning, and the provider stays unsent.
		if (provider.getName() == null || provider.getName().isEmpty()) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameIsRequired"));
			return;
		}
		showProgressDialog();
		service.saveProvider(provider);
	}

	@Override
	public void onProviderSaved(int providerId) {
		// The id the service reports is returned, so a caller that asked for a new provider also
		// learns its id.
		onRecordSaved(new Intent().putExtra("providerId", providerId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
