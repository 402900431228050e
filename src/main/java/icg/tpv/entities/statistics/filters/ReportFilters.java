package icg.tpv.entities.statistics.filters;

import java.util.ArrayList;

/**
 * The criteria of a statistics report and how it is shown: whether amounts include taxes, what
 * data and view it shows and how it is ordered. Each criterion appears once; setting one replaces
 * the previous one of its type.
 */
public class ReportFilters extends ArrayList<StatisticsFilter> {
    private static final long serialVersionUID = -6611350873391276540L;

    public boolean isTaxIncluded = true;
    public int reportDataToShow;
    public int reportDataView;
    public int reportOrderColumn;
    public int reportOrderDirection;
    public boolean orderFixed;
    /** The country of the shop the report is made for, for the reports that depend on it. */
    public String countryIsoCode;

    /**
     * The criterion of the given type, or null when the report has none.
     */
    public StatisticsFilter getFilter(int filterType) {
        for (StatisticsFilter filter : this) {
            if (filter.filterType == filterType)
                return filter;
        }
        return null;
    }

    /**
     * Empties the criterion of the given type, so it no longer restricts the report. A fixed
     * criterion stays as it is.
     */
    public void clearFilter(int filterType) {
        StatisticsFilter filter = getFilter(filterType);
        if (filter != null && !filter.isFixed)
            remove(filter);
    }

    private void setFilter(StatisticsFilter filter) {
        StatisticsFilter previous = getFilter(filter.filterType);
        if (previous != null)
            remove(previous);
        add(filter);
    }

    private <T extends StatisticsFilter> T getOrCreate(int filterType, T newFilter) {
        StatisticsFilter filter = getFilter(filterType);
        if (filter == null) {
            add(newFilter);
            return newFilter;
        }
        @SuppressWarnings("unchecked")
        T typed = (T) filter;
        return typed;
    }

    private void setKeyFilter(int filterType, int key, String name, boolean isFixed) {
        KeyFilter filter = new KeyFilter(filterType);
        filter.set(key, name);
        filter.isFixed = isFixed;
        setFilter(filter);
    }

    public YearFilter getYearFilter() {
        return getOrCreate(10, new YearFilter());
    }

    public MonthFilter getMonthFilter() {
        return getOrCreate(11, new MonthFilter());
    }

    public DayFilter getDayFilter() {
        return getOrCreate(12, new DayFilter());
    }

    public ShopFilter getShopFilter() {
        return getOrCreate(2, new ShopFilter());
    }

    public ReturnsFilter getReturnsFilter() {
        return getOrCreate(14, new ReturnsFilter());
    }

    public CashBoxFilter getCentralCashBoxFilter() {
        return getOrCreate(28, new CashBoxFilter(28));
    }

    public CashBoxFilter getSmallCashBoxFilter() {
        return getOrCreate(29, new CashBoxFilter(29));
    }

    public void setShopFilter(int shopId, String shopName) {
        setFilter(new ShopFilter(shopId, shopName));
    }

    public void setSeriesFilter(String serie) {
        setKeyFilter(3, serie == null || serie.isEmpty() ? -1 : 0, serie, false);
    }

    public void setFamilyFilter(int familyId, boolean containsSubfamilies, String familyName) {
        FamilyFilter filter = new FamilyFilter(familyId, familyName);
        filter.familyContainsSubfamilies = containsSubfamilies;
        setFilter(filter);
    }

    public void setProductFilter(int productId, String productName) {
        setFilter(new ProductFilter(productId, productName));
    }

    public void setCustomerFilter(int customerId, String customerName) {
        setFilter(new CustomerFilter(customerId, customerName));
    }

    public void setSellerFilter(int sellerId, String sellerName) {
        setFilter(new SellerFilter(sellerId, sellerName));
    }

    public void setProviderFilter(int providerId, String providerName) {
        setKeyFilter(8, providerId, providerName, false);
    }

    public void setPosFilter(int posId, String posName) {
        setKeyFilter(13, posId, posName, false);
    }

    /**
     * Restricts the report to one cash count (Z) of the POS chosen.
     */
    public void setCashCountFilter(int cashCountNumber) {
        setKeyFilter(15, cashCountNumber, String.valueOf(cashCountNumber), false);
    }

    public void setPriceListFilter(int priceListId, String priceListName, boolean isFixed) {
        setKeyFilter(17, priceListId, priceListName, isFixed);
    }

    public void setPaymentMeanFilter(int paymentMeanId, String paymentMeanName, boolean isFixed) {
        PaymentMeanFilter filter = new PaymentMeanFilter(paymentMeanId, paymentMeanName);
        filter.isFixed = isFixed;
        setFilter(filter);
    }

    public void setProductTypeFilter(int productType) {
        setKeyFilter(25, productType, "", false);
    }

    public void setCurrencyFilter(int currencyId, String currencyName, boolean isFixed) {
        setKeyFilter(26, currencyId, currencyName, isFixed);
    }

    public void setWarehouseFilter(int warehouseId, String warehouseName, boolean isFixed) {
        setKeyFilter(30, warehouseId, warehouseName, isFixed);
    }

    /**
     * Names the warehouse of the warehouse criterion, which the default filters take from the
     * POS.
     */
    public void setCurrentWarehouseName(String warehouseName) {
        StatisticsFilter filter = getFilter(30);
        if (filter instanceof KeyFilter)
            ((KeyFilter) filter).setName(warehouseName);
        else
            setKeyFilter(30, 0, warehouseName, false);
    }

    public void setCalculateByLineFilter(int sellerId, String sellerName) {
        setKeyFilter(31, sellerId, sellerName, false);
    }
}
