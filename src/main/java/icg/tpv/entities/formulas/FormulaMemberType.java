package icg.tpv.entities.formulas;

/**
 * Part of a formula the user is editing in the formula designer.
 */
public enum FormulaMemberType {
    NAME,
    RESULT_TYPE,
    IS_CONDITIONAL,
    EXPRESSION_VALUE,
    EXPRESSION_OPERATOR,
    CONDITION_LEFT_OPERAND,
    CONDITION_RIGHT_OPERAND,
    CONDITION_COMPARISON_OPERATOR,
    CONDITION_LOGIC_OPERATOR
}
