/*
 * Lets the user pick a formula operand either as a typed fixed value or as a label field chosen
 * from a grid. Two radio buttons switch between the text box and the grid, which share the same
 * screen area. setExpressionValue loads an existing ExpressionValue into that state. A click on a
 * non-group grid row builds a FIELD ExpressionValue for the listener, and the text box's command
 * is forwarded together with its current text. Every outgoing event is dropped while no listener
 * is set, so setListener must be called for the panel to report anything.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaValuePanel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomRadioButton;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel.LabelNewFieldGrid;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.ExpressionValueType;

import java.util.List;

public class FormulaValuePanel extends RelativeLayoutFrame implements GridViewerListener, CheckboxListener, CommandListener {
    /**
     * Optional receiver of selections and forwarded commands; null until setListener is called.
     */
    private FormulaValuePanelListener listener;

    private final CustomRadioButton valueRadioButton;
    private final CustomRadioButton fieldRadioButton;
    private final CustomTextBox valueTextBox;
    private final LabelNewFieldGrid fieldsGrid;

    public FormulaValuePanel(Context context) {
        super(context);

        setBackgroundColor(0xffdddddd);

        // The value button starts unchecked and the field button starts checked, so field mode is
        // the initial choice.
        valueRadioButton = new CustomRadioButton(context);
        addCustomView(valueRadioButton);
        valueRadioButton.setText(MsgCloud.getMessage("Value"))
                .setCommandId(20)
                .setChecked(false)
                .setListener(this);

        fieldRadioButton = new CustomRadioButton(context);
        addCustomView(fieldRadioButton);
        fieldRadioButton.setText(MsgCloud.getMessage("Field"))
                .setCommandId(21)
                .setChecked(true)
                .setListener(this);

        // Command id 25 lets onCommand recognise this box and forward its text instead of the
        // source object.
        valueTextBox = addCustomTextBox()
                .setTextSize(ScreenHelper.scale(18))
                .setCommandId(25)
                .setListener(this);

        fieldsGrid = new LabelNewFieldGrid(context);
        addCustomView(fieldsGrid);
        fieldsGrid.setListener(this);
    }

    public void setListener(FormulaValuePanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);

        // Two equal columns with outer side margins. The rows hold the radio buttons, a spacer,
        // the text box, and a fill row that takes the remaining height above a bottom margin.
        CustomTable mainTable = new CustomTable().
                addPercentageColumn(50, ScreenHelper.scale(10), 0).
                addPercentageColumn(50, 0, ScreenHelper.scale(10)).

                addRow(ScreenHelper.scale(55), ScreenHelper.scale(10), 0).
                addRow(ScreenHelper.scale(5)).
                addRow(ScreenHelper.scale(35)).
                addFillRow(0, ScreenHelper.scale(15)).
                calculateLayout(bounds.width(), bounds.height());

        fieldRadioButton.setLayout(mainTable.getCellBounds(0, 0, 1, 1));
        valueRadioButton.setLayout(mainTable.getCellBounds(1, 0, 1, 1));
        // The text box and the grid both begin at row 2, and the grid also spans the fill row.
        // They overlap on purpose, because setExpressionValue and onCheckboxChanged always make
        // one of them visible and the other invisible.
        valueTextBox.setLayout(mainTable.getCellBounds(0, 2, 2, 1));
        fieldsGrid.setLayout(mainTable.getCellBounds(0, 2, 2, 2));
    }

    public void setFieldsDatasource(List<LabelMetadata> fieldMetadata) {
        fieldsGrid.setDatasource(fieldMetadata);
    }

    /**
     * expressionValue is dereferenced at once and must not be null. Every valueType other than
     * VALUE shows the grid. Of those, only FIELD also selects a matching row; the others clear the
     * selection. The text box is emptied in grid mode, so an old fixed value does not reappear if
     * the user switches back.
     */
    public void setExpressionValue(ExpressionValue expressionValue) {
        if (expressionValue.valueType == ExpressionValueType.VALUE) {
            fieldRadioButton.setChecked(false);
            valueRadioButton.setChecked(true);
            fieldsGrid.setVisibility(View.INVISIBLE);
            valueTextBox.setVisibility(VISIBLE);
            valueTextBox.setText(expressionValue.fixedValue);
        } else {
            fieldRadioButton.setChecked(true);
            valueRadioButton.setChecked(false);
            fieldsGrid.setVisibility(View.VISIBLE);
            valueTextBox.setVisibility(View.INVISIBLE);
            valueTextBox.setText("");

            if (expressionValue.valueType == ExpressionValueType.FIELD) {
                // The row is matched on both the field type id and the attribute id.
                fieldsGrid.selectByType(expressionValue.fieldTypeId, expressionValue.attributeId);
            } else {
                fieldsGrid.clearSelection();
            }
        }
    }

    @Override
    public void onCellClick(Object source, int row, Object dataContext) {
        // Group rows are section headers and are ignored. An ExpressionValue is built only when a
        // listener exists to receive it.
        if (dataContext instanceof LabelMetadata){
            LabelMetadata metadata = (LabelMetadata) dataContext;
            if (!metadata.isGroup()){
                if (listener != null) {
                    ExpressionValue expressionValue = new ExpressionValue();
                    expressionValue.valueType = ExpressionValueType.FIELD;
                    expressionValue.fieldTypeId = metadata.getType();
                    expressionValue.attributeId = metadata.attributeId;

                    listener.onExpressionValueSelected(expressionValue);
                }
            }
        }
    }

    @Override
    public void onCheckboxChanged(int commandId, boolean checked) {
        // Unchecking a button by itself is undone by checking it again, so one of the two always
        // stays on. Checking a button unchecks the other one and swaps which of the grid and text
        // box is visible. For example, checking 20 gives grid INVISIBLE and text box VISIBLE.
        switch (commandId) {
            case 20:
                if (checked) {
                    fieldRadioButton.setChecked(!checked);
                    fieldsGrid.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
                    valueTextBox.setVisibility(checked ? VISIBLE : View.INVISIBLE);
                } else {
                    valueRadioButton.setChecked(true);
                }
                break;
            case 21:
                if (checked) {
                    valueRadioButton.setChecked(!checked);
                    fieldsGrid.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                    valueTextBox.setVisibility(!checked ? VISIBLE : View.INVISIBLE);
                } else {
                    fieldRadioButton.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onCommand(int commandId, Object source) {
        if (listener != null) {
            // For the text box (25) the listener receives the typed text in place of the source;
            // all other commands pass the source unchanged.
            if (commandId == 25)
                listener.onCommand(commandId, valueTextBox.getText());
            else
                listener.onCommand(commandId, source);
        }
    }
}
