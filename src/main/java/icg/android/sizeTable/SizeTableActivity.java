/*
 * onCreate builds the list screen and either asks SizesService for the table or passes an empty
 * one straight to onSizeTableLoaded, which keeps it and draws the rows through showRows. Each row
 * opens keyboardInputActivity with a request code that tells onActivityResult which field to
 * write. Every accepted value is stored in sizeTable and the rows are redrawn. Accept sends the
 * table to saveSizeTable, and the service answers through onSizeTableSaved or onError. Service
 * callbacks that touch the views go through runOnUiThread.
 */
package icg.android.sizeTable;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.customSelections.SelectionListView;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;

/**
 * Edits a size table of the cloud (extra "sizeTableId"; 0 or absent makes a new one): its name
 * and, one a row, its sizes. A touched row is typed again in the keyboard screen, and New adds a
 * size at the end. Accept saves the table and returns RESULT_OK with "sizeTableId"; Cancel
 * returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class SizeTableActivity extends Hilt_SizeTableActivity implements OnSizesServiceListener {

	/**
	 * Codes 1 and 2 stay below SIZE_INPUT, so they never match a size row.
	 */
	private static final int NAME_INPUT = 1;
	private static final int NEW_SIZE_INPUT = 2;
	/** The request code of the size at position i of the list is SIZE_INPUT + i. */
	private static final int SIZE_INPUT = 100;

	private SelectionListView view;
	private SizesService service;
	private SizeTable sizeTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = new SelectionListView(this);
		setContentView(view);
		view.getMainMenu().setAcceptCancelStyle();
		view.getMainMenu().addItemRight(MainMenu.NEW, MsgCloud.getMessage("NewSize"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
		view.setTitle(MsgCloud.getMessage("SizeTable"));
		view.setOnMenuSelectedListener(this);

		service = new SizesService(configuration.getLocalConfiguration());
		service.setOnSizesServiceListener(this);
		// Shown on both paths; onSizeTableLoaded hides it, also when it is called directly for a
		// new table.
		showProgressDialog();
		int sizeTableId = getIntent().getIntExtra("sizeTableId", 0);
		// Only a positive id is loaded; 0, an absent extra or a negative id starts an empty table
		// with no cloud call.
		if (sizeTableId > 0)
			service.loadSizeTable(sizeTableId);
		else
			onSizeTableLoaded(new SizeTable());
	}

	@Override
	public void onSizeTableLoaded(SizeTable sizeTable) {
		runOnUiThread(() -> {
			hideProgressDialog();
			this.sizeTable = sizeTable;
			showRows();
		});
	}

	private void showRows() {
		view.clear();
		String name = sizeTable.getTableName() == null ? "" : sizeTable.getTableName();
		view.addRow(MsgCloud.getMessage("Name") + ": " + name, () -> type(NAME_INPUT, "Name", name));
		for (int i = 0; i < sizeTable.getSizes().size(); i++) {
			// Copies of the loop index and the name for the row's lambda; they stay current
			// because showRows rebuilds every row after each change.
			int position = i;
			String sizeName = sizeTable.getSizes().get(i).getName();
			view.addRow(sizeName, () -> type(SIZE_INPUT + position, "Size", sizeName));
		}
	}

	private void type(int requestCode, String caption, String value) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage(caption));
		intent.putExtra("defaultValue", value == null ? "" : value);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled input, missing data or a blank value leaves the table unchanged.
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null || data.getStringExtra("value").trim().isEmpty())
			return;
		String value = data.getStringExtra("value").trim();
		if (requestCode == NAME_INPUT)
			sizeTable.setTableName(value);
		else if (requestCode == NEW_SIZE_INPUT) {
			Size size = new Size();
			// Positions count from 1: with 3 sizes, the new one gets 4.
			size.position = sizeTable.getSizes().size() + 1;
			size.setName(value);
			sizeTable.getSizes().add(size);
		} else if (requestCode >= SIZE_INPUT && requestCode - SIZE_INPUT < sizeTable.getSizes().size())
			sizeTable.getSizes().get(requestCode - SIZE_INPUT).setName(value);
		else
			return;
		showRows();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.NEW:
				// Ignored until the table has loaded.
				if (sizeTable != null)
					type(NEW_SIZE_INPUT, "NewSize", "");
				break;
			case MainMenu.ACCEPT:
				if (sizeTable == null)
					return;
				// Only the name is required; a table with no sizes is still saved.
				if (sizeTable.getTableName() == null || sizeTable.getTableName().isEmpty()) {
					view.showError(MsgCloud.getMessage("NameIsRequired"));
					return;
				}
				showProgressDialog();
				service.saveSizeTable(sizeTable);
				break;
			default:
				super.onMenuSelected(sender, option);
		}
	}

	@Override
	public void onSizeTableSaved(SizeTable sizeTable) {
		// The id comes from the table the service hands back, not from the edited one.
		onRecordSaved(new Intent().putExtra("sizeTableId", sizeTable.sizeTableId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			// The edited table is kept, so Accept can be pressed again.
			hideProgressDialog();
			view.showError(message);
		});
	}
}
