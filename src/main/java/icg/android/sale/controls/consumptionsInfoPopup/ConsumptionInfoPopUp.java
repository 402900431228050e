package icg.android.sale.controls.consumptionsInfoPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * A note shown for a while over the screen when consumptions of a bonus are applied to the sale:
 * how many uses were taken and from which consumption.
 */
public class ConsumptionInfoPopUp extends TextView {

	private final ViewGroup parent;
	private final Runnable hideTask = () -> setVisibility(GONE);

	/** parent is the layout the note is centred in. */
	public ConsumptionInfoPopUp(Context context, ViewGroup parent) {
		super(context);
		this.parent = parent;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(230, 40, 40, 40));
		background.setCornerRadius(ScreenHelper.getScaled(10));
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(20);
		setGravity(Gravity.CENTER);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		setVisibility(GONE);
	}

	/** Shows the uses applied from the consumption for durationMs milliseconds. */
	public void show(int consumptionObjectId, int numberOfConsumptionsApplied, int durationMs) {
		setText(MsgCloud.getMessage("Consumptions") + ": " + numberOfConsumptionsApplied + "\n"
				+ MsgCloud.getMessage("Consumption") + " " + consumptionObjectId);
		removeCallbacks(hideTask);
		setVisibility(VISIBLE);
		if (parent != null)
			bringToFront();
		postDelayed(hideTask, durationMs);
	}
}
