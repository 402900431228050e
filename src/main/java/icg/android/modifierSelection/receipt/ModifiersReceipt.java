/*
 * Shows the main product and its chosen modifiers as one flat, scrollable list. setLines walks the
 * product tree depth first into ReceiptLine rows, and LineTemplate draws each row. Two fields
 * shape the highlights: currentItem is the product or group being edited, set by setDataSource,
 * and currentSelectedProduct is the modifier last touched. The touch handler updates
 * currentSelectedProduct and tells the listener. A rebuild keeps the touched modifier selected
 * only while the same object is still in the tree.
 */
package icg.android.modifierSelection.receipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The small receipt of the modifier selection: the main product and, under each of its groups,
 * the modifiers selected, indented by level, with their own groups below them. The product or
 * group being edited is highlighted. Touching a modifier selects it (and reports it with its
 * level); touching a group title reports the group.
 */
public class ModifiersReceipt extends ScrollListBox {

	/**
	 * A single template instance draws every row and reads this receipt's fields directly.
	 */
	private final LineTemplate template = new LineTemplate();
	private OnModifiersReceiptListener listener;
	private ModifierProduct currentSelectedProduct;
	/**
	 * Either a ModifierProduct or a ModifierGroup, compared by identity when drawing and when
	 * deciding which empty groups still show.
	 */
	private Object currentItem;
	private int decimalCount = 2;
	private boolean isPriceVisible = true;

