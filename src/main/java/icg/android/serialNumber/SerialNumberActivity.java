/*
 * Lets the user pick or type serial or batch numbers for one document line, with SerialNumberFrame
 * holding the records and this activity owning every input surface the frame asks for. The frame
 * calls the public methods to open the units popup, the text keyboard screen, the date screen or a
 * cloud search. Results come back through onActivityResult, onKeyboardPopupResult,
 * onOptionSelected or the search listeners; each writes into the frame's current record, then
 * closes the edit and refreshes the grid. Search callbacks are posted to the UI thread before they
 * touch views. onCreate must set the frame's modes before setDocumentLine.
 */
package icg.android.serialNumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.services.cloud.central.events.OnProductBatchSearchListener;
import icg.android.database.services.cloud.central.events.OnProductSerialNumberSearchListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.SerialNumberBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSerialNumber;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Serial or batch numbers of one document line, hosting SerialNumberFrame.
 * Extras: "selectedLine" (the DocumentLine, required), "isEditingBatchNumbers",
 * "canGenerateCorrelatives" (the mask that generates numbers, shown by default), "documentDate"
 * (for batch expiration dates), "withStockOnly", "useStocks" and "showStock" (batches with stock
 * only, and their stock shown), "allowSearch", "isReturnDocumentMode" with "selectedUnits" (pick
 * exactly that many of the line's numbers).
 * Accept returns RESULT_OK with the numbers as a DocumentLineSerialNumberList in "serialNumbers".
 */
@AndroidEntryPoint
public class SerialNumberActivity extends Hilt_SerialNumberActivity implements OnMenuSelectedListener,
		OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnOptionsPopupListener,
		OnProductBatchSearchListener, OnProductSerialNumberSearchListener {

	/**
	 * Request codes matched in onActivityResult to tell which launched screen is answering.
	 */
	private static final int ACTIVITY_MASK = 51;
	private static final int ACTIVITY_NUMBER_INPUT = 52;
	private static final int ACTIVITY_EXPIRATION_DATE = 53;

	/**
	 * Filled by the inject call registered in the base class for when the context becomes
	 * available, and used only after super.onCreate.
	 */
	@Inject
	ProductBatchSearch productBatchSearch;
	@Inject
	ProductExpirationDaysLoader productExpirationDaysLoader;
	@Inject
	ProductSerialNumberSearch productSerialNumberSearch;

	private SerialNumberBinding layout;
	private boolean isEditingBatchNumbers = false;
	/**
	 * Defaults to true unless an extra says otherwise; it forces stock-only batch searches and
	 * caps a chosen batch's units at its stock.
	 */
	private boolean useStocks = true;
	private boolean showStock = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		DocumentLine line = extras == null ? null : (DocumentLine) extras.getSerializable("selectedLine");
		// Without extras or a line, the activity cancels before inflating the layout; the return
		// keeps the rest of onCreate from touching the null binding.
		if (line == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		layout = SerialNumberBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		isEditingBatchNumbers = extras.getBoolean("isEditingBatchNumbers", false);
		useStocks = extras.getBoolean("useStocks", true);
		showStock = extras.getBoolean("showStock", true);

		layout.mainMenu.setOnMenuSelectedListener(this);
		if (isEditingBatchNumbers)
			layout.mainMenu.setBatchNumbersMode();

		layout.keyboard.setOnSoftKeyClickedListener(this);
		// Every popup starts hidden; only requests from the frame reveal them.
		layout.keyboard.hide();
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
		layout.keyboardPopup.setVisibility(View.INVISIBLE);
		layout.productBatchPopup.setOnOptionsPopupListener(this);
		layout.productBatchPopup.hide();
		layout.productSerialNumberPopup.setOnOptionsPopupListener(this);
		layout.productSerialNumberPopup.hide();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.frame);
		layoutHelper.setNumericKeyboard(layout.keyboard);
		layoutHelper.setKeyboardPopup(layout.keyboardPopup);
		layoutHelper.setMessageBox(layout.messageBox);
		layout.productBatchPopup.centerInScreen();
		layout.productSerialNumberPopup.centerInScreen();

		productBatchSearch.setOnProductBatchSearchListener(this);
		productSerialNumberSearch.setOnProductSerialNumberSearchListener(this);

		// The modes go first: setDocumentLine builds the records from them.
		layout.frame.setActivity(this);
		layout.frame.setIsEditingBatchNumbers(isEditingBatchNumbers, extras.getBoolean("canGenerateCorrelatives", true));
		layout.frame.setReturnDocumentMode(extras.getBoolean("isReturnDocumentMode", false));
		layout.frame.setAllowSearch(extras.getBoolean("allowSearch", true));
		layout.frame.setSelectedUnits(extras.getDouble("selectedUnits", 0));
		layout.frame.setWithStockOnly(extras.getBoolean("withStockOnly", true));
		// Any extra that is not a Date is ignored and the frame keeps its own document date.
		Object documentDate = extras.getSerializable("documentDate");
		if (documentDate instanceof Date)
			layout.frame.setDocumentDate((Date) documentDate);
		// Expiration days are loaded only in batch mode, where the frame works with expiration
		// dates.
		if (isEditingBatchNumbers)
			layout.frame.setProductExpirationDays(productExpirationDaysLoader.getProductExpirationDays(line.productId));
		layout.frame.setDocumentLine(line);
	}

	//region Calls from the frame

	public void hidePopups() {
		// Closes every in-screen input surface at once; the other screens are separate activities
		// and are not touched.
		layout.keyboardPopup.setVisibility(View.INVISIBLE);
		layout.keyboard.hide();
		layout.productBatchPopup.hide();
		layout.productSerialNumberPopup.hide();
	}

	/**
	 * A new cell was touched: an edit left open on another one is dropped.
	 */
	public void checkCurrentEdition() {
		hidePopups();
		layout.frame.unselectEditions();
	}

	/**
	 * The number can hold letters, so it is typed on the full keyboard screen.
	 */
	public void showSerialNumberInput() {
		// With no current record there is no default value, and the keyboard screen opens empty.
		DocumentLineSerialNumber current = layout.frame.getCurrentSerialNumber();
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage(isEditingBatchNumbers ? "Batch" : "SerialNumber"));
		// Fifty characters is also the length at which BatchAndSerialNumberGenerator cuts the
		// numbers it builds.
		intent.putExtra("maxLength", 50);
		if (current != null)
			intent.putExtra("defaultValue", isEditingBatchNumbers ? current.getBatchNumber() : current.getSerialNumber());
		startActivityForResult(intent, ACTIVITY_NUMBER_INPUT);
	}

	public void showExpirationDateSelection() {
		Intent intent = new Intent(this, DateSelectionActivity.class);
		// A single date is asked for; the answer is read back from "startDate" in
		// onActivityResult.
		intent.putExtra("rangeMode", false);
		intent.putExtra("title", MsgCloud.getMessage("ExpirationDate"));
		startActivityForResult(intent, ACTIVITY_EXPIRATION_DATE);
	}

	/**
	 * The typed value comes back in onKeyboardPopupResult, which writes it to the frame's current
	 * record.
	 */
	public void showUnitsInput(double units) {
		layout.keyboard.show();
		layout.keyboardPopup.show(KeyboardPopupType.UNITS);
		layout.keyboardPopup.setDefaultValue(units);
	}

	/**
	 * Only batches with stock are offered when stocks are used.
	 */
	public void searchProductBatches(int productId, int productSizeId, int warehouseId, boolean isSaleScreen) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The stock-only flag is false only when this is not the sale screen and stocks are not
		// used.
		productBatchSearch.loadProductBatches(productId, productSizeId, warehouseId, isSaleScreen || useStocks);
	}

	public void searchProductSerialNumbers(int productId, int productSizeId, int warehouseId) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// Serial numbers use the frame's withStockOnly extra, not useStocks, to decide whether
		// only numbers with stock are listed.
		productSerialNumberSearch.loadProductSerialNumbers(productId, productSizeId, warehouseId, layout.frame.isWithStockOnly());
	}
	//endregion

	@Override
	public void onProductBatchesLoaded(List<ProductBatch> batches) {
		// The search may answer off the UI thread, so the popup and message box are handled inside
		// runOnUiThread.
		runOnUiThread(() -> {
			hideProgressDialog();
			if (batches == null || batches.isEmpty()) {
				layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoBatchesFound"));
				return;
			}
			layout.productBatchPopup.clearOptions();
			// Option ids run from 1 in list order, and each batch rides along as option data so
			// that onOptionSelected gets the whole object back.
			int id = 1;
			for (ProductBatch batch : batches) {
				StringBuilder text = new StringBuilder(batch.getName());
				if (batch.getExpirationDate() != null)
					text.append("  ").append(DateUtils.getDateAsString(batch.getExpirationDate()));
				if (showStock)
					text.append("  ").append(MsgCloud.getMessage("Stock")).append(": ").append(DecimalUtils.getDoubleAsString(batch.currentStock, 3, false));
				layout.productBatchPopup.addOption(id++, text.toString(), batch);
			}
			layout.productBatchPopup.show();
		});
	}

	@Override
	public void onProductSerialNumbersLoaded(List<ProductSerialNumber> serialNumbers) {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (serialNumbers == null || serialNumbers.isEmpty()) {
				layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSerialNumbersFound"));
				return;
			}
			layout.productSerialNumberPopup.clearOptions();
			int id = 1;
			for (ProductSerialNumber serialNumber : serialNumbers)
				layout.productSerialNumberPopup.addOption(id++, serialNumber.getName(), serialNumber);
			layout.productSerialNumberPopup.show();
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// The service message is shown as it comes, after the progress dialog is closed.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	/**
	 * A batch chosen with stocks in use takes at most its stock; otherwise the line's remaining
	 * units.
	 */
	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Either popup calls this method; the type of the option data decides whether a batch or a
		// serial number is written.
		sender.hide();
		if (optionData instanceof ProductBatch) {
			ProductBatch batch = (ProductBatch) optionData;
			layout.frame.setCurrentBatchNumber(batch.getName(), useStocks ? batch.currentStock : 0, batch.getExpirationDate(), batch.batchId);
		} else if (optionData instanceof ProductSerialNumber) {
			layout.frame.setCurrentSerialNumber(((ProductSerialNumber) optionData).getName());
		}
		// The edit is closed and the grid redrawn whichever option was chosen.
		layout.frame.unselectEditions();
		layout.frame.refreshGrid();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		layout.keyboard.hide();
		layout.keyboardPopup.setVisibility(View.INVISIBLE);
		// A cancelled or empty result leaves the units unchanged, but the edit is still closed
		// below.
		if (type == KeyboardPopupType.UNITS && result != null && resultType != KeyboardPopupResultType.CANCELED)
			layout.frame.setCurrentUnits(result.doubleValue);
		layout.frame.unselectEditions();
		layout.frame.refreshGrid();
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Keys from the on-screen numeric keyboard go to the units popup, which builds the typed
		// value.
		layout.keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onMenuSelected(Object sender, int itemId) {
		switch (itemId) {
			case MainMenu.ACCEPT:
				// The frame decides completeness; an incomplete set shows a warning and the screen
				// stays open.
				if (!layout.frame.isOk()) {
					layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectSerialNumbers"));
					return;
				}
				DocumentLineSerialNumberList list = new DocumentLineSerialNumberList();
				// The numbers are wrapped in a list object so that they travel as one serializable
				// extra.
				list.setList(layout.frame.getLineSerialNumbers());
				Intent data = new Intent();
				data.putExtra("serialNumbers", list);
				setResult(RESULT_OK, data);
				finish();
				break;
			case MainMenu.CANCEL:
			// CLOSE is treated like CANCEL, so the caller receives RESULT_CANCELED with no data.
			case MainMenu.CLOSE:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty answer only closes the open edit, leaving the record as it was.
		if (resultCode != RESULT_OK || data == null) {
			layout.frame.unselectEditions();
			return;
		}
		switch (requestCode) {
			case ACTIVITY_MASK:
				layout.frame.setMaskForSerialNumbers(data.getStringExtra("value"));
				break;
			case ACTIVITY_NUMBER_INPUT:
				String value = data.getStringExtra("value");
				if (isEditingBatchNumbers)
					layout.frame.setCurrentBatchNumber(value);
				else
					layout.frame.setCurrentSerialNumber(value);
				break;
			case ACTIVITY_EXPIRATION_DATE:
				// A result without "startDate" falls back to the current time.
				layout.frame.setCurrentExpirationDate(new Date(data.getLongExtra("startDate", System.currentTimeMillis())));
				break;
			default:
				break;
		}
		// Every handled result closes the edit and redraws the grid so the new value appears.
		layout.frame.unselectEditions();
		layout.frame.refreshGrid();
	}
}
