/*
 * Provider picker built on RecordSelectionActivity. loadRecords creates a cloud ProvidersService
 * with this activity as its listener and asks for page 0. Each page that arrives goes to the base
 * class together with loadPage, and any service error goes to onLoadFailed. getRecordText,
 * getEditorIntent and putResult supply the row text, the editor intent and the result extras.
 */
package icg.android.providerSelection;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.ProvidersService;
import icg.android.database.services.cloud.central.events.OnProvidersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.provider.ProviderActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;

import java.util.List;

/**
 * Lists the providers of the cloud. A touched provider returns its data ("providerId",
 * "providerName", "contactId", "contactTypeId", "gender", "fiscalDocumentType", "fiscalId", the
 * address parts, "city", "phone" and "priceLists"); in configuration mode it opens the provider
 * editor with "providerId", and New opens it on a new provider.
 */
@AndroidEntryPoint
public class ProviderSelectionActivity extends Hilt_ProviderSelectionActivity implements OnProvidersServiceListener {

	private ProvidersService providersService;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Providers");
	}

	@Override
	protected void loadRecords() {
		// A new service is built on every loadRecords call from the local configuration. Its
		// listener is set before the first page is requested.
		providersService = new ProvidersService(configuration.getLocalConfiguration());
		providersService.setOnProvidersServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every request sends an empty ContactFilter and asks for PAGE_SIZE records; page numbers
		// count from 0, as the first call shows.
		providersService.loadProviders(pageNumber, PAGE_SIZE, new ContactFilter());
	}

	@Override
	public void onProvidersLoaded(List<Provider> providers, int pageNumber, int totalPages, int totalRecords) {
		// totalRecords is not passed on; loadPage is handed over as the way to request another
		// page.
		onPageLoaded(providers, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Only the message reaches the base class; the stack trace, error type and method name are
		// dropped.
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(Provider provider) {
		return provider.getName();
	}

	@Override
	protected Intent getEditorIntent(Provider provider) {
		Intent intent = new Intent(this, ProviderActivity.class);
		// A null provider leaves out providerId, and that is the intent that opens the editor on a
		// new provider.
		if (provider != null)
			intent.putExtra("providerId", provider.providerId);
		return intent;
	}

	@Override
	protected void putResult(Intent data, Provider provider) {
		data.putExtra("providerId", provider.providerId);
		data.putExtra("providerName", provider.getName());
		data.putExtra("contactId", provider.contactId);
		data.putExtra("contactTypeId", provider.contactTypeId);
		data.putExtra("gender", provider.gender);
		data.putExtra("fiscalDocumentType", provider.getFiscalIdDocumentType());
		data.putExtra("fiscalId", provider.getFiscalId());
		data.putExtra("address", provider.getAddress());
		data.putExtra("roadNumber", provider.getRoadNumber());
		data.putExtra("block", provider.getBlock());
		data.putExtra("stairCase", provider.getStairCase());
		data.putExtra("floor", provider.getFloor());
		data.putExtra("door", provider.getDoor());
		data.putExtra("city", provider.getCity());
		data.putExtra("phone", provider.getPhone());
		data.putExtra("priceLists", provider.getPriceLists());
	}
}
