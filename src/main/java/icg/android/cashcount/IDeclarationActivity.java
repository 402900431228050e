package icg.android.cashcount;

import icg.tpv.entities.cashCount.CashCountByPaymentMean;

/** What the declaration frames ask of the screen that hosts them. */
public interface IDeclarationActivity {
	void showKeyboardPopupForDeclaration();

	void showKeyboardPopupForCoinDeclaration();

	void enterObservations();

	void setCurrentPaymentMean(CashCountByPaymentMean paymentMean);

	void emptyPaymentMean(CashCountByPaymentMean paymentMean);

	void resetCurrentCoinDeclaration();

	/** Takes the amount half typed on the keyboard before another row is chosen. */
	void checkCurrentDeclarationEdition();

	void checkCurrentCoinDeclarationEdition();

	void hideKeyboard();

	void showCurrencySelector();
}
