package icg.tpv.entities.formulas;

/**
 * Where an expression value takes its data from: a label field or a fixed value.
 */
public enum ExpressionValueType {
    FIELD,
    VALUE
}
