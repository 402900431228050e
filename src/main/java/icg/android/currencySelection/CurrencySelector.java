package icg.android.currencySelection;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.currency.CurrencyLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

/**
 * Popup that offers the currencies of the terminal to choose one. The choice, or the closing of
 * the popup, goes to the OnCurrencySelectorListener.
 */
@AndroidEntryPoint
public class CurrencySelector extends Hilt_CurrencySelector {

	@Inject
	CurrencyLoader currencyLoader;

	private OnCurrencySelectorListener listener;

	public CurrencySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Currencies"));
	}

	public void setOnCurrencySelectorListener(OnCurrencySelectorListener listener) {
		this.listener = listener;
	}

	/** Shows the currencies of the local database. */
	public void load() {
		setItems(currencyLoader.getCurrencyListFromLocal());
	}

	@Override
	protected String getItemCaption(Object item) {
		Currency currency = (Currency) item;
		return currency.getName() + "  (" + currency.getInitials() + ")";
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onCurrencySelected(false, (Currency) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onCurrencySelected(true, null);
	}
}
