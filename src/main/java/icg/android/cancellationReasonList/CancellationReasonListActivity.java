/*
 * Feeds a RecordSelectionActivity with cancellation reasons fetched from the cloud page by page.
 * loadRecords creates the service with this activity as its listener and asks for page 0. Each
 * answer goes to onPageLoaded together with loadPage, so the parent can fetch further pages. A
 * service error is shown through onLoadFailed. The parent lists getRecordText for each reason and
 * writes the chosen one through putResult.
 */
package icg.android.cancellationReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.CancellationReasonsService;
import icg.android.database.services.cloud.central.events.OnCancellationReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.cancellationReason.CancellationReasonFilter;

import java.util.List;

/**
 * Lists the cancellation reasons of the cloud. A touched reason returns "cancellationReasonId"
 * and "cancellationReasonName".
 */
@AndroidEntryPoint
public class CancellationReasonListActivity extends Hilt_CancellationReasonListActivity implements OnCancellationReasonsServiceListener {

	private CancellationReasonsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("CancellationReasons");
	}

	@Override
	protected void loadRecords() {
		// A new service is made on each loadRecords call, using the local part of the
		// configuration.
		service = new CancellationReasonsService(configuration.getLocalConfiguration());
		service.setOnCancellationReasonsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every page asks for PAGE_SIZE records with a new filter left at its defaults.
		service.loadCancellationReasons(pageNumber, PAGE_SIZE, new CancellationReasonFilter());
	}

	@Override
	public void onCancellationReasonsLoaded(List<CancellationReason> records, int pageNumber, int totalPages, int totalRecords) {
		// loadPage is passed so the parent decides when the next page is requested.
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Only the message of the error is shown.
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(CancellationReason cancellationReason) {
		return cancellationReason.getName();
	}

	@Override
	protected void putResult(Intent data, CancellationReason cancellationReason) {
		data.putExtra("cancellationReasonId", cancellationReason.cancellationReasonId);
		data.putExtra("cancellationReasonName", cancellationReason.getName());
	}
}
