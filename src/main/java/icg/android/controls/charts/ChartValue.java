package icg.android.controls.charts;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * One value of a chart serie: its caption, its amount and, for comparative and goal charts, a
 * second amount. The bar heights are worked out by the serie for the space the chart has.
 */
public class ChartValue {
	private final String caption;
	private final double value;
	private final double value2;
	private final int decimalCount;
	private int color = 0;
	private int color2 = 0;
	private int valueHeight = 0;
	private int value2Height = 0;
	private boolean isSelected = false;
	ChartSerie serie;

	public ChartValue(String caption, double value, int decimalCount) {
		this(caption, value, 0, decimalCount);
	}

	public ChartValue(String caption, double value, double value2, int decimalCount) {
		this.caption = caption == null ? "" : caption;
		this.value = value;
		this.value2 = value2;
		this.decimalCount = Math.max(0, decimalCount);
	}

	public String getCaption() {
		return caption;
	}

	public double getValue() {
		return value;
	}

	public double getValue2() {
		return value2;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	/** A line colour, or for bar charts the nine-patch drawable of the bar (0 for the default). */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getValueHeight() {
		return valueHeight;
	}

	public int getValue2Height() {
		return value2Height;
	}

	void setHeights(int valueHeight, int value2Height) {
		this.valueHeight = valueHeight;
		this.value2Height = value2Height;
	}

	public boolean isSelected() {
		return isSelected;
	}

	void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	private String format(double amount) {
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimalCount > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalCount; i++)
				pattern.append('0');
		}
		return new DecimalFormat(pattern.toString()).format(BigDecimal.valueOf(amount).setScale(decimalCount, RoundingMode.HALF_UP));
	}

	/** The value as an amount with its decimals. */
	public String getValueAsImport() {
		return format(value);
	}

	public String getValue2AsImport() {
		return format(value2);
	}

	/** Change from the first value to the second one, as a signed whole percentage. */
	public String getAugmentPercentage() {
		if (value == 0)
			return "";
		long percentage = Math.round((value2 - value) * 100 / Math.abs(value));
		return (percentage > 0 ? "+" : "") + percentage + "%";
	}

	/** A long press on the value: the chart reports it to its listener. */
	public void showActions() {
		if (serie != null && serie.chart != null)
			serie.chart.sendValueClick(serie.indexOf(this), this);
	}
}
