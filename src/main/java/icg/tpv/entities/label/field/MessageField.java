package icg.tpv.entities.label.field;

import java.io.Serializable;

import icg.tpv.entities.font.TextAlignment;

/**
 * A text of a message box with its alignment: a left text opens a row and a right text completes
 * it, so label and amount pairs show on one line.
 */
public class MessageField implements Serializable {

    private static final long serialVersionUID = 3395104781787412064L;

    private final String text;
    private final TextAlignment alignment;

    public MessageField(String text, TextAlignment alignment) {
        this.text = text;
        this.alignment = alignment == null ? TextAlignment.LEFT : alignment;
    }

    public String getText() {
        return text;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }
}
