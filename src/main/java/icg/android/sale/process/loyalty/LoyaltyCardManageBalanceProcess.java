/*
 * Loads money onto the sale's loyalty card, or starts giving the balance back. Giving back opens
 * the advanced payment cash out and ends. Loading asks for an amount and opens the cash
 * transaction screen. Its result fills the transaction id, payment mean, amount and serie fields.
 * With an external loyalty module, increaseBalance sends these values, and SetLoyaltyCardProcess
 * forwards the module's answer to onExternalModuleResult; without one, the card is reloaded. A
 * failed update keeps the fields, so the user's retry or cancel, also routed through
 * SetLoyaltyCardProcess, works on the same load.
 */
package icg.android.sale.process.loyalty;

import android.app.Activity;
import android.content.Intent;

import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.external.module.ExternalModule;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * The balance of the loyalty card of the sale: loaded with cash (increase) or given back (the
 * advanced payments cash out). A load is a cash entry of the amount typed; with the external
 * loyalty module the module is then told, and a failed update can be retried or given up (the
 * cash is then given back).
 */
public class LoyaltyCardManageBalanceProcess extends BaseSaleProcess {

	public static final LoyaltyCardManageBalanceProcess INSTANCE = new LoyaltyCardManageBalanceProcess();
	private static final int REQUEST_CASH_ENTRY = 9121;
	/**
	 * The result code of a balance update answer; onExternalModuleResult ignores any other code.
	 */
	private static final int REQUEST_UPDATE_BALANCE = 3008;

	/**
	 * State of the pending load, filled from the cash entry result and kept until clear runs after
	 * success or cancel, so a retry resends the same transaction and amount.
	 */
	private UUID transactionId;
	private BigDecimal amount = BigDecimal.ZERO;
	private int paymentMeanId;
	/**
	 * Null on the first send; after a failure it holds the date the module returned, so a retry
	 * carries that date.
	 */
	private Date registrationDate;
	private String serie;

