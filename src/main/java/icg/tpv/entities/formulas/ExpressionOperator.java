package icg.tpv.entities.formulas;

import icg.cloud.messages.MsgCloud;

/**
 * Operator joining an expression value to the next one. NONE ends the chain.
 */
public enum ExpressionOperator {
    NONE(0, "", "None"),
    ADD(1, "+", "Add"),
    SUBTRACT(2, "-", "Subtract"),
    MULTIPLY(3, "*", "Multiply"),
    DIVIDE(4, "/", "Divide");

    private final int id;
    private final String caption;
    private final String messageKey;

    ExpressionOperator(int id, String caption, String messageKey) {
        this.id = id;
        this.caption = caption;
        this.messageKey = messageKey;
    }

    public int getId() {
        return id;
    }

    /** Symbol drawn between the values. */
    public String getCaption() {
        return caption;
    }

    /** Translated name offered in the operator popup. */
    public String getDescription() {
        return MsgCloud.getMessage(messageKey);
    }

    /** Operator with that id; NONE for an unknown one. */
    public static ExpressionOperator fromId(int id) {
        for (ExpressionOperator operator : values())
            if (operator.id == id)
                return operator;
        return NONE;
    }
}
