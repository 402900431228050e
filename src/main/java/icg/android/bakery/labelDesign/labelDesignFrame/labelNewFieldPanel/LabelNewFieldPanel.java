/*
 * Side panel for choosing a field or a formula to add to a label cell. Two radio buttons switch
 * between the field grid and the formula grid with its new-formula button, and only one of these
 * views is visible at a time. The caller sets the selected column and row before a grid click,
 * because clicks stamp their indexes onto the chosen item. That item is then passed to the
 * registered CommandListener with a command id.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomRadioButton;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelColumn;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelRow;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.FormulaData;

import java.util.List;

public class LabelNewFieldPanel extends RelativeLayoutFrame implements GridViewerListener, CheckboxListener, CommandListener {
	private final CustomRadioButton fieldRadioButton;
	private final CustomRadioButton formulaRadioButton;
	private final CustomLine separatorLine; 
	private final LabelNewFieldGrid fieldsGrid;
	private final FormulaListGrid formulaGrid;
	private final CustomTextButton newFormulaButton;
	private CommandListener listener;
	LabelColumn selectedColumn;
	LabelRow selectedRow;
	
	public LabelNewFieldPanel(Context context) {
		super(context);

		fieldRadioButton = new CustomRadioButton(context);
		addCustomView(fieldRadioButton);
		fieldRadioButton.setText(MsgCloud.getMessage("Field")).setCommandId(800).setChecked(true).setListener(this);
		
		formulaRadioButton = new CustomRadioButton(context);
		addCustomView(formulaRadioButton);
		formulaRadioButton.setText(MsgCloud.getMessage("Formula")).setCommandId(801).setChecked(false).setListener(this);
		
		separatorLine = addCustomLine().setLineType(CustomLine.LineType.HORIZONTAL);
		
		fieldsGrid = new LabelNewFieldGrid(context);
		addCustomView(fieldsGrid);
		fieldsGrid.setListener(this);
		
		formulaGrid = new FormulaListGrid(context);
		addCustomView(formulaGrid);
		formulaGrid.setListener(this);
		// Field starts checked, so only the field grid is visible at first.
		formulaGrid.setVisibility(View.INVISIBLE);
		
		newFormulaButton = addCustomTextButton()
				.setPressedBackColor(0xFFB5BFAB)
				.setBackColor(0xFF6B853D)
				.setTextColor(Color.WHITE)
				.setTextSize(ScreenHelper.scale(16))
				.setCommandId(803)
				.setListener(this)
				.setText(MsgCloud.getMessage("NewFormula"));
		newFormulaButton.setVisibility(View.INVISIBLE);
		hide();
	}
	
	@Override
	public void setLayout(Rect layoutBounds) {
		super.setLayout(layoutBounds);

		// Two equal columns with outer margins, then rows for the radio buttons, the separator, a
		// fill row for the grids and a bottom row for the button.
		CustomTable table = new CustomTable();
		table.addPercentageColumn(50.0, ScreenHelper.scale(10), 0);
		table.addPercentageColumn(50.0, 0, ScreenHelper.scale(10));
		table.addRow(ScreenHelper.scale(55), ScreenHelper.scale(10), 0);
		table.addRow(ScreenHelper.scale(15));
		table.addFillRow(0, 0);
		table.addRow(ScreenHelper.scale(60), ScreenHelper.scale(5), ScreenHelper.scale(10));
		table.calculateLayout(layoutBounds.width(), layoutBounds.height());
		
		fieldRadioButton.setLayout(table.getCellBounds(0, 0, 1, 1));
		formulaRadioButton.setLayout(table.getCellBounds(1, 0, 1, 1));
		separatorLine.setLayout(table.getCellBounds(0, 1, 2, 1));
		// The field grid spans the fill row and the button row, since the button is hidden while
		// fields show; the formula grid stops above the button.
		fieldsGrid.setLayout(table.getCellBounds(0, 2, 2, 2, 0, 0, 0, ScreenHelper.scale(15)));
		formulaGrid.setLayout(table.getCellBounds(0, 2, 2, 1, 0, 0, 0, ScreenHelper.scale(5)));
		newFormulaButton.setLayout(table.getCellBounds(0, 3, 1, 1));
	}
	
	public void setFieldsDatasource(List<LabelMetadata> fields) {
		fieldsGrid.setDatasource(fields);
	}
	
	public void setFormulaDatasource(List<FormulaData> formulas){
		formulaGrid.setDatasource(formulas);
	}
	
    public void setListener(CommandListener listener) {
 	    this.listener = listener;
     }

	public void setSelectedColumn(LabelColumn selectedColumn) {
		this.selectedColumn = selectedColumn;
	}

	public void setSelectedRow(LabelRow selectedRow) {
		this.selectedRow = selectedRow;
	}
	
	
	// GRID
	@Override
	public void onCellClick(Object grid, int buttonId, Object cellId) {
		// Field clicks stamp the target indexes even on group rows, but only non-group fields
		// raise command 55.
		if (grid == fieldsGrid && cellId instanceof LabelMetadata) {
			LabelMetadata data = (LabelMetadata) cellId;

			data.columnIndex = selectedColumn.index;
			data.rowIndex = selectedRow.index;
			
			if (!data.isGroup() && listener != null) {
				listener.onCommand(55, data);
			}
		} else if (grid == formulaGrid && cellId instanceof FormulaData) {
			// The edit icon sends 804 with the formula unchanged; any other column stamps the
			// target cell indexes and sends 805.
			FormulaData data = (FormulaData) cellId;
			
			if (listener != null) {
				// column 1 is the edit icon
				if (buttonId == 1) {
					listener.onCommand(804, data);
				}
				else {					
					data.columnIndex = selectedColumn.index;
					data.rowIndex = selectedRow.index;
					listener.onCommand(805, data);
				}
			}				
			
		}
	}
	
	
	// RADIO BUTTONS
	@Override
	public void onCheckboxChanged(int commandId, boolean checked) {
		
		// Checking one button unchecks the other, and an attempt to uncheck a button re-checks it,
		// so exactly one stays checked. For example, checking Formula (801) clears Field, shows
		// the formula grid and button, and hides the field grid.
		if (checked){
			switch (commandId){
				case 800:
					formulaRadioButton.setChecked(!checked);
					break;
				case 801:
					fieldRadioButton.setChecked(!checked);
					break;				
			};
		} else {
			// a radio button cannot be unchecked by the user
			switch (commandId){
				case 800:
					fieldRadioButton.setChecked(true);
					break;
				case 801:
					formulaRadioButton.setChecked(true);
					break;				
			};			
		}
		
		// Visibility is taken from the final radio states, not from commandId, so it matches
		// whichever branch ran.
		newFormulaButton.setVisibility(formulaRadioButton.isChecked ? View.VISIBLE : View.INVISIBLE);
		formulaGrid.setVisibility(formulaRadioButton.isChecked ? View.VISIBLE : View.INVISIBLE);
		fieldsGrid.setVisibility(fieldRadioButton.isChecked ? View.VISIBLE : View.INVISIBLE);
		
	}

	@Override
	public void onCommand(int commandId, Object extra) {
		// Forwards the new-formula button's command 803 unchanged; the command is dropped when no
		// listener is set.
		if (listener != null)
			listener.onCommand(commandId, extra);
	}
}
