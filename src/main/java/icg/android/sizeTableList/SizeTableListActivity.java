/*
 * Fills in the hooks of RecordSelectionActivity for size tables. loadRecords creates the
 * SizesService and asks for page 0, and onSizeTablesLoaded hands each page to onPageLoaded
 * together with loadPage for fetching other pages. Service errors go to onLoadFailed.
 * getRecordText, putResult and getEditorIntent supply the row text, the result extras and the
 * editor to open.
 */
package icg.android.sizeTableList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.sizeTable.SizeTableActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;

import java.util.List;

/**
 * Lists the size tables of the cloud. A touched table returns "sizeTableId" and
 * "sizeTableName"; in configuration mode it opens the size table editor with "sizeTableId".
 */
@AndroidEntryPoint
public class SizeTableListActivity extends Hilt_SizeTableListActivity implements OnSizesServiceListener {

	private SizesService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("SizeTables");
	}

	@Override
	protected void loadRecords() {
		service = new SizesService(configuration.getLocalConfiguration());
		service.setOnSizesServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// A new SizeTableFilter each time, with its defaults; pages hold PAGE_SIZE records.
		service.loadSizeTables(pageNumber, PAGE_SIZE, new SizeTableFilter());
	}

	@Override
	public void onSizeTablesLoaded(List<SizeTable> records, int pageNumber, int totalPages, int totalRecords) {
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(SizeTable sizeTable) {
		return sizeTable.getTableName();
	}

	@Override
	protected void putResult(Intent data, SizeTable sizeTable) {
		data.putExtra("sizeTableId", sizeTable.sizeTableId);
		data.putExtra("sizeTableName", sizeTable.getTableName());
	}

	@Override
	protected Intent getEditorIntent(SizeTable sizeTable) {
		Intent intent = new Intent(this, SizeTableActivity.class);
		// Without a table no id is sent, and SizeTableActivity then starts a new table.
		if (sizeTable != null)
			intent.putExtra("sizeTableId", sizeTable.sizeTableId);
		return intent;
	}
}
