/*
 * Screen that runs a single payment, cash in or cash out on a cash machine and hands the outcome
 * back to its caller. onCreate reads the extras and sets up the menu and the injected
 * CashdroPaymentManager. Then start, on a new thread, either resumes a still-running operation or
 * starts the requested one. The manager reports progress through listener callbacks on worker
 * threads, which post to the UI thread to update the frame and the Continue and Cancel buttons.
 * Every exit goes through onPaymentFinalized (RESULT_OK) or closeCanceled (RESULT_CANCELED), and
 * isFinishing blocks a second exit or a late error box.
 */
package icg.android.cashdro;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Runs one operation on a cash machine and returns its outcome: a payment of "amountToPay", a cash
 * in ("operationType" 2, the machine counts what is inserted) or a cash out ("operationType" 3,
 * the machine dispenses "amountToPay"), on the machine "deviceId". With "operationId" (and the
 * machine "cashdroId" it ran on) an operation left open is taken up instead of starting a new one.
 * "allowContinue" offers ending the operation with what was inserted; "allowOnlyExactValue" keeps
 * the machine from closing an overpaid operation by itself.
 * <p>
 * On success the result is RESULT_OK with "response" (a CashdroPaymentResponse) and "operationId";
 * a cancelled or failed operation returns RESULT_CANCELED with "operationId" when one was started.
 */
