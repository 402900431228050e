/*
 * Keeps one Formula in memory and changes it as the user edits the member picked in the design
 * view. A FormulaMember tells each method which list or condition to touch, by expressionType,
 * expressionValueIndex, conditionIndex and operatorId. Each successful change ends with
 * onFormulaChanged, which hands the same Formula instance to the listener. Setting an operator
 * from NONE to another value adds one slot, and setting it back to NONE trims the list after that
 * member. Loading and saving go through FormulaService on new threads, so their callbacks arrive
 * off the caller's thread. newFormula or a finished loadFormula must come before any setter,
 * because the setters dereference formula.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.formulas.ComparisonOperator;
import icg.tpv.entities.formulas.Condition;
import icg.tpv.entities.formulas.ConditionalExpression;
import icg.tpv.entities.formulas.Expression;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.ExpressionOperator;
import icg.tpv.entities.formulas.ExpressionType;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.ExpressionValueType;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.formulas.FormulaMember;
import icg.tpv.entities.formulas.FormulaMemberType;
import icg.tpv.entities.formulas.FormulaResultType;
import icg.tpv.entities.formulas.LogicalOperator;

public class FormulaEditor {
    /**
     * Its connection parameters are set once, in the constructor, from the local configuration.
     */
    private FormulaService formulaService;
    /**
     * The only formula that every edit method mutates. It is null until newFormula runs or
     * loadFormula succeeds.
     */
    private Formula formula;
    private FormulaEditorListener listener;

    public FormulaEditor(IConfiguration configuration) {
        formulaService = new FormulaService();
        formulaService.setConnectionParams(configuration.getLocalConfiguration());
    }

    /**
     * Starts a non-conditional formula whose expression holds one empty ExpressionValue, so index
     * 0 already exists for the first edit.
     */
    public void newFormula(){
        formula = new Formula();
        formula.name = "Nueva formula";
        formula.isConditional = false;

        formula.expression = new Expression();
        formula.expression.add(new ExpressionValue());

        sendFormulaChanged();
    }

    public void loadFormula(FormulaData formulaData) {
        // The load runs on its own thread, and the formula is replaced there and onFormulaChanged
        // is raised there. If loadFormula throws, the assignment never happens, the previous
        // formula stays and the listener gets onException.
        new Thread(
            () -> {
                try {
                    formula = formulaService.loadFormula(formulaData.formulaId);
                    sendFormulaChanged();
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onException(ex);
                    }
                }
            }
        ).start();
    }

    public Formula getFormula(){
        return formula;
    }

    public void setFormulaName(String name){
        formula.name = name;
        sendFormulaChanged();
    }

    public void setFormulaResultType(FormulaResultType resultType){
        formula.resultType = resultType;
        sendFormulaChanged();
    }

    public void setIsConditional(boolean value){
        // Repeating the current value does nothing and sends no change event.
        if (formula.isConditional != value){
            formula.isConditional = value;

            if (value){
                // A new conditional part starts with a single condition at index 0, and success
                // and failure expressions that each hold one empty value.
                formula.conditionalExpression = new ConditionalExpression();

                Condition condition = new Condition();
                condition.conditionIndex = 0;
                formula.conditionalExpression.conditionGroup.add(condition);

                formula.conditionalExpression.successExpression = new Expression();
                formula.conditionalExpression.successExpression.add(new ExpressionValue());

                formula.conditionalExpression.failureExpression = new Expression();
                formula.conditionalExpression.failureExpression.add(new ExpressionValue());
            } else{
                // Turning conditional off replaces the plain expression with a fresh one holding
                // one empty value, so its earlier contents are not restored.
                formula.expression = new Expression();
                formula.expression.add(new ExpressionValue());
            }

            sendFormulaChanged();
        }
    }

    /**
     * Appends an empty value at the end of the list chosen by expressionType. Any other type adds
     * nothing.
     */
    private void addNewExpressionValue(FormulaMember member){
        if (member.expressionType == ExpressionType.NO_CONDITIONAL){
            formula.expression.add(new ExpressionValue());
        }else if (member.expressionType == ExpressionType.CONDITIONAL_OK){
            formula.conditionalExpression.successExpression.add(new ExpressionValue());
        }else if (member.expressionType == ExpressionType.CONDITIONAL_FAIL){
            formula.conditionalExpression.failureExpression.add(new ExpressionValue());
        }
    }

    /**
     * Passes the member's own index to removeAfterIndex on the list chosen by expressionType, so
     * the member's value is the boundary.
     */
    private void removeNextExpresionValues(FormulaMember member){
        int currentIndex = member.expressionValueIndex;

        if (member.expressionType == ExpressionType.NO_CONDITIONAL){
            formula.expression.removeAfterIndex(currentIndex);
        }else if (member.expressionType == ExpressionType.CONDITIONAL_OK){
            formula.conditionalExpression.successExpression.removeAfterIndex(currentIndex);
        }else if (member.expressionType == ExpressionType.CONDITIONAL_FAIL){
            formula.conditionalExpression.failureExpression.removeAfterIndex(currentIndex);
        }
    }

    private ExpressionValue getExpressionValueToModify(FormulaMember member){
        if (member.expressionType == ExpressionType.NO_CONDITIONAL)
            return formula.expression.get(member.expressionValueIndex);
        else if (member.expressionType == ExpressionType.CONDITIONAL_OK)
            return formula.conditionalExpression.successExpression.get(member.expressionValueIndex);
        else if (member.expressionType == ExpressionType.CONDITIONAL_FAIL)
            return formula.conditionalExpression.failureExpression.get(member.expressionValueIndex);

        // Reached for an expressionType other than the three above. Callers treat null as nothing
        // to change.
        return null;
    }

    /**
     * Copies valueType, then either the field ids or the fixed value. The other fields keep their
     * old contents, so a value switched to FIELD still holds its previous fixedValue.
     */
    public void setExpressionValue(ExpressionValue expressionValue, FormulaMember member){
        switch (member.formulaMemberType){
            case EXPRESSION_VALUE: {
                ExpressionValue value = getExpressionValueToModify(member);

                if (value != null) {
                    value.valueType = expressionValue.valueType;

                    if (expressionValue.valueType == ExpressionValueType.FIELD) {
                        value.fieldTypeId = expressionValue.fieldTypeId;
                        value.attributeId = expressionValue.attributeId;
                    }else{
                        value.fixedValue = expressionValue.fixedValue;
                    }

                    // A function of type 109 is set by setExpressionFunction together with an
                    // empty fixed VALUE. Assigning a new value drops that function again.
                    if (value.function != null && value.function.functionType == 109)
                        value.function = null;

                    sendFormulaChanged();
                }
                break;
            }

            case CONDITION_LEFT_OPERAND:
            case CONDITION_RIGHT_OPERAND: {
                // An out-of-range conditionIndex changes nothing and sends no event.
                if (member.conditionIndex < formula.conditionalExpression.conditionGroup.size()) {
                    Condition condition = formula.conditionalExpression.conditionGroup.get(member.conditionIndex);

                    ExpressionValue value;
                    if (member.formulaMemberType == FormulaMemberType.CONDITION_LEFT_OPERAND)
                        value = condition.leftOperandExpression;
                    else
                        value = condition.rightOperandExpression;

                    if (value != null) {
                        value.valueType = expressionValue.valueType;

                        // Only fieldTypeId is copied for operands. The expression-value branch
                        // above also copies attributeId.
                        if (expressionValue.valueType == ExpressionValueType.FIELD)
                            value.fieldTypeId = expressionValue.fieldTypeId;
                        else
                            value.fixedValue = expressionValue.fixedValue;

                        if (value.function != null && value.function.functionType == 109)
                            value.function = null;
                    }

                    // Sent even when the chosen operand is null.
                    sendFormulaChanged();
                }
                break;
            }
        }
    }

    /**
     * Example: the value at index 2 changes from NONE to another operator, and an empty value is
     * appended to hold the next operand. Setting it back to NONE calls removeAfterIndex(2). A
     * change between two non-NONE operators leaves the list as it is.
     */
    public void setExpressionOperator(FormulaMember member){
        ExpressionValue value = getExpressionValueToModify(member);

        if (value != null){
            ExpressionOperator oldOperator = value.operator;
            ExpressionOperator newOperator = ExpressionOperator.fromId(member.operatorId);

            if (oldOperator == ExpressionOperator.NONE && newOperator != ExpressionOperator.NONE)
                addNewExpressionValue(member);
            else if (oldOperator != ExpressionOperator.NONE && newOperator == ExpressionOperator.NONE)
                removeNextExpresionValues(member);

            // Assigned after the list is adjusted, because the checks above compare against the
            // old operator.
            value.operator = newOperator;

            sendFormulaChanged();
        }
    }

    /**
     * A null member is ignored. Otherwise the function is cleared through setExpressionFunction,
     * which skips the 109 reset for null.
     */
    public void clearFunction(FormulaMember member){
        if (member != null)
            setExpressionFunction(null, member);
    }

    public void setExpressionFunction(ExpressionFunction function, FormulaMember member){
        switch (member.formulaMemberType){
            case EXPRESSION_VALUE: {
                ExpressionValue value = getExpressionValueToModify(member);

                if (value != null) {
                    value.function = function;

                    // Function type 109 turns the value into a VALUE with an empty fixedValue.
                    // setExpressionValue removes the function again once a new value is assigned.
                    if (function != null && function.functionType == 109){
                        value.valueType = ExpressionValueType.VALUE;
                        value.fixedValue = "";
                    }

                    sendFormulaChanged();
                }
                break;
            }

            case CONDITION_LEFT_OPERAND:
            case CONDITION_RIGHT_OPERAND: {
                if (member.conditionIndex < formula.conditionalExpression.conditionGroup.size()) {
                    Condition condition = formula.conditionalExpression.conditionGroup.get(member.conditionIndex);

                    ExpressionValue value;
                    if (member.formulaMemberType == FormulaMemberType.CONDITION_LEFT_OPERAND)
                        value = condition.leftOperandExpression;
                    else
                        value = condition.rightOperandExpression;

                    if (value != null) {
                        value.function = function;

                        if (function != null && function.functionType == 109){
                            value.valueType = ExpressionValueType.VALUE;
                            value.fixedValue = "";
                        }
                    }

                    sendFormulaChanged();
                }
                break;
            }
        }
    }

    /**
     * Works like setExpressionOperator, but on conditions. Example: a group of size 1 whose
     * condition 0 goes from NONE to another operator gains a new condition at index 1. Going back
     * to NONE calls removeAfterIndex(0).
     */
    public void setLogicConditionOperator(FormulaMember member){
        if (member.conditionIndex < formula.conditionalExpression.conditionGroup.size()) {
            Condition condition = formula.conditionalExpression.conditionGroup.get(member.conditionIndex);

            LogicalOperator oldOperator = condition.logicalOperator;
            LogicalOperator newOperator = LogicalOperator.fromId(member.operatorId);

            if (oldOperator == LogicalOperator.NONE && newOperator != LogicalOperator.NONE) {
                Condition newCondition = new Condition();
                // The index equals the size before the add, so it matches the condition's position
                // in the group.
                newCondition.conditionIndex = formula.conditionalExpression.conditionGroup.size();
                formula.conditionalExpression.conditionGroup.add(newCondition);
            } else if (oldOperator != LogicalOperator.NONE && newOperator == LogicalOperator.NONE)
                formula.conditionalExpression.conditionGroup.removeAfterIndex(member.conditionIndex);

            condition.logicalOperator = newOperator;

            sendFormulaChanged();
        }
    }

    /**
     * Only replaces the comparison operator; the size of the condition group is never changed
     * here.
     */
    public void setComparisonOperator(FormulaMember member){
        if (member.conditionIndex < formula.conditionalExpression.conditionGroup.size()) {
            Condition condition = formula.conditionalExpression.conditionGroup.get(member.conditionIndex);

            ComparisonOperator newOperator = ComparisonOperator.fromId(member.operatorId);
            condition.comparisonOperator = newOperator;

            sendFormulaChanged();
        }
    }

    /**
     * The read-only counterpart of the setters. It returns null for an unknown expressionType, or
     * when an operand's conditionIndex is out of range, because that case falls out of the switch.
     */
    public ExpressionValue getExpressionValue(FormulaMember member){
        switch (member.formulaMemberType){
            case EXPRESSION_VALUE:
                return getExpressionValueToModify(member);
            case CONDITION_LEFT_OPERAND:
            case CONDITION_RIGHT_OPERAND:
                if (member.conditionIndex < formula.conditionalExpression.conditionGroup.size()) {
                    Condition condition = formula.conditionalExpression.conditionGroup.get(member.conditionIndex);

                    ExpressionValue value;
                    if (member.formulaMemberType == FormulaMemberType.CONDITION_LEFT_OPERAND)
                        value = condition.leftOperandExpression;
                    else
                        value = condition.rightOperandExpression;

                    return value;
                }
        }

        return null;
    }

    /**
     * Saves on a new thread, passing the current formula and 1 to saveFormula. onFormulaSaved
     * fires only if saveFormula returns without throwing; otherwise onException fires.
     */
    public void save(){
        new Thread(
            () -> {
                try {
                    formulaService.saveFormula(formula, 1);

                    if (listener != null)
                        listener.onFormulaSaved();
                }catch (Exception ex){
                    if (listener != null) {
                        listener.onException(ex);
                    }
                }
            }
        ).start();
    }

    public void setListener(FormulaEditorListener listener){
        this.listener = listener;
    }

    /**
     * Every change ends here. Without a listener the change still happens, but nothing is told.
     */
    private void sendFormulaChanged(){
        if (listener != null)
            listener.onFormulaChanged(formula);
    }
}
