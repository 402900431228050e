package icg.android.controls.charts;

import java.util.ArrayList;
import java.util.List;

/** The values of a chart, in drawing order. */
public class ChartSerie extends ArrayList<ChartValue> {
	final ChartBase chart;
	private String name = "";
	private int color = 0;

	public ChartSerie(ChartBase chart) {
		this.chart = chart;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public ChartValue addValue(String caption, double value, int decimalCount) {
		ChartValue chartValue = new ChartValue(caption, value, decimalCount);
		chartValue.setColor(color);
		chartValue.serie = this;
		add(chartValue);
		return chartValue;
	}

	/** A pair of values, shown side by side by the comparative charts. */
	public ChartValue addValue(String caption, double value, double value2, int decimalCount) {
		ChartValue chartValue = new ChartValue(caption, value, value2, decimalCount);
		chartValue.setColor(color);
		chartValue.serie = this;
		add(chartValue);
		return chartValue;
	}

	/** A value with its goal: the goal is the second value. */
	public ChartValue addPrevisionValues(String caption, double prevision, double value, int decimalCount) {
		return addValue(caption, value, prevision, decimalCount);
	}

	public double getMaxValue() {
		double max = 0;
		for (ChartValue value : this)
			max = Math.max(max, Math.max(value.getValue(), value.getValue2()));
		return max;
	}

	public static double getMaxValue(List<ChartSerie> series) {
		double max = 0;
		for (ChartSerie serie : series)
			max = Math.max(max, serie.getMaxValue());
		return max;
	}

	/** Bar heights for the available height, the highest value of this serie taking all of it. */
	public void calculateBarHeights(int availableHeight) {
		calculateBarHeights(availableHeight, getMaxValue());
	}

	/** Bar heights for the available height, maxValue taking all of it. Negative values get 0. */
	public void calculateBarHeights(int availableHeight, double maxValue) {
		for (ChartValue value : this) {
			if (maxValue <= 0) {
				value.setHeights(0, 0);
			} else {
				int height = (int) Math.max(0, value.getValue() * availableHeight / maxValue);
				int height2 = (int) Math.max(0, value.getValue2() * availableHeight / maxValue);
				value.setHeights(height, height2);
			}
		}
	}

	public void selectValue(ChartValue selected) {
		for (ChartValue value : this)
			value.setSelected(value == selected);
		if (chart != null)
			chart.invalidate();
	}

	/** Position of the selected value, -1 when none is selected. */
	public int getSelectedValuePosition() {
		for (int i = 0; i < size(); i++) {
			if (get(i).isSelected())
				return i;
		}
		return -1;
	}
}
