package icg.android.bakery.print.model;

import icg.tpv.entities.Alignment;

/**
 * A free line of text: a fixed text, or a field of a data context when setField was called.
 */
public class PrintTextLine {

    private IPrintDataContext dataContext;
    private int field = -1;
    private String text;
    private Alignment alignment = Alignment.LEFT;
    private TextSize textSize = TextSize.NORMAL;
    private boolean bold;

    public PrintTextLine setDataContext(IPrintDataContext dataContext) {
        this.dataContext = dataContext;
        return this;
    }

    public PrintTextLine setField(int field) {
        this.field = field;
        return this;
    }

    public PrintTextLine setText(String text) {
        this.text = text;
        return this;
    }

    public PrintTextLine setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public PrintTextLine setTextSize(TextSize textSize) {
        this.textSize = textSize;
        return this;
    }

    public PrintTextLine setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /** The field of the data context when one was set, otherwise the fixed text. */
    public String getText() {
        if (dataContext != null && field >= 0)
            return dataContext.getDataContextValue(field);
        return text;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public TextSize getTextSize() {
        return textSize;
    }

    public boolean isBold() {
        return bold;
    }
}
