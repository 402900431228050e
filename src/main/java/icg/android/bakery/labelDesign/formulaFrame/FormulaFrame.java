/*
 * Builds the formula editing screen: a toolbar, the design view, and two side panels that share
 * one cell and are shown one at a time. It also holds a numeric keyboard with a popup for function
 * parameters, and a message box. The frame edits nothing itself. Panel selections and toolbar
 * commands are forwarded to FormulaFrameListener as command ids, and design view events go to a
 * listener set separately. setFormula and showException post their work to the UI thread through
 * the Activity context, so they can be called from worker threads. The context must be an
 * Activity, and setLayout must run to place the children.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.FormulaDesignView;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.FormulaDesignViewListener;
import icg.android.bakery.labelDesign.formulaFrame.formulaValuePanel.FormulaValuePanel;
import icg.android.bakery.labelDesign.formulaFrame.formulaValuePanel.FormulaValuePanelListener;
import icg.android.bakery.labelDesign.formulaFrame.functionPanel.FunctionPanel;
import icg.android.bakery.labelDesign.formulaFrame.functionPanel.FunctionPanelListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FunctionMetadataList;

import java.util.List;

public class FormulaFrame extends RelativeLayoutFrame implements IFormulaFrame, CommandListener,
        FormulaValuePanelListener, FunctionPanelListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener {

    private final FormulaFrameMenu mainMenu;
    private final FormulaDesignView formulaDesignView;
    private final FormulaValuePanel valuePanel;
    private final FunctionPanel functionPanel;
    private final NumericKeyboard keyboard;
    private final KeyboardPopup keyboardPopup;
    private final MessageBox messageBox;

    /**
     * Gets all forwarded commands. With none set, they are dropped.
     */
    private FormulaFrameListener listener;

    /**
     * The panels, keyboard and popup start invisible, and the message box is sized to the full
     * screen and hidden.
     */
    public FormulaFrame(Context context) {
        super(context);

        mainMenu = new FormulaFrameMenu(context);
        mainMenu.setListener(this);
        addView(mainMenu);

        formulaDesignView = new FormulaDesignView(context);
        addView(formulaDesignView);

        valuePanel = new FormulaValuePanel(context);
        valuePanel.setListener(this);
        valuePanel.setVisibility(INVISIBLE);
        addView(valuePanel);

        functionPanel = new FunctionPanel(context);
        functionPanel.setVisibility(INVISIBLE);
        // The function list comes from the shared FunctionMetadataList.INSTANCE.
        functionPanel.setDatasource(FunctionMetadataList.INSTANCE);
        functionPanel.setListener(this);
        addView(functionPanel);

        /** Numeric keyboard */
        keyboard = new NumericKeyboard(context, null);
        keyboard.setId(Utils.generateViewId());
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.setVisibility(INVISIBLE);
        addView(keyboard);

        keyboardPopup = new KeyboardPopup(context, null);
        keyboardPopup.setId(Utils.generateViewId());
        // Auto-hide is off, so onKeyboardPopupResult hides the popup and the keyboard together.
        keyboardPopup.setAutoHideOnResult(false);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.setVisibility(INVISIBLE);
        addView(keyboardPopup);

        messageBox = new MessageBox(context, null);
        addView(messageBox);

        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        messageBox.hide();
    }

    /**
     * The grid has a fill column plus a column of scale(350), and a row of scale(60) plus a fill
     * row. With a parent 1280 wide, the fill column gets 1280 minus scale(350).
     */
    public void setLayout(int parentWidth, int parentHeight){
        CustomTable layout = new CustomTable();

        layout
            .addFillColumn(0, 0)
            .addColumn(ScreenHelper.scale(350))
            .addRow(ScreenHelper.scale(60), 0, 0)
            .addFillRow(0, 0)
            .calculateLayout(parentWidth, parentHeight);

        mainMenu.setLayout(layout.getCellBounds(0, 0, 2, 1));
        formulaDesignView.setLayout(layout.getCellBounds(0, 1, 2, 1, ScreenHelper.scale(10), ScreenHelper.scale(20)));
        // Both side panels get the same bounds and overlap. The show methods below hide one
        // whenever they show the other.
        valuePanel.setLayout(layout.getCellBounds(1, 1, 1, 1));
        functionPanel.setLayout(layout.getCellBounds(1, 1, 1, 1));

        keyboard.setDefaultLayout();

        // The popup is laid out over the whole screen, and its default type matches the UNITS type
        // used in showNumericKeyboard.
        Rect bounds = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        keyboardPopup.setLayout(bounds);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
    }

    /**
     * Posted to the UI thread so it can be called from a background load.
     */
    public void setFormula(Formula formula){
        ((Activity)getContext()).runOnUiThread(
                new Runnable(){
                    public void run(){
                        formulaDesignView.setFormula(formula);
                    }
                }
        );
    }

    public void setFormulaFieldsDatasource(List<LabelMetadata> fields){
        valuePanel.setFieldsDatasource(fields);
    }

    /**
     * Resets both panels and the design view popups before the frame becomes visible.
     */
    public void show(){
        hideFunctionPanel();
        hideFieldSelectorPanel();
        hideOperatorsPopup();

        setVisibility(VISIBLE);
    }

    /**
     * Showing the field panel hides the function panel, so only one panel fills the shared cell.
     */
    public void showFieldSelectorPanel(ExpressionValue expression){
        valuePanel.setExpressionValue(expression);
        valuePanel.show();
        functionPanel.hide();
    }

    /**
     * The reverse of showFieldSelectorPanel: the function panel is initialized from the expression
     * and the value panel is hidden.
     */
    public void showFunctionSelectorPanel(ExpressionValue expression){
        functionPanel.initialize(expression);
        functionPanel.show();
        valuePanel.hide();
    }

    public void hideFieldSelectorPanel(){
        valuePanel.hide();
    }

    public void hideFunctionPanel(){
        functionPanel.hide();
    }

    public void hideOperatorsPopup(){
        formulaDesignView.hidePopups();
    }

    /**
     * Posted to the UI thread as well, and shows the exception's message under the "Warning"
     * title.
     */
    public void showException(final Exception exception) {
        ((Activity)getContext()).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
                    }
                }
        );
    }

    public void setListener(FormulaFrameListener listener){
        this.listener = listener;
    }

    /**
     * Design view events go straight to this listener and bypass the frame.
     */
    public void setDesignViewListener(FormulaDesignViewListener listener){
        formulaDesignView.setListener(listener);
    }

    @Override
    public void onCommand(int commandId, Object parameter) {
        if (listener != null)
            listener.onCommand(commandId, parameter);
    }

    /**
     * A selected value is forwarded as command 15, with the value as the parameter.
     */
    public void onExpressionValueSelected(ExpressionValue selectedValue){
        if (listener != null) {
            listener.onCommand(15, selectedValue);
        }
    }

    /**
     * A selected function is forwarded as command 16, with the function as the parameter.
     */
    public void onFuctionSelected(ExpressionFunction selectedFunction){
        if (listener != null) {
            listener.onCommand(16, selectedFunction);
        }
    }

    public void onMustEnterFunctionParameter(int parameterIndex, String parameterName, int currentValue){
        showNumericKeyboard(parameterIndex, parameterName, currentValue);
    }

    /**
     * Shows the keyboard and the UNITS popup titled with the parameter name and preset to its
     * current value.
     */
    public void showNumericKeyboard(int parameterIndex, String parameterName, int currentValue){
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(parameterName);
        keyboardPopup.setDefaultValue(currentValue);
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Keys from the on-screen NumericKeyboard are fed into the popup.
        keyboardPopup.handleSoftKey(key);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType,
                                      KeyboardPopupResult result, KeyboardPopupResult secondResult,
                                      boolean statusCheckEnabled) {
        // A result that is not canceled passes its intValue to the function panel as the current
        // parameter. Both controls are hidden in every case, because auto-hide is off.
        if (resultType != KeyboardPopupResultType.CANCELED){
            int value = result.intValue;

            functionPanel.setCurrentParameterValue(value);
        }

        keyboardPopup.hide();
        keyboard.hide();
    }
}
