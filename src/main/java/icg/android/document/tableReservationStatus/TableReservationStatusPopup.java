/*
 * Shows how a reserved table stands against its minimum consumption, with collect and close
 * buttons. The constructor builds one caption and value row per figure, and setData fills the
 * values and the locked notice. show then sizes and centres the popup when its parent is a
 * RelativeLayout, so the data is best set first. Each button hides the popup before it tells the
 * listener, and with no listener it just hides.
 */
package icg.android.document.tableReservationStatus;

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

/**
 * How a reserved table stands against its minimum consumption: the minimum, what counts for it,
 * the whole sale, the card balance and what is left to pay (the larger of minimum and sale, less
 * the balance). When the table can't be totalized alone, it says so. Collect asks for the advance
 * payment of the reservation.
 */
public class TableReservationStatusPopup extends LinearLayout {

	/**
	 * Width in pixels: 640 reference units on mobile screens and 480 elsewhere; it sets both the
	 * popup and its rows.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 480);
	private final int padding = ScreenHelper.getScaled(15);

	/**
	 * Value views of the rows, in the order they are built; lockedText is the notice shown only
	 * when totalization is locked.
	 */
	private final TextView minimumValue, categoriesValue, amountValue, balanceValue, pendingValue, lockedText;
	private OnTableReservationStatusPopupListener listener;

	public TableReservationStatusPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setPadding(padding, padding, padding, padding);
		setClickable(true);

		addView(createText(MsgCloud.getMessage("TableStatus"), 26, Gravity.START));
		minimumValue = addRow(MsgCloud.getMessage("MinimumAmount"));
		categoriesValue = addRow(MsgCloud.getMessage("AmountForMinimum"));
		amountValue = addRow(MsgCloud.getMessage("Total"));
		balanceValue = addRow(MsgCloud.getMessage("Balance"));
		pendingValue = addRow(MsgCloud.getMessage("Pending"));
		lockedText = createText(MsgCloud.getMessage("TotalizationLocked"), 18, Gravity.START);
		lockedText.setTextColor(0xFFE38B2F);
		addView(lockedText);

		TextView collectButton = createText(MsgCloud.getMessage("Collect"), 22, Gravity.CENTER);
		collectButton.setBackgroundColor(0xFF4A86C5);
		// The popup is hidden before the listener is told, so the listener finds it closed.
		collectButton.setOnClickListener(v -> {
			hide();
			if (listener != null)
				listener.onCollectButtonClick();
		});
		LinearLayout.LayoutParams collectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		collectParams.topMargin = padding;
		addView(collectButton, collectParams);

		TextView closeButton = createText(MsgCloud.getMessage("Close"), 22, Gravity.CENTER);
		closeButton.setBackgroundColor(0xFF70A965);
		closeButton.setOnClickListener(v -> {
			hide();
			if (listener != null)
				listener.onTableReservationStatusClosed();
		});
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		closeParams.topMargin = padding;
		addView(closeButton, closeParams);
		setVisibility(View.INVISIBLE);
	}

	/**
	 * The size is in reference units and scaled to pixels; vertical centring is always added to
	 * the given gravity.
	 */
	private TextView createText(String text, int size, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(gravity | Gravity.CENTER_VERTICAL);
		return view;
	}

	/**
	 * The caption takes the free width (weight 1) and the value sits at the right edge. Each row
	 * is as wide as the popup minus both paddings, for example 480 − 30 = 450 units off mobile;
	 * the value view is returned for setData.
	 */
	private TextView addRow(String caption) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.addView(createText(caption, 22, Gravity.START), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(46), 1));
		TextView value = createText("", 22, Gravity.END);
		row.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(46)));
		addView(row, new LinearLayout.LayoutParams(popupWidth - 2 * padding, ViewGroup.LayoutParams.WRAP_CONTENT));
		return value;
	}

	public void setOnTableReservationStatusPopupListener(OnTableReservationStatusPopupListener listener) {
		this.listener = listener;
	}

	public void setData(BigDecimal minAmount, BigDecimal amountForCategories, BigDecimal amount, BigDecimal balance, Currency currency, boolean isTotalizationLocked) {
		// Null amounts are shown and counted as zero.
		minAmount = minAmount == null ? BigDecimal.ZERO : minAmount;
		amount = amount == null ? BigDecimal.ZERO : amount;
		balance = balance == null ? BigDecimal.ZERO : balance;
		minimumValue.setText(format(minAmount, currency));
		// The amount that counts for the minimum is only shown; it takes no part in the pending
		// amount.
		categoriesValue.setText(format(amountForCategories == null ? BigDecimal.ZERO : amountForCategories, currency));
		amountValue.setText(format(amount, currency));
		balanceValue.setText(format(balance, currency));
		// Pending is the larger of minimum and sale, less the balance: minimum 100, sale 60 and
		// balance 30 give 70; a sale of 120 gives 90. Nothing stops a negative result, so minimum
		// 50, sale 40 and balance 80 show −30.
		pendingValue.setText(format((minAmount.compareTo(amount) <= 0 ? amount : minAmount).subtract(balance), currency));
		lockedText.setVisibility(isTotalizationLocked ? VISIBLE : GONE);
	}

	private String format(BigDecimal value, Currency currency) {
		// Without a currency the value is shown with two decimals.
		return currency == null ? DecimalUtils.getAmountAsString(value, 2) : DecimalUtils.getAmountAsString(value, currency);
	}

	public void show() {
		// Sized and placed only under a RelativeLayout: centred across the screen, 120 units from
		// the top, and the left margin is kept at 0 or more when the screen is narrower than the
		// popup.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(120), 0, 0);
			setLayoutParams(params);
		}
		setVisibility(View.VISIBLE);
		// Brings the popup over its siblings.
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
