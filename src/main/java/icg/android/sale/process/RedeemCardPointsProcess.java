package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * A step of the total for a loyalty card with points: the seller is asked whether the customer
 * spends them now (the card's redeem question); yes adds a discount line worth the points. Units
 * of the card spent in a total that is cancelled are given back with restoreCardPoints.
 */
public class RedeemCardPointsProcess extends BaseSaleProcess {

	public static final RedeemCardPointsProcess INSTANCE = new RedeemCardPointsProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		if (card == null || !activity.controller.askToRedeem()) {
			finishProcess();
			return;
		}
		SaleInput.askConfirmation(activity, MsgCloud.getMessage("Warning"), activity.controller.getRedeemMessage(), () -> {
			// the points become a discount line worth what they can pay
			double amountToDiscount = activity.controller.calculateAmountToDiscount();
			if (amountToDiscount > 0 && card.getLoyaltyCardType() != null) {
				activity.globalAuditManager.audit("SALE - REDEEM CARD POINTS", card.getAlias() + " " + amountToDiscount, activity.controller.getCurrentDocument());
				activity.controller.addLoyaltyCardDiscountProduct(card.getLoyaltyCardType().getDiscountReasonId(), amountToDiscount);
			}
			finishProcess();
		}, this::finishProcess);
	}

	/** Gives back the points spent in a total that did not end; true when there were some. */
	public boolean restoreCardPoints(SaleActivity activity) {
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		if (card != null && card.getLoyaltyCardTypeSelectedUnits() > 0) {
			activity.controller.addSalePoints(card);
			card.clearSelectedUnits();
			return true;
		}
		return false;
	}
}
