package icg.android.database.models.timeBilling;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The lines sold by time (a pitch, a table, a court): they start when they are added
 * (creationTime) and end when the sale by time is ended (finalizationTime). A line billed by
 * time fractions (timeBillingType 1) is then charged one unit for each fraction of timeFraction
 * minutes begun; a line billed by time slots (2 and 3) keeps the units of its slots.
 */
public class TimeBillingModel {

    private static final int BY_TIME_FRACTION = 1;

    private final IConfiguration configuration;
    private final DaoTimeBilling daoTimeBilling;
    private final DaoPrices daoPrices;
    private SaleEditor saleEditor;

    @Inject
    public TimeBillingModel(IConfiguration configuration, DaoTimeBilling daoTimeBilling, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.daoTimeBilling = daoTimeBilling;
        this.daoPrices = daoPrices;
    }

    /**
     * The editor of the sale whose units are set when the time ends.
     */
    public void setSaleEditor(SaleEditor saleEditor) {
        this.saleEditor = saleEditor;
    }

    /**
     * Ends now the time of the given lines sold by time that have not ended yet, and charges the
     * fractions begun of those billed by time fractions.
     */
    public void endSaleByTime(Document document, List<DocumentLine> lines) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (DocumentLine line : lines) {
            if (line.timeBillingType == 0 || line.finalizationTime != null)
                continue;
            line.finalizationTime = now;
            line.setModified(true);
            if (line.timeBillingType == BY_TIME_FRACTION && line.timeFraction > 0 && line.creationTime != null && saleEditor != null) {
                long minutes = Math.max(0, (now.getTime() - line.creationTime.getTime() + 59999) / 60000);
                long fractions = Math.max(1, (minutes + line.timeFraction - 1) / line.timeFraction);
                saleEditor.setUnitsToLine(line, fractions);
            }
        }
    }

    /**
     * The time the line was sold for, as "HH:mm - HH:mm"; the end is now while the time has not
     * ended, and the text is empty when the line has no start.
     */
    public String getIntervalTime(DocumentLine line) {
        if (line.creationTime == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date end = line.finalizationTime != null ? line.finalizationTime : new Date();
        return format.format(line.creationTime) + " - " + format.format(end);
    }

    /**
     * The fractions charged and their length, as "3 x 15 min".
     */
    public String getTimeFraction(DocumentLine line) {
        return Math.round(line.getUnits()) + " x " + line.timeFraction + " min";
    }
}
