package icg.tpv.entities.label.field;

import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.font.TextAlignment;

/**
 * Texts of a message box in display order. It travels between activities as a Serializable
 * extra.
 */
public class MessageFields extends ArrayList<MessageField> {

    private static final long serialVersionUID = -1502924815633493087L;

    public MessageFields() {
    }

    /**
     * Copies the items of a list read back from an intent extra: MessageField items are kept as
     * they are, and any other item becomes a left aligned text.
     */
    public MessageFields(List<?> items) {
        if (items != null)
            for (Object item : items) {
                if (item instanceof MessageField)
                    add((MessageField) item);
                else if (item != null)
                    add(new MessageField(String.valueOf(item), TextAlignment.LEFT));
            }
    }
}
