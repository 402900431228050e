/*
 * Works on state kept in fields (the gateway list, the index currentGateway and the collected
 * controls), so only one load runs at a time. For each gateway, askCurrentGateway registers a
 * receiver for the reply broadcast, sends the request and arms a timer on the main looper.
 * Whichever comes first, the matching reply or the timer, unregisters the receiver. After the last
 * gateway the listener gets a copy of the controls. A failure stops the chain until the screen
 * calls skipCashCountLoad or retryCashCountLoad.
 */
package icg.android.external.module.cashCountTef;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.currency.Currency;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.simpleframework.xml.core.Persister;

/**
 * Asks the payment gateways that handle cash (askOperationsOnCashCount) for the cash they took and
 * gave since the last cash count, one gateway after the other. Each answer becomes a cash control
 * of the cash count, under the gateway's apkId. A gateway that does not answer in time is
 * reported; the screen then skips it or asks it again.
 */
public class ExternalCashOperationsBuilder {

	/**
	 * Sixty seconds for each gateway to answer.
	 */
	private static final long ANSWER_TIMEOUT_MILLIS = 60 * 1000;

	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	/**
	 * Bound to the main looper, so the timeout runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<PaymentGateway> gateways = new ArrayList<>();
	private final List<CashCountControl> operations = new ArrayList<>();
	private OnExternalCashOperationsEventListener listener;
	private int cashCountNumber;
	/**
	 * Index into gateways of the gateway being asked; it equals gateways.size() once all have
	 * answered.
	 */
	private int currentGateway;
	private BroadcastReceiver replyReceiver;

	private final Runnable answerTimeout = () -> {
		// The receiver is removed first, so a reply that arrives after the timeout is not
		// processed.
		unregisterReplyReceiver();
		if (listener != null)
			listener.onCashCountDataLoadFailed(new Exception(MsgCloud.getMessage("ConnectionTimeout") + ": " + gateways.get(currentGateway).getName()));
	};

	@Inject
	public ExternalCashOperationsBuilder(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
	}

	public void loadAndSaveExternalCashOperations(int cashCountNumber, List<PaymentGateway> gatewaysForCashOperations, OnExternalCashOperationsEventListener listener) {
		this.cashCountNumber = cashCountNumber;
		this.listener = listener;
		gateways.clear();
		gateways.addAll(gatewaysForCashOperations);
		operations.clear();
		currentGateway = 0;
		askCurrentGateway();
	}

	/**
	 * Goes on without the gateway that did not answer.
	 */
	public void skipCashCountLoad() {
		// Moves past the failed gateway. The controls already gathered are kept.
		currentGateway++;
		askCurrentGateway();
	}

	public void retryCashCountLoad() {
		// Asks the same gateway again, with a new receiver and a new timer.
		askCurrentGateway();
	}

	private void askCurrentGateway() {
		// Also covers an empty gateway list: the listener then gets an empty list at once.
		if (currentGateway >= gateways.size()) {
			listener.onCashOperationsLoaded(new ArrayList<>(operations));
			return;
		}
		PaymentGateway gateway = gateways.get(currentGateway);
		GuiceActivity activity = listener.getActivity();
		// Registered before the request is sent, so a fast reply is not missed.
		registerReplyReceiver(activity);
		globalAuditManager.audit("CASH COUNT Z - ASK GATEWAY CASH", gateway.getName() + ", cash count " + cashCountNumber);
		// False means the request could not be sent, so no timer is armed and the failure is
		// reported at once.
		if (gateway.getCashCountData(activity, cashCountNumber)) {
			handler.postDelayed(answerTimeout, ANSWER_TIMEOUT_MILLIS);
		} else {
			unregisterReplyReceiver();
			listener.onCashCountDataLoadFailed(new Exception(MsgCloud.getMessage("ExternalModuleError") + ": " + gateway.getName()));
		}
	}

	private void registerReplyReceiver(GuiceActivity activity) {
		unregisterReplyReceiver();
		Context context = activity.getApplicationContext();
		replyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PaymentGateway gateway = gateways.get(currentGateway);
				// Replies carrying another gateway's ModuleId are ignored. A reply without a
				// ModuleId defaults to the current gateway's id and is accepted.
				if (intent.getIntExtra("ModuleId", gateway.moduleId) != gateway.moduleId)
					return;
				// The timer is cancelled before the answer is handled, so it cannot fire
				// afterwards.
				handler.removeCallbacks(answerTimeout);
				unregisterReplyReceiver();
				onGatewayAnswered(gateway, intent, activity);
			}
		};
		IntentFilter filter = new IntentFilter(PaymentGateway.CASH_COUNT_DATA_REPLY);
		// From Android 13 a receiver registered at runtime needs an export flag. RECEIVER_EXPORTED
		// lets broadcasts from other applications reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(replyReceiver, filter, Context.RECEIVER_EXPORTED);
		else
			context.registerReceiver(replyReceiver, filter);
	}

	private void unregisterReplyReceiver() {
		if (replyReceiver == null)
			return;
		try {
			// Uses the application context, the same one the receiver was registered with.
			listener.getActivity().getApplicationContext().unregisterReceiver(replyReceiver);
		} catch (IllegalArgumentException e) {
			// it was not registered any more
		}
		replyReceiver = null;
	}

	/**
	 * A gateway without cash data adds no control; an answer that cannot be read stops the load.
	 */
	private void onGatewayAnswered(PaymentGateway gateway, Intent reply, GuiceActivity activity) {
		String errorMessage = reply.getStringExtra("ErrorMessage");
		if (errorMessage != null && !errorMessage.isEmpty()) {
			listener.onCashCountDataLoadFailed(new Exception(errorMessage));
			return;
		}
		String cashCountData = gateway.getCashCountDataFromReply(reply, activity);
		if (cashCountData != null && !cashCountData.trim().isEmpty()) {
			try {
				// The false argument makes the read non-strict, so XML elements that
				// CashCountControl does not map are ignored.
				CashCountControl control = new Persister().read(CashCountControl.class, cashCountData, false);
				control.cashdroId = gateway.apkId;
				Currency currency = configuration.getDefaultCurrency();
				// For example, with a default currency of id 1, a control read with currencyId 0
				// or 1 gets id 1 and that currency object. A control read with id 3 keeps its id
				// and its currency as read.
				if (currency != null && (control.currencyId == 0 || control.currencyId == currency.currencyId)) {
					control.currencyId = currency.currencyId;
					control.currency = currency;
				}
				operations.add(control);
				globalAuditManager.audit("CASH COUNT Z - GATEWAY CASH", gateway.getName() + ": " + control.getTotal());
			} catch (Exception e) {
				// Stops the chain without moving on. Both the timer and the receiver were already
				// cleared when the reply arrived.
				listener.onExternalCashError(e);
				return;
			}
		}
		// A gateway that had no cash data also reaches this point and moves the chain on.
		currentGateway++;
		askCurrentGateway();
	}
}
