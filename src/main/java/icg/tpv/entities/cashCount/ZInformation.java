/*
 * Holds the heading values of the Z report in memory, with no XML annotations. The string getters
 * return an empty string for an unset value and the gateway total returns zero, so the heading can
 * be printed without null checks.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The heading data of the Z report: kind and number of the cash count, POS, date, time, seller,
 * gateway batches and observations.
 */
public class ZInformation {
    public int cashType;
    public boolean hasDeclaration;
    public int number;
    public int posNumber;
    public String gatewayNumber;
    public String observations;
    /**
     * Starts empty rather than null, so batches can be added and looped over at once.
     */
    public List<CashCountGateway> cashCountGateways = new ArrayList<>();
    /**
     * Set on its own; nothing here sums it from the batches in cashCountGateways.
     */
    private BigDecimal gatewayTotal;

    public BigDecimal getGatewayTotal() {
        return gatewayTotal != null ? gatewayTotal : BigDecimal.ZERO;
    }

    public void setGatewayTotal(BigDecimal value) {
        this.gatewayTotal = value;
    }

    private String date;
    private String time;
    private String sellerName;

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }

    public void setSellerName(String value) {
        this.sellerName = value;
    }
}
