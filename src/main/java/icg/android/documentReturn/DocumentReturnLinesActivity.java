/*
 * Lets the user choose lines, units or scanned items from a loaded sale and build a return
 * document from them. On start it either asks the controller to load the sale (by GUID, or by
 * serie and number) or, for external returns, waits for a serie and number or a scanned code. The
 * controller reports back through the OnDocumentReturnListener callbacks, and the split viewer
 * reports the user's moves. When return reasons exist, a move is not applied at once: the activity
 * stores the pending action in actionAfterReturnReason and its data fields, shows the reasons
 * popup, and completes the action in onReturnReasonSelected. Accepting links each returned line to
 * the source sale, audits it, and passes the document back through LargeIntentData.
 */
package icg.android.documentReturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.documentReturn.OnDocumentReturnListener;
import icg.android.database.models.documentReturn.ReturnableLineUnitsByBarcode;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.serieAndNumberPopup.OnSerieAndNumberPopupListener;
import icg.android.document.serieAndNumberPopup.SerieAndNumberPopup;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Callbacks that touch views from the controller are posted through runOnUiThread; menu, popup and
 * viewer callbacks work on the views directly.
 */
public class DocumentReturnLinesActivity extends Hilt_DocumentReturnLinesActivity implements OnMessageBoxEventListener, OnMenuSelectedListener,
		OnSplitViewerListener, OnReturnReasonsPopupListener, OnDocumentReturnListener,
		OnKeyboardPopupEventListener, OnSoftKeyClickedListener, KeyboardHelper.OnKeyboardListener, CheckPointReader.CheckPointReaderListener, OnSerieAndNumberPopupListener {
	
	/**
	 * Injected by Hilt during super.onCreate, so the controller is ready by the time onCreate
	 * configures it below.
	 */
	@Inject
	DocumentReturnController controller;

	private NumericKeyboard keyboard;
	private KeyboardHelper keyboardHelper;
	private KeyboardPopup keyboardPopup;
	private MessageBox messageBox;
	private ReturnReasonsPopup returnReasonsPopup; 
	private SplitViewer splitViewer;
	private SerieAndNumberPopup serieAndNumberPopup;
	private RelativeLayout layout;
	private MainMenuDocumentReturn mainMenu;
	/**
	 * Read from intent extras in onCreate. It is only passed on when fetching an external sale.
	 */
	private boolean isTaxIncluded;
	/**
	 * When true, no sale is loaded at start and the menu stays hidden until a sale is fetched.
	 */
	private boolean isExternalReturn;

	/**
	 * Set only from onLinesMoved and onUnitsClick. Pending moves and view refreshes use this pair,
	 * which is null until the user first moves something.
	 */
	private Document sourceDocument;
	private Document targetDocument;
	
	/**
	 * Codes telling onReturnReasonSelected which deferred action to finish once a reason is
	 * picked.
	 */
	private final int ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES = 100;
	private final int ACTION_AFTER_RETURN_REASON_MOVE_LINES = 101;
	private final int ACTION_AFTER_RETURN_REASON_MOVE_UNITS = 102;
	private final int ACTION_AFTER_RETURN_REASON_RETURN = 103;
	
	/**
	 * Must be set before the reasons popup is shown, because the popup's result is routed by this
	 * value alone.
	 */
	private int actionAfterReturnReason;
	/**
	 * Line numbers waiting for a reason after a line move in the split viewer.
	 */
	private List<Integer> lineNumbersToMove;
	private double unitsToMove;
	/**
	 * Line whose units wait for a reason or for serial number selection.
	 */
	private DocumentLine documentLineToMove;
	private List<DocumentLineSerialNumber> serialNumbers;  //serial numbers already selected
	/**
	 * Line-to-units split returned by the controller for a scanned barcode. It is cleared after
	 * its units are moved.
	 */
	private ReturnableLineUnitsByBarcode returnedLineUnits;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private final int QR_SCAN = 1000;
	private final int ACTIVITY_SERIAL_NUMBER_SELECTION = 2000;

	/**
	 * Message box ids routed in onMessageBoxResult. Both EMPTY and NOT_VALID end the activity as
	 * cancelled.
	 */
	private final int MSG_DOC_OK = 100;
	private final int MSG_DOC_EMPTY = 101;
	private final int MSG_DOC_NOT_VALID = 102;

	/**
	 * Two-decimal price format for audit text, e.g. a price of 3.5 is written "3.50".
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");

	@Override 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 	    setContentView(R.layout.document_return_lines);
 	    
 	    layout = findViewById(R.id.layout);
		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		messageBox.hide();

		returnReasonsPopup = findViewById(R.id.returnReasonsPopup);
		returnReasonsPopup.setOnReturnReasonsPopupListener(this);
		returnReasonsPopup.hide();

		splitViewer = findViewById(R.id.splitViewer);
		splitViewer.setOnSplitViewerListener(this);
		splitViewer.setReturnDocumentMode(false);
		splitViewer.setTotalButtonVisible(false);
		splitViewer.setLinePopupEnabled(false);
		splitViewer.setBackgroundColor(-1806481);
		splitViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		splitViewer.setOrientationMode();
		splitViewer.hide();
		splitViewer.setShowTargetDocumentAmount(true);
		splitViewer.setConfiguration(configuration);
		splitViewer.setCanMoveNegativeLines(false);
		splitViewer.setCurrentUser(user);

		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);

		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();

		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();

 	    configureLayout();

		// Whether returned units show on the target side follows the screen orientation flag.
		// Several reason checks below branch on this.
		controller.setReturnedUnitsOnTarget(ScreenHelper.isHorizontal);
	    controller.setOnDocumentReturnListener(this);
	    // Extras fall back to false and 0 when absent.
	    controller.setLoadByLineGuid(getIntent().getBooleanExtra("loadByLineGuid", false));
	    controller.setCustomerId(getIntent().getIntExtra("customerId", 0));

		serieAndNumberPopup = findViewById(R.id.serieAndNumberPopup);
		serieAndNumberPopup.setTitle(MsgCloud.getMessage("ICGSaleReturn"));
		serieAndNumberPopup.setActivity(this);
		serieAndNumberPopup.setListener(this);
		serieAndNumberPopup.centerInScreen();
		serieAndNumberPopup.hide();

		isTaxIncluded = getIntent().getBooleanExtra("isTaxIncluded", false);
		isExternalReturn = getIntent().getBooleanExtra("externalReturn", false);

		// An external return has no sale yet. The serie/number popup or a scanned code starts the
		// load later.
		if (isExternalReturn) {
			mainMenu.hide();
			serieAndNumberPopup.show();
		} else {
			//we need a wait dialog before load document
			showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));

			String saleGuid = getIntent().getStringExtra("saleGUID");
			String serie = getIntent().getStringExtra("serie");
			int number = getIntent().getIntExtra("number", 0);

			// The GUID takes priority. Any saleGUID extra that is not a valid UUID falls back to
			// serie and number, with number defaulting to 0.
			if (UuidUtils.isValidUUID(saleGuid)) {
				controller.loadDocument(UUID.fromString(saleGuid));
			} else {
				controller.loadDocument(serie, number);
			}
		}
	}
	
	@Override
    public void onResume() {
	   super.onResume(); 
	   // Refreshes the viewer with the stored pair, which also runs when coming back from the
	   // scanner or serial number screens.
	   onDocumentsChanged(sourceDocument, targetDocument);
	   
		// The tag listener is only set while resumed and is removed in onPause, so tag reads do
		// not reach a paused screen.
		if (CheckPointReader.INSTANCE.isConnected()) {
			CheckPointReader.INSTANCE.setListener(this);
		}
	}

	@Override
    protected void onPause () {
		if (CheckPointReader.INSTANCE.isConnected()) {
			CheckPointReader.INSTANCE.setListener(null);
		}
		super.onPause();
	}
	
	/**
	 * Called once from onCreate after every view is found. It hands the views to a local layout
	 * helper and centres the reasons popup.
	 */
	private void configureLayout() {
		LayoutHelperDocumentReturn layoutHelper = new LayoutHelperDocumentReturn();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setSplitViewer(splitViewer);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);

		returnReasonsPopup.centerInScreen();
	}

	@Override
    public void onMenuSelected(Object sender, int optionId) {
		switch (optionId) {
			case 1: { // accept
				// Converted before the documents are read, so the return document passed on
				// already holds the discount at line level.
				controller.changeHeaderDiscountToLineDiscount();

				Document sourceDocument = controller.getSourceDocument();
				Document returnDocument = controller.getReturnDocument();

				// A null or empty return document ends the activity as cancelled, with a
				// NoLinesToReturn ErrorMessage extra.
				if (returnDocument != null && !returnDocument.isEmpty()) {

					if (returnDocument.getHeader().seller != null)
						returnDocument.getHeader().seller.image = null;

					// Links every returned line, with its modifiers and charges/discounts, to the
					// source sale's document id.
					returnDocumentLinesRecursively(returnDocument.getLines(), sourceDocument.getHeader().getDocumentId());

					// With a configured external-return message, closing waits until that message
					// box is dismissed; MSG_DOC_OK then rereads the return document from the
					// controller.
					if (isExternalReturn && !configuration.getShopConfiguration().externalReturnMessage.isEmpty()) {
						runOnUiThread(() -> {
							hideProgressDialog();
							messageBox.show(MSG_DOC_OK, MsgCloud.getMessage("Warning"), configuration.getShopConfiguration().externalReturnMessage);
						});
					} else {
						closeWithResult(returnDocument);
					}
				} else {
					Intent result = new Intent();
					result.putExtra("ErrorMessage", MsgCloud.getMessage("NoLinesToReturn"));
					setResult(RESULT_CANCELED, result);
					finish();
				}
				break;
			}
			case 30: { // back
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			// With reasons available the return is deferred until one is chosen; otherwise all
			// lines return with a null reason.
			case 31: { // return all lines
				if (!returnReasonsPopup.isEmpty()) {
					actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES;
					returnReasonsPopup.show();
				} else
					controller.returnAllLines(null);
				break;
			}
			case 36: { // scan
				startQRScanning();
				break;
			}
		}
	}

	/**
	 * Recurses into modifiers and charges/discounts, so nested lines get the same sale id and keep
	 * their own line number as returnLineNumber. Each line is also audited as units, " x ", the
	 * two-decimal price, two spaces and the product name.
	 */
	private void returnDocumentLinesRecursively(DocumentLines documentLines, UUID saleId) {
		for (DocumentLine line: documentLines) {
			line.returnSaleId = saleId;
			line.returnLineNumber = line.lineNumber;

			//security audit - link return sale to line
			String lineDescription = line.getUnits() + " x " + df.format(line.getPrice()) + "  " + line.getProductName();
			globalAuditManager.audit("RETURN - LINE TO RETURN", lineDescription);

			returnDocumentLinesRecursively(line.getModifiers(), saleId);
			returnDocumentLinesRecursively(line.getChargesDiscounts(), saleId);
		}
	}

	/**
	 * The document travels through the LargeIntentData holder, not the intent, so resultIntent
	 * carries no extras. Any exception turns the result into a cancel whose ErrorMessage holds the
	 * exception class and message.
	 */
	private void closeWithResult(Document returnDocument) {
		try {
			Intent resultIntent = new Intent();
			LargeIntentData.setLargeData(returnDocument);
			setResult(RESULT_OK, resultIntent);
			finish();
		} catch (Exception ex) {
			Intent result = new Intent();
			result.putExtra("ErrorMessage", ex.getClass() + " " + ex.getMessage());
			setResult(RESULT_CANCELED, result);
			finish();
		}
	}

	private void startQRScanning() {
		Intent i = new Intent(this, BarcodeScanActivity.class);
		startActivityForResult(i, QR_SCAN);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

		// Serial selection is handled apart and returns early, so its result never reaches the
		// request-code switch below. The view is refreshed whatever the result code.
		if (requestCode == ACTIVITY_SERIAL_NUMBER_SELECTION) { //return of SerialNumberActivity
			if (resultCode == RESULT_OK) {
				DocumentLineSerialNumberList list = (DocumentLineSerialNumberList)data.getSerializableExtra("serialNumbers");
				serialNumbers = list.getList();
				// For a unit move, the reasons popup opens when the target type is one of the
				// listed ids, reasons exist, and either the line has no moved units yet or
				// returned units show on the target. Otherwise units move at once, reusing the
				// line's stored reason only when units were already moved and returned units are
				// not on the target.
				if (actionAfterReturnReason == ACTION_AFTER_RETURN_REASON_MOVE_UNITS) {
					int docTypeId = targetDocument.getHeader().documentTypeId;

					if ((docTypeId == 3
							|| docTypeId == 4
							|| docTypeId == 6
							|| docTypeId == 7
							|| docTypeId == 28
							|| docTypeId == 51
							|| docTypeId == 52) &&
							!returnReasonsPopup.isEmpty() && (documentLineToMove.movedUnits == 0 || controller.isReturnedUnitsOnTarget())) {

						returnReasonsPopup.show();
					} else {
						if (documentLineToMove.movedUnits > 0 && !controller.isReturnedUnitsOnTarget())
							controller.moveUnits(sourceDocument, documentLineToMove, controller.getReturnReason(documentLineToMove.returnReasonId), serialNumbers);
						else
							controller.moveUnits(sourceDocument, documentLineToMove, null, serialNumbers);
					}
				}
			}
			onDocumentsChanged(sourceDocument, targetDocument);
			return;
		}

	    // Other requests are handled only on RESULT_OK. A cancelled scan just refreshes the view.
	    if (resultCode == RESULT_OK){
	        switch (requestCode) {
	        	case QR_SCAN: {
					// A camera scan goes through the same path as a code typed by a barcode
					// reader, with no raw bytes.
					OnKeyboardReaded(null, data.getStringExtra("SCAN_DATA_RESULT"));
	        		break;
	        	}
				// Requests 100 and 101 return a "value" extra that fills the serie or the number
				// field of the serie/number popup.
				case 100: {
					String serie = data.getStringExtra("value");
					serieAndNumberPopup.setSerie(serie);
					break;
				}
				case 101: {
					String number = data.getStringExtra("value");
					serieAndNumberPopup.setNumber(number);
					break;
				}
	        }
		} else if (requestCode == QR_SCAN)
			onDocumentsChanged(sourceDocument, targetDocument);
	}

	/**
	 * The accepted flag is ignored; the box id alone decides. onException also uses MSG_DOC_EMPTY,
	 * so dismissing an error closes the screen.
	 */
	@Override
	public void onMessageBoxResult(int id, boolean accepted, int requestId) {
		switch (id) {
			case MSG_DOC_OK: {
				Document returnDocument = controller.getReturnDocument();
				closeWithResult(returnDocument);
				break;
			}
			case MSG_DOC_EMPTY:
			case MSG_DOC_NOT_VALID: {
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> selectedLines) {

		// Moves inside the same document are ignored. Each key of selectedLines is a reason id
		// mapped to its line numbers.
		if (sourceDocument != targetDocument) {
			int docTypeId = targetDocument.getHeader().documentTypeId;

			for (Integer reasonId : selectedLines.keySet()) {
				List<Integer> lineNumbers = selectedLines.get(reasonId);

				List<Integer> lines = new ArrayList<>();
				// A null list for a reason becomes an empty list instead of being passed on.
				if (lineNumbers != null) {
					lines.addAll(lineNumbers);
				}

				// The move is deferred to the reasons popup only when reasons exist, the target
				// type is one of the listed ids, and the target is the controller's return
				// document. Otherwise the lines move with the reason looked up from the map key.
				if (!returnReasonsPopup.isEmpty() &&
						(docTypeId == 3
								|| docTypeId == 4
								|| docTypeId == 6
								|| docTypeId == 7
								|| docTypeId == 28
								|| docTypeId == 51
								|| docTypeId == 52) && controller.getReturnDocument().equals(targetDocument)) {

					actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_LINES;

					this.sourceDocument = sourceDocument;
					this.targetDocument = targetDocument;
					this.lineNumbersToMove = lines;

					returnReasonsPopup.show();

				} else
					controller.moveLines(sourceDocument, lines, controller.getReturnReason(reasonId));
			}
		}
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine documentLine) {
		// Lines with zero units are ignored.
		if (documentLine.getUnits() == 0)
			return;

		int docTypeId = targetDocument.getHeader().documentTypeId;

		// For listed target types with reasons available, a reason is asked first. A line with 3
		// units asks how many to move (default 3), while a line with 1 unit or less keeps its own
		// serial numbers and goes straight to the reasons popup.
		if ((docTypeId == 3
				|| docTypeId == 4
				|| docTypeId == 7
				|| docTypeId == 6
				|| docTypeId == 28
				|| docTypeId == 51
				|| docTypeId == 52)
				&& !returnReasonsPopup.isEmpty() && ((controller.getReturnDocument().equals(targetDocument)
						&& controller.isReturnedUnitsOnTarget()) || (documentLine.movedUnits == 0 && !controller.isReturnedUnitsOnTarget()))) {

			actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_UNITS;
			this.sourceDocument = sourceDocument;
			this.targetDocument = targetDocument;
			this.documentLineToMove = documentLine;
			unitsToMove = documentLine.getUnits(); //all units

			if (unitsToMove > 1) {
				serialNumbers = null;
				askForUnits(unitsToMove);
			} else {
				serialNumbers = documentLine.getLineSerialNumbers();
				// Only 1 unit or even less to move ==> serial number selection is not needed
				returnReasonsPopup.show();
				//onReturnReasonSelected will be called when user picks a reason
			}
			return;
		}else if(documentLine.getLineSerialNumbersList().getTotalUnits() > 1){
			actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_UNITS;
			this.sourceDocument = sourceDocument;
			this.targetDocument = targetDocument;
			this.documentLineToMove = documentLine;
			unitsToMove = 1;
			serialNumbers = null;
			selectLineSerialNumbers();
			return;
		}

		// Otherwise the line's units move immediately, with the stored reason only when units were
		// already moved and returned units are not on the target.
		if (documentLine.movedUnits > 0 && !controller.isReturnedUnitsOnTarget())
			controller.moveUnits(sourceDocument, documentLine, controller.getReturnReason(documentLine.returnReasonId), documentLine.getLineSerialNumbers());
		else
			controller.moveUnits(sourceDocument, documentLine, null, documentLine.getLineSerialNumbers());
	}

	/**
	 * Shows the numeric keyboard and the units popup prefilled with the pending units. The answer
	 * arrives in onKeyboardPopupResult.
	 */
	private void askForUnits(double pendingUnits) {
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.UNITS);
		keyboardPopup.setVisibility(View.VISIBLE);
		keyboardPopup.setDefaultValue(pendingUnits);

		layout.requestLayout();
	}

	@Override
	public void onReturnReasonSelected(ReturnReason returnReason) {
		switch (actionAfterReturnReason) {
			case ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES:
				controller.returnAllLines(returnReason);
				break;
			case ACTION_AFTER_RETURN_REASON_MOVE_LINES:
				controller.moveLines(sourceDocument, lineNumbersToMove, returnReason);
				break;
			case ACTION_AFTER_RETURN_REASON_MOVE_UNITS:
				controller.moveUnits(sourceDocument, documentLineToMove, returnReason, serialNumbers, unitsToMove);
				break;
			case ACTION_AFTER_RETURN_REASON_RETURN:
				// Asks the scanned split for the chosen amount, e.g. 2 units, and moves each
				// line's share by line number before clearing the split.
				ReturnableLineUnitsByBarcode barcodeUnits = returnedLineUnits.getUnitsToMove(BigDecimal.valueOf(unitsToMove));
				for (Integer lineNumber : barcodeUnits.getLineNumbers()) {
					double units = barcodeUnits.get(lineNumber).doubleValue();
					controller.moveLineUnitsByNumber(controller.getSourceDocument(), lineNumber, returnReason, units);
				}
				returnedLineUnits.clear();
				break;
		}
	}

	/**
	 * A move made in the viewer is undone on cancel, because for MOVE_LINES the controller was
	 * never told to move those lines.
	 */
	@Override
	public void onReturnReasonCancelled(String errorMessage) {

		if (errorMessage != null)
			messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);

		if (actionAfterReturnReason == ACTION_AFTER_RETURN_REASON_MOVE_LINES)
			splitViewer.undoSelectedLinesMoved();
	}

	/**
	 * Starts serial number selection for documentLineToMove and unitsToMove in return mode. The
	 * answer is handled under ACTIVITY_SERIAL_NUMBER_SELECTION.
	 */
	public void selectLineSerialNumbers() {
		Intent i = new Intent(this, SerialNumberActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("selectedLine", documentLineToMove);
		bundle.putDouble("selectedUnits", unitsToMove);
		bundle.putBoolean("isReturnDocumentMode", true);

		i.putExtras(bundle);
		startActivityForResult(i, ACTIVITY_SERIAL_NUMBER_SELECTION);
	}

	/**
	 * Does not set the sourceDocument/targetDocument fields; those come only from viewer
	 * callbacks.
	 */
	@Override
	public void onDocumentsLoaded(Document sourceDocument, Document targetDocument) {
		runOnUiThread(() -> {
			hideProgressDialog();

			// When configuration forbids returns of sales with a tax-free number, a query with
			// MSG_DOC_NOT_VALID is shown, and accepting it closes the screen.
			if (configuration.getPosTypeConfiguration().notAllowReturnWithTaxFree && sourceDocument.getTaxFree() != null
					&& sourceDocument.getTaxFree().getTaxFreeNumber() != null) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("CantVoid") + "\n" + MsgCloud.getMessage("SaleHasTaxFreeAssociated"), MSG_DOC_NOT_VALID, MsgCloud.getMessage("Accept"));
			} else {
				returnReasonsPopup.setDocumentDate(sourceDocument.getHeader().getDate());
				splitViewer.setSourceDocument(sourceDocument);
				splitViewer.setTargetDocument(targetDocument);
				splitViewer.show();
				mainMenu.show();
			}
		});
	}

	@Override
	public void onDocumentEmpty() {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesToReturn"));
		});
	}

	@Override
	public void onDocumentNotValid() {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MSG_DOC_NOT_VALID, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotValidToReturn"));
		});
	}

	@Override
	public void onDocumentsChanged(Document sourceDocument, Document targetDocument) {
		// The reload is posted to the UI thread because the controller calls this too.
		runOnUiThread((() -> splitViewer.reloadVisibleDocuments(sourceDocument, targetDocument)));
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	@Override
	public void onSoftKeyClicked(String softKey) {
		keyboardPopup.handleSoftKey(softKey);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType callerId, KeyboardPopupResultType type, KeyboardPopupResult result, KeyboardPopupResult param, boolean processWarning) {

		// A positive amount is negated, e.g. 12.50 becomes -12.50; zero and negative entries pass
		// unchanged.
		if (type == KeyboardPopupResultType.AMOUNT) {
			BigDecimal newReturnAmount = result.doubleValue > 0 ? result.decimalValue.negate() : result.decimalValue;

			controller.changeAmount(newReturnAmount);
		} else if (type == KeyboardPopupResultType.UNITS) {
			// Units for a pending barcode scan: with reasons the move waits for one, otherwise
			// each line's share moves now with no reason and the split is cleared.
			if (returnedLineUnits != null && !returnedLineUnits.isEmpty()) {
				if (!returnReasonsPopup.isEmpty()) {
					unitsToMove = result.doubleValue;
					actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_RETURN;
					returnReasonsPopup.show();
				} else {
					ReturnableLineUnitsByBarcode barcodeUnits = returnedLineUnits.getUnitsToMove(result.decimalValue);
					for (Integer lineNumber : barcodeUnits.getLineNumbers()) {
						double units = barcodeUnits.get(lineNumber).doubleValue();
						controller.moveLineUnitsByNumber(controller.getSourceDocument(), lineNumber, null, units);
					}
					returnedLineUnits.clear();
				}
			} else {
				// Units for a clicked line use the integer value of the entry. If the line's
				// serial numbers cover more units, e.g. 5 against 2 chosen, the user first picks
				// which 2 serials.
				unitsToMove = result.intValue;

				if(documentLineToMove.getLineSerialNumbersList().getTotalUnits() > unitsToMove){
					selectLineSerialNumbers();
				} else if (!returnReasonsPopup.isEmpty())
					returnReasonsPopup.show();
				else
					controller.moveUnits(sourceDocument, documentLineToMove, null, serialNumbers, unitsToMove);
			}
		}

		// Both keyboards are hidden after every result, whatever its type.
		keyboard.hide();
		keyboardPopup.hide();
	}

	/**
	 * Every key-down is consumed and its character is fed to the keyboard helper, which reports
	 * completed codes through OnKeyboardReaded. Only other key actions reach the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// if barcode reader
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyboardHelper.addChar((char) event.getUnicodeChar());
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void OnKeyboardReaded(byte[] data, String code) {
		// Codes act on lines only with a retail license and while neither the message box nor the
		// reasons popup is visible.
		if (code != null && configuration.isRetailLicense() && isAbleToReadCodes()) {
			// Codes shorter than 24 characters are treated as barcodes, e.g. a 13-character code;
			// longer ones are RFID tags.
			if (code.length() < 24) {
				returnedLineUnits = controller.returnLinesByBarcode(code);
				double units = returnedLineUnits.getUnits().doubleValue();
				// More than one matching unit asks how many to return. One unit or less goes to
				// reasons or moves on the first matching line.
				if (units > 1) {
					askForUnits(units);
				} else {
					if (!returnReasonsPopup.isEmpty()) {
						unitsToMove = units;
						actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_RETURN;
						returnReasonsPopup.show();
					} else {
						if (!returnedLineUnits.getLineNumbers().isEmpty())
							controller.moveLineUnitsByNumber(controller.getSourceDocument(), returnedLineUnits.getLineNumbers().get(0), null, units);
						returnedLineUnits.clear();
					}
				}
			} else {
				List<Integer> lineNumbers = controller.returnLinesByRFID(code);

				// The viewer moves the matched lines; when it reports false, the view is refreshed
				// instead.
				if (!splitViewer.moveLinesByNumber(lineNumbers, true)) {
					onDocumentsChanged(sourceDocument, targetDocument);
				}
			}
		} else if (code != null && serieAndNumberPopup.isShown()) {
			showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
			controller.getSaleReturn(code, isTaxIncluded);
			serieAndNumberPopup.hide();
		}
	}

	/**
	 * Tags from the checkpoint reader follow the same RFID path as long codes.
	 */
	@Override
	public void onCheckPointTagRead(List<String> tagIds) {
		if (configuration.isRetailLicense() && isAbleToReadCodes()) {
			List<Integer> lineNumbers = controller.returnLinesByRFID(tagIds);

			if (!splitViewer.moveLinesByNumber(lineNumbers, true)) {
				onDocumentsChanged(sourceDocument, targetDocument);
			}
		}
	}

	/**
	 * Blocks code handling while a message box or the reasons popup is visible, so a scan cannot
	 * act under an open dialog.
	 */
	private boolean isAbleToReadCodes() {
		return !messageBox.isShown() && !returnReasonsPopup.isShown();
	}

	/**
	 * Fetches the external sale. The controller then reports back through the loaded, empty or
	 * exception callbacks.
	 */
	@Override
	public void onSerieAndNumberReaded(String serie, int number) {
		showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
		controller.getSaleReturn(serie, number, isTaxIncluded);
	}

	/**
	 * Errors from the serie/number popup hide the progress dialog and are shown without closing
	 * the screen.
	 */
	@Override
	public void onSerieAndNumberException(Exception e) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		});
	}

}
