package icg.android.stockReport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.StockByColor;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a stock grid: the caption of the color column and one column per size (and the
 * total, when asked). It gives the grid its columns: the size of each column id and the widths.
 * A product with one color only has no color column.
 */
public class StockGridHeader extends View {

	private static final int COLOR_COLUMN_WIDTH = 160;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<String> columns = new ArrayList<>();
	private int firstColumnWidth = 0;
	private boolean isProductWithoutStock = false;

	public StockGridHeader(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(0xFF666666);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFAAAAAA);
		linePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** The vertical screen writes bigger. */
	public void setOrientationMode() {
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
	}

	/** The color column is needed only when the product has more than one color (row). */
	public void setFirstColumnDynamicalWidth(List<StockByColor> rows) {
		firstColumnWidth = rows != null && rows.size() > 1 ? ScreenHelper.getScaled(COLOR_COLUMN_WIDTH) : 0;
	}

	/**
	 * The size columns, in order, and a last one with the total when addTotalColumn; returns the
	 * captions of the columns (the column id is the position).
	 */
	public List<String> setSizes(List<String> sizes, boolean addTotalColumn) {
		columns.clear();
		if (sizes != null)
			columns.addAll(sizes);
		if (addTotalColumn)
			columns.add(MsgCloud.getMessage("Total"));
		return new ArrayList<>(columns);
	}

	/** Without stock the header says so instead of the sizes. */
	public void setProductWithoutStock(boolean isProductWithoutStock) {
		this.isProductWithoutStock = isProductWithoutStock;
	}

	/** The caption of the column; null for an id that is no column. */
	public String getSizeByColumnId(int column) {
		return column >= 0 && column < columns.size() ? columns.get(column) : null;
	}

	public int getFirstColumnWidth() {
		return firstColumnWidth;
	}

	/** The width of each size column, the width left by the color column shared out. */
	public int getColumnWidth(int totalWidth) {
		return (totalWidth - firstColumnWidth) / Math.max(1, columns.size());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		if (isProductWithoutStock) {
			canvas.drawText(MsgCloud.getMessage("ProductWithoutStock"), width / 2f, baseline, textPaint);
		} else {
			int columnWidth = getColumnWidth(width);
			for (int i = 0; i < columns.size(); i++) {
				CharSequence caption = TextUtils.ellipsize(columns.get(i), textPaint, columnWidth - ScreenHelper.getScaled(4), TextUtils.TruncateAt.END);
				canvas.drawText(caption, 0, caption.length(), firstColumnWidth + i * columnWidth + columnWidth / 2f, baseline, textPaint);
			}
		}
		canvas.drawLine(0, height - 1, width, height - 1, linePaint);
	}
}
