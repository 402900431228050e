/*
 * Lets the user pick a function to apply to a formula value and enter up to two integer parameters
 * for it. initialize narrows the function list to the value's kind (numeric, date, text or all)
 * and restores any existing function. A grid click starts a new ExpressionFunction and reshapes
 * the parameter controls, and Accept hands functionSelected to the listener. Parameter entry is a
 * round trip: tapping a parameter box records its command id and asks the listener for a value,
 * and a later setCurrentParameterValue writes to the parameter matching that recorded id.
 */
package icg.android.bakery.labelDesign.formulaFrame.functionPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.formulaFrame.functionGrid.FunctionGrid;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.ExpressionValueType;
import icg.tpv.entities.formulas.FunctionMetadata;
import icg.tpv.entities.formulas.FunctionMetadataList;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.List;

public class FunctionPanel extends RelativeLayoutFrame implements GridViewerListener, CommandListener {
    private FunctionPanelListener listener;
    /**
     * The function being edited. It is null until initialize restores one or a grid row is
     * clicked, and setCurrentParameterValue changes it in place.
     */
    private ExpressionFunction functionSelected;
    /**
     * Command id of the last command received. Only 55 or 56 let setCurrentParameterValue write a
     * parameter.
     */
    private int currentCommandId;

    private CustomTable mainTable;
    private final FunctionGrid functionGrid;
    private final CustomLabelView parameterLabel_1;
    private final CustomTextBox parameterTextBox_1;
    private final CustomLabelView parameterLabel_2;
    private final CustomTextBox parameterTextBox_2;
    private final CustomTextButton acceptButton;
    private final CustomTextButton deleteButton;

    public FunctionPanel(Context context) {
        super(context);

        setBackgroundColor(0xffdddddd);

        functionGrid = new FunctionGrid(context);
        addCustomView(functionGrid);
        functionGrid.setListener(this);

        CustomTextStyle textStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(0xff666666)
                .setAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(17));

        CustomTextStyle textBoxStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(Color.BLACK)
                .setAlignment(Alignment.RIGHT)
                .setTextSize(ScreenHelper.scale(18));

