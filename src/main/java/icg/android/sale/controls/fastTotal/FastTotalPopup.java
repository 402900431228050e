package icg.android.sale.controls.fastTotal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * After a fast total in cash: what the customer handed over and the change to give back, shown
 * until it is touched (or the next sale starts). The market frame places it over its total zone.
 */
public class FastTotalPopup extends LinearLayout {

	/** Space around the popup's box, in pixels. */
	public static final int PADDING = 12;

	private final TextView tenderedView;
	private final TextView changeView;

	public FastTotalPopup(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	/** isMarketMode: a narrower box for the right column of the market frame. */
	public FastTotalPopup(Context context, AttributeSet attrs, boolean isMarketMode) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(PADDING, PADDING, PADDING, PADDING);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3B3B3B);
		background.setCornerRadius(ScreenHelper.getScaled(10));
		setBackground(background);
		tenderedView = newText(context, isMarketMode ? 20 : 24, 0xFFDDDDDD);
		changeView = newText(context, isMarketMode ? 30 : 38, 0xFF9ABF58);
		addView(tenderedView);
		addView(changeView);
		if (!isMarketMode) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.scale(500, 650), RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(params);
		}
		setVisibility(GONE);
	}

	private static TextView newText(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public void show(BigDecimal tendered, BigDecimal change, Currency currency) {
		tenderedView.setText(MsgCloud.getMessage("Tendered") + ": " + DecimalUtils.getAmountAsString(tendered, currency));
		changeView.setText(MsgCloud.getMessage("Change") + ": " + DecimalUtils.getAmountAsString(change.max(BigDecimal.ZERO), currency));
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			hide();
		return true;
	}
}
