package icg.android.database.models.dataprovider;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A printable row of the tax summary: the tax caption, taxable base, tax amount and total, already
 * formatted; the exemption code and reason where the tax is exempt; the fiscal tables of the tax.
 */
public class DataProviderTax {

    private final String tag;
    private final String base;
    private final String amount;
    private final String total;
    private final boolean showBase;
    private final String exemptCode;
    private final String exemptReason;
    private final double percentage;
    private List<DynamicTable> dynamicTables = new ArrayList<>();

    /**
     * exemptReasonLaw is printed after the reason, in brackets, when there is one. percentage is
     * the rate for the Belgian letter, or -1.
     */
    public DataProviderTax(String tag, String base, String amount, String total, boolean showBase,
                           String exemptCode, String exemptReason, String exemptReasonLaw, double percentage) {
        this.tag = tag == null ? "" : tag;
        this.base = base == null ? "" : base;
        this.amount = amount == null ? "" : amount;
        this.total = total == null ? "" : total;
        this.showBase = showBase;
        this.exemptCode = exemptCode == null ? "" : exemptCode;
        String reason = exemptReason == null ? "" : exemptReason;
        if (exemptReasonLaw != null && !exemptReasonLaw.isEmpty())
            reason = reason.isEmpty() ? exemptReasonLaw : reason + " (" + exemptReasonLaw + ")";
        this.exemptReason = reason;
        this.percentage = percentage;
    }

    public String getTag() {
        return tag;
    }

    public String getBase() {
        return base;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotal() {
        return total;
    }

    public boolean showBase() {
        return showBase;
    }

    public String getExemptCode() {
        return exemptCode;
    }

    public String getExemptReason() {
        return exemptReason;
    }

    public String getLetterForBelgium() {
        return BelgiumTaxLetter.of(percentage);
    }

    public List<DynamicTable> getDynamicTables() {
        return dynamicTables;
    }

    public void setDynamicTables(List<DynamicTable> dynamicTables) {
        this.dynamicTables = dynamicTables == null ? new ArrayList<>() : dynamicTables;
    }
}