        // The initial captions are replaced whenever updateParameterControls or hideParameters
        // runs. Command 55 stands for parameter1 and 56 for parameter2 throughout the class.
        parameterLabel_1 = addCustomLabelView().setTextStyle(textStyle).setCaption("start");
        parameterTextBox_1 = addCustomTextBox()
                .setTextStyle(textBoxStyle)
                .setCommandId(55)
                .setListener(this);
        parameterLabel_2 = addCustomLabelView().setTextStyle(textStyle).setCaption("length");
        parameterTextBox_2 = addCustomTextBox()
                .setTextStyle(textBoxStyle)
                .setCommandId(56)
                .setListener(this);
        // Command 50 is the Accept action, handled in onCommand.
        acceptButton = addCustomTextButton()
                .setPressedBackColor(0xff555555)
                .setBackColor(0xff777777)
                .setTextColor(Color.WHITE)
                .setCommandId(50)
                .setListener(this)
                .setText(MsgCloud.getMessage("Accept"));
        // Command 51 has no case of its own in onCommand and reaches the listener through the
        // default branch.
        deleteButton = addCustomTextButton()
                .setPressedBackColor(0xffd99a9a)
                .setBackColor(0xffdc2727)
                .setTextColor(Color.WHITE)
                .setCommandId(51)
                .setListener(this)
                .setText(MsgCloud.getMessage("Delete"));
    }

    public void setListener(FunctionPanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);

        // Two equal columns. The rows are a fill row for the grid, two fixed rows for the
        // parameter pairs, a spacer, and a bottom row for the buttons.
        mainTable = new CustomTable().
                addPercentageColumn(50, ScreenHelper.scale(10), 0).
                addPercentageColumn(50, 0, ScreenHelper.scale(10)).

                addFillRow(ScreenHelper.scale(10), ScreenHelper.scale(15)).
                addRow(ScreenHelper.scale(45)).
                addRow(ScreenHelper.scale(45)).
                addRow(ScreenHelper.scale(10)).
                addRow(ScreenHelper.scale(55), 0, ScreenHelper.scale(10)).
                calculateLayout(bounds.width(), bounds.height());

        functionGrid.setLayout(mainTable.getCellBounds(0, 0, 2, 1));
        parameterLabel_1.setLayout(mainTable.getCellBounds(0, 1, 1, 1));
        // The extra arguments inset the text box inside its cell so it does not touch the
        // neighbouring controls.
        parameterTextBox_1.setLayout(mainTable.getCellBounds(1, 1, 1, 1, 0, ScreenHelper.scale(4), ScreenHelper.scale(4), ScreenHelper.scale(4)));
        parameterLabel_2.setLayout(mainTable.getCellBounds(0, 2, 1, 1));
        parameterTextBox_2.setLayout(mainTable.getCellBounds(1, 2, 1, 1, 0, ScreenHelper.scale(4), ScreenHelper.scale(4), ScreenHelper.scale(4)));
        acceptButton.setLayout(mainTable.getCellBounds(0, 4, 1, 1, 0, 0, ScreenHelper.scale(5), 0));
        deleteButton.setLayout(mainTable.getCellBounds(1, 4, 1, 1, ScreenHelper.scale(5), 0, 0, 0));
    }

    public void setDatasource(List<FunctionMetadata> functionMetadata) {
        functionGrid.setDatasource(functionMetadata);
    }

    /**
     * The value may be null. A VALUE is classified by its fixed text, and a FIELD by the metadata
     * of its field type. A null value, a VALUE with null text, or any other value type leaves all
     * three flags false and shows the full function list.
     */
    public void initialize(ExpressionValue expressionValue) {
        boolean isNumeric = false;
        boolean isDate = false;
        boolean isText = false;
        if (expressionValue != null) {
            if (expressionValue.valueType == ExpressionValueType.VALUE){
                // Optional sign, optional integer part, optional dot, then at least one digit. For
                // example, "-3.5" and ".5" match, while "5." and "1e3" do not.
                isNumeric = expressionValue.fixedValue != null && expressionValue.fixedValue.matches("[-+]?\\d*\\.?\\d+");
                isDate = expressionValue.fixedValue != null && isValidDate(expressionValue.fixedValue);
                isText = !isNumeric && !isDate && expressionValue.fixedValue != null;
            }
            else if (expressionValue.valueType == ExpressionValueType.FIELD) {
                // The field kind comes from a LabelMetadata built from fieldTypeId alone.
                LabelMetadata metadata = new LabelMetadata(expressionValue.fieldTypeId);
                isNumeric = metadata.isNumeric();
                isDate = metadata.isdateTime();
                isText = !isNumeric && !isDate;
            }
        }

        // Numeric is tested first, so it takes precedence whenever both numeric and date would be
        // true.
        if (isNumeric) {
            functionGrid.setDatasource(FunctionMetadataList.NUMERIC_INSTANCE);
        } else if (isDate) {
            functionGrid.setDatasource(FunctionMetadataList.DATE_INSTANCE);
        } else if (isText) {
            functionGrid.setDatasource(FunctionMetadataList.TEXT_INSTANCE);
        } else {
            functionGrid.setDatasource(FunctionMetadataList.INSTANCE);
        }

        // Controls are shaped before values are filled because showOneParameter and
        // showTwoParameters clear both text boxes; the reverse order would wipe the restored
        // values. functionSelected then refers to the value's own function object, so later
        // parameter edits change it directly.
        if (expressionValue != null && expressionValue.function != null) {
            functionGrid.selectByType(expressionValue.function);
            updateParameterControls(expressionValue.function.functionType);
            updateParameterValues(expressionValue.function);
            this.functionSelected = expressionValue.function;
        }
        else {
            // No function yet for this value, so nothing is selected.
            this.functionSelected = null;
            hideParameters();
        }
    }

    /**
     * Returns true for the first of four patterns that parses the whole string into a LocalDate,
     * and false if all of them throw. The two-letter day and month fields need exactly two digits
     * each.
     */
    private boolean isValidDate(String dateString) {
        String[] dateFormats = {
                "yyyy-MM-dd",
                "dd/MM/yyyy",
                "MM-dd-yyyy",
                "dd-MM-yyyy"
        };

        for (String format : dateFormats) {
            try {
                LocalDate.parse(dateString, DateTimeFormatter.ofPattern(format));
                return true;
            } catch (Exception ignored) {
                // not in this format, try the next one
            }
        }
        return false;
    }

    /**
     * Maps function type ids to parameter captions: 108 takes two parameters, 103, 104, 109, 201
     * and 202 take one each, and every other type takes none. Every branch also clears both text
     * boxes.
     */
    private void updateParameterControls(int functionType) {
        switch (functionType) {
            case 108:
                showTwoParameters("start", "length");
                break;
            case 103:
            case 104:
            case 109:
                showOneParameter("length");
                break;
            case 201:
                showOneParameter("decimals");
                break;
            case 202:
                showOneParameter("divisor");
                break;
            default:
                hideParameters();
        }
    }

    /**
     * Only positive values are shown. For example, parameter1 = 3 shows "3", and a parameter of 0
     * or below leaves the box empty.
     */
    private void updateParameterValues(ExpressionFunction function) {
        if (function.parameter1 > 0)
            parameterTextBox_1.setText(String.valueOf(function.parameter1));
        else
            parameterTextBox_1.setText("");

        if (function.parameter2 > 0)
            parameterTextBox_2.setText(String.valueOf(function.parameter2));
        else
            parameterTextBox_2.setText("");
    }

    /**
     * Captions and text are cleared as well as hidden, so later getCaption and getIntValue calls
     * see no stale content.
     */
    private void hideParameters() {
        parameterLabel_1.setVisibility(View.INVISIBLE);
        parameterTextBox_1.setVisibility(View.INVISIBLE);
        parameterLabel_2.setVisibility(View.INVISIBLE);
        parameterTextBox_2.setVisibility(View.INVISIBLE);
        parameterLabel_1.setCaption("");
        parameterLabel_2.setCaption("");
        parameterTextBox_1.setText("");
        parameterTextBox_2.setText("");
    }

    /**
     * Only the first parameter row is shown; the second is hidden and cleared.
     */
    private void showOneParameter(String parameter) {
        parameterLabel_1.setCaption(parameter);
        parameterLabel_1.setVisibility(VISIBLE);
        parameterTextBox_1.setVisibility(VISIBLE);
        parameterLabel_2.setVisibility(View.INVISIBLE);
        parameterTextBox_2.setVisibility(View.INVISIBLE);
        parameterLabel_2.setCaption("");
        parameterTextBox_1.setText("");
        parameterTextBox_2.setText("");
    }

    private void showTwoParameters(String caption1, String caption2) {
        parameterLabel_1.setCaption(caption1);
        parameterLabel_1.setVisibility(VISIBLE);
        parameterTextBox_1.setVisibility(VISIBLE);
        parameterLabel_2.setCaption(caption2);
        parameterLabel_2.setVisibility(VISIBLE);
        parameterTextBox_2.setVisibility(VISIBLE);
        parameterTextBox_1.setText("");
        parameterTextBox_2.setText("");
    }

    /**
     * Has effect only when a function is selected and the last command was 55 or 56. Any other
     * command in between, such as Accept, makes this call do nothing. The boxes are refreshed from
     * the function, so a value of 0 or below appears blank.
     */
    public void setCurrentParameterValue(int parameterValue) {
        if (functionSelected != null) {
            switch (currentCommandId) {
                case 55:
                    functionSelected.parameter1 = parameterValue;
                    updateParameterValues(functionSelected);
                    break;
                case 56:
                    functionSelected.parameter2 = parameterValue;
                    updateParameterValues(functionSelected);
                    break;
            }
        }
    }

    @Override
    public void onCellClick(Object source, int row, Object dataContext) {
        // The new function starts with default parameters and replaces any previous one, even one
        // of the same type. Grid clicks are ignored while no listener is set.
        if (dataContext instanceof FunctionMetadata){
            FunctionMetadata metadata = (FunctionMetadata) dataContext;
            if (!metadata.isGroup()){
                if (listener != null) {
                    functionSelected = new ExpressionFunction();
                    functionSelected.functionType = metadata.functionType;
                    updateParameterControls(metadata.functionType);
                }
            }
        }
    }

    @Override
    public void onCommand(int commandId, Object source) {
        // Recorded for every command, so setCurrentParameterValue later knows which parameter box
        // started the request.
        currentCommandId = commandId;

        switch (commandId) {
            case 55:
                if (listener != null) {
                    // The listener receives the box's current caption and integer value so it can
                    // prompt with them.
                    String caption = parameterLabel_1.getCaption();
                    int value = parameterTextBox_1.getIntValue();
                    listener.onMustEnterFunctionParameter(commandId, caption, value);
                }
                break;
            case 56:
                if (listener != null) {
                    String caption = parameterLabel_2.getCaption();
                    int value = parameterTextBox_2.getIntValue();
                    listener.onMustEnterFunctionParameter(commandId, caption, value);
                }
                break;
            case 50:
                if (listener != null) {
                    // functionSelected may be null if nothing has been selected or restored.
                    listener.onFuctionSelected(functionSelected);
                }
                break;
            default:
                // Delete (51) and any unknown ids are passed through unchanged.
                if (listener != null) {
                    listener.onCommand(commandId, source);
                }
                break;
        }
    }
}
