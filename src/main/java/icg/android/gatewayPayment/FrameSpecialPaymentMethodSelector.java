package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.Currency;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The special payment methods the gateway offers in the currency of the payment, by name; the
 * first is chosen until the user touches another, and the screen gives the gateway the value of
 * the chosen one.
 */
public class FrameSpecialPaymentMethodSelector extends GatewayFrameBase {

	private final TextView currencyView;
	private final LinearLayout optionsLayout;
	private final List<TextView> optionViews = new ArrayList<>();
	private final List<String> values = new ArrayList<>();
	private int selectedIndex = -1;

	public FrameSpecialPaymentMethodSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("PaymentMethod"), 30, CAPTION_COLOR);
		currencyView = addText("", 24, CAPTION_COLOR);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(VERTICAL);
		addView(optionsLayout);
	}

	public void setData(Currency currency, PaymentMethodsByCurrency.PaymentMethods paymentMethods) {
		currencyView.setText(currency == null ? "" : currency.name());
		optionsLayout.removeAllViews();
		optionViews.clear();
		values.clear();
		for (Map.Entry<String, String> method : paymentMethods.entrySet()) {
			int index = values.size();
			values.add(method.getValue());
			optionViews.add(addOption(optionsLayout, method.getKey(), v -> select(index)));
		}
		select(values.isEmpty() ? -1 : 0);
	}

	private void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < optionViews.size(); i++)
			markSelected(optionViews.get(i), i == index);
	}

	/** The value of the chosen method, empty when none is offered. */
	public String getSelectedSpecialPaymentMethodValue() {
		return selectedIndex < 0 ? "" : values.get(selectedIndex);
	}
}
