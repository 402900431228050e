/*
 * Shows a single HeaderPart that lays out the columns with the same order and widths as
 * ModifierGridRow, so each caption sits over its cells. The part is rebuilt whenever the
 * restaurant flag or the mode changes. The grid's owner sets the row selector to checked,
 * unchecked or unknown. A touch on the selector or on the single selection check reaches the
 * listener as an event for all rows or a whole column.
 */
package icg.android.modifierEditor.modifierGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.util.AttributeSet;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;

/**
 * The captions of the columns of the modifier grid, with the check box that selects every row
 * (checked, unchecked, or unknown when some are) and the check that sets or clears the single
 * selection of every modifier.
 */
public class ModifierGridHeader extends CustomViewer {

	private final HeaderPart part;
	private OnModifierGridListener listener;
	private boolean isRestaurant = false;
	private boolean isVerticalMode = false;

	public ModifierGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		part = new HeaderPart(context);
		// Added with the horizontal height; setVerticalMode later raises the height through the
		// part's layout params.
		addViewerPart(part, ModifierGridColumn.getRowHeight(false));
		// Field initialisers have already run, so this first build is horizontal and leaves out
		// the kitchen print column.
		part.build();
	}

	public void setOnModifierGridListener(OnModifierGridListener listener) {
		this.listener = listener;
	}

	public void isRestaurant(boolean isRestaurant) {
		this.isRestaurant = isRestaurant;
		part.build();
	}

	public void setVerticalMode() {
		isVerticalMode = true;
		// Without layout params only the contents are rebuilt and the height stays as it was.
		ViewGroup.LayoutParams params = part.getLayoutParams();
		if (params != null)
			params.height = ModifierGridColumn.getRowHeight(true);
		part.build();
	}

	public void setRowSelectionChecked() {
		part.setRowSelected(true);
		part.invalidate();
	}

	public void setRowSelectionUnchecked() {
		part.setRowSelected(false);
		part.invalidate();
	}

	/**
	 * Used when some rows are selected but not all of them.
	 */
	public void setRowSelectionUnknown() {
		part.setRowSelectionUnknown();
		part.invalidate();
	}

	@Override
	protected void rowSelectionChanged(CustomViewerPart viewerPart, boolean isSelected) {
		super.rowSelectionChanged(viewerPart, isSelected);
		// Reports the header selector's new state, which the listener treats as select all or
		// unselect all.
		if (listener != null)
			listener.onAllRowSelectionChanged(isSelected);
	}

	@Override
	protected void onCheckBoxChanged(CustomViewerPart viewerPart, int checkBoxId, boolean isChecked) {
		super.onCheckBoxChanged(viewerPart, checkBoxId, isChecked);
		// The only check box in the header is SINGLE_SELECTION, so checkBoxId is always that
		// column id.
		if (listener != null)
			listener.onCheckAllColumnsClicked(isChecked, checkBoxId);
	}

	private class HeaderPart extends CustomViewerPart {

		HeaderPart(Context context) {
			super(context);
			setBackgroundColor(0xFFEEEEEE);
		}

		void build() {
			clear();
			// Each column starts where the previous one ended, beginning after the selector. For
			// example, in horizontal mode with the kitchen column hidden, NAME starts at scaled 50
			// and PRICE at 50 + 280. The captions stay aligned only while the rows skip the same
			// columns.
			int rowHeight = ModifierGridColumn.getRowHeight(isVerticalMode);
			int fontSize = ScreenHelper.getScaled(isVerticalMode ? 26 : 18);
			int x = ModifierGridColumn.getRowSelectorWidth(isVerticalMode);
			addRowSelector(0, 3, x, rowHeight - 6, false);
			for (int column : ModifierGridColumn.COLUMNS) {
				if (column == ModifierGridColumn.KITCHEN_PRINT && !isRestaurant)
					continue;
				int width = ModifierGridColumn.getWidth(column, isVerticalMode);
				if (column == ModifierGridColumn.SINGLE_SELECTION)
					addCheckBox(column, x + ScreenHelper.getScaled(20), 6, ScreenHelper.getScaled(30), rowHeight - 12, "");
				else {
					Alignment alignment = column == ModifierGridColumn.NAME ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE;
					// The name is left aligned and the other captions right aligned; the 4-pixel
					// cut leaves a gap before the next column.
					addSegoeCondensedLabel(column, getCaption(column), x, 0, width - ScreenHelper.getScaled(4), rowHeight, alignment, fontSize, Color.GRAY);
				}
				x += width;
			}
			invalidate();
		}

		private String getCaption(int column) {
			switch (column) {
				case ModifierGridColumn.NAME:
					return MsgCloud.getMessage("Name");
				case ModifierGridColumn.PRICE:
					return MsgCloud.getMessage("Price");
				case ModifierGridColumn.IMAGE:
					return MsgCloud.getMessage("Image");
				case ModifierGridColumn.MEASURE:
					return MsgCloud.getMessage("Measure");
				case ModifierGridColumn.MEASURING_UNIT:
					return MsgCloud.getMessage("MeasuringUnit");
				case ModifierGridColumn.DEFAULT_UNITS:
					return MsgCloud.getMessage("DefaultUnits");
				case ModifierGridColumn.KITCHEN_PRINT:
					return MsgCloud.getMessage("KitchenPrint");
				// The DELETE column and any unknown id get an empty caption.
				default:
					return "";
			}
		}
	}
}
