package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.DeferPaymentOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways of deferring the payment the terminal offers; the first is chosen until the user
 * touches another, and the screen answers the terminal with the code of the chosen one.
 */
public class FrameDeferPayment extends GatewayFrameBase {

	private final LinearLayout optionsLayout;
	private final List<TextView> optionViews = new ArrayList<>();
	private final List<DeferPaymentOption> options = new ArrayList<>();
	private DeferPaymentOption selectedOption;

	public FrameDeferPayment(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("DeferPayment"), 30, CAPTION_COLOR);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(VERTICAL);
		addView(optionsLayout);
	}

	public void setDataContext(List<DeferPaymentOption> deferPaymentOptions) {
		optionsLayout.removeAllViews();
		optionViews.clear();
		options.clear();
		for (DeferPaymentOption option : deferPaymentOptions) {
			options.add(option);
			optionViews.add(addOption(optionsLayout, option.getText(), v -> select(option)));
		}
		select(options.isEmpty() ? null : options.get(0));
	}

	private void select(DeferPaymentOption option) {
		selectedOption = option;
		for (int i = 0; i < options.size(); i++)
			markSelected(optionViews.get(i), options.get(i) == option);
	}

	/** The code of the chosen option, empty when the terminal offered none. */
	public String getSelectedItem() {
		return selectedOption == null ? "" : selectedOption.getCode();
	}
}
