/*
 * Hosts a CashCountViewer that fills the frame and hands it each report. The viewer is initialized
 * only once, on the first showReportView call that finds an activity, using the activity's
 * configuration and the loyalty and product sales flags. Flags set after that point no longer
 * reach the viewer.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.cashcount.ICashCountActivity;
import icg.android.cashcount.cashCountViewer.CashCountViewer;
import icg.tpv.entities.cashCount.ZReport;

/**
 * The report of a cash count, as it prints, in a scrolling viewer. The loyalty and product sales
 * sections are shown as the user's permissions allow.
 */
public class ReportFrame extends RelativeLayout {

	private final CashCountViewer viewer;
	private ICashCountActivity activity;
	private boolean showLoyaltySummary = false;
	private boolean showProductSales = false;
	private boolean isInitialized = false;

	public ReportFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewer = new CashCountViewer(context, null);
		addView(viewer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setActivity(ICashCountActivity activity) {
		this.activity = activity;
	}

	public void setShowLoyaltySummary(boolean show) {
		showLoyaltySummary = show;
	}

	public void setShowProductSales(boolean show) {
		showProductSales = show;
	}

	public void showReportView(ZReport report) {
		if (!isInitialized && activity != null) {
			viewer.initialize(getContext(), activity.getConfiguration(), showLoyaltySummary, showProductSales, true);
			isInitialized = true;
		}
		// Without an activity the viewer is never initialized and the report is not shown; a later
		// call made after setActivity does show it.
		if (isInitialized)
			viewer.setData(report);
	}
}
