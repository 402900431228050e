package icg.tpv.entities.contact;

import icg.tpv.entities.product.TopFamily;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What the cloud knows about a customer's buying: number of sales (in shop and online), average
 * sale and average per cover, first and last sale dates (as the server formats them), sales per
 * month, the families bought most and the reservations shown, not shown and cancelled.
 */
@Root(strict = false)
public class CustomerIndicators extends XMLSerializable {
    private static final long serialVersionUID = -1105186271546707416L;

    @Element(required = false)
    public int salesCount;
    @Element(required = false)
    public int shopSalesCount;
    @Element(required = false)
    public int onlineSalesCount;
    @Element(required = false)
    public BigDecimal saleAmountAverage;
    @Element(required = false)
    public String firstSaleDate;
    @Element(required = false)
    public String lastSaleDate;
    @Element(required = false)
    private BigDecimal avgAmountCover;
    @Element(required = false)
    private int shownReservations;
    @Element(required = false)
    private int notShownReservations;
    @Element(required = false)
    private int cancelledReservations;
    @ElementList(required = false)
    private List<CustomerMonthStatistics> monthStatistics;
    @ElementList(required = false)
    private List<TopFamily> topFamilies;

    public BigDecimal getSaleAmountAverage() {
        return saleAmountAverage == null ? BigDecimal.ZERO : saleAmountAverage;
    }

    /** Average amount per cover of the customer's sales. */
    public BigDecimal getAvgAmountCover() {
        return avgAmountCover == null ? BigDecimal.ZERO : avgAmountCover;
    }

    /** Reservations the customer came to. */
    public int getShownReservations() {
        return shownReservations;
    }

    /** Reservations the customer did not come to. */
    public int getNotShownReservations() {
        return notShownReservations;
    }

    public int getCancelledReservations() {
        return cancelledReservations;
    }

    /**
     * Share of the sales made in the shop, as a percentage of all sales (0 without sales).
     */
    public double getShopSalesPercentage() {
        return salesCount == 0 ? 0 : shopSalesCount * 100.0 / salesCount;
    }

    /**
     * Share of the sales made online, as a percentage of all sales (0 without sales).
     */
    public double getOnlineSalesPercentage() {
        return salesCount == 0 ? 0 : onlineSalesCount * 100.0 / salesCount;
    }

    public List<CustomerMonthStatistics> getMonthStatistics() {
        if (monthStatistics == null)
            monthStatistics = new ArrayList<>();
        return monthStatistics;
    }

    public List<TopFamily> getTopFamilies() {
        if (topFamilies == null)
            topFamilies = new ArrayList<>();
        return topFamilies;
    }
}