	public ModifiersReceipt(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMultiSelection = false;
		setItemTemplate(template);
		setSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 430 : 700), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 400));
		// Three cases: a group title clears the touched modifier and reports the group. A modifier
		// below the main product that is not already selected becomes selected. Anything else (the
		// main product row, or touching the selected modifier a second time) clears the selection
		// and reports null with level 0, so a second touch turns the selection off.
		setOnItemSelectedListener((sender, position, value) -> {
			ReceiptLine line = (ReceiptLine) value;
			if (line.group != null) {
				currentSelectedProduct = null;
				if (listener != null)
					listener.onGroupSelected(line.group);
			} else if (line.level > 0 && line.product != currentSelectedProduct) {
				currentSelectedProduct = line.product;
				if (listener != null)
					listener.onModifierSelected(line.product, line.level);
			} else {
				clearCurrentSelectedProduct();
				if (listener != null)
					listener.onModifierSelected(null, 0);
			}
		});
	}

	public void setOnModifiersReceiptListener(OnModifiersReceiptListener listener) {
		this.listener = listener;
	}

	/**
	 * No refresh here, so the new count shows on the next draw.
	 */
	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	public void setPriceVisible(boolean isPriceVisible) {
		this.isPriceVisible = isPriceVisible;
		// Redraws the rows so the price column appears or disappears.
		refresh();
	}

	/** Shows the tree of the main product, the product being edited highlighted. */
	public void setDataSource(ModifierProduct mainProduct, ModifierProduct currentProduct) {
		setLines(mainProduct, currentProduct);
	}

	/** Shows the tree of the main product, the group being edited highlighted. */
	public void setDataSource(ModifierProduct mainProduct, ModifierGroup currentGroup) {
		setLines(mainProduct, currentGroup);
	}

	/**
	 * The modifier highlighted by a touch, or null when none is.
	 */
	public ModifierProduct getCurrentSelectedProduct() {
		return currentSelectedProduct;
	}

	public void clearCurrentSelectedProduct() {
		currentSelectedProduct = null;
		refresh();
	}

	/**
	 * currentItem is stored before the walk because addChildren reads it. For example, a main
	 * product with group A selecting M, where M's group B selects N, gives these rows: product
	 * (0), A (1), M (1), B (2), N (2). A group title shares the level of its modifiers.
	 */
	private void setLines(ModifierProduct mainProduct, Object current) {
		currentItem = current;
		List<ReceiptLine> lines = new ArrayList<>();
		if (mainProduct != null) {
			lines.add(new ReceiptLine(mainProduct, null, 0));
			addChildren(lines, mainProduct, 1);
		}
		// Matched by identity. If the touched modifier is no longer among the new rows, the
		// selection is dropped so that a removed modifier cannot stay highlighted.
		ReceiptLine selected = null;
		for (ReceiptLine line : lines)
			if (line.product != null && line.product == currentSelectedProduct)
				selected = line;
		if (selected == null)
			currentSelectedProduct = null;
		setItemsSource(lines);
		if (selected != null)
			selectItem(selected);
	}

	/**
	 * A group with no selected modifiers is skipped unless it is the group being edited, so that
	 * group's title shows even while it is empty. Recursion goes as deep as the modifiers nest.
	 */
	private void addChildren(List<ReceiptLine> lines, ModifierProduct product, int level) {
		for (ModifierGroup group : product.getGroups()) {
			List<ModifierProduct> selected = group.getSelectedModifiers();
			if (selected.isEmpty() && group != currentItem)
				continue;
			lines.add(new ReceiptLine(null, group, level));
			for (ModifierProduct modifier : selected) {
				lines.add(new ReceiptLine(modifier, null, level));
				addChildren(lines, modifier, level + 1);
			}
		}
	}

	/** A row of the receipt: a product, or the title of a group. */
	private static class ReceiptLine {
		/**
		 * Each row built here sets exactly one of product and group.
		 */
		final ModifierProduct product;
		final ModifierGroup group;
		final int level;

		ReceiptLine(ModifierProduct product, ModifierGroup group, int level) {
			this.product = product;
			this.group = group;
			this.level = level;
		}
	}

	private class LineTemplate extends ListBoxItemTemplate {

		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Paint backgroundPaint = new Paint();

		LineTemplate() {
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 28));
		}

		@Override
		public int getWidth() {
			// Matches the receipt width set in the constructor, so rows fill it.
			return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 430 : 700);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 46);
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			ReceiptLine line = (ReceiptLine) item;
			int width = getWidth();
			int height = getHeight();
			// The row for the product or group being edited, found by identity.
			boolean isCurrent = (line.product != null && line.product == currentItem) || (line.group != null && line.group == currentItem);
			// The touched modifier or a pressed row gets the green tint, which wins over the grey
			// of the edited item.
			if ((line.product != null && line.product == currentSelectedProduct) || pressed)
				backgroundPaint.setColor(0xFFD7E5BE);
			else if (isCurrent)
				backgroundPaint.setColor(0xFFEFEFEF);
			else
				backgroundPaint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height, backgroundPaint);

			// Unscaled, a level 2 row starts at 8 + 2 × 18 = 44.
			int indent = ScreenHelper.getScaled(8) + line.level * ScreenHelper.getScaled(18);
			// Roughly centres the text vertically. Unscaled in landscape: (30 + 19) / 2 − 3 = 21.
			int baseline = (height + (int) textPaint.getTextSize()) / 2 - ScreenHelper.getScaled(3);
			int priceWidth = ScreenHelper.getScaled(90);

			if (line.group != null) {
				textPaint.setColor(0xFF70A965);
				textPaint.setTextAlign(Paint.Align.LEFT);
				// Group titles are upper-cased, may use the whole width, and show no price, hence
				// the early return.
				CharSequence name = TextUtils.ellipsize(line.group.name == null ? "" : line.group.name.toUpperCase(), textPaint, width - indent, TextUtils.TruncateAt.END);
				canvas.drawText(name, 0, name.length(), indent, baseline, textPaint);
				return;
			}

			ModifierProduct product = line.product;
			// "0.###" drops needless decimals: 3.0 units shows as "3", 2.5 as "2.5".
			String text = new DecimalFormat("0.###").format(product.selectedUnits) + "  " + product.getName();
			String portion = ModifierPortionType.getPortionName(product.portionId);
			if (!portion.isEmpty())
				text += " " + portion;
			textPaint.setColor(line.level == 0 ? 0xFF333333 : 0xFF555555);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// 90 scaled pixels are kept clear at the right for the price.
			CharSequence name = TextUtils.ellipsize(text, textPaint, width - indent - priceWidth, TextUtils.TruncateAt.END);
			canvas.drawText(name, 0, name.length(), indent, baseline, textPaint);

			if (isPriceVisible) {
				// The main row shows its total including children, even when it is zero. Modifier
				// rows show their own price only when it is non-zero, and no row shows a null
				// amount.
				BigDecimal amount = line.level == 0 ? product.getTotalWithChildren(decimalCount) : product.getPrice();
				if (amount != null && (line.level == 0 || amount.signum() != 0)) {
					textPaint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(DecimalUtils.getAmountAsString(amount, decimalCount), width - ScreenHelper.getScaled(8), baseline, textPaint);
				}
			}
		}
	}
}
