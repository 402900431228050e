/*
 * Single-selection scrolling list of DepositItems drawn by an inner template, with the units and
 * product name at the left and the amount at the right. The activity hands it a new list after
 * each change and reads the touched line back through getSelectedDeposit to open its delete popup.
 */
package icg.android.productDepositSelection.receipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The deposits chosen, one a line: units (negative when given back), name and amount. Touching a
 * line selects it and reports it.
 */
public class ProductDepositReceipt extends ScrollListBox {

	private final LineTemplate template = new LineTemplate();
	/**
	 * Decimals of the amount; it stays 2 unless setDecimalCount is called, as the activity does
	 * when a default currency is set.
	 */
	private int decimalCount = 2;

	public ProductDepositReceipt(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMultiSelection = false;
		setItemTemplate(template);
		// The width matches the template's line width; the height matches the bottom area the
		// activity leaves for the receipt.
		setSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 430 : 700), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 400));
	}

	public void setOnLineSelectedListener(OnItemSelectedListener listener) {
		setOnItemSelectedListener(listener);
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	public void setDataSource(List<DepositItem> items) {
		setItemsSource(items);
	}

	public DepositItem getSelectedDeposit() {
		Object item = getSelectedItem();
		// Null when nothing is selected or when the selected item is not a DepositItem.
		return item instanceof DepositItem ? (DepositItem) item : null;
	}

	private class LineTemplate extends ListBoxItemTemplate {

		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Paint backgroundPaint = new Paint();

		LineTemplate() {
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 430 : 700);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 34 : 50);
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			// Items of any other type leave the line blank.
			if (!(item instanceof DepositItem))
				return;
			DepositItem deposit = (DepositItem) item;
			int width = getWidth();
			int height = getHeight();
			// Selected or pressed lines get a light green background; the rest are white.
			backgroundPaint.setColor(selected || pressed ? 0xFFD7E5BE : Color.WHITE);
			canvas.drawRect(0, 0, width, height, backgroundPaint);
			int baseline = (height + (int) textPaint.getTextSize()) / 2 - ScreenHelper.getScaled(3);
			int margin = ScreenHelper.getScaled(8);
			// Units are read from the product on every draw, so the line shows the product's
			// current selected units.
			double units = deposit.product.getSelectedUnits();
			// Returns, which have negative units, are drawn in red.
			textPaint.setColor(units < 0 ? 0xFFC0392B : 0xFF333333);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The pattern "0.###" prints up to three decimals without trailing zeros: 2.0 shows as
			// 2 and -1.5 as -1.5.
			String text = new DecimalFormat("0.###").format(units) + "  " + deposit.product.getName();
			// The name is ellipsized to leave both margins plus 100 scaled pixels for the amount.
			CharSequence shown = TextUtils.ellipsize(text, textPaint, width - margin * 2 - ScreenHelper.getScaled(100), TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), margin, baseline, textPaint);
			// A missing price counts as zero, so that line's amount reads as zero.
			BigDecimal price = deposit.priceAmount == null ? BigDecimal.ZERO : deposit.priceAmount;
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// The amount is price times units, so returns show negative amounts: a price of 0.50
			// with -3 units gives -1.5 before formatting.
			canvas.drawText(DecimalUtils.getAmountAsString(price.multiply(BigDecimal.valueOf(units)), decimalCount), width - margin, baseline, textPaint);
		}
	}
}
