package icg.android.controls.charts;

/** Touches on the legend items of a ChartAxis; index is the serie of the item. */
public interface OnlegendClick {
	void onLegendItemClick(int index);

	void onLegentItemLongClick(int index);
}
