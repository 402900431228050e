package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * The card typed by hand: the number in four sections of four digits (positions 0 to 3), the
 * expiry month (4) and year (5) and the CVV (6). Touching a field, or moving on to it once the
 * one before is typed, opens the screen's keyboard for it; the field being typed is marked. When
 * the gateway reads the card itself the fields cannot be touched.
 */
public class FrameCardNumber extends GatewayFrameBase {

	private static final int SECTIONS = 4;
	private static final int MONTH_POSITION = 4;
	private static final int YEAR_POSITION = 5;
	private static final int CVV_POSITION = 6;

	private GatewayPaymentActivity activity;
	private final TextView gatewayView;
	private final TextView[] fields = new TextView[CVV_POSITION + 1];
	private int inputPosition = 0;
	private boolean canEditManually = false;

	public FrameCardNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		gatewayView = addText("", 26, CAPTION_COLOR);
		addText(MsgCloud.getMessage("CardNumber"), 30, CAPTION_COLOR);
		LinearLayout numberRow = addRow();
		for (int i = 0; i < SECTIONS; i++)
			fields[i] = addField(numberRow, i);

		LinearLayout expiryRow = addRow();
		expiryRow.addView(createText(context, MsgCloud.getMessage("Month"), 24, CAPTION_COLOR));
		fields[MONTH_POSITION] = addField(expiryRow, MONTH_POSITION);
		expiryRow.addView(createText(context, MsgCloud.getMessage("Year"), 24, CAPTION_COLOR));
		fields[YEAR_POSITION] = addField(expiryRow, YEAR_POSITION);
		expiryRow.addView(createText(context, "CVV", 24, CAPTION_COLOR));
		fields[CVV_POSITION] = addField(expiryRow, CVV_POSITION);
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addField(LinearLayout row, int position) {
		TextView field = createText(getContext(), "", 30, TEXT_COLOR);
		int padding = ScreenHelper.getScaled(12);
		field.setPadding(padding, padding, padding, padding);
		field.setOnClickListener(v -> {
			if (canEditManually)
				setInputPosition(position);
		});
		markSelected(field, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(ScreenHelper.getScaled(6), ScreenHelper.getScaled(6), ScreenHelper.getScaled(6), ScreenHelper.getScaled(6));
		row.addView(field, params);
		return field;
	}

	public void setActivity(GatewayPaymentActivity activity) {
		this.activity = activity;
	}

	public void setConfiguration(GatewayDevice gatewayConfiguration) {
		gatewayView.setText(gatewayConfiguration == null ? "" : gatewayConfiguration.getName());
	}

	public void canEditManuallyCardNumber(boolean canEditManually) {
		this.canEditManually = canEditManually;
		for (TextView field : fields)
			field.setEnabled(canEditManually);
	}

	public int getInputPosition() {
		return inputPosition;
	}

	/** Moves to the field at position and opens the keyboard for it; past the CVV nothing opens. */
	public void setInputPosition(int position) {
		inputPosition = position;
		if (!canEditManually || activity == null)
			return;
		if (position < SECTIONS)
			activity.showKeyboardForCreditCardInput(position);
		else if (position == MONTH_POSITION)
			activity.showKeyboardForMonthInput(position);
		else if (position == YEAR_POSITION)
			activity.showKeyboardForYearInput(position);
		else if (position == CVV_POSITION)
			activity.showKeyboardForCVV(position);
	}

	public void highlightInputPosition(int position) {
		for (int i = 0; i < fields.length; i++)
			markSelected(fields[i], i == position);
	}

	/** The digits of the card section being typed. */
	public void setCreditCardValue(String value) {
		if (inputPosition >= 0 && inputPosition < SECTIONS)
			fields[inputPosition].setText(value);
	}

	public void setExpirationMonth(int month) {
		fields[MONTH_POSITION].setText(month <= 0 ? "" : String.format("%02d", month));
	}

	public void setExpirationYear(int year) {
		fields[YEAR_POSITION].setText(year <= 0 ? "" : String.format("%02d", year));
	}

	/** The CVV is shown hidden, one asterisk a digit. */
	public void setCVV(String cvv) {
		StringBuilder hidden = new StringBuilder();
		for (int i = 0; cvv != null && i < cvv.length(); i++)
			hidden.append('*');
		fields[CVV_POSITION].setText(hidden.toString());
	}
}
