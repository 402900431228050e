package icg.tpv.entities.formulas;

/**
 * Expression of a formula a member belongs to: the plain one, or the branch of a conditional
 * formula used when the condition holds (OK) or fails (FAIL).
 */
public enum ExpressionType {
    NO_CONDITIONAL,
    CONDITIONAL_OK,
    CONDITIONAL_FAIL
}
