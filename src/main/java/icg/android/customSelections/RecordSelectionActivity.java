package icg.android.customSelections;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntConsumer;

/**
 * Base of the screens that list records to choose one. The records are loaded away from the UI
 * thread and shown one a row, under the title. Extras: isHorizontal (landscape), isConfiguration (the
 * list is opened to look at the records, so a touch chooses nothing unless the screen opens an
 * editor), showRemoveButton or isRemoveSelectionVisible (a Delete button returns RESULT_OK with
 * "noneSelected" or "removeSelection" set). In configuration mode a screen with an editor
 * (getEditorIntent) opens it on a touched record, New opens it on a new one, and the records
 * load again when the editor saves.
 * A touched record returns RESULT_OK with what putResult writes; closing returns RESULT_CANCELED.
 */
public abstract class RecordSelectionActivity<T> extends GuiceActivity implements OnMenuSelectedListener {

	/** Records asked for in each page of a paged cloud load. */
	protected static final int PAGE_SIZE = 500;
	private static final int EDIT_RECORD = 1;

	protected SelectionListView listView;
	protected Bundle extras;
	protected boolean isConfiguration;
	private String removeExtra;
	private boolean hasEditor;
	private final List<T> pagedRecords = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();

		if (extras.getBoolean("isHorizontal", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		isConfiguration = extras.getBoolean("isConfiguration", false);
		if (extras.getBoolean("showRemoveButton", false))
			removeExtra = "noneSelected";
		else if (extras.getBoolean("isRemoveSelectionVisible", false))
			removeExtra = "removeSelection";

		listView = new SelectionListView(this);
		setContentView(listView);
		listView.setTitle(getScreenTitle());
		listView.setOnMenuSelectedListener(this);
		if (removeExtra != null)
			listView.getMainMenu().addDeleteToRight();
		hasEditor = isConfiguration && getEditorIntent(null) != null;
		if (hasEditor)
			listView.getMainMenu().addItemRight(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));

		showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
		loadRecords();
	}

	/**
	 * Runs the source on a worker thread and shows what it returns, or the error it throws. For
	 * loadRecords implementations that read the database.
	 */
	protected void loadInBackground(Callable<List<T>> source) {
		new Thread(() -> {
			try {
				onRecordsLoaded(source.call());
			} catch (Exception e) {
				onLoadFailed(e.getMessage());
			}
		}).start();
	}

	/** Shows the records in place of the present ones; may be called from any thread. */
	protected void onRecordsLoaded(List<T> records) {
		runOnUiThread(() -> {
			hideProgressDialog();
			listView.clear();
			for (T record : records)
				listView.addRow(getRecordText(record), isRecordSelectable() ? () -> onRecordSelected(record) : null);
		});
	}

	/**
	 * For paged loads: keeps the page and asks loadPage for the next one, or shows every record
	 * after the last page. Pages are numbered from 0.
	 */
	protected void onPageLoaded(List<T> page, int pageNumber, int totalPages, IntConsumer loadPage) {
		if (pageNumber == 0)
			pagedRecords.clear();
		pagedRecords.addAll(page);
		if (pageNumber + 1 < totalPages)
			loadPage.accept(pageNumber + 1);
		else
			onRecordsLoaded(new ArrayList<>(pagedRecords));
	}

	/** May be called from any thread. */
	protected void onLoadFailed(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			listView.showError(message);
		});
	}

	/** The title shown in the menu. */
	protected abstract String getScreenTitle();

	/**
	 * Starts loading the records; the load ends in onRecordsLoaded, or in onLoadFailed. The
	 * progress dialog is shown until then.
	 */
	protected abstract void loadRecords();

	protected abstract String getRecordText(T record);

	/** Writes the chosen record into the result. */
	protected abstract void putResult(Intent data, T record);

	/** The editor of the record (null: of a new one) in configuration mode; null where there is none. */
	protected Intent getEditorIntent(T record) {
		return null;
	}

	/** Whether touching a record does something; in configuration mode, only where an editor opens. */
	protected boolean isRecordSelectable() {
		return !isConfiguration || hasEditor;
	}

	protected void onRecordSelected(T record) {
		if (hasEditor) {
			startActivityForResult(getEditorIntent(record), EDIT_RECORD);
			return;
		}
		Intent data = new Intent();
		putResult(data, record);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (hasEditor && requestCode == EDIT_RECORD && resultCode == Activity.RESULT_OK) {
			showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
			loadRecords();
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.NEW:
				if (hasEditor)
					startActivityForResult(getEditorIntent(null), EDIT_RECORD);
				break;
			case MainMenu.DELETE:
				Intent data = new Intent();
				data.putExtra(removeExtra, true);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case MainMenu.CLOSE:
			case MainMenu.CANCEL:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}
}
