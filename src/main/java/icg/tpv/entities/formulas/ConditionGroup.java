package icg.tpv.entities.formulas;

import java.util.ArrayList;

/**
 * Conditions of a conditional formula, evaluated left to right.
 */
public class ConditionGroup extends ArrayList<Condition> {

    private static final long serialVersionUID = 6946395880520770931L;

    /** Drops every condition after the one at that index. */
    public void removeAfterIndex(int index) {
        while (size() > index + 1)
            remove(size() - 1);
    }
}
