/*
 * Builds a vertical column of six text lines, centered on a light grey background, and fills them
 * as a cash machine operation goes on. The constructor creates the lines in a fixed order (title,
 * amount, inserted, returned, devices, message), each with its own scaled size and colour. The
 * currency should be set before amounts arrive, since format reads it for every amount shown.
 * setOperation starts an operation and blanks the inserted and returned lines, setAmounts refills
 * them as the machine reports, and setDevicesState and setMessage update the two bottom lines.
 */
package icg.android.cashdro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Body of the cash machine screens: the kind of operation, the amounts (to pay, inserted, to
 * return) and the state of the machine's coin and bill units, with a line for messages.
 */
public class CashdroPaymentFrame extends RelativeLayout {

	private final TextView titleView;
	private final TextView amountView;
	private final TextView insertedView;
	private final TextView returnedView;
	private final TextView devicesView;
	private final TextView messageView;
	/**
	 * Null until setCurrency is called; format then shows amounts with two decimals and no
	 * initials.
	 */
	private Currency currency;

	public CashdroPaymentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2F2F2);

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		// The column spans the full width and wraps its height, so CENTER_IN_PARENT centers it
		// vertically in the frame.
		RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(column, columnParams);

		titleView = addText(context, column, 36, 0xFF444444);
		amountView = addText(context, column, 60, 0xFF222222);
		insertedView = addText(context, column, 32, 0xFF5C9A3A);
		returnedView = addText(context, column, 32, 0xFFDC2727);
		devicesView = addText(context, column, 22, 0xFF888888);
		messageView = addText(context, column, 24, 0xFF444444);
	}

	/**
	 * Sizes are design values passed through ScreenHelper.getScaled, and the unit is raw pixels so
	 * the scaled value is used unchanged; lines stack in the order this is called, each with a
	 * scaled top margin of 14.
	 */
	private TextView addText(Context context, LinearLayout column, int size, int color) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(14);
		column.addView(view, params);
		return view;
	}

	/**
	 * Does nothing until the view has layout params, that is once it sits in a parent; afterwards
	 * it resizes and asks for a new layout.
	 */
	public void setSize(int width, int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	/**
	 * Applies only when the parent gives RelativeLayout params; right and bottom margins are
	 * always set to zero.
	 */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) getLayoutParams()).setMargins(left, top, 0, 0);
			requestLayout();
		}
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/** The kind of operation and the amount it is about; a null amount shows none (a free cash in). */
	public void setOperation(String title, BigDecimal amount) {
		titleView.setText(title == null ? "" : title.toUpperCase());
		amountView.setText(amount == null ? "" : format(amount));
		// Blanks the figures of any earlier operation so they are not shown against the new
		// amount.
		insertedView.setText("");
		returnedView.setText("");
	}

	/** Amounts the machine reports while the operation runs; the change is shown as the amount given back, whatever its sign. */
	public void setAmounts(BigDecimal totalIn, BigDecimal totalOut) {
		// A null totalIn is shown as zero, because format turns null into zero.
		insertedView.setText(MsgCloud.getMessage("Tendered") + ": " + format(totalIn));
		// A null or zero totalOut leaves the line empty; for example, totalOut -5.00 shows the
		// Change label followed by 5.00.
		returnedView.setText(totalOut != null && totalOut.compareTo(BigDecimal.ZERO) != 0 ? MsgCloud.getMessage("Change") + ": " + format(totalOut.abs()) : "");
	}

	public void setDevicesState(ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState) {
		// A unit is listed only when its state is not null, and three spaces separate the two only
		// when both are present; if both are null the line is cleared.
		StringBuilder text = new StringBuilder();
		if (coinBoxState != null)
			text.append(MsgCloud.getMessage("Coins")).append(": ").append(coinBoxState.name());
		if (billBoxState != null) {
			if (text.length() > 0)
				text.append("   ");
			text.append(MsgCloud.getMessage("Bills")).append(": ").append(billBoxState.name());
		}
		devicesView.setText(text.toString());
	}

	public void setMessage(String message) {
		messageView.setText(message == null ? "" : message);
		// Resets the colour on every message, so it stays dark grey whatever colour the line had
		// before.
		messageView.setTextColor(Color.DKGRAY);
	}

	private String format(BigDecimal amount) {
		if (amount == null)
			amount = BigDecimal.ZERO;
		if (currency == null)
			return DecimalUtils.getAmountAsString(amount, 2);
		return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
	}
}
