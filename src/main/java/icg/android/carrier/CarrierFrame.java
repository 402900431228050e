/*
 * Builds a vertical list of five caption and value rows inside a fixed-width column, and keeps
 * each value view in an array indexed by the field constants. setCarrier fills those values from a
 * Carrier. A touch on any caption or value reports that row's field constant to the one registered
 * listener. The constructor must run before setCarrier, because only addRow fills the array slots.
 */
package icg.android.carrier;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;

/**
 * The content of the carrier screen, under its menu: the carrier of the sale, its address, the
 * portage, the number of packages and the expedition number. Touching a row asks the listener to
 * change that value.
 */
public class CarrierFrame extends RelativeLayout {

	/**
	 * Field ids double as indexes into values and are what onCarrierFieldSelected receives, so
	 * they must stay distinct and no larger than EXPEDITION_NUMBER.
	 */
	public static final int CARRIER = 1;
	public static final int ADDRESS = 2;
	public static final int PORTAGE = 3;
	public static final int PACKAGES = 4;
	public static final int EXPEDITION_NUMBER = 5;

	public interface OnCarrierFrameListener {
		void onCarrierFieldSelected(int field);
	}

	/**
	 * Sized EXPEDITION_NUMBER + 1 so ids 1 to 5 index it directly; slot 0 stays null.
	 */
	private final TextView[] values = new TextView[EXPEDITION_NUMBER + 1];
	private OnCarrierFrameListener listener;

	public CarrierFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(30);
		rows.setPadding(padding, padding, padding, padding);
		addRow(rows, CARRIER, MsgCloud.getMessage("Carrier"));
		addRow(rows, ADDRESS, MsgCloud.getMessage("Address"));
		addRow(rows, PORTAGE, MsgCloud.getMessage("Portage"));
		addRow(rows, PACKAGES, MsgCloud.getMessage("NumberOfPackages"));
		addRow(rows, EXPEDITION_NUMBER, MsgCloud.getMessage("ExpeditionNumber"));
		addView(rows, new LayoutParams(ScreenHelper.getScaled(800), LayoutParams.WRAP_CONTENT));
	}

	public void setOnCarrierFrameListener(OnCarrierFrameListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes the five values into the views created by addRow; a null carrier throws
	 * NullPointerException at the first line. String.valueOf turns the package count into text.
	 */
	public void setCarrier(Carrier carrier) {
		values[CARRIER].setText(carrier.getName());
		values[ADDRESS].setText(carrier.getAlias());
		values[PORTAGE].setText(carrier.getShippingName());
		values[PACKAGES].setText(String.valueOf(carrier.getNumberOfPackages()));
		values[EXPEDITION_NUMBER].setText(carrier.getExpeditionNumber());
	}

	private void addRow(LinearLayout rows, int field, String caption) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(ScreenHelper.getScaled(60));
		// One handler per row, shared by its caption and its value, so touching either reports the
		// same field; with no listener set the touch is ignored.
		OnClickListener touched = v -> {
			if (listener != null)
				listener.onCarrierFieldSelected(field);
		};
		TextView label = text(caption, 0xFF585858, Typeface.DEFAULT);
		label.setOnClickListener(touched);
		// Weights 2 and 3 split the row width: the caption gets 2/5 (40%) and the value 3/5 (60%).
		row.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		values[field] = text("", 0xFF333333, Typeface.DEFAULT_BOLD);
		values[field].setBackgroundColor(0xFFFFFFFF);
		int padding = ScreenHelper.getScaled(10);
		values[field].setPadding(padding, padding, padding, padding);
		values[field].setOnClickListener(touched);
		row.addView(values[field], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
		rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView text(String value, int color, Typeface typeface) {
		TextView textView = new TextView(getContext());
		textView.setText(value);
		textView.setTextColor(color);
		textView.setTypeface(typeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		return textView;
	}
}
