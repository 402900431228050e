/*
 * Shows the two currencies a card payment can be charged in, the exchange rate and the commission,
 * and records which one was touched. setData fills every text and then selects the main-currency
 * item again, so each new set of data starts on the main currency. The screen reads the result
 * through getSelectedItem and checks isMainCurrency on the item it returns.
 */
package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;

/**
 * Dynamic currency conversion: the card is from another currency and the customer chooses to
 * pay in the shop's currency (the main currency, chosen until the customer picks the other) or
 * in the card's, seeing the exchange rate and the commission of the conversion.
 */
public class FrameDCC extends GatewayFrameBase {

	/** One of the two currencies offered. */
	public static class DCCItem {
		public final boolean isMainCurrency;

		DCCItem(boolean isMainCurrency) {
			this.isMainCurrency = isMainCurrency;
		}
	}

	private final DCCItem mainCurrencyItem = new DCCItem(true);
	private final DCCItem changeCurrencyItem = new DCCItem(false);
	/**
	 * Items are compared by identity, so only these two instances are valid selections.
	 */
	private DCCItem selectedItem = mainCurrencyItem;

	private final TextView headerView;
	private final TextView mainCurrencyOption;
	private final TextView changeCurrencyOption;
	private final TextView rateView;
	private final TextView commissionView;

	public FrameDCC(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = addText("", 26, CAPTION_COLOR);
		addText(MsgCloud.getMessage("SelectCurrency"), 30, TEXT_COLOR);
		mainCurrencyOption = addOption(this, "", v -> select(mainCurrencyItem));
		changeCurrencyOption = addOption(this, "", v -> select(changeCurrencyItem));
		rateView = addText("", 22, CAPTION_COLOR);
		commissionView = addText("", 22, CAPTION_COLOR);
	}

	/**
	 * Builds the rate line, for example with EUR, rate 1.10 and symbol $, base rate 1.05 and
	 * commission 4.76, as "…: 1 EUR = 1.10 $  (1.05 + 4.76 %)".
	 */
	public void setData(String originalAmount, String originalCurrency, String currencyChangeAmount, String currencyChangeSymbol,
						String currencyChangeName, String percentageCommission, String rateWithoutCommission, String rateWithCommission,
						String terminalName, String cardBrand) {
		headerView.setText(join(terminalName, cardBrand));
		mainCurrencyOption.setText(originalAmount + " " + originalCurrency);
		changeCurrencyOption.setText(currencyChangeAmount + " " + currencyChangeSymbol + "  (" + currencyChangeName + ")");
		rateView.setText(MsgCloud.getMessage("ExchangeRate") + ": 1 " + originalCurrency + " = " + rateWithCommission + " " + currencyChangeSymbol
				+ "  (" + rateWithoutCommission + " + " + percentageCommission + " %)");
		commissionView.setText(MsgCloud.getMessage("Commission") + ": " + percentageCommission + " %");
		select(mainCurrencyItem);
	}

	/**
	 * An empty or null part is left out: ("T1", "VISA") gives "T1 - VISA", (null, "VISA") gives
	 * "VISA", and both null give "".
	 */
	private static String join(String first, String second) {
		if (first == null || first.isEmpty())
			return second == null ? "" : second;
		if (second == null || second.isEmpty())
			return first;
		return first + " - " + second;
	}

	/**
	 * Both options are marked each time, so exactly one is shown as chosen.
	 */
	private void select(DCCItem item) {
		selectedItem = item;
		markSelected(mainCurrencyOption, item == mainCurrencyItem);
		markSelected(changeCurrencyOption, item == changeCurrencyItem);
	}

	public DCCItem getSelectedItem() {
		return selectedItem;
	}
}
