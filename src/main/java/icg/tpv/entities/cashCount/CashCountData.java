package icg.tpv.entities.cashCount;

import icg.tpv.entities.dailyCashCount.DailyCashCountTax;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The data of a cash count a fiscal module needs to close its own period: date, time, period id
 * (the date as YYYYMMDD), the signature of the previous period, the taxes and the amounts.
 */
@Root(strict = false)
public class CashCountData {
    public Date date;
    public Time time;
    @Element(required = false)
    public String periodId;
    @Element(required = false)
    public String lastSignature;
    @Element(required = false)
    public String observations;
    @Element(required = false)
    public BigDecimal amount;
    @Element(required = false)
    public BigDecimal cashPaymentTotal;
    @Element(required = false)
    public BigDecimal salesAmount;
    @Element(required = false)
    public BigDecimal returnTotal;
    @ElementList(required = false)
    public List<DailyCashCountTax> taxes;
    @ElementList(required = false)
    private List<CashCountByFamily> amountByFamilyList;
    @ElementList(required = false)
    private List<CashCountByProduct> amountByProductList;

    public List<CashCountByFamily> getAmountByFamilyList() {
        if (amountByFamilyList == null)
            amountByFamilyList = new ArrayList<>();
        return amountByFamilyList;
    }

    public List<CashCountByProduct> getAmountByProductList() {
        if (amountByProductList == null)
            amountByProductList = new ArrayList<>();
        return amountByProductList;
    }

    public List<DailyCashCountTax> getTaxes() {
        if (taxes == null)
            taxes = new ArrayList<>();
        return taxes;
    }
}
