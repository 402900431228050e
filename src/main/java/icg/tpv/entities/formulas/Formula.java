package icg.tpv.entities.formulas;

import java.io.Serializable;

/**
 * Formula a label field prints. It is stored as JSON (Gson) inside a FormulaData. A plain
 * formula evaluates expression; a conditional one evaluates the success or the failure
 * expression of conditionalExpression.
 */
public class Formula implements Serializable {

    private static final long serialVersionUID = -7410096183596052035L;

    public int formulaId;
    public String name;
    public FormulaResultType resultType = FormulaResultType.TEXT;
    public boolean isConditional;
    public Expression expression;
    public ConditionalExpression conditionalExpression;
}
