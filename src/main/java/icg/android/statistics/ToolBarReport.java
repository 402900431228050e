/*
 * Builds every child view in code when it is constructed. A column holding the title and the
 * filter summary takes the spare width, then the checks and buttons follow left to right: deleted
 * lines, taxes included, week, month, date, filters. All clicks and check changes go to one
 * listener. setFilters redraws the summary and sets the checks without reporting them. The
 * visibility setters pick the controls each report shows; deleted lines, week and month start
 * hidden.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;

/**
 * The bar above a report: its title (green for sales, blue for other reports, orange for
 * purchases), a summary of the filters applied, and the report's controls: date range, this week,
 * this month, taxes included, deleted lines, and the button that opens the filters screen.
 */
public class ToolBarReport extends LinearLayout {

	/**
	 * What the toolbar's controls ask of the report.
	 */
	public interface OnToolBarReportListener {
		void onDateSelectorClick();

		void onWeekClick();

		void onMonthClick();

		void onFilterClick();

		/**
		 * Called only for changes the user makes, not while setFilters applies values.
		 */
		void onTaxesIncludedChanged(boolean isTaxIncluded);

		/**
		 * Like the taxes callback, this one is suppressed while setFilters sets the check.
		 */
		void onNewDeletedLinesChanged(boolean showDeletedLines);
	}

	/**
	 * ARGB values with full alpha. GREEN is the starting title color, and no method here sets it
	 * back after setTitleBlue or setTitleOrange.
	 */
	private static final int GREEN = 0xFF70A965;
	private static final int BLUE = 0xFF4A7EB8;
	private static final int ORANGE = 0xFFE08A3C;

	private final TextView title;
	private final TextView filtersSummary;
	private final TextView dateSelector;
	private final TextView weekButton;
	private final TextView monthButton;
	private final TextView filterButton;
	private final CheckBox taxesIncludedCheck;
	private final CheckBox newDeletedLinesCheck;
	private OnToolBarReportListener listener;
	/**
	 * True only while setFilters sets the two checks, so their change listeners skip reporting
	 * those programmatic changes.
	 */
	private boolean isSettingValues;

	public ToolBarReport(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);

		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(LinearLayout.VERTICAL);
		// Zero width with weight 1 lets this column take whatever width the controls added after
		// it leave over. The long title and summary are cut with an ellipsis.
		addView(titles, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		title = new TextView(context);
		title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		title.setTextColor(GREEN);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		titles.addView(title);

		filtersSummary = new TextView(context);
		filtersSummary.setTypeface(CustomTypeFace.getSegoeTypeface());
		filtersSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(19));
		filtersSummary.setTextColor(0xFF777777);
		filtersSummary.setSingleLine(true);
		filtersSummary.setEllipsize(TextUtils.TruncateAt.END);
		titles.addView(filtersSummary);

		// Children are added left to right in the order they are created, so this check sits next
		// to the titles and the filters button ends up rightmost.
		newDeletedLinesCheck = addCheck(MsgCloud.getMessage("DeletedLines"));
		newDeletedLinesCheck.setOnCheckedChangeListener((v, checked) -> {
			if (!isSettingValues && listener != null)
				listener.onNewDeletedLinesChanged(checked);
		});
		// Hidden until setNewDeletedLinesCheckVisible(true) is called.
		newDeletedLinesCheck.setVisibility(View.GONE);

		taxesIncludedCheck = addCheck(MsgCloud.getMessage("TaxesIncluded"));
		// Checked before its listener is attached, so this starting state is never reported.
		taxesIncludedCheck.setChecked(true);
		taxesIncludedCheck.setOnCheckedChangeListener((v, checked) -> {
			if (!isSettingValues && listener != null)
				listener.onTaxesIncludedChanged(checked);
		});

		weekButton = addButton(MsgCloud.getMessage("Week"));
		weekButton.setOnClickListener(v -> {
			// Each click handler tests for a listener, so clicks made before
			// setOnToolBarReportListener are dropped.
			if (listener != null)
				listener.onWeekClick();
		});
		// Week and month stay hidden until a report turns them on.
		weekButton.setVisibility(View.GONE);

		monthButton = addButton(MsgCloud.getMessage("Month"));
		monthButton.setOnClickListener(v -> {
			if (listener != null)
				listener.onMonthClick();
		});
		monthButton.setVisibility(View.GONE);

		dateSelector = addButton(MsgCloud.getMessage("Date"));
		dateSelector.setOnClickListener(v -> {
			if (listener != null)
				listener.onDateSelectorClick();
		});

		filterButton = addButton(MsgCloud.getMessage("Filters"));
		filterButton.setOnClickListener(v -> {
			if (listener != null)
				listener.onFilterClick();
		});
	}

	/**
	 * Shared by both checks: each one is appended as a wrap-content child with a scaled left
	 * margin of 10.
	 */
	private CheckBox addCheck(String caption) {
		CheckBox check = new CheckBox(getContext());
		check.setText(caption);
		check.setTextColor(0xFF555555);
		check.setTypeface(CustomTypeFace.getSegoeTypeface());
		check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenHelper.getScaled(10);
		addView(check, params);
		return check;
	}

	private TextView addButton(String caption) {
		TextView button = new TextView(getContext());
		button.setText(caption);
		button.setTextColor(Color.WHITE);
		button.setTypeface(CustomTypeFace.getSegoeTypeface());
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		button.setGravity(Gravity.CENTER);
		button.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF888888);
		background.setCornerRadius(ScreenHelper.getScaled(4));
		button.setBackground(background);
		// Buttons have a fixed scaled height of 45 and a width that follows their caption. Their
		// rounded gray background is built here rather than taken from a style.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(45));
		params.leftMargin = ScreenHelper.getScaled(10);
		addView(button, params);
		return button;
	}

	public void setOnToolBarReportListener(OnToolBarReportListener listener) {
		this.listener = listener;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleBlue() {
		title.setTextColor(BLUE);
	}

	public void setTitleOrange() {
		title.setTextColor(ORANGE);
	}

	public void setDateSelectorVisible(boolean visible) {
		dateSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setWeekButtonVisible(boolean visible) {
		weekButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setMonthButtonVisible(boolean visible) {
		monthButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setFilterButtonVisible(boolean visible) {
		filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTaxesIncludedCheckVisible(boolean visible) {
		taxesIncludedCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNewDeletedLinesCheckVisible(boolean visible) {
		newDeletedLinesCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the filters applied (each non-empty one's value) and sets the checks from them.
	 */
	public void setFilters(ReportFilters filters) {
		StringBuilder summary = new StringBuilder();
		// With null filters, the summary becomes empty and both checks keep their current state.
		if (filters != null) {
			for (StatisticsFilter filter : filters) {
				// Skips null filters, filters flagged empty, and filters whose value string is
				// null or empty. For values "Shop 1" and "Cash", the summary reads "Shop 1
				// Cash", joined by three spaces.
				if (filter == null || filter.isEmpty)
					continue;
				String value = filter.getValueAsString();
				if (value == null || value.isEmpty())
					continue;
				if (summary.length() > 0)
					summary.append("   ");
				summary.append(value);
			}
			// The flag brackets the two setChecked calls, so the listener hears nothing about
			// them.
			isSettingValues = true;
			taxesIncludedCheck.setChecked(filters.isTaxIncluded);
			// Only reportDataView equal to 1 checks the deleted-lines box; any other value
			// unchecks it.
			newDeletedLinesCheck.setChecked(filters.reportDataView == 1);
			isSettingValues = false;
		}
		// Always replaces the previous summary, even with an empty one.
		filtersSummary.setText(summary.toString());
	}
}
