/*
 * Holds a list and a cursor so a report can walk records with first and next and read fields of
 * the current one; subclasses only turn a record and a field number into text, and
 * getDatasourceValue turns a missing record or null text into an empty string.
 */
package icg.android.bakery.print.dataProviders;

import icg.android.bakery.print.model.IPrintDatasource;

import java.util.ArrayList;
import java.util.List;

/**
 * A print datasource over a list. Subclasses give the text of each field for the current record.
 */
public abstract class PrintListDatasource<T> implements IPrintDatasource {

    private List<T> list = new ArrayList<>();
    private int position = 0;

    public void setDatasource(List<T> list) {
        // A null list becomes an empty one so size checks never fail; the cursor restarts at the
        // first record.
        this.list = list == null ? new ArrayList<>() : list;
        this.position = 0;
    }

    protected T getCurrent() {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean first() {
        position = 0;
        return !list.isEmpty();
    }

    @Override
    public boolean next() {
        // Stops on the last record rather than past it, so after next returns false the last
        // record stays current; with three records next succeeds twice.
        if (position + 1 < list.size()) {
            position++;
            return true;
        }
        return false;
    }

    @Override
    public String getDatasourceValue(int field) {
        T current = getCurrent();
        if (current == null)
            return "";
        String value = getValue(current, field);
        return value == null ? "" : value;
    }

    protected abstract String getValue(T record, int field);
}
