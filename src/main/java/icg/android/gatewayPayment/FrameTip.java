/*
 * Builds the tip panel from a PaymentData: the amount, a column of tip options with percentage and
 * amount, an other-amount entry and the total with tip. Choosing a predefined tip only reports it
 * to the IGatewayActivity. Its option is marked when definePredefinedTipAsSelected is called back.
 * On the customer screen a signature pad and an Accept button are added once, and the other amount
 * becomes a number field typed on the frame. Otherwise it is a button that asks the activity for
 * its keyboard. Until setActivity runs, clicks change nothing outside the frame.
 */
package icg.android.gatewayPayment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.gateway.PaymentData;
import icg.android.database.models.gateway.PredefinedTip;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The tip of a card payment: the amount paid, one option per tip offered (percentage and the
 * amount it gives), the option to type another tip and the total with the tip. Shown to the
 * customer (on the customer screen), the customer also signs here, types the other tip on the
 * frame itself and confirms with a button.
 */
public class FrameTip extends GatewayFrameBase {

	private IGatewayActivity activity;
	private boolean showOnCustomerScreen;

	private final TextView amountView;
	private final LinearLayout optionsLayout;
	private final TextView totalView;
	/**
	 * Parallel to tips: index i of one is the view of index i of the other, and setPaymentData
	 * clears and refills both together.
	 */
	private final List<TextView> tipOptions = new ArrayList<>();
	private final List<PredefinedTip> tips = new ArrayList<>();
	private TextView freeTipOption;
	private EditText freeTipInput;
	private FrameSignature signature;
	/**
	 * Kept so a rebuild can mark the same tip again; it is matched by reference, not by value.
	 */
	private PredefinedTip selectedTip;
	private PaymentData paymentData;

