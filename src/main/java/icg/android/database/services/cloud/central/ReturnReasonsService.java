/*
 * Loads, pages, saves and deletes return reasons through a remote facade, running each request on
 * a new thread. The result goes to one listener that defaults to an empty implementation, and any
 * exception is passed to handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnReturnReasonsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.returnReason.ReturnReasonFilter;
import icg.tpv.entities.returnReason.ReturnReasonList;
import icg.webservice.central.client.facades.ReturnReasonsRemote;

import java.util.Objects;

public class ReturnReasonsService extends CentralService {

	private OnReturnReasonsServiceListener listener = new OnReturnReasonsServiceListener() {}; // non-null by default
	private final ReturnReasonsRemote returnReasonsRemote;

	public ReturnReasonsService(ICloudAccessParams cloudAccessParams) {
		super(cloudAccessParams);
		returnReasonsRemote = new ReturnReasonsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
	}

	public void loadReturnReason(int returnReasonId) {
		new Thread(() -> {
			try {
				ReturnReason returnReason = returnReasonsRemote.loadReturnReason(returnReasonId);
				listener.onReturnReasonLoaded(returnReason);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadReturnReasons(int pageNumber, int pageSize, ReturnReasonFilter returnReasonFilter) {
		new Thread(() -> {
			try {
				ReturnReasonList returnReasonList = returnReasonsRemote.loadReturnReasons(pageNumber, pageSize, returnReasonFilter);
				// The paging fields come from the response, not from the requested page number and
				// size.
				listener.onReturnReasonsLoaded(returnReasonList.getList(), returnReasonList.pageNumber, returnReasonList.totalNumPages, returnReasonList.totalNumRecords);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveReturnReason(ReturnReason returnReason) {
		new Thread(() -> {
			try {
				// Starting from the entry's own id means an unchanged reason is reported without a
				// remote call; only new or modified reasons are sent, and the id the remote
				// returns replaces this one.
				int returnReasonId = returnReason.returnReasonId;

				if (returnReason.isNew() || returnReason.isModified())
					returnReasonId = returnReasonsRemote.setReturnReason(returnReason);

				listener.onReturnReasonSaved(returnReasonId);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteReturnReason(int returnReasonId) {
		new Thread(() -> {
			try {
				returnReasonsRemote.deleteReturnReason(returnReasonId);
				// The listener gets no id here, so callers must keep track of which reason they
				// asked to delete.
				listener.onReturnReasonDeleted();

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void setOnReturnReasonsServiceListener(OnReturnReasonsServiceListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new OnReturnReasonsServiceListener() {});
	}
}
