package icg.tpv.entities.formulas;

import icg.cloud.messages.MsgCloud;

/**
 * Kind of result a formula gives. A NUMBER formula is calculated when all its operands are
 * numbers; the other kinds join the operands as text.
 */
public enum FormulaResultType {
    TEXT(1, "Text"),
    NUMBER(2, "Number"),
    DATE(3, "Date");

    private final int id;
    private final String messageKey;

    FormulaResultType(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    public int getId() {
        return id;
    }

    /** Translated name of the kind. */
    public String asString() {
        return MsgCloud.getMessage(messageKey);
    }
}
