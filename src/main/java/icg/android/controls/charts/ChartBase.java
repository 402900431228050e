package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: the series, the width each value takes and the options the charts share.
 * ERP charts keep the graphic they show; a long press on one of their values reports it.
 */
public class ChartBase extends View {
	public final List<ChartSerie> series = new ArrayList<>();
	public int itemWidth = ScreenHelper.getScaled(60);
	public int itemsPerPage = 0;
	protected int blockSize = 7;
	protected int startMargin = 0;
	protected boolean showTips = false;

	private Graphic erpGraphic;
	private OnChartClickListener chartClickListener;

	public ChartBase(Context context) {
		super(context);
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
		invalidate();
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
		invalidate();
	}

	public void setStartMargin(int startMargin) {
		this.startMargin = startMargin;
		invalidate();
	}

	public void showTips(boolean show) {
		this.showTips = show;
		invalidate();
	}

	public ChartSerie addSerie() {
		ChartSerie serie = new ChartSerie(this);
		series.add(serie);
		return serie;
	}

	public void clear() {
		series.clear();
		invalidate();
	}

	public Graphic getERPGraphic() {
		return erpGraphic;
	}

	public void setERPGraphic(Graphic erpGraphic) {
		this.erpGraphic = erpGraphic;
	}

	public void setOnChartClickListener(OnChartClickListener listener) {
		this.chartClickListener = listener;
	}

	protected void sendValueClick(int index, ChartValue value) {
		if (chartClickListener != null)
			chartClickListener.onChartValueClick(index, value);
	}

	/**
	 * Draws the chart from startX; a topPadding of -1 anchors it to the bottom of the given
	 * height. Charts that can be drawn inside others override it.
	 */
	public void onDraw(Canvas canvas, int startX, int topPadding, int height, boolean isSelected) {
		canvas.save();
		canvas.translate(startX, Math.max(0, topPadding));
		onDraw(canvas);
		canvas.restore();
	}
}
