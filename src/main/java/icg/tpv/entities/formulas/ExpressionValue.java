package icg.tpv.entities.formulas;

import java.io.Serializable;

/**
 * Operand of a formula: a label field (field type and attribute) or a fixed value, optionally
 * passed through a function, and the operator joining it to the next operand.
 */
public class ExpressionValue implements Serializable {

    private static final long serialVersionUID = 2807813300101716416L;

    public ExpressionValueType valueType = ExpressionValueType.VALUE;
    public int fieldTypeId;
    public int attributeId;
    public String fixedValue = "";
    public ExpressionFunction function;
    public ExpressionOperator operator = ExpressionOperator.NONE;
}
