/*
 * Restricts a report to one product by id, with filter type 5, and keeps the product name for
 * display. An id below zero marks the filter empty, and set and refresh both apply that rule. The
 * name getter returns an empty string for a null name.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The product a report is restricted to.
 */
@Root(strict = false)
public class ProductFilter extends StatisticsFilter {
    @Element(required = false)
    public int productId = -1;

    @Element(required = false)
    public String productName;

    public ProductFilter() {
        filterType = 5;
    }

    public ProductFilter(int productId, String productName) {
        this();
        set(productId, productName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int productId, String productName) {
        this.productId = productId;
        this.productName = productName;
        isEmpty = productId < 0;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    /**
     * Changing only the name reruns refresh, so an id of -1 keeps the filter empty.
     */
    public void setProductName(String value) {
        this.productName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = productId < 0;
    }

    @Override
    public String getValueAsString() {
        return getProductName();
    }
}
