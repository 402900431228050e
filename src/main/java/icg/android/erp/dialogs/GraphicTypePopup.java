package icg.android.erp.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Chooses how a chart is drawn: 1 vertical bars, 2 horizontal bars, 3 pie, or 4 to set up its
 * metrics (legends, axes and series types).
 */
public class GraphicTypePopup extends MenuPopup {

	private static final int VERTICAL_BARS = 1;
	private static final int HORIZONTAL_BARS = 2;
	private static final int PIE = 3;
	private static final int METRICS = 4;

	private int graphicId;

	public GraphicTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setCaption(MsgCloud.getMessage("ChartType"));
		setCurrentType(false, false);
		hide();
	}

	public int getGraphicId() { return graphicId; }

	public void setGraphicId(int graphicId) { this.graphicId = graphicId; }

	/**
	 * Marks the type the chart has now.
	 */
	public void setCurrentType(boolean horizontal, boolean pie) {
		clear();
		addSelectableItem(VERTICAL_BARS, MsgCloud.getMessage("VerticalBars"), null, !horizontal && !pie);
		addSelectableItem(HORIZONTAL_BARS, MsgCloud.getMessage("HorizontalBars"), null, horizontal);
		addSelectableItem(PIE, MsgCloud.getMessage("PieChart"), null, pie);
		addItem(METRICS, MsgCloud.getMessage("Metrics"), null);
		invalidate();
	}

	/**
	 * The chart type name of an item; empty for the metrics item.
	 */
	public String getGraphicTypeById(int id) {
		switch (id) {
			case HORIZONTAL_BARS: return "multiBarHorizontalChart";
			case PIE: return "pieChart";
			case METRICS: return "";
			default: return "multiBarChart";
		}
	}
}
