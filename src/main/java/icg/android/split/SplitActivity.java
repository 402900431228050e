/*
 * Lets the user split one sale document into several parts, move lines or units between the parts,
 * totalize a single part and return the remaining split to the caller. onCreate reads the document
 * and split ids from the intent and starts loading. The injected splitEditor then reports back
 * through onLoaded, onAfterSave, onSaved, onCanceled and onDocumentDeleted. The splitViewer and
 * the keyboard popup feed user choices into the editor. State shared across callbacks is
 * minAmountSum, set in onLoaded, the units source/target trio set before the units popup opens,
 * and documentToTotalize with isTotalizing, which live from a total click until onActivityResult
 * or onException.
 */
package icg.android.split;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.document.split.OnSplitDocumentEditorListener;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.LargeIntentData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class SplitActivity extends Hilt_SplitActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener,
		OnSoftKeyClickedListener, OnExceptionListener, OnSplitDocumentEditorListener, OnSplitViewerListener, OnMessageBoxEventListener,
		DocumentApiBase.OnDocumentApiListener {

	private RelativeLayout layout;
	private MainMenuSplit mainMenu;
	private KeyboardPopup keyboardPopup;
	private NumericKeyboard keyboard;
	/**
	 * Request code for TotalizationActivity, matched in onActivityResult.
	 */
	private final int ACTIVITY_TOTAL = 200;
	/**
	 * Message box id used only by onHubUnreachable; onMessageBoxResult cancels the screen when a
	 * box with this id is answered.
	 */
	private final int MSG_EXIT = 300;
	public MessageBox messageBox;

	/**
	 * Sum of every loaded document's minimum amount at scale 6, set only in onLoaded when more
	 * than one document is loaded; read by executeSplit and shareMinAmountByTable.
	 */
	private BigDecimal minAmountSum;

	@Inject
	public SplitDocumentEditor splitEditor;
	public SplitViewer splitViewer;
	/**
	 * Holds the menu or viewer option that opened the keyboard: 11 for a proportional split, 12
	 * for a split of the viewer selection, 14 for a split by amount.
	 */
	public int splitType; //fraction count or amount
	private DocumentLine sourceLineForUnits;
	/**
	 * Filled by onUnitsSelection before the units popup opens and read by moveUnits when the popup
	 * returns.
	 */
	private Document sourceDocumentForUnits, targetDocumentForUnits;
	/**
	 * Non-null only from a total click until the totalization result is handled.
	 */
	private Document documentToTotalize = null;
	/**
	 * Read from the intent extras; a value of 201 makes totalize do nothing.
	 */
	private int sourceActivity = 0;
	public boolean loadFromLocal = false;
	/**
	 * Guards against starting a second totalization while one is in progress; cleared in
	 * onActivityResult and onException.
	 */
	private boolean isTotalizing = false;

	@Inject
	DocumentApiController documentApiController;
	private LayoutHelperSplit layoutHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.split);

		layout = findViewById(R.id.layout);
		mainMenu = findViewById(R.id.mainMenu);
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
		mainMenu.setOnMenuSelectedListener(this);

		splitViewer = findViewById(R.id.splitViewer);

		// The Total button is offered only when the user holds permission 35 and the POS type
		// configuration does not lock totalization.
		boolean allowTotal =
				user.hasPermission(35) &&
						!configuration.getPosTypeConfiguration().totalizationLocked;

		splitViewer.setTotalButtonVisible(allowTotal);
		splitViewer.setSplitMenu(true);
		splitViewer.setShowAllMenuDishes(configuration.isPortugal());
		splitViewer.setOnSplitViewerListener(this);
		splitViewer.setCurrentUser(user);
		splitViewer.setSubtotalIsLocked(configuration.getPosTypeConfiguration().lockSubtotalizedSales);

		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();
		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		layoutHelper = new LayoutHelperSplit(this);
		configureLayout();

		splitEditor.setSplitMenu(true);
		splitEditor.setShowAllMenuDishes(configuration.isPortugal());
		splitEditor.setOnSplitTablesEditorListener(this);
		documentApiController.setListener(this);

		// Without extras there is no document to split, so the screen closes at once. Each id is
		// parsed only when present, and UUID.fromString throws on a malformed string.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sourceActivity = extras.getInt("sourceActivity", 0);
			String documentIdString = extras.getString("documentId");
			String splitIdString = extras.getString("splitId");
			this.loadFromLocal = extras.getBoolean("loadFromLocal");
			UUID documentId = documentIdString != null ? UUID.fromString(documentIdString) : null;
			UUID splitId = (splitIdString != null) ? UUID.fromString(splitIdString) : null;
			LoadDocumentProcess.INSTANCE.loadDocument(this, extras, documentId, splitId);
		} else {
			finish();
		}
	}

	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setSplitViewer(splitViewer);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
	}

	public void showDocumentsFrame() {
		splitViewer.show();
		mainMenu.setCloseStyle(2);
		keyboard.hide();
		keyboardPopup.hide();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			// Both split options store their type before opening the keyboard, so the popup title
			// and the later result handling know which split was requested.
			case 11: //split the document proportionally
				splitType = 11;
				showKeyboardForFractionCountInput();
				break;
			case 14: //split by amount
				splitType = 14;
				showKeyboardForFractionAmountInput();
				break;
			// Menu options 1 and 2 both save through the editor, whose onAfterSave or onSaved
			// callback then closes the screen.
			case 1:
			case 2:
				finishSplit();
				break;
			case 30: //cancel the split
				CancelDocumentProcess.INSTANCE.cancel(this);
				break;
		}
	}

	/**
	 * NOT USE UNLESS THERE IS A MINIMUM AMOUNT AND AN ESTIMATED SIZE
	 */
	private void shareMinAmountByTable() { //calculate the minimum amounts
		// Gives each non-empty document an equal share of minAmountSum at the currency's decimals,
		// and the last non-empty one gets the remainder so the shares add up exactly. Example with
		// 2 decimals, minAmountSum 100 and three non-empty documents: amount is 33.33, the first
		// two get 33.33, the running total becomes 66.66, and the third gets 100 - 66.66 = 33.34.
		// Empty documents get zero.
		if (splitEditor.getDocuments().isEmpty()) //avoid exception
			return;

		BigDecimal totalInCurrentDoc = BigDecimal
				.ZERO.setScale(splitEditor.getDocuments().get(0).getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP);
		int notEmptyDocs = 0;
		for (Document doc : splitEditor.getDocuments())
			if (!doc.getLines().isEmpty())
				notEmptyDocs++;

		BigDecimal amount = (minAmountSum.divide(BigDecimal.valueOf(notEmptyDocs),
				splitEditor.getDocuments().get(0).getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP));

		int docCount = 0;
		for (Document doc : splitEditor.getDocuments()) {
			doc.setModified(true);
			if (doc.isEmpty())
				doc.getHeader().minAmount = BigDecimal.ZERO;
			else {
				docCount++;
				if (docCount == notEmptyDocs) {
					doc.getHeader().minAmount = minAmountSum.subtract(totalInCurrentDoc);
					break;
				}
				doc.getHeader().minAmount = amount;
				totalInCurrentDoc = totalInCurrentDoc.add(amount);
			}
		}
	}

	@Override
	public void onSaved() {
		// The progress dialog is hidden and the result is sent on the UI thread, whatever thread
		// the editor calls from.
		runOnUiThread(() -> {
			hideProgressDialog();
			closeAndSendResult();
		});
	}

	@Override
	public void onAfterSave(int nextActivity) {
		runOnUiThread(() -> {
			// A value of 2 means the save ends the split. A value of 1 means the save precedes
			// totalizing documentToTotalize.
			if (nextActivity == 2) {
				hideProgressDialog();
				closeAndSendResult();
			} else if (nextActivity == 1) {
				// When the document API module must handle BeforeTotalizeSale, opening
				// totalization waits for onDocumentApiProcessed. Otherwise it opens directly.
				if (documentApiController != null && documentApiController.isModuleActive()
						&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
					documentApiController.processDocument(documentToTotalize, DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
				else {
					hideProgressDialog();
					goToTotalizationActivity();
				}
			}
		});
	}

	@Override
	public void onCanceled() {
		runOnUiThread(() -> {
			hideProgressDialog();
			closeWithoutResult();
		});
	}

	@Override
	public void onLoaded(final List<Document> documents) {
		if (documents != null && !documents.isEmpty())
			globalAuditManager.audit("SPLIT - DOCUMENTS LOADED", "Number of documents : " + documents.size(), documents.get(0));
		else
			globalAuditManager.audit("SPLIT - LOADING DOCUMENTS", "No documents Found");

		// A split needs at least two documents; with one or none the screen returns its result
		// straight away.
		if (documents != null && documents.size() > 1) {

			minAmountSum = BigDecimal.ZERO;
			boolean existsDocOpen = false;
			boolean existsTableSize = false;

			for (Document document : documents) {
				// Each header's minimum amount is added, so a later split can spread the total
				// again through shareMinAmountByTable.
				minAmountSum = minAmountSum.add(document.getHeader().getMinAmount()).setScale(6, RoundingMode.HALF_UP);

				if (!existsTableSize && document.getHeader().hasTableMinPayments())
					existsTableSize = true;
				if (!existsDocOpen && document.getHeader().isSubTotalized)
					existsDocOpen = true;
			}

			// The subtotal lock from configuration is lifted only when no loaded document is
			// subtotalized.
			if (!existsDocOpen)
				splitViewer.setSubtotalIsLocked(false);

			if (minAmountSum.compareTo(BigDecimal.ZERO) > 0 && existsTableSize)
				splitViewer.setTotalButtonVisible(false); //cannot close separately any table since we have a global minAmount

			runOnUiThread(() -> {
				// Given the size check above, this means exactly two documents with an empty
				// second one, i.e. nothing moved yet. Only then may the user split by amount;
				// otherwise the split options are disabled and the document frame is shown.
				if (documents.size() <= 2 && documents.get(1).getLines().isEmpty())
					mainMenu.enableSplitByAmount();
				else {
					mainMenu.disableSplitByParts();
					mainMenu.disableSplitByAmount();
					showDocumentsFrame();
				}
			});
			// The first document is the source and the second the initial target; the pager gets
			// the full list.
			splitViewer.setSourceDocument(documents.get(0));
			splitViewer.setTargetDocument(documents.get(1));
			splitViewer.setTargetPagerDocuments(documents);
			splitViewer.refresh();
		} else {
			//there is only one document or no documents so its division cannot be done anymore
			closeAndSendResult();
		}
	}

	//call to editor for proportional split
	public void executeSplit(int divisionPartsCount) throws Exception { //various split by proportional type
		// Counts below 2 do nothing. When minAmountSum is positive, the minimums are redistributed
		// over the new parts, and the Total button is hidden if any part has table minimum
		// payments.
		if (divisionPartsCount > 1) {

			globalAuditManager.audit("SPLIT - PROPORTIONAL SPLIT", "Fraction count :" + divisionPartsCount);

			List<Document> list = splitEditor.splitDocument(divisionPartsCount);
			boolean existsTableSize = false;
			if (list != null)
				for (Document doc : list)
					if (doc.getHeader().hasTableMinPayments()) {
						existsTableSize = true;
						break;
					}

			double d = minAmountSum.doubleValue();

			if (d > 0) {
				shareMinAmountByTable();
				if (existsTableSize)
					splitViewer.setTotalButtonVisible(false); //cannot close separately any table since we have a global minAmount
			}

			if (list != null && list.size() > 1) {
				splitViewer.setSourceDocument(list.get(0));
				splitViewer.setTargetDocument(list.get(1));
				splitViewer.setTargetPagerDocuments(list);
				mainMenu.disableSplitByAmount();
			}
			showDocumentsFrame();
		}
	}

	//call to editor for split by amount
	public void executeSplitByAmount(Double amount) { //various split by amount type

		// Splits into a source part and a part holding the given amount.
		globalAuditManager.audit("SPLIT - SPLIT BY AMOUNT", "Fraction count :2, Amount :" + amount, splitViewer.getSourceDocument());

		splitEditor.setIsSplitByAmount(true);
		// The amount is rounded HALF_UP to the source currency's decimals before the editor sees
		// it, e.g. 12.345 with 2 decimals becomes 12.35.
		int currencyDecimals = splitViewer.getSourceDocument().getHeader().getCurrency().decimalCount;
		BigDecimal bigAmount = BigDecimal.valueOf(amount).setScale(currencyDecimals, RoundingMode.HALF_UP);
		List<Document> list = splitEditor.splitDocumentByAmount(bigAmount.doubleValue());
		if (list != null && list.size() > 1) {
			splitViewer.setSourceDocument(list.get(0));
			// The last document of the returned list becomes the target, and both split options
			// are disabled afterwards.
			splitViewer.setTargetDocument(list.get(list.size() - 1));
			splitViewer.setTargetPagerDocuments(list);
			splitViewer.fixAllTargetLines();
			mainMenu.disableSplitByParts();
			mainMenu.disableSplitByAmount(); //two parts only
		}
		showDocumentsFrame();
	}

	@Override
	public void onSplitSelection() {
		// Type 12 makes the count popup titled "DivisionNumber" instead of "FractionNumber".
		splitType = 12;
		showKeyboardForFractionCountInput();
	}

	@Override
	public void onGroupSelection() {
		reGroupSelectedLines();
	}

	@Override
	public void onUnitsSelection(Document sourceDoc, Document targetDoc,
	                             DocumentLine sourceLine) {
		sourceDocumentForUnits = sourceDoc;
		sourceLineForUnits = sourceLine;
		targetDocumentForUnits = targetDoc;
		selectUnitsToMove();
	}

	/**
	 * Each selected line of the selected document is regrouped in turn, after the editor is told
	 * which menu lines are selected. A source document with serie and number that has a single
	 * line gets a warning instead of a regroup for that line.
	 */
	public void reGroupSelectedLines() {
		Document document = splitViewer.getSelectedDocument();
		List<Integer> lines = splitViewer.getSelectedLineNumbers();

		if (document != null) {

			splitEditor.setSelectedMenuLineNumbers(document, lines); // set parent menu line numbers selected
			for (Integer lineNumber : lines) {
				if (!splitViewer.getSourceDocument().getHeader().getSerie().isEmpty() &&
						splitViewer.getSourceDocument().getHeader().number != 0 &&
						splitViewer.getSourceDocument().getLines().size() == 1)
					messageBox.show(MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("CantDeleteAllDocumentLinesWhenSerieAndNumber"));
				else
					splitEditor.regroupLine(document, lineNumber);
			}
		}
		// Reloads the visible documents in every case, even when no document was selected.
		splitViewer.reloadVisibleDocuments(false, false);
	}

	private void selectUnitsToMove() {
		keyboard.show();

		keyboardPopup.show(KeyboardPopupType.UNITS);
	}

	/**
	 * Applies the count typed in the units popup to the line chosen in onUnitsSelection. It does
	 * nothing if any of the three stored references is missing.
	 */
	private void moveUnits(double units) {
		if (sourceLineForUnits == null || sourceDocumentForUnits == null || targetDocumentForUnits == null)
			return;

		// A divided line always moves one division share, replacing the typed value. For example,
		// unitsBeforeDivision 3 with division 3 moves 1.
		if (sourceLineForUnits.getDivision() > 1)
			units = sourceLineForUnits.unitsBeforeDivision / sourceLineForUnits.getDivision();

		if (units > sourceLineForUnits.getUnits())
			units = sourceLineForUnits.getUnits(); // don't allow more units than in source line

		// Both values are formatted to 3 decimals so the comparison below is not thrown off by
		// double noise. The first line of the source is compared, which in the guarded case is its
		// only line.
		String unitsStr = DecimalUtils.getAmountAsString(BigDecimal.valueOf(units), 3);
		String unitsStrInSource = DecimalUtils.getAmountAsString(BigDecimal.valueOf(sourceDocumentForUnits.getLines().get(0).getUnits()), 3);

		// the only line of a document with serie and number cannot be moved completely
		if (!sourceDocumentForUnits.getHeader().getSerie().isEmpty() && sourceDocumentForUnits.getHeader().number != 0 &&
				sourceDocumentForUnits.getLines().size() == 1 && unitsStr.equals(unitsStrInSource)) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantDeleteAllDocumentLinesWhenSerieAndNumber"));
			return;
		}

		globalAuditManager.audit("SPLIT - UNITS MOVED", units + " units moved from: "
				+ sourceDocumentForUnits.getHeader().splitNumber + " to " + targetDocumentForUnits.getHeader().splitNumber + ", line moved: "
				+ sourceLineForUnits.lineNumber, sourceDocumentForUnits);

		// The editor changes the documents, then only the two affected documents are reloaded in
		// the viewer.
		splitEditor.moveLine(sourceDocumentForUnits, targetDocumentForUnits, sourceLineForUnits.lineNumber, units);
		splitViewer.reloadVisibleDocuments(sourceDocumentForUnits, targetDocumentForUnits);
	}

	@Override
	public void onNewDocumentClick() {
		Document newDocument = splitEditor.createNewDocument();
		// The viewer receives the editor's full document list together with the new document.
		splitViewer.addTargetDocument(splitEditor.getDocuments(), newDocument);
		String description = "Number of documents : " + splitEditor.getDocumentCount();
		globalAuditManager.audit("SPLIT - NEW DOCUMENT", description, newDocument);
	}

	@Override
	public void onLinesMoved(Document sourceDoc, Document targetDoc, HashMap<Integer, List<Integer>> linesToMove) {
		if (!linesToMove.isEmpty()) {

			List<Integer> menuLinesToMove = new ArrayList<>();

			boolean allLinesMoved = true;
			List<Integer> lnMoved = linesToMove.get(0);
			if (lnMoved != null)
				menuLinesToMove.addAll(lnMoved);

			StringBuilder movedLinesString = new StringBuilder();

			// Menu lines whose own number was moved are logged whole. For other menu lines, only
			// their moved modifiers are logged, with the parent number.
			for (DocumentLine line : sourceDoc.getLines()) {
				if (menuLinesToMove.contains(line.lineNumber))
					addLine(movedLinesString, line, false);
				else if (line.isMenu) //check for mods lines moved
					for (DocumentLine mod : line.getModifiers())
						if (menuLinesToMove.contains(mod.lineNumber))
							addLine(movedLinesString, mod, true);
			}

			globalAuditManager.audit("SPLIT - LINES MOVED", menuLinesToMove.size() + " lines moved from: "
					+ sourceDoc.getHeader().splitNumber + " to " + targetDoc.getHeader().splitNumber + " (" + movedLinesString + ")", sourceDoc);

			//check if all sourceDoc lines were moved
			for (DocumentLine line : sourceDoc.getLines())
				if (!menuLinesToMove.contains(line.lineNumber)) {
					allLinesMoved = false;
					break;
				}

			// a document with serie and number cannot be left without lines
			if (!sourceDoc.getHeader().getSerie().isEmpty() && sourceDoc.getHeader().number != 0 && allLinesMoved)
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantDeleteAllDocumentLinesWhenSerieAndNumber"));
			else
				splitEditor.moveLines(sourceDoc, targetDoc, menuLinesToMove);
		}

		// Recomputes the split-by-amount button after every move, with the same two-document rule
		// as onLoaded; it needs at least two documents in the editor.
		List<Document> list = splitEditor.getDocuments();
		if (list.size() <= 2 && list.get(1).getLines().isEmpty()) {
			mainMenu.enableSplitByAmount();
		} else
			mainMenu.disableSplitByAmount();
	}

	/**
	 * Appends one audit entry, separated by " | ", with line number and product size name. The
	 * parent number is added for a moved modifier. A menu line recurses into its modifiers inside
	 * brackets, e.g. "Line: 1   X [Line: 2   Y]".
	 */
	private void addLine(StringBuilder movedLinesString, DocumentLine line, boolean isMod) {
		if (movedLinesString.length() > 0)
			movedLinesString.append(" | ");
		movedLinesString.append("Line: ").append(line.lineNumber);
		movedLinesString.append("   ").append(line.getProductSizeName());
		if (line.modifierParentLineNumber > 0 && isMod)
			movedLinesString.append("   ").append("Parent: ").append(line.modifierParentLineNumber);

		if (line.isMenu) {
			movedLinesString.append(" [");
			StringBuilder mods = new StringBuilder();
			for (DocumentLine mod : line.getModifiers())
				addLine(mods, mod, false);
			movedLinesString.append(mods);
			movedLinesString.append("]");
		}
	}

	@Override
	public void onDeleteDocumentClick(Document document) {
		// The progress dialog shown here is hidden in onDocumentDeleted.
		showProgressDialog(MsgCloud.getMessage("Loading"));
		splitEditor.deleteDocument(document);
	}

	@Override
	public void onDocumentDeleted(Document document) {
		runOnUiThread(this::hideProgressDialog);
	}

	@Override
	public void onTotalClick(Document document) {  //totalize the selected document

		// A Cashdro payment still in progress blocks totalizing. Otherwise isTotalizing makes
		// repeated clicks start only one totalization.
		if (CashdroPayment.INSTANCE.isInPayment())
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
		else {
			if (!isTotalizing) {
				globalAuditManager.audit("SPLIT - TOTALIZE", "Totalize document " + document.getHeader().splitNumber, document);
				isTotalizing = true;
				documentToTotalize = document;
				totalize();
			}
		}
	}

	private void totalize() {
		// The editor's totalize ends in onAfterSave(1), which opens TotalizationActivity for
		// documentToTotalize.
		if (sourceActivity != 201) {
			showProgressDialog(MsgCloud.getMessage("Loading"));
			splitEditor.totalize(); //this execution carries on Totalization activity
		}
	}

	private void finishSplit() {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		splitEditor.finish();
	}

	private void goToTotalizationActivity() {
		Intent createIntent = new Intent(this, TotalizationActivity.class);
		// The document is passed through LargeIntentData rather than as an intent extra. The
		// caller is marked with source activity 202.
		LargeIntentData.setLargeData(documentToTotalize);
		createIntent.putExtra("documentType", 0);
		createIntent.putExtra("sourceActivity", 202);

		startActivityForResult(createIntent, ACTIVITY_TOTAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a totalization attempt, cancel is disabled, and split by parts is disabled unless
		// the split was by amount.
		if (requestCode == ACTIVITY_TOTAL) { //returning from totalization screen

			isTotalizing = false;
			if (!splitEditor.getIsSplitByAmount())
				mainMenu.disableSplitByParts();
			mainMenu.disableCancel();

			if (resultCode == RESULT_OK) {
				// On success the totalized document is reloaded. A split by amount then returns
				// the menu to its accept style and re-enables both split options, since that split
				// had only two parts.
				splitEditor.reloadDocumentAfterTotalization(documentToTotalize);

				//when the doc is total, this changes the menu buttons
				if (splitEditor.getIsSplitByAmount()) {
					mainMenu.setAcceptStyle();
					mainMenu.enableSplitByParts();
					mainMenu.enableSplitByAmount();
					splitEditor.setIsSplitByAmount(false);
				}
			} else {//the totalization was cancelled, must restore price and discount
				// A cancelled totalization puts back the pre-division price and the discount
				// amount.
				splitEditor.restorePreDivisionPrice(documentToTotalize);
				splitEditor.restoreDiscountAmount(documentToTotalize);
			}
			hideProgressDialog();

			splitViewer.refresh();
			documentToTotalize = null;
		} else if (requestCode == 4005) {
			hideProgressDialog();
			if (configuration.getPos().isModuleActive(20))
				if (documentApiController != null)
					documentApiController.checkResult(requestCode, resultCode, data, this);
		}
	}

	public void showKeyboardForFractionCountInput() {
		keyboard.show();

		keyboardPopup.show(KeyboardPopupType.DIVISION_PARTS);
		// Opens with a default of 2, the smallest count executeSplit accepts.
		if (splitType == 11)
			keyboardPopup.setTitle(MsgCloud.getMessage("FractionNumber"));
		else
			keyboardPopup.setTitle(MsgCloud.getMessage("DivisionNumber"));
		keyboardPopup.setDefaultValue(2);
		layout.requestLayout();
	}

	public void showKeyboardForFractionAmountInput() {
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("DivisionNewAmount"));
		layout.requestLayout();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType result, KeyboardPopupResult value, KeyboardPopupResult value2, boolean isStored) {
		// The typed value is routed by result type. Part counts and amounts go to
		// DistributeLinesProcess, units to moveUnits. The keyboard is always hidden and the viewer
		// refreshed afterwards.
		switch (result) {
			case DIVISION_PARTS:
				int divisionParts = value.intValue;
				DistributeLinesProcess.INSTANCE.distribute(this, divisionParts);
				break;
			case AMOUNT:
				final double newAmount = value.doubleValue;
				DistributeLinesProcess.INSTANCE.amount(this, newAmount);
				break;
			case UNITS:
				moveUnits(value.doubleValue);
				break;
		}

		keyboard.hide();
		keyboardPopup.hide();

		splitViewer.refresh();
	}

	@Override
	public void onSoftKeyClicked(String value) {
		// Soft keys are ignored unless the popup is visible.
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(value);
	}

	@Override
	public void onUnitsClick(Document sourceDoc, Document targetDoc,
	                         DocumentLine sourceLine) {

		// Gives one unit per click, or the whole line if it holds less. For example, a line of 0.5
		// gives 0.5.
		double units = Math.min(sourceLine.getUnits(), 1); // 1 is the default units to give, except if its value is less than 1

		if (sourceLine.getDivision() > 1)
			units = sourceLine.unitsBeforeDivision / sourceLine.getDivision();

		if (units > sourceLine.getUnits())
			units = sourceLine.getUnits(); // don't allow more units than in source line

		// negative lines give at most one negative unit
		if (units < 0)
			units = Math.max(sourceLine.getUnits(), -1);

		String unitsStr = DecimalUtils.getAmountAsString(BigDecimal.valueOf(units), 3);
		String unitsStrInSource = DecimalUtils.getAmountAsString(BigDecimal.valueOf(sourceDoc.getLines().get(0).getUnits()), 3);

		// the only line of a document with serie and number cannot be moved completely
		if (!sourceDoc.getHeader().getSerie().isEmpty() && sourceDoc.getHeader().number != 0 &&
				sourceDoc.getLines().size() == 1 && unitsStr.equals(unitsStrInSource)) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantDeleteAllDocumentLinesWhenSerieAndNumber"));
			return;
		}

		globalAuditManager.audit("SPLIT - UNITS MOVED", units + " units moved from: "
				+ sourceDoc.getHeader().splitNumber + " to " + targetDoc.getHeader().splitNumber + ", line moved: "
				+ sourceLine.lineNumber, sourceDoc);

		splitEditor.moveLine(sourceDoc, targetDoc, sourceLine.lineNumber, units);
		splitViewer.reloadVisibleDocuments(sourceDoc, targetDoc);
	}

	public void closeWithoutResult() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * With documents left, the editor's document and split ids are returned, and the audit names
	 * room and table when both ids are positive. With none left, all parts were totalized and null
	 * ids are returned.
	 */
	private void closeAndSendResult() {  //close and return the split documents to the calling activity
		if (splitEditor.getDocumentCount() > 0) {
			String description = "Number of docs : " + splitEditor.getDocumentCount();
			int roomId = splitEditor.getDocuments().get(0).getHeader().roomId;
			int tableId = splitEditor.getDocuments().get(0).getHeader().tableId;
			if (roomId > 0 && tableId > 0)
				globalAuditManager.audit("SPLIT - SPLIT SAVED", description, roomId, tableId);
			else
				globalAuditManager.audit("SPLIT - SPLIT SAVED", description);
			sendResult(splitEditor.getDocumentId(), splitEditor.getSplitId());
		} else {
			//all documents were totalized
			globalAuditManager.audit("SPLIT - SPLIT FINISHED", "All documents totalized");
			sendResult(null, null);
		}
	}

	/**
	 * Missing ids go into the result intent as null string extras.
	 */
	private void sendResult(UUID documentId, UUID splitId) {
		String stringDocId = (documentId == null) ? null : documentId.toString();
		String stringSplitId = (splitId == null) ? null : splitId.toString();

		Intent intent = new Intent();
		intent.putExtra("documentId", stringDocId);
		intent.putExtra("splitId", stringSplitId);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean doTotalize, String externalPaymentsXML) {
		goToTotalizationActivity();
	}

	@Override
	public void onException(Exception e) {
		// Clearing isTotalizing lets the user try totalizing again after a failure.
		isTotalizing = false;
		globalAuditManager.auditException("SPLIT - EXCEPTION PATH", e);
		showException(e);
	}

	private void showException(Exception ex) {
		runOnUiThread(() -> {
			globalAuditManager.audit("SPLIT - EXCEPTION", ex.getMessage());
			hideProgressDialog();
			messageBox.show(1, MsgCloud.getMessage("Warning"), ex.getMessage());
			layout.requestLayout();
		});
	}

	@Override
	public void onMessageBoxResult(int messageBoxId, boolean isStored, int optionSelected) {
		// Answering the hub-unreachable box cancels the screen. Any other message box id closes it
		// and returns the split documents.
		if (messageBoxId == MSG_EXIT) {
			setResult(RESULT_CANCELED);
			finish();
		} else
			closeAndSendResult();
	}

	@Override
	public void onAllDocumentsEmpty() {
		runOnUiThread(() -> splitViewer.hide());
	}

	@Override
	public void onHubUnreachable() {
		// Shown under MSG_EXIT, so dismissing this warning cancels the screen.
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MSG_EXIT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantAccessNetServer")
					+ "\n" + MsgCloud.getMessage("TablesCanStayLoked"));
			layout.requestLayout();
		});
	}
}
