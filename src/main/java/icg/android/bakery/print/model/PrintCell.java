package icg.android.bakery.print.model;

import icg.tpv.entities.Alignment;

import java.util.function.Predicate;

/**
 * One cell of a data row. The value is either a fixed text (String) or a field number (Integer)
 * read from the row's datasource or data context. Alignment, size and bold are optional: null
 * alignment means the column alignment of the table.
 */
public class PrintCell<T> {

    private final T value;
    private int columnSpan = 1;
    private Alignment alignment;
    private TextSize textSize = TextSize.NORMAL;
    private boolean bold;
    private Predicate<IPrintDatasource> condition;

    public PrintCell(T value, int columnSpan) {
        this.value = value;
        this.columnSpan = Math.max(1, columnSpan);
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public TextSize getTextSize() {
        return textSize;
    }

    public void setTextSize(TextSize textSize) {
        this.textSize = textSize == null ? TextSize.NORMAL : textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public Predicate<IPrintDatasource> getCondition() {
        return condition;
    }

    public void setCondition(Predicate<IPrintDatasource> condition) {
        this.condition = condition;
    }

    /** True when the cell has a condition and it fails for the given datasource. */
    public boolean shouldSkip(IPrintDatasource datasource) {
        if (condition == null)
            return false;
        if (datasource == null)
            return true;
        return !condition.test(datasource);
    }

    /**
     * The text to print: the fixed text, or the field read from the datasource when there is one,
     * otherwise from the context. Never null.
     */
    public String getText(IPrintDatasource datasource, IPrintDataContext dataContext) {
        if (value == null)
            return "";
        if (value instanceof Integer) {
            int field = (Integer) value;
            String text = null;
            if (datasource != null)
                text = datasource.getDatasourceValue(field);
            else if (dataContext != null)
                text = dataContext.getDataContextValue(field);
            return text == null ? "" : text;
        }
        return value.toString();
    }
}
