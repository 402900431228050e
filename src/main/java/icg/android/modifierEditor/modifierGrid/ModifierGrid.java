/*
 * Keeps a list of ModifierGridRow parts in the same order as the parts of the viewer.
 * setDatasource and addNewModifier append to both, and moving a row reorders the list and re-adds
 * every part. Selection lives in each row, so counts and selected modifiers are found by walking
 * the list. Touches reported by the base viewer are mapped back to the touched row's modifier and
 * passed to the listener when one is set.
 */
package icg.android.modifierEditor.modifierGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.modifierEditor.ModifierEditorFrame;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The modifiers of the group being edited, one ModifierGridRow each, in their order. Touches on
 * a row reach the OnModifierGridListener with its modifier; the selected rows are the ones the
 * editions apply to, and a single selected row can be moved up or down.
 */
public class ModifierGrid extends CustomViewer {

	/**
	 * Must stay in step with the viewer's parts; each method that changes it also clears or adds
	 * the matching viewer parts.
	 */
	private final List<ModifierGridRow> rows = new ArrayList<>();
	private OnModifierGridListener listener;
	private ModifierGridHeader header;
	private ModifierEditorFrame frame;
	private Currency currency;
	private boolean isRestaurant = false;
	private boolean isVerticalMode = false;

	public ModifierGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnModifierGridListener(OnModifierGridListener listener) {
		this.listener = listener;
	}

	public void setHeader(ModifierGridHeader header) {
		this.header = header;
	}

	public void setFrame(ModifierEditorFrame frame) {
		this.frame = frame;
	}

	public void setVerticalMode() {
		isVerticalMode = true;
	}

	/**
	 * Rebuilds every existing row, so the kitchen print column appears or disappears at once; rows
	 * added later pick up the flag from the field.
	 */
	public void isRestaurant(boolean isRestaurant) {
		this.isRestaurant = isRestaurant;
		for (ModifierGridRow row : rows)
			row.setModifier(row.getModifier(), currency, isRestaurant, isVerticalMode);
	}

	/**
	 * The currency is stored first because addRow passes it to each new row; a null list leaves
	 * the grid empty.
	 */
	public void setDatasource(List<ModifierRecord> modifiers, Currency currency) {
		this.currency = currency;
		// Both the viewer's parts and the row list are emptied, so no stale row can still be
		// selected or counted.
		clear();
		rows.clear();
		if (modifiers != null)
			for (ModifierRecord modifier : modifiers)
				addRow(modifier);
	}

	public void addNewModifier(ModifierRecord modifier) {
		addRow(modifier);
		// Scrolls to the bottom so the row just added is visible.
		fullScroll(FOCUS_DOWN);
	}

	private void addRow(ModifierRecord modifier) {
		ModifierGridRow row = new ModifierGridRow(getContext());
		// The height follows the mode at the time the row is added; setVerticalMode does not
		// resize rows that already exist.
		addViewerPart(row, ModifierGridColumn.getRowHeight(isVerticalMode));
		row.setModifier(modifier, currency, isRestaurant, isVerticalMode);
		rows.add(row);
	}

	public void refresh() {
		for (ModifierGridRow row : rows)
			row.refresh();
	}

	public void unSelectEditions() {
		unSelectAll();
	}

	public boolean areAllRowsSelected() {
		// An empty grid counts as not all selected, while areNoneRowsSelected returns true for it.
		return !rows.isEmpty() && getRowSelectionCount() == rows.size();
	}

	public boolean areNoneRowsSelected() {
		return getRowSelectionCount() == 0;
	}

	public int getRowSelectionCount() {
		int count = 0;
		for (ModifierGridRow row : rows)
			if (row.isRowSelected())
				count++;
		return count;
	}

	public void changeAllRowsSelection(boolean isSelected) {
		for (ModifierGridRow row : rows) {
			row.setRowSelected(isSelected);
			row.invalidate();
		}
	}

	public List<ModifierRecord> getSelectedModifiers() {
		List<ModifierRecord> modifiers = new ArrayList<>();
		for (ModifierGridRow row : rows)
			if (row.isRowSelected())
				modifiers.add(row.getModifier());
		return modifiers;
	}

	/** The first selected modifier, or null when none is. */
	public ModifierRecord getSelectedModifier() {
		for (ModifierGridRow row : rows)
			if (row.isRowSelected())
				return row.getModifier();
		return null;
	}

	/** Moves the selected row one place up; false when it is the first or none is selected. */
	public boolean moveUpSelectedRow() {
		return moveSelectedRow(-1);
	}

	public boolean moveDownSelectedRow() {
		return moveSelectedRow(1);
	}

	/**
	 * With several rows selected, the last selected one is moved, because the loop keeps
	 * overwriting index. Example: four rows with row 1 selected and offset 1 give target 2, so
	 * rows 1 and 2 swap; offset -1 from row 0 gives target -1 and returns false.
	 */
	private boolean moveSelectedRow(int offset) {
		int index = -1;
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).isRowSelected())
				index = i;
		int target = index + offset;
		if (index < 0 || target < 0 || target >= rows.size())
			return false;
		Collections.swap(rows, index, target);
		List<ModifierGridRow> ordered = new ArrayList<>(rows);
		// The viewer shows the new order only after every part has been removed and added again in
		// list order.
		clear();
		for (ModifierGridRow row : ordered)
			addViewerPart(row, ModifierGridColumn.getRowHeight(isVerticalMode));
		return true;
	}

	/**
	 * Parts that are not ModifierGridRow give null, and every callback below then skips the
	 * listener.
	 */
	private ModifierRecord getModifier(CustomViewerPart part) {
		return part instanceof ModifierGridRow ? ((ModifierGridRow) part).getModifier() : null;
	}

	@Override
	protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
		super.onEditionSelected(part, type, isSelected);
		ModifierRecord modifier = getModifier(part);
		// Only a selection opens an edit, not a deselection; type is the column id, for example
		// 102 for price.
		if (isSelected && modifier != null && listener != null)
			listener.onEditCell(modifier, type);
	}

	@Override
	protected void onButtonClick(CustomViewerPart part, int buttonId) {
		// The base behaviour runs first and runs even when there is no listener.
		super.onButtonClick(part, buttonId);
		ModifierRecord modifier = getModifier(part);
		if (modifier != null && listener != null)
			listener.onGridButtonClick(modifier, buttonId);
	}

	@Override
	protected void onCheckBoxChanged(CustomViewerPart part, int checkBoxId, boolean isChecked) {
		super.onCheckBoxChanged(part, checkBoxId, isChecked);
		ModifierRecord modifier = getModifier(part);
		if (modifier != null && listener != null)
			listener.onProductGridCheckChanged(modifier, checkBoxId, isChecked);
	}

	@Override
	protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
		super.rowSelectionChanged(part, isSelected);
		ModifierRecord modifier = getModifier(part);
		if (modifier != null && listener != null)
			listener.onRowSelectionChanged(modifier, isSelected);
	}
}
