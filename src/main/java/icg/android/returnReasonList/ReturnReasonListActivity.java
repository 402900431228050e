/*
 * Fills RecordSelectionActivity with return reasons from the cloud, one page at a time.
 * loadRecords creates the service and asks for page 0. Each loaded page goes to onPageLoaded
 * together with loadPage, which is used to fetch further pages. Row text, result extras and the
 * editor intent are supplied through the overridden hooks.
 */
package icg.android.returnReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.ReturnReasonsService;
import icg.android.database.services.cloud.central.events.OnReturnReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.returnReason.ReturnReasonActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.returnReason.ReturnReasonFilter;

import java.util.List;

/**
 * Lists the return reasons of the cloud. A touched reason returns "returnReasonId" and
 * "returnReasonName"; in configuration mode it opens the return reason editor with
 * "returnReasonId".
 */
@AndroidEntryPoint
public class ReturnReasonListActivity extends Hilt_ReturnReasonListActivity implements OnReturnReasonsServiceListener {

	private ReturnReasonsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("ReturnReasons");
	}

	@Override
	protected void loadRecords() {
		// A new service and listener are created on each loadRecords call, so a reload does not
		// reuse an earlier service.
		service = new ReturnReasonsService(configuration.getLocalConfiguration());
		service.setOnReturnReasonsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// PAGE_SIZE comes from the base class; an empty ReturnReasonFilter is passed on each
		// request.
		service.loadReturnReasons(pageNumber, PAGE_SIZE, new ReturnReasonFilter());
	}

	@Override
	public void onReturnReasonsLoaded(List<ReturnReason> records, int pageNumber, int totalPages, int totalRecords) {
		// totalRecords is not passed on; onPageLoaded receives loadPage to request further pages.
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Any service error is reported as a load failure, with only its message.
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(ReturnReason returnReason) {
		return returnReason.getName();
	}

	@Override
	protected void putResult(Intent data, ReturnReason returnReason) {
		data.putExtra("returnReasonId", returnReason.returnReasonId);
		data.putExtra("returnReasonName", returnReason.getName());
	}

	@Override
	protected Intent getEditorIntent(ReturnReason returnReason) {
		Intent intent = new Intent(this, ReturnReasonActivity.class);
		// A null reason opens the editor without "returnReasonId", and ReturnReasonActivity then
		// reads 0 and creates a new reason.
		if (returnReason != null)
			intent.putExtra("returnReasonId", returnReason.returnReasonId);
		return intent;
	}
}
