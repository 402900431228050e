package icg.tpv.entities.formulas;

import java.util.ArrayList;

/**
 * Chain of operands of a formula, each joined to the next by its operator.
 */
public class Expression extends ArrayList<ExpressionValue> {

    private static final long serialVersionUID = -3340806520577101870L;

    /** Drops every value after the one at that index. */
    public void removeAfterIndex(int index) {
        while (size() > index + 1)
            remove(size() - 1);
    }
}
