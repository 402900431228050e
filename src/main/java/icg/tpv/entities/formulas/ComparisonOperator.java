package icg.tpv.entities.formulas;

/**
 * Comparison a condition makes between its two operands.
 */
public enum ComparisonOperator {
    EQUAL(1, "="),
    NOT_EQUAL(2, "<>"),
    GREATER_THAN(3, ">"),
    GREATER_THAN_OR_EQUAL(4, ">="),
    LESS_THAN(5, "<"),
    LESS_THAN_OR_EQUAL(6, "<=");

    private final int id;
    private final String caption;

    ComparisonOperator(int id, String caption) {
        this.id = id;
        this.caption = caption;
    }

    public int getId() {
        return id;
    }

    /** Symbol of the comparison. */
    public String getCaption() {
        return caption;
    }

    /** Comparison with that id; EQUAL for an unknown one. */
    public static ComparisonOperator fromId(int id) {
        for (ComparisonOperator operator : values())
            if (operator.id == id)
                return operator;
        return EQUAL;
    }
}
