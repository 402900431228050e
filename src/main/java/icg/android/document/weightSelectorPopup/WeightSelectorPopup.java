/*
 * An overlay that is hidden at first and shows a product being weighed, then reports the result to
 * a listener. The caller sets the product with setData, starts with initialize and calls show,
 * then feeds setNewWeight and setWeightStable as scale readings arrive. Each of those calls
 * refresh, which rewrites the weight, amount and state texts and enables Accept only while the
 * weight can be accepted. Accept and Cancel both hide the popup before calling the listener.
 */
package icg.android.document.weightSelectorPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Weighs a product on the scale: its name and price, the weight the scale sends (less the tare)
 * and the amount it makes. The weight can be accepted once the scale is stable and not at zero;
 * Cancel lets the weight be typed instead.
 */
public class WeightSelectorPopup extends LinearLayout {

	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 480);
	private final TextView nameView, priceView, weightView, amountView, stateView, acceptButton;
	private OnWeightSelectorPopupListener listener;
	/**
	 * price is per unit of weight; tare is subtracted from every reading, so weight holds the net
	 * value.
	 */
	private BigDecimal price = BigDecimal.ZERO, tare = BigDecimal.ZERO, weight = BigDecimal.ZERO;
	private Currency currency;
	private String units = "kg";
	/**
	 * isZero starts true, so Accept is disabled and the place-product prompt is shown until the
	 * scale reports otherwise.
	 */
	private boolean isStable = false, isZero = true;

	public WeightSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// Being clickable, the popup takes touches on its background instead of letting them reach
		// the views behind it.
		setClickable(true);

		nameView = createText(26, 0xFFEFEFEF, Gravity.START);
		priceView = createText(20, 0xFFAAAAAA, Gravity.START);
		weightView = createText(52, Color.WHITE, Gravity.CENTER);
		amountView = createText(30, 0xFF9CC693, Gravity.CENTER);
		stateView = createText(18, 0xFFE38B2F, Gravity.CENTER);
		addView(nameView);
		addView(priceView);
		addView(weightView);
		addView(amountView);
		addView(stateView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		TextView cancelButton = createButton(MsgCloud.getMessage("Cancel"), 0xFFB54B4B);
		// Without a listener, Cancel only hides the popup.
		cancelButton.setOnClickListener(v -> {
			hide();
			if (listener != null)
				listener.onWeightCanceled();
		});
		// A width of 0 with weight 1 on both buttons splits the row equally between them around a
		// gap as wide as the padding.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		View gap = new View(context);
		buttons.addView(gap, new LinearLayout.LayoutParams(padding, ScreenHelper.getScaled(60)));
		acceptButton = createButton(MsgCloud.getMessage("Accept"), 0xFF70A965);
		acceptButton.setOnClickListener(v -> accept());
		buttons.addView(acceptButton, new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = padding;
		addView(buttons, buttonsParams);
		setVisibility(INVISIBLE);
	}

	private TextView createText(int size, int color, int gravity) {
		TextView view = new TextView(getContext());
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// Sizes are given in px because getScaled has already scaled them.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(gravity);
		return view;
	}

	private TextView createButton(String caption, int color) {
		TextView button = createText(22, Color.WHITE, Gravity.CENTER);
		button.setText(caption);
		button.setBackgroundColor(color);
		return button;
	}

	public void setOnWeightSelectorPopupListener(OnWeightSelectorPopupListener listener) {
		this.listener = listener;
	}

	/** The product weighed: its name, price per unit of weight, tare and currency. */
	public void setData(String name, BigDecimal price, BigDecimal tare, Currency currency) {
		// Missing price or tare becomes zero, so the arithmetic in setNewWeight and refresh always
		// has numbers.
		this.price = price == null ? BigDecimal.ZERO : price;
		this.tare = tare == null ? BigDecimal.ZERO : tare;
		this.currency = currency;
		nameView.setText(name);
		// Uses the units known now; setNewWeight rewrites this line when the scale sends its
		// units.
		priceView.setText(formatAmount(this.price) + " / " + units);
	}

	/** Starts a new weighing: no weight until the scale sends one. */
	public void initialize() {
		// Keeps the product data and the last units and resets only the weighing state.
		weight = BigDecimal.ZERO;
		isStable = false;
		isZero = true;
		refresh();
	}

	/** A weight sent by the scale, in its units. */
	public void setNewWeight(BigDecimal weight, String units) {
		// Net weight is the reading minus the tare, never below zero. Example: 1.250 - 0.050 gives
		// 1.200, and 0.030 - 0.050 gives 0.
		this.weight = weight == null ? BigDecimal.ZERO : weight.subtract(tare).max(BigDecimal.ZERO);
		// Null or empty units keep the previous ones.
		if (units != null && !units.isEmpty())
			this.units = units;
		priceView.setText(formatAmount(price) + " / " + this.units);
		refresh();
	}

	public void setWeightStable(boolean isStable, boolean isZero) {
		this.isStable = isStable;
		this.isZero = isZero;
		refresh();
	}

	private boolean canAccept() {
		// The weight must also be above zero because subtracting the tare can leave a net weight
		// of 0 while the scale is not at zero.
		return isStable && !isZero && weight.compareTo(BigDecimal.ZERO) > 0;
	}

	private void refresh() {
		// Shown with 3 decimals rounded half up, for example 1.2 becomes "1.200 kg" and 0.12345
		// becomes "0.123 kg".
		weightView.setText(weight.setScale(3, RoundingMode.HALF_UP).toPlainString() + " " + units);
		// The amount is net weight times price, passed to formatAmount unrounded.
		amountView.setText(formatAmount(weight.multiply(price)));
		// The zero prompt takes precedence over the unstable warning, and a stable, non-zero
		// weight shows no state text.
		stateView.setText(isZero ? MsgCloud.getMessage("PlaceProductOnScale") : (isStable ? "" : MsgCloud.getMessage("WeightNotStable")));
		acceptButton.setEnabled(canAccept());
		// Dims the button so a disabled Accept can be seen as disabled.
		acceptButton.setAlpha(canAccept() ? 1f : 0.4f);
	}

	private String formatAmount(BigDecimal amount) {
		// Without a currency the amount is shown with 2 decimals.
		return currency == null ? DecimalUtils.getAmountAsString(amount, 2) : DecimalUtils.getAmountAsString(amount, currency);
	}

	private void accept() {
		// Checks again, so the listener only ever receives a weight that meets canAccept.
		if (!canAccept())
			return;
		hide();
		if (listener != null)
			listener.onWeightAccepted(weight);
	}

	public void show() {
		// The popup is sized and placed only inside a RelativeLayout; any other parent keeps its
		// layout params, and the popup is only made visible.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Centres the popup horizontally and puts it 120 scaled px from the top. Example:
			// screen 1280 and width 480 give a left margin of 400; a screen narrower than the
			// popup gives 0.
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(120), 0, 0);
			setLayoutParams(params);
		}
		setVisibility(VISIBLE);
		// Moves the popup to the end of its parent's child order so it is drawn above its
		// siblings.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
