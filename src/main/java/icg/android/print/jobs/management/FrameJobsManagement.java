/*
 * Shows a list of print jobs as rows built in code and keeps at most one selected job. setJobs
 * replaces the list, drops a selection that is no longer in it, redraws every row and reports the
 * selection to the listener. A row click toggles the selection, redraws and reports again. Printer
 * names are looked up in the configuration's kitchen printers; until setConfiguration is called,
 * every row shows the generic name.
 */
package icg.android.print.jobs.management;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.print.PrintJob;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The queue of print jobs waiting for their printer: one row per job with its printer, address
 * and time. Touching a row selects it (touching it again unselects it).
 */
public class FrameJobsManagement extends RelativeLayout {

	/**
	 * Called after every setJobs and every row click with the selected job or null, even when a
	 * reload left the selection unchanged.
	 */
	public interface OnJobSelectionListener {
		void onJobSelectionChanged(PrintJob selectedJob);
	}

	private final LinearLayout rows;
	private final TextView emptyText;
	private final List<PrintJob> jobs = new ArrayList<>();
	/**
	 * Rows compare against it by reference, so only that exact object in jobs is highlighted.
	 */
	private PrintJob selectedJob;
	private OnJobSelectionListener listener;
	private IConfiguration configuration;
	/**
	 * Short date and medium time in the device's default locale.
	 */
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

	public FrameJobsManagement(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);

		ScrollView scroll = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int margin = ScreenHelper.getScaled(30);
		// Keeps 30 scaled pixels on every side, plus the main menu's height at the top.
		scrollParams.setMargins(margin, MainMenu.MENU_HEIGHT + margin, margin, margin);
		addView(scroll, scrollParams);

		emptyText = new TextView(context);
		emptyText.setText(MsgCloud.getMessage("NoData"));
		emptyText.setTextColor(0xFF777777);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(emptyText, emptyParams);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setOnJobSelectionListener(OnJobSelectionListener listener) {
		this.listener = listener;
	}

	public PrintJob getSelectedJob() {
		return selectedJob;
	}

	/**
	 * Returns the frame's own list, not a copy: the next setJobs clears and refills it, so a
	 * caller that keeps it across a reload must copy it.
	 */
	public List<PrintJob> getJobs() {
		return jobs;
	}

	public void setJobs(List<PrintJob> newJobs) {
		jobs.clear();
		if (newJobs != null)
			jobs.addAll(newJobs);
		// The selection survives a reload only when jobs.contains finds it, which uses PrintJob's
		// equals; otherwise it is cleared before the rows are drawn.
		if (selectedJob != null && !jobs.contains(selectedJob))
			selectedJob = null;
		rebuild();
		if (listener != null)
			listener.onJobSelectionChanged(selectedJob);
	}

	private void rebuild() {
		rows.removeAllViews();
		// Every call throws away all row views and builds new ones, so the highlight and the click
		// handlers always match jobs and selectedJob.
		emptyText.setVisibility(jobs.isEmpty() ? VISIBLE : GONE);
		for (PrintJob job : jobs)
			rows.addView(buildRow(job));
	}

	private LinearLayout buildRow(PrintJob job) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ScreenHelper.getScaled(16);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(job == selectedJob ? 0xFF3C8DD0 : Color.WHITE);
		int textColor = job == selectedJob ? Color.WHITE : 0xFF333333;

		// Cells share the row width by weight, with a zero base width: 2, 1.5, 1.5 and 0.7 out of
		// 5.7. The printer name gets about 35% of the width and the size about 12%.
		row.addView(cell(printerName(job), textColor, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
		row.addView(cell(job.printerIp == null ? "" : job.printerIp, textColor, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
		row.addView(cell(job.jobTime == null ? "" : dateFormat.format(job.jobTime), textColor, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
		// Size of the raw data in bytes; for example, 1024 bytes shows as "1024 b". The cell is
		// empty when there is no data.
		row.addView(cell(job.rawData == null ? "" : job.rawData.length + " b", textColor, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));

		row.setOnClickListener(v -> {
			// Touching the selected row clears the selection; touching any other row moves the
			// selection there.
			selectedJob = selectedJob == job ? null : job;
			rebuild();
			if (listener != null)
				listener.onJobSelectionChanged(selectedJob);
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = ScreenHelper.getScaled(4);
		row.setLayoutParams(params);
		return row;
	}

	private String printerName(PrintJob job) {
		if (configuration != null) {
			// Looks up the kitchen printer with the job's printerId. A missing printer, or one
			// with an empty name, falls back to the translated "Printer" message followed by the
			// id; for id 3 that is the message plus " 3".
			PrinterDevice printer = configuration.getKitchenPrinter(job.printerId);
			if (printer != null && printer.getName() != null && !printer.getName().isEmpty())
				return printer.getName();
		}
		return MsgCloud.getMessage("Printer") + " " + job.printerId;
	}

	private TextView cell(String text, int color, boolean bold) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		view.setSingleLine(true);
		if (bold)
			view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		return view;
	}
}
