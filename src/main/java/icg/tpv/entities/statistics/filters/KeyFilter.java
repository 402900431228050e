package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A criterion given by an id and the name shown for it: the provider, POS, cash count, price
 * list, product type, currency, warehouse or seller by line of a report; filterType tells which.
 */
@Root(strict = false)
public class KeyFilter extends StatisticsFilter {
    @Element(required = false)
    public int key = -1;

    @Element(required = false)
    public String name;

    public KeyFilter() {
    }

    public KeyFilter(int filterType) {
        this.filterType = filterType;
    }

    public KeyFilter(int key, String name) {
        this();
        set(key, name);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int key, String name) {
        this.key = key;
        this.name = name;
        isEmpty = key < 0;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        this.name = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = key < 0;
    }

    @Override
    public String getValueAsString() {
        return getName();
    }
}
