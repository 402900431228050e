/*
 * Builds the cells of one modifier row in ModifierGridColumn's order and widths, then fills them
 * from the ModifierRecord. setModifier must be called before the row shows anything: it stores the
 * record, currency and flags, rebuilds the cells and then calls refresh. refresh only rewrites the
 * values, so it can run again after the record changes without rebuilding the cells.
 */
package icg.android.modifierEditor.modifierGrid;

import android.content.Context;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * One modifier of the group in the grid: its row selector, name, price, image button (product
 * modifiers), measure, measuring unit, default units, kitchen print (restaurants), single
 * selection and delete button.
 */
public class ModifierGridRow extends CustomViewerPart {

	private ModifierRecord modifier;
	private Currency currency;
	private boolean isRestaurant = false;
	private boolean isVerticalMode = false;

	public ModifierGridRow(Context context) {
		super(context);
	}

	public void setModifier(ModifierRecord modifier, Currency currency, boolean isRestaurant, boolean isVerticalMode) {
		this.modifier = modifier;
		this.currency = currency;
		this.isRestaurant = isRestaurant;
		this.isVerticalMode = isVerticalMode;
		buildParts();
		refresh();
	}

	public ModifierRecord getModifier() {
		return modifier;
	}

	private void buildParts() {
		clear();
		int rowHeight = ModifierGridColumn.getRowHeight(isVerticalMode);
		int fontSize = ScreenHelper.getScaled(isVerticalMode ? 30 : 20);
		int x = ModifierGridColumn.getRowSelectorWidth(isVerticalMode);
		addRowSelector(0, 3, x, rowHeight - 6, true);
		for (int column : ModifierGridColumn.COLUMNS) {
			if (column == ModifierGridColumn.KITCHEN_PRINT && !isRestaurant)
				continue;
			int width = ModifierGridColumn.getWidth(column, isVerticalMode);
			switch (column) {
				case ModifierGridColumn.IMAGE:
					// Only productType 3 gets an image button; other rows leave the space empty,
					// because x still advances. The modifier must not be null here.
					if (modifier.productType == 3)
						addButton(column, x, 3, width, rowHeight - 6, R.drawable.ico_image);
					break;
				case ModifierGridColumn.DELETE:
					addButton(column, x, 3, width, rowHeight - 6, R.drawable.ico_small_delete);
					break;
				case ModifierGridColumn.SINGLE_SELECTION:
					addCheckBox(column, x + ScreenHelper.getScaled(20), 6, ScreenHelper.getScaled(30), rowHeight - 12, "");
					break;
				default:
					Alignment alignment = column == ModifierGridColumn.NAME ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE;
					addEdition(column, x, 3, width - ScreenHelper.getScaled(4), rowHeight - 6, alignment, fontSize, true);
					break;
			}
			x += width;
		}
	}

	/** Shows the values of the modifier again. */
	public void refresh() {
		if (modifier == null)
			return;
		// Without a currency, prices are shown with two decimals.
		int decimalCount = currency == null ? 2 : currency.decimalCount;
		setEditionValue(ModifierGridColumn.NAME, modifier.getFullName());
		BigDecimal price = modifier.getPrice();
		setEditionValue(ModifierGridColumn.PRICE, price == null ? "" : DecimalUtils.getAmountAsString(price, decimalCount));
		BigDecimal measure = modifier.getMeasure();
		// A missing or zero measure shows as empty. Otherwise it is shown with up to three
		// decimals and no trailing zeros: 1.50 becomes 1.5, 2.0 becomes 2, and 0.1234 becomes
		// 0.123.
		setEditionValue(ModifierGridColumn.MEASURE, measure == null || measure.signum() == 0 ? "" : new DecimalFormat("0.###").format(measure));
		setEditionValue(ModifierGridColumn.MEASURING_UNIT, modifier.measuringUnitName == null ? "" : modifier.measuringUnitName);
		setEditionValue(ModifierGridColumn.DEFAULT_UNITS, String.valueOf(modifier.defaultUnits));
		// The kitchen print cell exists only in restaurants, so it is filled only then.
		if (isRestaurant)
			setEditionValue(ModifierGridColumn.KITCHEN_PRINT, getKitchenPrintName(modifier.kitchenPrintTypeId));
		setCheckBoxValue(ModifierGridColumn.SINGLE_SELECTION, modifier.singleSelection);
		invalidate();
	}

	private static String getKitchenPrintName(int kitchenPrintTypeId) {
		// 0 maps to no print and 2 to bold; any other id, including 1 or a negative, maps to plain
		// print.
		switch (kitchenPrintTypeId) {
			case 0:
				return MsgCloud.getMessage("NoPrint");
			case 2:
				return MsgCloud.getMessage("PrintBold");
			default:
				return MsgCloud.getMessage("Print");
		}
	}
}