	public FrameTip(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public FrameTip(Context context, AttributeSet attrs, boolean showOnCustomerScreen) {
		super(context, attrs);
		addText(MsgCloud.getMessage("Tip"), 30, CAPTION_COLOR);
		amountView = addText("", 26, CAPTION_COLOR);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(VERTICAL);
		addView(optionsLayout, new LinearLayout.LayoutParams(ScreenHelper.getScaled(500), ViewGroup.LayoutParams.WRAP_CONTENT));
		totalView = addText("", 40, TEXT_COLOR);
		// Called last so the pad and Accept button land below the total; paymentData is still null
		// here, so nothing is rebuilt.
		setShowOnCustomerScreen(showOnCustomerScreen);
	}

	public void setActivity(IGatewayActivity activity) {
		this.activity = activity;
	}

	/** Shown to the customer, the frame holds the signature pad and the confirm button too. */
	public void setShowOnCustomerScreen(boolean showOnCustomerScreen) {
		this.showOnCustomerScreen = showOnCustomerScreen;
		// The pad and button are added only once; a later call with false keeps them and only
		// changes how the other amount is offered on the next rebuild.
		if (showOnCustomerScreen && signature == null) {
			signature = new FrameSignature(getContext(), null);
			signature.show();
			addView(signature, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addOption(this, MsgCloud.getMessage("Accept"), v -> {
				// Typed text is applied before confirming; while the field shows an error, which
				// onFreeTipTyped sets for text that is not a number, Accept returns without
				// confirming.
				if (freeTipInput != null && !freeTipInput.getText().toString().trim().isEmpty()) {
					onFreeTipTyped();
					if (freeTipInput.getError() != null)
						return;
				}
				if (activity != null)
					activity.customerHasConfirmedTips();
			});
		}
		// Rebuilds the options so the other-amount entry follows the new mode.
		if (paymentData != null)
			setPaymentData(paymentData);
	}

	public void setPaymentData(PaymentData paymentData) {
		this.paymentData = paymentData;
		amountView.setText(MsgCloud.getMessage("Amount") + ": " + paymentData.getAmountAsString(paymentData.getAmount()));
		totalView.setText(MsgCloud.getMessage("Total") + ": " + paymentData.getAmountAsString(paymentData.getTotal()));

		// Views and both lists are emptied first so repeated calls do not duplicate options.
		optionsLayout.removeAllViews();
		tipOptions.clear();
		tips.clear();
		for (PredefinedTip tip : paymentData.getPredefinedTips()) {
			// For percentage 15.0 this gives "15" (stripTrailingZeros makes 1.5E+1, toPlainString
			// prints 15), and 12.5 stays "12.5".
			String caption = BigDecimal.valueOf(tip.getPercentage()).stripTrailingZeros().toPlainString() + " %   " + tip.getTipAmountAsString();
			TextView option = addOption(optionsLayout, caption, v -> {
				if (activity != null)
					activity.setPredefinedTip(tip);
			});
			tipOptions.add(option);
			tips.add(tip);
		}
		addFreeTipOption(paymentData.getFreeEnterTip());
		// Re-marks the remembered tip; a new PaymentData with different PredefinedTip objects
		// leaves no predefined option marked.
		definePredefinedTipAsSelected(selectedTip);
	}

	private void addFreeTipOption(PredefinedTip freeEnterTip) {
		String amount = freeEnterTip == null ? "" : freeEnterTip.getTipAmountAsString();
		// Reset so the staff mode has no field and the Accept check skips it.
		freeTipInput = null;
		if (showOnCustomerScreen) {
			freeTipInput = new EditText(getContext());
			freeTipInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			freeTipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
			freeTipInput.setHint(MsgCloud.getMessage("OtherAmount"));
			freeTipInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			freeTipInput.setOnEditorActionListener((view, actionId, event) -> {
				onFreeTipTyped();
				// Returns false so the editor's own handling of the Done action still runs after
				// the tip is applied.
				return false;
			});
			optionsLayout.addView(freeTipInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// Shows the freeEnterTip amount after the caption, or nothing when there is none.
			freeTipOption = addOption(optionsLayout, MsgCloud.getMessage("OtherAmount") + "   " + amount, v -> {
				// Clears and unmarks the predefined tips before marking this option; the amount is
				// then typed on the activity's keyboard.
				selectedTip = null;
				definePredefinedTipAsSelected(null);
				markSelected(freeTipOption, true);
				if (activity != null)
					activity.showKeyboardForTip();
			});
		}
	}

	private void onFreeTipTyped() {
		// A comma becomes a dot so "2,50" parses as 2.5; empty text counts as a tip of 0.
		String value = freeTipInput.getText().toString().trim().replace(',', '.');
		try {
			double tip = value.isEmpty() ? 0 : Double.parseDouble(value);
			selectedTip = null;
			definePredefinedTipAsSelected(null);
			if (activity != null) {
				activity.onCustomTipDefined(tip);
				activity.hideKeyboard();
			}
		} catch (NumberFormatException e) {
			freeTipInput.setError(MsgCloud.getMessage("Tip"));
		}
	}

	/** Marks the option of the tip chosen; null leaves none marked. */
	public void definePredefinedTipAsSelected(PredefinedTip predefinedTip) {
		selectedTip = predefinedTip;
		for (int i = 0; i < tipOptions.size(); i++)
			markSelected(tipOptions.get(i), tips.get(i) == predefinedTip);
		// With null the other-amount option keeps its mark, which its own click handler sets after
		// calling this.
		if (freeTipOption != null && predefinedTip != null)
			markSelected(freeTipOption, false);
	}

	/** The customer's signature scaled to width x height; blank when the frame holds no pad. */
	public Bitmap getCurrentSignatureAsBitmap(int width, int height) {
		if (signature != null)
			return signature.getCurrentSignatureAsBitmap(width, height);
		// With no pad, a white ARGB_8888 bitmap of the requested size stands for an empty
		// signature.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.WHITE);
		return bitmap;
	}

	@Override
	public void show() {
		// The pad is made visible together with the frame.
		if (signature != null)
			signature.show();
		super.show();
	}
}
