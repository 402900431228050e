/*
 * Picks a seller group from the cloud. loadRecords creates a SellersService from the local
 * configuration, makes this activity its listener and asks for page 0 of PAGE_SIZE records. Each
 * loaded page goes to onPageLoaded of RecordSelectionActivity, with loadPage as the callback for
 * further pages. A service error reaches onLoadFailed with only its message. A row shows the
 * group's name, and the result Intent carries its id and name.
 */
package icg.android.sellerGroupList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.SellersService;
import icg.android.database.services.cloud.central.events.OnSellerGroupsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

/**
 * Lists the seller groups of the cloud. A touched group returns "sellerGroupId" and
 * "sellerGroupName".
 */
@AndroidEntryPoint
public class SellerGroupListActivity extends Hilt_SellerGroupListActivity implements OnSellerGroupsServiceListener {

	/**
	 * Created in loadRecords, so loadPage must not run before loadRecords.
	 */
	private SellersService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("SellerGroups");
	}

	@Override
	protected void loadRecords() {
		service = new SellersService(configuration.getLocalConfiguration());
		// The listener is set before the first request, so the answer to page 0 reaches this
		// activity.
		service.setOnSellerGroupsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		service.loadSellerGroups(pageNumber, PAGE_SIZE, "");
	}

	@Override
	public void onSellerGroupsLoaded(List<SellerGroup> records, int pageNumber, int totalPages, int totalRecords) {
		// Passing loadPage lets the base class request later pages with the same service and page
		// size.
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(SellerGroup sellerGroup) {
		return sellerGroup.getName();
	}

	@Override
	protected void putResult(Intent data, SellerGroup sellerGroup) {
		data.putExtra("sellerGroupId", sellerGroup.sellerGroupId);
		data.putExtra("sellerGroupName", sellerGroup.getName());
	}
}
