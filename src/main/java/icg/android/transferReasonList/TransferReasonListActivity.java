/*
 * Fills RecordSelectionActivity with the transfer reasons of the cloud. The base calls
 * loadRecords, which creates a TransferReasonsService and asks for page 0. Each page arrives in
 * onTransferReasonsLoaded and goes to onPageLoaded together with loadPage, through which further
 * pages are requested. getRecordText, putResult and getEditorIntent tell the base how to show,
 * return and edit a reason, and Delete is handled here ahead of the base's menu.
 */
package icg.android.transferReasonList;

import android.app.Activity;
import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.TransferReasonsService;
import icg.android.database.services.cloud.central.events.OnTransferReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.transferReason.TransferReasonActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.transferReason.TransferReason;
import icg.tpv.entities.transferReason.TransferReasonFilter;

import java.util.List;

/**
 * Lists the transfer reasons of the cloud. A touched reason returns "transferReasonId" and
 * "transferReasonName"; in configuration mode it opens the transfer reason editor with
 * "transferReasonId".
 */
@AndroidEntryPoint
public class TransferReasonListActivity extends Hilt_TransferReasonListActivity implements OnTransferReasonsServiceListener {

	private TransferReasonsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("TransferReasons");
	}

	@Override
	protected void loadRecords() {
		// The service is created on each call of loadRecords, so every reload starts with a new
		// service and listener.
		service = new TransferReasonsService(configuration.getLocalConfiguration());
		service.setOnTransferReasonsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every page is asked for with PAGE_SIZE records and a new, unchanged
		// TransferReasonFilter.
		service.loadTransferReasons(pageNumber, PAGE_SIZE, new TransferReasonFilter());
	}

	@Override
	public void onTransferReasonsLoaded(List<TransferReason> records, int pageNumber, int totalPages, int totalRecords) {
		// loadPage is handed over so that the base can ask for further pages by number.
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(TransferReason transferReason) {
		return transferReason.getName();
	}

	@Override
	protected void putResult(Intent data, TransferReason transferReason) {
		data.putExtra("transferReasonId", transferReason.transferReasonId);
		data.putExtra("transferReasonName", transferReason.getName());
	}

	@Override
	protected Intent getEditorIntent(TransferReason transferReason) {
		Intent intent = new Intent(this, TransferReasonActivity.class);
		// Without a reason the editor gets no extra, reads the id as 0 and so creates a new
		// reason.
		if (transferReason != null)
			intent.putExtra("transferReasonId", transferReason.transferReasonId);
		return intent;
	}

	/** Delete clears the reason: id 0 and an empty name, with "noneSelected". */
	@Override
	public void onMenuSelected(Object sender, int option) {
		// Delete ends the screen at once with an OK result, without asking the service for
		// anything.
		if (option == MainMenu.DELETE) {
			Intent data = new Intent();
			data.putExtra("noneSelected", true);
			data.putExtra("transferReasonId", 0);
			data.putExtra("transferReasonName", "");
			setResult(Activity.RESULT_OK, data);
			finish();
		} else
			super.onMenuSelected(sender, option);
	}
}
