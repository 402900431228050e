/*
 * The constructor registers this controller as listener of the editor, the frame and the design
 * view, and every command then goes through onCommand. Structural changes go straight to the
 * editor, while value and function picks apply to currentMember, which editMember sets and
 * newFormula and loadFormula reset to null. The editor calls back onFormulaChanged to redraw the
 * frame and onFormulaSaved to notify the host. Name editing goes out to a keyboard activity and
 * comes back through the launcher. newFormula and loadFormula also refresh the frame's field list
 * from the shared LabelMetadataList, so fields loaded since the last call appear.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.FormulaDesignViewListener;
import icg.android.distribution.command.CommandListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.ExpressionValueType;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.formulas.FormulaMember;
import icg.tpv.entities.formulas.FormulaResultType;

/**
 * Runs the formula editor screen: turns the commands of the formula frame and its design view into
 * changes of the FormulaEditor, and shows its formula. The member being edited is the last one
 * tapped; a value or function chosen in the side panels goes to it. Save (901) and cancel (902)
 * are passed to the host, which closes the screen (after the editor reports the save).
 *
 * Design view commands: 1 name, 4 result type (id), 5 conditional (Boolean), 7 comparison
 * operator, 11 logic operator, 13 expression operator (the member with its operatorId), 8 and 14
 * an operand or value to edit (member), 30 an options popup opened. Frame commands: 15 value
 * chosen, 16 function chosen, 25 typed value, 51 function removed.
 */
public class FormulaController implements FormulaFrameListener, FormulaDesignViewListener, FormulaEditorListener {

    /**
     * These ids arrive as frame commands and are also the ids sent on to the host.
     */
    public static final int COMMAND_SAVE = 901;
    public static final int COMMAND_CANCEL = 902;

    private final GuiceActivity activity;
    private final IFormulaFrame frame;
    private final FormulaEditor editor;
    private final ActivityResultLauncher<Intent> textLauncher;
    private CommandListener hostListener;
    private FormulaMember currentMember;

