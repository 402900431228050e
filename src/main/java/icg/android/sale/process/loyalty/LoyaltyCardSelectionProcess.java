/*
 * Lists the given loyalty cards by alias and hands the chosen one to
 * SetLoyaltyCardProcess.setLoyaltyCard, which applies it to the sale. A null or empty list cancels
 * at once.
 */
package icg.android.sale.process.loyalty;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;

import java.util.ArrayList;
import java.util.List;

/** The customer has several loyalty cards (or vouchers): the seller picks the one the sale takes. */
public class LoyaltyCardSelectionProcess extends BaseSaleProcess {

	public static final LoyaltyCardSelectionProcess INSTANCE = new LoyaltyCardSelectionProcess();

	public void selectLoyaltyCard(SaleActivity activity, List<LoyaltyCard> cards) {
		super.execute(activity);
		if (cards == null || cards.isEmpty()) {
			cancelProcess();
			return;
		}
		List<SaleInput.Option> options = new ArrayList<>();
		int index = 0;
		// Option ids are list positions; the card itself travels as the option's data, and that
		// data is what the callback uses.
		for (LoyaltyCard card : cards)
			options.add(new SaleInput.Option(index++, card.getAlias(), card));
		SaleInput.askOption(activity, MsgCloud.getMessage("Cards"), options, (id, data) -> {
			SetLoyaltyCardProcess.INSTANCE.setLoyaltyCard(activity, (LoyaltyCard) data);
			finishProcess();
		}, this::cancelProcess);
	}
}
