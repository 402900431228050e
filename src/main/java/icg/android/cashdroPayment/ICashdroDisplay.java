package icg.android.cashdroPayment;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;

/**
 * What a background cash machine payment shows while it runs: the amounts, the stage, the message
 * at its end, and the commands the user gives back.
 */
public interface ICashdroDisplay {

	void show();

	void hide();

	boolean isVisible();

	void updateDisplayAmounts(BigDecimal toPayAmount, BigDecimal tenderedAmount, BigDecimal remainingAmount, Currency currency);

	void updateState(CashdroPaymentState state);

	void finalizeTransaction(CashdroPaymentState state, String message);

	void updateFinishMessage(String message);

	void setCommandListener(ICommandListener commandListener);

	/** Opens the sale so the user chooses how the amount the machine did not take is paid. */
	void selectPaymentMeans(Document document);
}
