/*
 * Screen for working one cash machine outside a sale. Menu options start CashdroPaymentActivity
 * for a cash in or cash out and report its result, reload alerts, open
 * CashdroCurrentStateActivity, or ask to end the pos's operations. Work on the machine runs on new
 * threads through the injected CashdroPaymentManager, and the listener callbacks post back with
 * runOnUiThread to update the frame. Leaving by Close or Back goes through close, which may first
 * import the machine's own operations through CashdroStandaloneOperationsBuilder and then finishes
 * only once the builder reports back.
 */
package icg.android.cashdro;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.android.database.models.cashdro.OnCashdroStandaloneOperationsEventListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Operates the cash machine "deviceId" from the terminal: cash in, cash out (through
 * CashdroPaymentActivity), its alerts, its web page with the current state, and the end of the
 * day's operations of this pos on the machine. On closing, the operations made on the machine
 * itself are taken into the cash count unless "importOperations" is false (the caller imports
 * them). The result is always RESULT_OK.
 */
@AndroidEntryPoint
public class CashdroManagerActivity extends Hilt_CashdroManagerActivity implements OnMenuSelectedListener, OnMessageBoxEventListener,
		OnCashdroPaymentManagerEventListener, OnCashdroStandaloneOperationsEventListener {

	/**
	 * Menu option ids, added in onCreate and matched in onMenuSelected together with
	 * MainMenu.CLOSE.
	 */
	private static final int CASH_IN = 100;
	private static final int CASH_OUT = 101;
	private static final int ALERTS = 102;
	private static final int CURRENT_STATE = 103;
	private static final int FINISH_OPERATIONS = 104;

	/**
	 * Request code of the cash in or cash out activity, matched in onActivityResult.
	 */
	private static final int REQUEST_OPERATION = 1;
	/**
	 * Id given to the query for ending the pos's operations.
	 */
	private static final int MSG_FINISH_OPERATIONS = 10;

	@Inject
	CashdroPaymentManager controller;
	@Inject
	CashdroStandaloneOperationsBuilder standaloneOpsBuilder;

	private CashdroPaymentMenu mainMenu;
	private CashdroPaymentFrame frame;
	private MessageBox messageBox;
	private CashdroDevice device;
	/**
	 * True unless the extra says otherwise; onCashdroException turns it off, so the next Close
	 * leaves without trying the import again.
	 */
	private boolean importOperations = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashdro_payment);

		mainMenu = findViewById(R.id.mainMenu);
		frame = findViewById(R.id.frame);
		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		// Starts from an empty menu, then adds this screen's five options and Close on the right.
		mainMenu.clear();
		mainMenu.addItem(CASH_IN, MsgCloud.getMessage("CashIn"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cash));
		mainMenu.addItem(CASH_OUT, MsgCloud.getMessage("CashOut"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cashbox));
		mainMenu.addItem(ALERTS, MsgCloud.getMessage("Alerts"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
		mainMenu.addItem(CURRENT_STATE, MsgCloud.getMessage("CurrentState"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));
		mainMenu.addItem(FINISH_OPERATIONS, MsgCloud.getMessage("FinishOperations"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
		mainMenu.addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
		mainMenu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);

		Bundle extras = getIntent().getExtras();
		int deviceId = 0;
		if (extras != null) {
			deviceId = extras.getInt("deviceId", 0);
			importOperations = extras.getBoolean("importOperations", true);
		}
		// With deviceId 0 or an unknown id the device is null: the screen then shows only the
		// not-configured message, and the menu ignores every option except Close.
		device = configuration.getCashdroConfiguration().getCashdro(deviceId);

		frame.setCurrency(configuration.getDefaultCurrency());
		frame.setOperation(device != null ? device.getName() : MsgCloud.getMessage("CashDro"), null);
		if (device == null) {
			frame.setMessage(MsgCloud.getMessage("CashdroNotConfigured"));
			return;
		}
		// The listeners are registered before loadAlerts, so the first reply from the machine has
		// somewhere to go.
		controller.setCashdro(device);
		controller.setOnCashdroPaymentManagerListener(this);
		standaloneOpsBuilder.setOnCashdroStandaloneOperationsBuilderListener(this);
		loadAlerts();
	}

	private void loadAlerts() {
		frame.setMessage(MsgCloud.getMessage("AccessingCashDro"));
		// The controller call runs off the UI thread; its answer reaches the screen through the
		// listener callbacks below, which post to the UI thread.
		new Thread(() -> controller.loadAlerts()).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Close is handled before the null check, so the user can leave even when no machine was
		// found.
		if (option == MainMenu.CLOSE) {
			close();
			return;
		}
		if (device == null)
			return;

		switch (option) {
			case CASH_IN:
			case CASH_OUT:
				Intent intent = new Intent(this, CashdroPaymentActivity.class);
				intent.putExtra("deviceId", device.deviceId);
				// Menu ids are mapped to the payment activity's operation codes: CASH_IN (100)
				// becomes 2 and CASH_OUT (101) becomes 3.
				intent.putExtra("operationType", option == CASH_IN ? CashdroPaymentActivity.OPERATION_CASH_IN : CashdroPaymentActivity.OPERATION_CASH_OUT);
				startActivityForResult(intent, REQUEST_OPERATION);
				break;
			case ALERTS:
				loadAlerts();
				break;
			case CURRENT_STATE:
				Intent stateIntent = new Intent(this, CashdroCurrentStateActivity.class);
				stateIntent.putExtra("deviceId", device.deviceId);
				startActivity(stateIntent);
				break;
			case FINISH_OPERATIONS:
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FinishCashdroOperationsQuestion"), MSG_FINISH_OPERATIONS,
						MsgCloud.getMessage("Yes"), 2, 0, MsgCloud.getMessage("No"), 1);
				break;
		}
	}

	@Override
	public void onMessageBoxResult(int id, boolean isInfoMessage, int result) {
		if (result == MSG_FINISH_OPERATIONS) {
			frame.setMessage(MsgCloud.getMessage("AccessingCashDro"));
			// the machine knows this terminal by its pos number
			String posNumber = String.valueOf(configuration.getPos().posNumber);
			// The pos number is read on the UI thread before the worker starts; the outcome comes
			// back through the listener callbacks.
			new Thread(() -> controller.finishPosOperations(posNumber)).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the cash in or cash out request is handled, and its result just becomes a status
		// line.
		if (requestCode == REQUEST_OPERATION)
			frame.setMessage(resultCode == RESULT_OK ? MsgCloud.getMessage("OperationFinalized") : MsgCloud.getMessage("Canceled"));
	}

	/** Takes the machine's own operations into the cash count, then leaves. */
	private void close() {
		// With a machine found and import enabled, leaving waits for
		// onCashdroStandaloneOperationsImportFinished to call finishOk while the progress dialog
		// is up; otherwise finishOk runs at once.
		if (importOperations && device != null) {
			showProgressDialog(MsgCloud.getMessage("AccessingCashDro"));
			standaloneOpsBuilder.loadAndSaveCashDroOperations();
		} else
			finishOk();
	}

	private void finishOk() {
		// Hides the progress dialog that close shows before importing.
		hideProgressDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/** One line per alert of the machine: where it comes from, what it is and the piece. */
	static String getAlertsText(CashDroAlertWarnings warnings) {
		// Null warnings and an empty alert list both give the single NoAlerts text.
		if (warnings == null || warnings.getAlerts().isEmpty())
			return MsgCloud.getMessage("NoAlerts");
		StringBuilder text = new StringBuilder();
		for (CashDroAlert alert : warnings.getAlerts()) {
			if (text.length() > 0)
				text.append('\n');
			// Each alert becomes its source, " - " and its type, plus its piece value and the
			// currency initials in parentheses when a piece value is present. For example, source
			// A, type B, piece 0.50 and initials X give "A - B (0.50 X)", and null initials give
			// "A - B (0.50 )". Lines are joined by newlines, with none at the end.
			text.append(alert.getAlertSource()).append(" - ").append(alert.getAlertType());
			if (alert.getPieceValue() != null && !alert.getPieceValue().isEmpty())
				text.append(" (").append(alert.getPieceValue()).append(' ').append(warnings.getCurrencyInitials() == null ? "" : warnings.getCurrencyInitials()).append(')');
		}
		return text.toString();
	}

	// ----- cash machine events -----

	@Override
	public void onAlertsLoaded(CashDroAlertWarnings warnings) {
		// The text is built on the calling thread; only the frame update is posted to the UI
		// thread.
		String text = getAlertsText(warnings);
		runOnUiThread(() -> frame.setMessage(text));
	}

	@Override
	public void onPosOperationsFinished() {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("OperationFinalized")));
	}

	@Override
	public void onCashdroStandaloneOperationsImportFinished() {
		// The import has finished, so the activity can now leave with RESULT_OK.
		runOnUiThread(this::finishOk);
	}

	@Override
	public void onCashdroException(Exception ex) {
		runOnUiThread(() -> {
			// This also ends the import wait started in close: the dialog hides, the error shows
			// and import is turned off, so the next Close finishes at once.
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			importOperations = false;
		});
	}

	@Override
	public void onPaymentStarted(long operationId) {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("CashdroPaying")));
	}

	@Override
	public void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
									  ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean canCancel, boolean canContinue) {
		// Only the coin box and bill box states are shown on this screen; the amounts and the
		// button flags are not used.
		runOnUiThread(() -> frame.setDevicesState(coinBoxState, billBoxState));
	}

	@Override
	public void onPaymentCancelled(long operationId, String reason) {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("Canceled")));
	}

	@Override
	public void onPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document) {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("OperationFinalized")));
	}

	@Override
	public void onMustPrintNotAvailableChange(Document document) {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("ChangeNotReturned")));
	}

	@Override
	public void onCashdroOutOfService() {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("CashdroOutOfService")));
	}

	@Override
	public void onCashdroConnectionLost(String message) {
		// The message from the controller is shown as it is.
		runOnUiThread(() -> frame.setMessage(message));
	}

	@Override
	public void onCashdroBusy() {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("CashdroEnqueued")));
	}

	@Override
	public void onNoPermissionsException(String errorCode) {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("PermissionDenied")));
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> frame.setMessage(exception.getMessage()));
	}
}