    /** Must be built while the activity is being created: it registers a result launcher. */
    public FormulaController(GuiceActivity activity, IFormulaFrame frame, FormulaEditor editor) {
        this.activity = activity;
        this.frame = frame;
        this.editor = editor;
        this.editor.setListener(this);
        this.frame.setListener(this);
        this.frame.setDesignViewListener(this);
        // This launcher serves only the name keyboard, so any result it delivers is handled as a
        // new formula name.
        this.textLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleNameResult);
    }

    /** Told of save (901, after the formula was stored) and cancel (902). */
    public void setHostListener(CommandListener hostListener) {
        this.hostListener = hostListener;
    }

    public void newFormula() {
        // Clearing the member keeps a later pick from landing on a member of the previous formula.
        currentMember = null;
        frame.setFormulaFieldsDatasource(LabelMetadataList.INSTANCE.getList());
        editor.newFormula();
    }

    public void loadFormula(FormulaData formulaData) {
        currentMember = null;
        frame.setFormulaFieldsDatasource(LabelMetadataList.INSTANCE.getList());
        editor.loadFormula(formulaData);
    }

    @Override
    public void onCommand(int commandId, Object data) {
        switch (commandId) {
            case 1:
                editName();
                break;
            case 4:
                // A non-Integer payload changes nothing, but the popup still closes.
                if (data instanceof Integer)
                    editor.setFormulaResultType(getResultType((Integer) data));
                frame.hideOperatorsPopup();
                break;
            case 5:
                if (data instanceof Boolean)
                    editor.setIsConditional((Boolean) data);
                break;
            case 7:
                if (data instanceof FormulaMember)
                    editor.setComparisonOperator((FormulaMember) data);
                frame.hideOperatorsPopup();
                break;
            case 11:
                if (data instanceof FormulaMember)
                    editor.setLogicConditionOperator((FormulaMember) data);
                frame.hideOperatorsPopup();
                break;
            case 13:
                if (data instanceof FormulaMember)
                    editor.setExpressionOperator((FormulaMember) data);
                frame.hideOperatorsPopup();
                break;
            case 8:
            case 14:
                if (data instanceof FormulaMember)
                    editMember((FormulaMember) data);
                break;
            case 30:
                // Opening an options popup closes both side panels and keeps currentMember.
                frame.hideFieldSelectorPanel();
                frame.hideFunctionPanel();
                break;
            case 15:
                // Ignored when no member was tapped since the last newFormula or loadFormula; the
                // panel closes either way.
                if (data instanceof ExpressionValue && currentMember != null)
                    editor.setExpressionValue((ExpressionValue) data, currentMember);
                frame.hideFieldSelectorPanel();
                break;
            case 25:
                // A typed value becomes a fixed VALUE expression, and null data gives an empty
                // text. For example, typing 12 stores fixedValue "12" on the member.
                if (currentMember != null) {
                    ExpressionValue value = new ExpressionValue();
                    value.valueType = ExpressionValueType.VALUE;
                    value.fixedValue = data == null ? "" : data.toString();
                    editor.setExpressionValue(value, currentMember);
                }
                frame.hideFieldSelectorPanel();
                break;
            case 16:
                // Any payload that is not an ExpressionFunction is passed on as null.
                if (currentMember != null)
                    editor.setExpressionFunction(data instanceof ExpressionFunction ? (ExpressionFunction) data : null, currentMember);
                frame.hideFunctionPanel();
                break;
            case 51:
                editor.clearFunction(currentMember);
                frame.hideFunctionPanel();
                break;
            case COMMAND_SAVE:
                // Save goes only to the editor here; the host hears of it later through
                // onFormulaSaved.
                editor.save();
                break;
            case COMMAND_CANCEL:
                // Cancel reaches the host at once and leaves the editor unchanged.
                sendToHost(COMMAND_CANCEL);
                break;
        }
    }

    /**
     * Remembers the member for later picks. A function member opens the function panel and any
     * other member opens the field panel, the other panel closing first, both seeded with the
     * member's current value.
     */
    private void editMember(FormulaMember member) {
        currentMember = member;
        ExpressionValue value = editor.getExpressionValue(member);
        if (member.isFunction) {
            frame.hideFieldSelectorPanel();
            frame.showFunctionSelectorPanel(value);
        } else {
            frame.hideFunctionPanel();
            frame.showFieldSelectorPanel(value);
        }
    }

    /**
     * Linear search by id; an id with no matching type, e.g. 99, falls back to TEXT.
     */
    private FormulaResultType getResultType(int id) {
        for (FormulaResultType type : FormulaResultType.values())
            if (type.getId() == id)
                return type;
        return FormulaResultType.TEXT;
    }

    private void editName() {
        Formula formula = editor.getFormula();
        Intent intent = new Intent(activity, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("FormulaName"));
        // A missing formula or name opens the keyboard with an empty default.
        intent.putExtra("defaultValue", formula == null || formula.name == null ? "" : formula.name);
        textLauncher.launch(intent);
    }

    private void handleNameResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled keyboard, a result with no data, or no formula in the editor leaves the name
        // unchanged.
        if (result.getResultCode() == Activity.RESULT_OK && data != null && editor.getFormula() != null)
            editor.setFormulaName(data.getStringExtra("value"));
    }

    @Override
    public void onFormulaChanged(Formula formula) {
        frame.setFormula(formula);
    }

    @Override
    public void onFormulaSaved() {
        // The host is told on the UI thread, whatever thread the editor reports from.
        activity.runOnUiThread(() -> sendToHost(COMMAND_SAVE));
    }

    @Override
    public void onException(Exception exception) {
        frame.showException(exception);
    }

    private void sendToHost(int commandId) {
        // Commands are dropped when no host listener is set.
        if (hostListener != null)
            hostListener.onCommand(commandId, null);
    }
}
