/*
 * Collects the inputs for one cloud report: a spinner of report names and two tappable dates. Each
 * date is backed by its own Calendar, which a DatePickerDialog edits in place. setReports fills
 * the spinner and a parallel list of name/id pairs, so a spinner position indexes its pair. The
 * Show button reads the selected position, widens the from day to its first millisecond and the to
 * day to its last, and passes the id, name and both dates to the listener.
 */
package icg.android.reports.genericReport;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.KeyValuePair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The filters of a generic report: which report (from the reports the cloud offers) and the
 * dates from and to. "Show" asks the listener for the report.
 */
public class GenericFilterPanel extends LinearLayout {

	public interface OnGenericFilterListener {
		void onShowReport(int reportId, String reportName, Date from, Date to);
	}

	private final Spinner reportSpinner;
	private final TextView fromView;
	private final TextView toView;
	/**
	 * Both Calendars start at the current moment. Picking a day keeps that time of day, which
	 * startOfDay and endOfDay discard when sending.
	 */
	private final Calendar from = Calendar.getInstance();
	private final Calendar to = Calendar.getInstance();
	/**
	 * Kept in the same order as the spinner's names and refilled only by setReports, so that
	 * positions stay aligned.
	 */
	private final List<KeyValuePair<Integer>> reports = new ArrayList<>();
	private OnGenericFilterListener listener;

	public GenericFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF4F4F4);
		int padding = ScreenHelper.getScaled(25);
		setPadding(padding, padding, padding, padding);

		addView(label(MsgCloud.getMessage("Report")));
		reportSpinner = new Spinner(context);
		addView(reportSpinner);

		addView(label(MsgCloud.getMessage("From")));
		// dateText captures the Calendar it is given, so each picker writes straight into from or
		// to.
		fromView = dateText(from);
		addView(fromView);

		addView(label(MsgCloud.getMessage("To")));
		toView = dateText(to);
		addView(toView);

		Button show = new Button(context);
		show.setText(MsgCloud.getMessage("Show"));
		show.setAllCaps(false);
		// The click does nothing until setReports has supplied reports and a listener is set; see
		// sendShow.
		show.setOnClickListener(v -> sendShow());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(30);
		addView(show, params);

		reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// This must run after both date views are assigned, since it writes both texts; the picker
		// callbacks call it again later.
		refreshDates();
	}

	private TextView label(String text) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(0xFF585858);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		label.setPadding(0, ScreenHelper.getScaled(18), 0, ScreenHelper.getScaled(4));
		return label;
	}

	private TextView dateText(Calendar calendar) {
		TextView text = new TextView(getContext());
		text.setTextColor(0xFF333333);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		text.setPadding(0, ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
		// The dialog opens on the Calendar's current day and writes the picked year, month and day
		// back into that same Calendar.
		text.setOnClickListener(v -> new DatePickerDialog(getContext(), (picker, year, month, day) -> {
			calendar.set(year, month, day);
			// Both texts are redrawn, whichever date changed.
			refreshDates();
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
		return text;
	}

	private void refreshDates() {
		// Uses the medium style, which is shorter than the long date of the daily voucher panel.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		fromView.setText(format.format(from.getTime()));
		toView.setText(format.format(to.getTime()));
	}

	public void setOnGenericFilterListener(OnGenericFilterListener listener) {
		this.listener = listener;
	}

	/** The reports offered: key is the name, value the id. */
	public void setReports(List<KeyValuePair<Integer>> reportList) {
		reports.clear();
		// A null list leaves the spinner empty.
		if (reportList != null)
			reports.addAll(reportList);
		List<String> names = new ArrayList<>();
		for (KeyValuePair<Integer> report : reports)
			names.add(report.key);
		// A new adapter is created on each call and replaces the old names entirely.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reportSpinner.setAdapter(adapter);
	}

	/** Start of the first day and end of the last one. */
	private Date startOfDay(Calendar calendar) {
		// The Calendar is cloned so the shown one keeps its time. For example, a from of 3 March
		// 14:25 is sent as 3 March 00:00:00.000.
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private Date endOfDay(Calendar calendar) {
		// A to of 5 March becomes 5 March 23:59:59.999, so the whole last day falls inside the
		// range.
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}

	private void sendShow() {
		int position = reportSpinner.getSelectedItemPosition();
		// getSelectedItemPosition() is -1 for an empty spinner, and the size check keeps
		// reports.get in range.
		if (listener == null || position < 0 || position >= reports.size())
			return;
		KeyValuePair<Integer> report = reports.get(position);
		// A null id is sent as 0, and the two dates go out in the order they were picked.
		listener.onShowReport(report.value == null ? 0 : report.value, report.key, startOfDay(from), endOfDay(to));
	}

	/** Places the panel in its parent RelativeLayout. */
	public void setBounds(int left, int top, int width, int height) {
		// Width and height become fixed sizes, and left and top become margins within the parent.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}
}
