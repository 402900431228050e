/*
 * Vertical form of the time billing screen: the product name, a check for billing by time, and the
 * minutes of a fraction. Changes of the check go to TimeBillingActivity.setBilledByTime, and
 * touches on the minutes go to showFractionKeyboard. The activity fills the form with
 * setTimeBilling and, after typing, updates it with setFraction.
 */
package icg.android.timeBilling;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * How a product is billed by time: whether it is sold by time fractions (the units of the line
 * are the fractions begun while the time runs) and the minutes of each fraction, which are typed
 * touching them.
 */
public class TimeBillingFrame extends LinearLayout {

	/**
	 * Null until setActivity is called; until then the check and the minutes report nothing.
	 */
	private TimeBillingActivity activity;
	private final TextView productView;
	private final FormCheckBox billedByTimeCheck;
	private final TextView fractionView;

	public TimeBillingFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(40);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFF4F4F4);

		productView = addText("", 34, 0xFF70A965);
		productView.setTypeface(CustomTypeFace.getBebasTypeface());

		billedByTimeCheck = new FormCheckBox(context);
		billedByTimeCheck.setCaption(MsgCloud.getMessage("TimeBilling"));
		billedByTimeCheck.setSize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(50));
		// The activity answers by calling setFractionEnabled, so the minutes follow the check.
		billedByTimeCheck.setOnCheckChangedListener((sender, isChecked) -> {
			if (activity != null)
				activity.setBilledByTime(isChecked);
		});
		addView(billedByTimeCheck);

		addText(MsgCloud.getMessage("TimeFraction"), 22, 0xFF999999);
		fractionView = addText("", 34, 0xFF333333);
		fractionView.setBackgroundColor(0xFFFFFFFF);
		fractionView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		fractionView.setOnClickListener(v -> {
			// The minutes open the keyboard only while the check is on.
			if (activity != null && billedByTimeCheck.isChecked())
				activity.showFractionKeyboard();
		});
	}

	/**
	 * size is given in unscaled units and scaled to pixels for the screen.
	 */
	private TextView addText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setPadding(ScreenHelper.getScaled(8), ScreenHelper.getScaled(8), ScreenHelper.getScaled(8), ScreenHelper.getScaled(8));
		// All text lines share one scaled width of 500, the same as the check.
		addView(view, new LinearLayout.LayoutParams(ScreenHelper.getScaled(500), ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setActivity(TimeBillingActivity activity) {
		this.activity = activity;
	}

	/** Shows the product; minutes is the length of a fraction, typed only when billed by time. */
	public void setTimeBilling(String productName, boolean isBilledByTime, int minutes) {
		productView.setText(productName == null ? "" : productName);
		billedByTimeCheck.initializeValue(isBilledByTime);
		setFraction(minutes);
		// The minutes are shown even when disabled, only dimmed.
		setFractionEnabled(isBilledByTime);
	}

	public void setFraction(int minutes) {
		// 0 or less shows nothing; 15 shows "15 min".
		fractionView.setText(minutes > 0 ? minutes + " min" : "");
	}

	public void setFractionEnabled(boolean enabled) {
		fractionView.setEnabled(enabled);
		// Disabled minutes are drawn at 40% opacity.
		fractionView.setAlpha(enabled ? 1f : 0.4f);
	}
}
