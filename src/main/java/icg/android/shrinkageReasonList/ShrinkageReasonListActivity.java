/*
 * Loads the cloud's shrinkage reasons one page at a time for the inherited list screen.
 * loadRecords creates the service, registers this activity as its listener and asks for page 0.
 * The service answers through onShrinkageReasonsLoaded, which passes the page to the inherited
 * onPageLoaded along with loadPage, so later pages go through the same service. Failures reach the
 * inherited onLoadFailed.
 */
package icg.android.shrinkageReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.ShrinkageReasonsService;
import icg.android.database.services.cloud.central.events.OnShrinkageReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonFilter;

import java.util.List;

/**
 * Lists the shrinkage reasons of the cloud. A touched reason returns "shrinkageReasonId" and
 * "shrinkageReasonName".
 */
@AndroidEntryPoint
public class ShrinkageReasonListActivity extends Hilt_ShrinkageReasonListActivity implements OnShrinkageReasonsServiceListener {

	/**
	 * Null until loadRecords runs, so loadPage needs loadRecords to have run first.
	 */
	private ShrinkageReasonsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("ShrinkageReasons");
	}

	@Override
	protected void loadRecords() {
		service = new ShrinkageReasonsService(configuration.getLocalConfiguration());
		service.setOnShrinkageReasonsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every request sends a new filter that this class leaves as constructed, with the
		// inherited PAGE_SIZE.
		service.loadShrinkageReasons(pageNumber, PAGE_SIZE, new ShrinkageReasonFilter());
	}

	@Override
	public void onShrinkageReasonsLoaded(List<ShrinkageReason> records, int pageNumber, int totalPages, int totalRecords) {
		// totalRecords is not used here.
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Only the message is passed on; the stack trace, error type and method name are dropped.
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(ShrinkageReason shrinkageReason) {
		return shrinkageReason.getName();
	}

	@Override
	protected void putResult(Intent data, ShrinkageReason shrinkageReason) {
		// The caller reads the result by these two keys, so they must stay in step with it.
		data.putExtra("shrinkageReasonId", shrinkageReason.shrinkageReasonId);
		data.putExtra("shrinkageReasonName", shrinkageReason.getName());
	}
}
