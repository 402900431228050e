package icg.android.controls.charts;

public interface OnChartClickListener {
	/** A value of the chart was touched; index is its position in the serie. */
	void onChartValueClick(int index, ChartValue value);
}