@AndroidEntryPoint
public class CashdroPaymentActivity extends Hilt_CashdroPaymentActivity implements OnCashdroPaymentManagerEventListener, OnMenuSelectedListener,
		OnMessageBoxEventListener, CashDroUserPasswordDialog.OnUserPasswordListener {

	/**
	 * Operation codes read from the operationType extra; in onCreate and start, any other value
	 * falls into the payment branch.
	 */
	public static final int OPERATION_PAYMENT = 0;
	public static final int OPERATION_CASH_IN = 2;
	public static final int OPERATION_CASH_OUT = 3;

	/**
	 * Id of the message boxes whose dismissal closes the screen as cancelled.
	 */
	private static final int MSG_CLOSE = 1;

	@Inject
	CashdroPaymentManager controller;

	private CashdroPaymentMenu mainMenu;
	private CashdroPaymentFrame frame;
	private MessageBox messageBox;
	private CashDroUserPasswordDialog userPasswordDialog;

	private CashdroDevice device;
	private int operationType;
	private BigDecimal amountToPay = BigDecimal.ZERO;
	private boolean allowContinue;
	/**
	 * Stays -1 until the machine reports an operation; a value above 0 is returned to the caller
	 * in both outcomes.
	 */
	private long operationId = -1;
	/**
	 * Set on the first exit, after which closeCanceled and the error boxes do nothing.
	 */
	private boolean isFinishing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashdro_payment);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		frame = findViewById(R.id.frame);
		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		userPasswordDialog = findViewById(R.id.userPasswordDialog);
		userPasswordDialog.setOnUserPasswordListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);

		Bundle extras = getIntent().getExtras();
		int deviceId = 0;
		long oldOperationId = -1;
		boolean allowOnlyExactValue = false;
		if (extras != null) {
			deviceId = extras.getInt("deviceId", 0);
			operationType = extras.getInt("operationType", OPERATION_PAYMENT);
			// The amount arrives as a double and is converted with BigDecimal.valueOf, which goes
			// through the double's string form, so 12.5 becomes 12.5 and not a long binary
			// fraction.
			amountToPay = BigDecimal.valueOf(extras.getDouble("amountToPay", 0));
			allowContinue = extras.getBoolean("allowContinue", false);
			allowOnlyExactValue = extras.getBoolean("allowOnlyExactValue", false);
			oldOperationId = extras.getLong("operationId", -1);
			// A resumed operation has to run on the machine it began on, so cashdroId overrides
			// deviceId only when an operationId above 0 was passed.
			if (oldOperationId > 0 && extras.containsKey("cashdroId"))
				deviceId = extras.getInt("cashdroId", deviceId);
		}

		device = configuration.getCashdroConfiguration().getCashdro(deviceId);
		if (device == null) {
			// Shown with MSG_CLOSE, so dismissing it returns RESULT_CANCELED; no operation is
			// started.
			messageBox.show(MSG_CLOSE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashdroNotConfigured"), false);
			return;
		}

		frame.setCurrency(configuration.getDefaultCurrency());
		mainMenu.setTitle(device.getName());
		// Continue is offered for a cash in or when the caller allows it. It starts disabled and
		// Cancel enabled until the machine answers.
		mainMenu.setContinueVisible(allowContinue || operationType == OPERATION_CASH_IN);
		mainMenu.setButtonsEnabled(false, true);

		controller.setCashdro(device);
		// allowOnlyExactValue true makes this false, so the machine does not close an overpaid
		// operation on its own.
		controller.finishOperationWhenOverpayment = !allowOnlyExactValue;
		controller.setOnCashdroPaymentManagerListener(this);

		switch (operationType) {
			case OPERATION_CASH_IN:
				frame.setOperation(MsgCloud.getMessage("CashIn"), null);
				break;
			case OPERATION_CASH_OUT:
				frame.setOperation(MsgCloud.getMessage("CashOut"), amountToPay);
				break;
			default:
				frame.setOperation(MsgCloud.getMessage("ToPay"), amountToPay);
				break;
		}
		start(oldOperationId);
	}

	/** Takes up the operation left open when the machine still runs it; starts a new one otherwise. */
	private void start(long oldOperationId) {
		frame.setMessage(MsgCloud.getMessage("AccessingCashDro"));
		new Thread(() -> {
			// When no old id was given, or checkOldOperation rejects it, a new operation of the
			// requested type starts instead.
			if (oldOperationId > 0 && controller.checkOldOperation(oldOperationId)) {
				operationId = oldOperationId;
				controller.continueOldOperation(amountToPay, oldOperationId);
				return;
			}
			switch (operationType) {
				case OPERATION_CASH_IN:
					controller.startCashIn(true);
					break;
				case OPERATION_CASH_OUT:
					controller.startCashOut(amountToPay);
					break;
				default:
					controller.startPayment(amountToPay);
					break;
			}
		}).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.CONTINUE:
				// Asks the machine to end the operation with what was inserted so far; the outcome
				// arrives through the callbacks below.
				controller.closeAndContinue();
				break;
			case MainMenu.CANCEL:
				// before the machine has an operation there is nothing to cancel on it
				if (!controller.cancel() && !controller.operationHasStarted)
					closeCanceled();
				break;
		}
	}

	// ----- cash machine events (worker threads) -----

	@Override
	public void onPaymentStarted(long operationId) {
		// Stored from the worker thread, so closeCanceled can hand the id back even when the
		// operation is cancelled right after starting.
		this.operationId = operationId;
		runOnUiThread(() -> {
			frame.setMessage(operationType == OPERATION_CASH_IN ? MsgCloud.getMessage("InsertCash") : "");
			mainMenu.setButtonsEnabled(allowContinue || operationType == OPERATION_CASH_IN, true);
		});
	}

	@Override
	public void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
									  ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean canCancel, boolean canContinue) {
		runOnUiThread(() -> {
			frame.setAmounts(totalIn, totalOut);
			frame.setDevicesState(coinBoxState, billBoxState);
			if (state == ECashdroOperationState.ENQUEUED)
				frame.setMessage(MsgCloud.getMessage("CashdroEnqueued"));
			// Continue needs both this screen's permission and the machine's canContinue; Cancel
			// simply follows canCancel.
			mainMenu.setButtonsEnabled((allowContinue || operationType == OPERATION_CASH_IN) && canContinue, canCancel);
		});
	}

	@Override
	public void onPaymentCancelled(long operationId, String reason) {
		// A cancel without an id (0 or less) keeps any id already known.
		if (operationId > 0)
			this.operationId = operationId;
		runOnUiThread(this::closeCanceled);
	}

	@Override
	public void onPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document) {
		this.operationId = operationId;

		CashdroPaymentResponse response = new CashdroPaymentResponse();
		response.cashdroId = device.deviceId;
		response.setPaymentSummaryList(paymentMeans);
		// what the machine kept is what was inserted less the change it gave back
		BigDecimal paid = BigDecimal.ZERO;
		for (CashdroPaymentSummary summary : paymentMeans)
			paid = paid.add(summary.getAmount().add(summary.getChange()));
		// Example: a payment of 50 with one summary of amount 40 and change 0 leaves 10 pending; a
		// cash in always reports 0 pending.
		response.setAmountPendingToPay(operationType == OPERATION_CASH_IN ? BigDecimal.ZERO : amountToPay.subtract(paid));

		runOnUiThread(() -> {
			Intent data = new Intent();
			data.putExtra("response", response);
			data.putExtra("operationId", operationId);
			setResult(RESULT_OK, data);
			// Marks the exit, so a closeCanceled or an error box that arrives afterwards is
			// ignored.
			isFinishing = true;
			finish();
		});
	}

	@Override
	public void onMustPrintNotAvailableChange(Document document) {
		// the customer keeps a receipt of the change the machine could not give
		PrintManagement.printDocument(() -> CashdroPaymentActivity.this, document, configuration, true);
	}

	@Override
	public void onCashdroOutOfService() {
		showErrorAndClose(MsgCloud.getMessage("CashdroOutOfService"));
	}

	@Override
	public void onCashdroConnectionLost(String message) {
		showErrorAndClose(message);
	}

	@Override
	public void onCashdroBusy() {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("CashdroEnqueued")));
	}

	@Override
	public void onAlertsLoaded(CashDroAlertWarnings warnings) {
		String text = CashdroManagerActivity.getAlertsText(warnings);
		runOnUiThread(() -> frame.setMessage(text));
	}

	@Override
	public void onPosOperationsFinished() {
		runOnUiThread(() -> frame.setMessage(MsgCloud.getMessage("OperationFinalized")));
	}

	/** The seller may not run this operation: the machine's own user and password are asked. */
	@Override
	public void onNoPermissionsException(String errorCode) {
		runOnUiThread(() -> {
			// A payment closes with the error; a cash in or cash out instead asks for the
			// machine's user and password.
			if (operationType == OPERATION_PAYMENT)
				showErrorAndClose(MsgCloud.getMessage("PermissionDenied"));
			else
				userPasswordDialog.show(MsgCloud.getMessage("PermissionDenied"));
		});
	}

	@Override
	public void onUserPasswordEntered(String user, String password) {
		new Thread(() -> {
			// Retries on a worker thread: a cash in with the entered credentials, and any other
			// type as a cash out of amountToPay.
			if (operationType == OPERATION_CASH_IN)
				controller.startCashInWithCredentials(true, user, password);
			else
				controller.startCashOutWithCredentials(amountToPay, user, password);
		}).start();
	}

	@Override
	public void onUserPasswordCanceled() {
		closeCanceled();
	}

	@Override
	public void onException(Exception exception) {
		showErrorAndClose(exception.getMessage());
	}

	private void showErrorAndClose(String message) {
		runOnUiThread(() -> {
			// Once an exit has started no box is shown, so a late error cannot reopen the closing
			// screen; a null message falls back to the generic Error text.
			if (!isFinishing)
				messageBox.show(MSG_CLOSE, MsgCloud.getMessage("Warning"), message == null ? MsgCloud.getMessage("Error") : message, false);
		});
	}

	@Override
	public void onMessageBoxResult(int id, boolean isInfoMessage, int result) {
		// Only MSG_CLOSE boxes close the screen, and the result value is not checked.
		if (id == MSG_CLOSE)
			closeCanceled();
	}

	private void closeCanceled() {
		if (isFinishing)
			return;
		isFinishing = true;
		Intent data = new Intent();
		// The id is added only once the machine has assigned one (above 0); otherwise the returned
		// data has no operationId.
		if (operationId > 0)
			data.putExtra("operationId", operationId);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the Cancel button, including waiting for the machine while an
		// operation is running.
		onMenuSelected(mainMenu, MainMenu.CANCEL);
	}

	@Override
	protected boolean isDoubleMenu() {
		return !ScreenHelper.isHorizontal;
	}
}