	public void execute(SaleActivity activity, boolean increase) {
		super.execute(activity);
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		if (card == null) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
			cancelProcess();
			return;
		}
		// Giving the balance back is left to the cash out screen; the process finishes as soon as
		// that screen is opened.
		if (!increase) {
			activity.globalAuditManager.audit("LOYALTY - RETURN BALANCE", card.getAlias(), activity.controller.getCurrentDocument());
			ActivityLauncher.showAdvancedPaymentCashOut(activity, activity.controller);
			finishProcess();
			return;
		}
		SaleInput.askNumber(activity, MsgCloud.getMessage("LoadBalance"), 0, value -> {
			// A zero or negative amount cancels without opening the cash screen.
			if (value <= 0) {
				cancelProcess();
				return;
			}
			showCashEntry(card, value);
		}, this::cancelProcess);
	}

	private void showCashEntry(LoyaltyCard card, double value) {
		// The listener clears itself first, so it handles only one activity result.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode != Activity.RESULT_OK || data == null) {
				cancelProcess();
				return;
			}
			String uuid = data.getStringExtra("cashTransactionUUID");
			// Without a transaction UUID from the screen a random one is made, and the amount
			// falls back to the typed value when the screen returns none.
			transactionId = uuid == null ? UUID.randomUUID() : UUID.fromString(uuid);
			paymentMeanId = data.getIntExtra("cashTransactionPaymentMeanId", 1);
			amount = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", value));
			// A fresh load starts without a registration date, unlike a retry after failure.
			registrationDate = null;
			serie = "E" + StringUtils.fillWithZeros(activity.configuration.getShop().shopId, 4) + activity.configuration.getPos().posNumber;
			activity.globalAuditManager.audit("LOYALTY - INCREASE BALANCE REQUEST", "paymentmean: " + paymentMeanId + ", amount: " + amount);
			if (activity.loyaltyModule != null)
				increaseBalance();
			else
				reloadCard();
		};
		Intent intent = new Intent(activity, CashTransactionActivity.class);
		intent.putExtra("documentKind", 6);
		// The typed value goes as a fixed amount with the cancel button still enabled, and the
		// card id and alias go along with it.
		intent.putExtra("fixedAmount", value);
		intent.putExtra("enableCancelButtonWithFixedAmount", true);
		intent.putExtra("concept", MsgCloud.getMessage("LoadBalance"));
		intent.putExtra("cardId", card.getLoyaltyCardId());
		intent.putExtra("alias", card.getAlias());
		activity.startActivityForResult(intent, REQUEST_CASH_ENTRY);
	}

	private void increaseBalance() {
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		// Routing the module's callback through SetLoyaltyCardProcess is what brings balance
		// answers back to onExternalModuleResult here.
		activity.loyaltyExternalModuleListener = SetLoyaltyCardProcess.INSTANCE;
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		new Thread(() -> {
			// The cash count number is fetched on a worker thread; the module call is then made
			// back on the UI thread.
			int cashCountNumber = CashCountController.getPosCashCountNumber(activity.configuration, activity.globalAuditManager, activity.hubService, activity.daoCashType);
			activity.runOnUiThread(() -> activity.loyaltyModule.increaseCardBalance(activity, activity, transactionId, card.getAlias(), card.getCustomerId(),
					amount.doubleValue(), paymentMeanId, registrationDate, serie, cashCountNumber, null));
		}).start();
	}

	/**
	 * Without an external module the new balance comes from reloading the card through the
	 * controller, after which the screen is refreshed.
	 */
	private void reloadCard() {
		new Thread(() -> {
			activity.controller.reloadLoyaltyCard();
			activity.runOnUiThread(() -> {
				activity.getFrame().refreshDocumentChanges(activity.controller.getCurrentDocument());
				finishProcess();
			});
		}).start();
	}

	/** The answer of the external loyalty module to the balance update. */
	void onExternalModuleResult(ExternalModule module, int resultCode, int activityResult, boolean success, Object data, String errorMsg) {
		// Only balance update answers are handled; any other code forwarded by
		// SetLoyaltyCardProcess is dropped.
		if (resultCode != REQUEST_UPDATE_BALANCE)
			return;
		activity.runOnUiThread(activity::hideProgressDialog);
		LoyaltyBalanceToUpdate update = (LoyaltyBalanceToUpdate) data;
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		if (success) {
			// The card balance grows by the amount the module reports, or by 0 when it reports
			// none; for example, a balance of 10 and an update of 5 give 15. The pending amount on
			// the card is then zeroed.
			BigDecimal updated = update != null && update.amount != null ? update.amount : BigDecimal.ZERO;
			activity.globalAuditManager.audit("LOYALTY - INCREASE BALANCE OK", updated.toString());
			if (card != null) {
				card.setBalance(card.getBalance().add(updated));
				card.setAmountToAddToBalance(BigDecimal.ZERO);
			}
			clear();
			activity.runOnUiThread(() -> {
				activity.getFrame().refreshDocumentChanges(activity.controller.getCurrentDocument());
				finishProcess();
			});
		} else {
			// On failure the fields are not cleared, so Retry or Cancel can still use them; the
			// date the module returned is kept for a retry.
			registrationDate = update != null ? update.date : null;
			activity.globalAuditManager.audit("LOYALTY - INCREASE BALANCE FAILED", errorMsg);
			activity.runOnUiThread(() -> activity.messageBox.showQuery(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("SomethingGoesWrongWhileUpdateCardBalance") + ": " + errorMsg + ".",
					SaleActivity.MSG_CANCEL_UPDATE_BALANCE, MsgCloud.getMessage("Cancel"), 2,
					SaleActivity.MSG_RETRY_UPDATE_BALANCE, MsgCloud.getMessage("Retry"), 1, false));
		}
	}

	void retryIncreaseBalance() {
		// There is nothing to retry before any load or once clear has run.
		if (transactionId == null || activity == null)
			return;
		activity.globalAuditManager.audit("LOYALTY - RETRY BALANCE INCREASE", "paymentmean: " + paymentMeanId + ", amount: " + amount);
		increaseBalance();
	}

	/** The load is given up: the cash taken is given back with a cash withdrawal. */
	void cancelIncreaseBalance() {
		if (transactionId == null || activity == null)
			return;
		// The amount is read before clear zeroes it, because the withdrawal below needs it.
		double cancelled = amount.doubleValue();
		activity.globalAuditManager.audit("LOYALTY - CANCELED BALANCE INCREASE", "paymentmean: " + paymentMeanId + ", amount: " + cancelled);
		if (activity.controller.getLoyaltyCard() != null)
			activity.controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);
		clear();
		Intent intent = new Intent(activity, CashTransactionActivity.class);
		// A second cash transaction, with its own document kind, gives the same fixed amount back;
		// it is started without waiting for a result.
		intent.putExtra("documentKind", 7);
		intent.putExtra("fixedAmount", cancelled);
		intent.putExtra("concept", MsgCloud.getMessage("CancelLoadBalance"));
		activity.startActivity(intent);
		cancelProcess();
	}

	private void clear() {
		transactionId = null;
		amount = BigDecimal.ZERO;
		paymentMeanId = 0;
		registrationDate = null;
		serie = null;
	}
}
