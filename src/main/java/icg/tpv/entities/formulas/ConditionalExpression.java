package icg.tpv.entities.formulas;

import java.io.Serializable;

/**
 * Body of a conditional formula: the condition group and the expressions used when it holds and
 * when it fails.
 */
public class ConditionalExpression implements Serializable {

    private static final long serialVersionUID = 8337018961400316563L;

    public ConditionGroup conditionGroup = new ConditionGroup();
    public Expression successExpression;
    public Expression failureExpression;
}
