package icg.tpv.entities.formulas;

import java.io.Serializable;

/**
 * Comparison of two operands inside a condition group, with the logical operator joining it to
 * the next condition.
 */
public class Condition implements Serializable {

    private static final long serialVersionUID = -1306404069591734512L;

    public int conditionIndex;
    public ExpressionValue leftOperandExpression = new ExpressionValue();
    public ComparisonOperator comparisonOperator = ComparisonOperator.EQUAL;
    public ExpressionValue rightOperandExpression = new ExpressionValue();
    public LogicalOperator logicalOperator = LogicalOperator.NONE;
}
