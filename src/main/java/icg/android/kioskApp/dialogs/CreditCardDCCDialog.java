/*
 * Fills the base dialog with a currency choice for a card payment: a title, a multi-line message
 * of amounts and rates, and two buttons named after the two currencies. The listener of the base
 * dialog then receives 100 or 101 as the action. The dialog id is always set to 0 here.
 */
package icg.android.kioskApp.dialogs;

import android.content.Context;

import icg.cloud.messages.MsgCloud;

/**
 * Dynamic currency conversion: the card is in another currency, and the customer pays in the
 * shop's currency (action 100) or in the card's (action 101), whose amount, rate and commission
 * the terminal gave.
 */
public class CreditCardDCCDialog extends KioskCustomDialog {

    public static final int MAIN_CURRENCY_ACTION = 100;
    public static final int CARD_CURRENCY_ACTION = 101;

    public CreditCardDCCDialog(Context context) {
        super(context);
    }

    public void setData(String originalAmount, String originalCurrency, String changeAmount, String changeSymbol, String changeName,
                        String percentageCommission, String rateWithoutCommission, String rateWithCommission, String terminalName, String cardBrand) {
        setDialogId(0);
        // The card brand is added after a dash only when it is given.
        setTitle(MsgCloud.getMessage("SelectCurrency") + (cardBrand == null || cardBrand.isEmpty() ? "" : " - " + cardBrand));

        // The lines are: amount in the shop currency; amount in the card currency with its
        // optional name in brackets; the rate with commission and, if given, the rate without it;
        // the commission percentage; and the terminal name when present.
        StringBuilder message = new StringBuilder();
        message.append(originalAmount).append(' ').append(originalCurrency).append('\n');
        message.append(changeAmount).append(' ').append(changeSymbol);
        if (changeName != null && !changeName.isEmpty())
            message.append(" (").append(changeName).append(')');
        message.append('\n');
        message.append(MsgCloud.getMessage("ExchangeRate")).append(": ").append(rateWithCommission);
        if (rateWithoutCommission != null && !rateWithoutCommission.isEmpty())
            message.append(" (").append(rateWithoutCommission).append(')');
        message.append('\n');
        message.append(MsgCloud.getMessage("Commission")).append(": ").append(percentageCommission).append(" %");
        if (terminalName != null && !terminalName.isEmpty())
            message.append('\n').append(terminalName);
        setCaption(message.toString());

        // Left pays in the shop currency and right in the card currency; a null currency string
        // hides its button.
        setButtons(MAIN_CURRENCY_ACTION, originalCurrency, CARD_CURRENCY_ACTION, changeSymbol);
    }
}
