package icg.android.erp.graphics;

/**
 * Told when a chart legend is tapped to show or hide its series.
 */
public interface LegendVisibilityListener {

	/**
	 * position is the legend's series index.
	 */
	void onLegendVisibilityChanged(int position, boolean visible);
}
