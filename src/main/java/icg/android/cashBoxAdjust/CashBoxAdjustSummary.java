/*
 * Rebuilds a table from scratch on each setCashControls call: a grey header row, then one row per
 * control in list order, each split into four equal cells. Whether a row shows its count and
 * difference depends only on the set of declared currency ids passed in. Amount formatting comes
 * from the declaration frame.
 */
package icg.android.cashBoxAdjust;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCashControl;

import java.util.List;
import java.util.Set;

/**
 * The adjustment of every currency of the drawer, one row each: the currency, the cash expected,
 * the cash counted and the difference the adjustment moves in (positive) or out (negative).
 * Currencies not counted yet show no count.
 */
public class CashBoxAdjustSummary extends LinearLayout {

	public CashBoxAdjustSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFFFFFFF);
	}

	public void setCashControls(List<ZCashControl> controls, Set<Integer> declaredCurrencies) {
		// Old rows are dropped first, so repeated refreshes never stack duplicate rows; an empty
		// list leaves only the header.
		removeAllViews();
		addRow(MsgCloud.getMessage("Currency"), MsgCloud.getMessage("ExpectedAmount"), MsgCloud.getMessage("DeclaredAmount"),
				MsgCloud.getMessage("Difference"), 0xFF777777);
		for (ZCashControl control : controls) {
			boolean declared = declaredCurrencies.contains(control.currencyId);
			// A control without a currency gets an empty currency cell, but its amounts still
			// print with two decimals.
			addRow(control.currency == null ? "" : control.currency.getInitials(),
					CashBoxAdjustDeclarationFrame.format(control, control.getTotal()),
					declared ? CashBoxAdjustDeclarationFrame.format(control, control.getDeclaredTotal()) : "",
					declared ? CashBoxAdjustDeclarationFrame.format(control, control.getMismatchAmount()) : "",
					0xFF333333);
		}
	}

	/**
	 * Four cells of width 0 and weight 1 each take a quarter of the row; the currency is
	 * left-aligned and the three amounts right-aligned.
	 */
	private void addRow(String currency, String expected, String declared, String difference, int color) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.addView(cell(currency, color, Gravity.START), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		row.addView(cell(expected, color, Gravity.END), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		row.addView(cell(declared, color, Gravity.END), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		row.addView(cell(difference, color, Gravity.END), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Condensed font at 22 scaled units, with 6 scaled units of side padding and 8 above and
	 * below.
	 */
	private TextView cell(String text, int color, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		view.setGravity(gravity);
		view.setPadding(ScreenHelper.getScaled(6), ScreenHelper.getScaled(8), ScreenHelper.getScaled(6), ScreenHelper.getScaled(8));
		return view;
	}
}
