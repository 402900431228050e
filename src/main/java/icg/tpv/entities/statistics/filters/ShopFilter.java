/*
 * Restricts a report to one shop by id, with filter type 2, and keeps the shop name for display.
 * An id below zero marks the filter empty. ReportFilters.getShopFilter creates an empty one on
 * demand, and setShopFilter replaces any existing shop filter.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The shop a report is restricted to.
 */
@Root(strict = false)
public class ShopFilter extends StatisticsFilter {
    @Element(required = false)
    public int shopId = -1;

    @Element(required = false)
    public String shopName;

    public ShopFilter() {
        filterType = 2;
    }

    public ShopFilter(int shopId, String shopName) {
        this();
        set(shopId, shopName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
        isEmpty = shopId < 0;
    }

    public String getShopName() {
        return shopName == null ? "" : shopName;
    }

    /**
     * Renaming reruns refresh, so a shop id of -1 keeps the filter empty.
     */
    public void setShopName(String value) {
        this.shopName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = shopId < 0;
    }

    @Override
    public String getValueAsString() {
        return getShopName();
    }
}
