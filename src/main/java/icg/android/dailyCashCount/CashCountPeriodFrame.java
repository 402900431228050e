package icg.android.dailyCashCount;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * A period of the fiscal cash counts (a day, a month or a year) as the cloud keeps it: the arrows
 * step to the period before or after; the period shows its sales, returns, cash payments and
 * total, the taxes, and whether its cash count is registered (with its signature).
 */
abstract class CashCountPeriodFrame extends LinearLayout {

	/** What the cloud holds of a period: its data and the signature of its registered count. */
	static class PeriodData {
		CashCountData data;
		String signature;
	}

	private static final DecimalFormat AMOUNT = new DecimalFormat("#,##0.00");

	private DailyCashCountActivity activity;
	private final TextView periodView;
	private final LinearLayout valuesLayout;

	CashCountPeriodFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(30);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFF4F4F4);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView previous = createText("<", 40, 0xFF70A965);
		previous.setOnClickListener(v -> step(-1));
		header.addView(previous, new LinearLayout.LayoutParams(ScreenHelper.getScaled(80), ViewGroup.LayoutParams.WRAP_CONTENT));
		periodView = createText("", 34, 0xFF333333);
		header.addView(periodView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView next = createText(">", 40, 0xFF70A965);
		next.setOnClickListener(v -> step(1));
		header.addView(next, new LinearLayout.LayoutParams(ScreenHelper.getScaled(80), ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		valuesLayout = new LinearLayout(context);
		valuesLayout.setOrientation(VERTICAL);
		addView(valuesLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setVisibility(View.GONE);
	}

	private TextView createText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		return view;
	}

	void setActivity(DailyCashCountActivity activity) {
		this.activity = activity;
	}

	/** Shows the frame with the period it is at, loading it. */
	void show() {
		setVisibility(View.VISIBLE);
		refresh();
	}

	void hide() {
		setVisibility(View.GONE);
	}

	private void step(int delta) {
		movePeriod(delta);
		refresh();
	}

	private void refresh() {
		periodView.setText(getPeriodCaption());
		valuesLayout.removeAllViews();
		if (activity != null)
			activity.loadPeriod(this);
	}

	/** The caption of the period shown. */
	abstract String getPeriodCaption();

	/** Moves the period the given number of periods forward (backward when negative). */
	abstract void movePeriod(int delta);

	/** Reads the period from the cloud, on the caller's (worker) thread. */
	abstract PeriodData load(CashCountsRemote remote, int shopId) throws Exception;

	void showPeriod(PeriodData period) {
		valuesLayout.removeAllViews();
		CashCountData data = period.data;
		if (data == null) {
			addRow(MsgCloud.getMessage("NoData"), "");
			return;
		}
		addRow(MsgCloud.getMessage("Sales"), format(data.salesAmount));
		addRow(MsgCloud.getMessage("Returns"), format(data.returnTotal));
		addRow(MsgCloud.getMessage("Cash"), format(data.cashPaymentTotal));
		addRow(MsgCloud.getMessage("Total"), format(data.amount));
		for (DailyCashCountTax tax : data.getTaxes())
			addRow((tax.name == null ? "" : tax.name) + " " + tax.percentage + " %", format(tax.baseAmount) + "  /  " + format(tax.quote));
		boolean registered = period.signature != null;
		addRow(MsgCloud.getMessage(registered ? "Closed" : "Open"), registered ? period.signature : "");
	}

	private void addRow(String caption, String value) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		TextView captionView = createText(caption, 24, 0xFF777777);
		captionView.setGravity(Gravity.START);
		row.addView(captionView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView valueView = createText(value, 24, 0xFF333333);
		valueView.setGravity(Gravity.END);
		row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		valuesLayout.addView(row);
	}

	private static String format(BigDecimal amount) {
		return AMOUNT.format(amount == null ? BigDecimal.ZERO : amount);
	}
}
