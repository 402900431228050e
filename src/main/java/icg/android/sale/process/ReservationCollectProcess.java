package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.loyalty.LoyaltyCard;

import java.math.BigDecimal;

/**
 * Collects an advanced payment of a table reservation: the amount is kept on a loyalty card of the
 * table (created when the sale has none) in the pending payments screen. After the payment the
 * reservation's minimum becomes the amount paid when it had none, and the card is read again.
 */
public class ReservationCollectProcess extends BaseSaleProcess {

	public static final ReservationCollectProcess INSTANCE = new ReservationCollectProcess();
	private static final int REQUEST_PENDING_PAYMENTS = 9121;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - COLLECT", "Initialize operation", activity.controller.getCurrentDocument());
		if (activity.controller.getLoyaltyCard() != null) {
			showPendingPayments(activity.controller.getLoyaltyCard());
			return;
		}
		new Thread(() -> {
			LoyaltyCard card = activity.controller.createNewLoyaltyCardForTable();
			activity.runOnUiThread(() -> {
				if (card == null) {
					cancelProcess();
					return;
				}
				activity.controller.setLoyaltyCard(card);
				showPendingPayments(card);
			});
		}).start();
	}

	private void showPendingPayments(LoyaltyCard card) {
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode != Activity.RESULT_OK) {
				cancelProcess();
				return;
			}
			double paidAmount = data != null ? data.getDoubleExtra("payedAmount", 0.0) : 0.0;
			activity.globalAuditManager.audit("SALE - COLLECT", "PaidAmount: " + paidAmount, activity.controller.getCurrentDocument());
			if (activity.controller.getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) == 0 && paidAmount > 0)
				activity.controller.setNewMinAmount(BigDecimal.valueOf(paidAmount));
			new Thread(() -> {
				activity.controller.reloadLoyaltyCard();
				activity.runOnUiThread(() -> {
					activity.getFrame().setDocument(activity.controller.getCurrentDocument());
					finishProcess();
				});
			}).start();
		};
		Intent intent = new Intent(activity, PendingPaymentsActivity.class);
		intent.putExtra("cardAlias", card.getAlias());
		intent.putExtra("tableName", activity.controller.getCurrentDocument().getHeader().tableName);
		intent.putExtra("pendingAmount", getPendingAmount(card).doubleValue());
		activity.startActivityForResult(intent, REQUEST_PENDING_PAYMENTS);
	}

	/** What is left to collect: the larger of the minimum and the sale, less the card balance. */
	private BigDecimal getPendingAmount(LoyaltyCard card) {
		BigDecimal minimum = activity.controller.getCurrentDocument().getHeader().getMinAmount();
		BigDecimal net = activity.controller.getCurrentDocument().getHeader().getNetAmount();
		BigDecimal balance = card.getBalance() != null ? card.getBalance() : BigDecimal.ZERO;
		return (minimum.compareTo(net) <= 0 ? net : minimum).subtract(balance);
	}
}
