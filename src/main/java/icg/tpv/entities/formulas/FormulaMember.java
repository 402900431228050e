package icg.tpv.entities.formulas;

/**
 * Points at the part of a formula being edited: its kind, the expression and the index of the
 * value in it, or the index of the condition, and the operator or function chosen for it.
 */
public class FormulaMember {

    public FormulaMemberType formulaMemberType;
    public ExpressionType expressionType = ExpressionType.NO_CONDITIONAL;
    public int expressionValueIndex;
    public int conditionIndex;
    public int operatorId;
    public boolean isFunction;
}
