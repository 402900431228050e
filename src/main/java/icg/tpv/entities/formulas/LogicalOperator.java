package icg.tpv.entities.formulas;

import icg.cloud.messages.MsgCloud;

/**
 * Operator joining a condition to the next one of its group. NONE ends the group.
 */
public enum LogicalOperator {
    NONE(0, "", "None"),
    AND(1, "AND", "And"),
    OR(2, "OR", "Or");

    private final int id;
    private final String caption;
    private final String messageKey;

    LogicalOperator(int id, String caption, String messageKey) {
        this.id = id;
        this.caption = caption;
        this.messageKey = messageKey;
    }

    public int getId() {
        return id;
    }

    /** Text drawn between the conditions. */
    public String getCaption() {
        return caption;
    }

    /** Translated name offered in the operator popup. */
    public String getDescription() {
        return MsgCloud.getMessage(messageKey);
    }

    /** Operator with that id; NONE for an unknown one. */
    public static LogicalOperator fromId(int id) {
        for (LogicalOperator operator : values())
            if (operator.id == id)
                return operator;
        return NONE;
    }
}
