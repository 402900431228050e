/*
 * Each load first checks that the record exists, returning null otherwise, then copies its values
 * into a FiscalEntity of the given fiscal type, with its signature and the previous signature of
 * its chain, and returns it with the records in a Result. Documents, Z cash counts and audits come
 * through the injected DAOs; daily, monthly and yearly counts are found by matching a periodId
 * built from the date against a list from CashCountsRemote, and only then is their data fetched.
 * The class keeps no state besides its final dependencies.
 */
package icg.android.testSignatureFrance;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.sale.DaoSale;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads what a signed fiscal record of France is made of, for the signature test: the documents
 * and the Z cash counts from the local database, the daily, monthly and yearly cash counts from
 * the cloud, and the audit of actions. Each load gives the entity with the values shown and the
 * objects the fiscal module signs (see FiscalPrinter.testSignature), or null when the record does
 * not exist. The loads block: call them on a worker thread.
 */
public class FiscalEntityLoader {

    /** The entity and the records its signature is tested with. */
    public static class Result {
        /**
         * entity holds the values as strings; parameter1 is the record itself (a Document, cash
         * count data or an ActionAudit), and parameter2 is the cloud cash count for the daily,
         * monthly and yearly loads and null for the others.
         */
        public final FiscalEntity entity;
        public final Object parameter1;
        public final Object parameter2;

        Result(FiscalEntity entity, Object parameter1, Object parameter2) {
            this.entity = entity;
            this.parameter1 = parameter1;
            this.parameter2 = parameter2;
        }
    }

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoCashCount daoCashCount;
    private final DaoAudit daoAudit;

    @Inject
    public FiscalEntityLoader(IConfiguration configuration, DaoSale daoSale, DaoCashCount daoCashCount, DaoAudit daoAudit) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoCashCount = daoCashCount;
        this.daoAudit = daoAudit;
    }

    /**
     * A sale document (types 200 to 204) by serie and number; its previous signature is the one
     * of the document before it in the serie.
     */
    public Result loadDocument(int fiscalType, String name, String serie, int number) throws Exception {
        // No sale with that serie and number, or none stored under the id, gives null.
        UUID saleId = daoSale.getSaleId(serie, number);
        Document document = saleId == null ? null : daoSale.getSale(saleId);
        if (document == null)
            return null;

        DocumentHeader header = document.getHeader();
        FiscalEntity entity = new FiscalEntity(fiscalType, name);
        entity.docId = header.getSerieAndNumber();
        entity.date = DateUtils.getDateAsString(header.getDate());
        entity.time = getTimeAsString(header.getTime());
        Customer customer = header.getCustomer();
        if (customer != null) {
            entity.customerName = customer.getName();
            entity.customerFiscalId = customer.getFiscalId();
            entity.customerPostalCode = customer.getPostalCode();
        }
        entity.sellerId = String.valueOf(header.cashierId);
        entity.posId = String.valueOf(header.posId);
        entity.taxes.addAll(document.getTaxes());
        // The document's control code serves as its signature.
        entity.signature = header.getControlCode();

        // The previous signature is the control code of number - 1 in the same serie, e.g. number
        // 15 takes that of 14; number 1 or a missing previous sale gives an empty string.
        UUID previousId = number > 1 ? daoSale.getSaleId(serie, number - 1) : null;
        Document previous = previousId == null ? null : daoSale.getSale(previousId);
        entity.lastSignature = previous == null ? "" : previous.getHeader().getControlCode();
        return new Result(entity, document, null);
    }

    /** The Z cash count (type 208) of this terminal with that number. */
    public Result loadZCashCount(String name, int cashCountNumber) throws Exception {
        int posId = configuration.getPos().posId;
        // Only this terminal's counts are looked at; an unknown number gives null before any
        // totals are read.
        if (!daoCashCount.existsCashCount(posId, cashCountNumber))
            return null;

        CashCountFilter filter = new CashCountFilter();
        filter.posId = posId;
        filter.cashCountNumber = cashCountNumber;
        CashCountData data = new CashCountData();
        // The date and periodId are those of the current day, not of the cash count, with periodId
        // in year, month, day form.
        data.date = DateUtils.getCurrentDate();
        data.periodId = DateUtils.getDateAsStringYYYYMMDD(data.date);
        data.taxes = daoCashCount.getCashCountTaxes(filter);
        data.amount = daoCashCount.getTotalAmount(filter);
        // The first count has no predecessor and gets an empty previous signature.
        data.lastSignature = cashCountNumber > 1 ? daoCashCount.getSignature(cashCountNumber - 1) : "";

        FiscalEntity entity = new FiscalEntity(208, name);
        entity.docId = String.valueOf(cashCountNumber);
        entity.periodId = data.periodId;
        entity.posId = String.valueOf(posId);
        addTaxes(entity, data.getTaxes());
        entity.signature = daoCashCount.getSignature(cashCountNumber);
        entity.lastSignature = data.lastSignature;
        return new Result(entity, data, null);
    }

    /** The daily cash count (type 205) of the shop on the date. */
    public Result loadDailyCashCount(String name, Date date) throws Exception {
        int shopId = configuration.getShop().shopId;
        CashCountsRemote remote = newRemote();
        String periodId = new SimpleDateFormat("yyyyMMdd").format(date);
        DailyCashCount cashCount = null;
        // Counts come only from loadDailyCashCounts(shopId, 0, 400); the loop does not stop at a
        // match, so when several share the periodId the last one wins.
        for (DailyCashCount each : remote.loadDailyCashCounts(shopId, 0, 400))
            if (periodId.equals(each.periodId))
                cashCount = each;
        if (cashCount == null)
            return null;
        // Taxes are fetched only after the count is found; the signatures come from the count
        // itself, not from this data.
        DailyCashCountData data = remote.getDailyCashCountInfo(shopId, date);
        return new Result(getCashCountEntity(205, name, periodId, data, cashCount.signature, cashCount.previousSignature), data, cashCount);
    }

    /** The monthly cash count (type 206) of the shop for the month of the date. */
    public Result loadMonthlyCashCount(String name, Date date) throws Exception {
        int shopId = configuration.getShop().shopId;
        CashCountsRemote remote = newRemote();
        String periodId = new SimpleDateFormat("yyyyMM").format(date);
        MonthlyCashCount cashCount = null;
        // This list is not asked for per shop, so the shop is checked here as well.
        for (MonthlyCashCount each : remote.loadMonthlyCashCounts(0, 400))
            if (periodId.equals(each.periodId) && each.shopId == shopId)
                cashCount = each;
        if (cashCount == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the + 1: a date in March gives month 3.
        MonthlyCashCountData data = remote.getMonthlyCashCountInfo(shopId, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        return new Result(getCashCountEntity(206, name, periodId, data, cashCount.signature, cashCount.previousSignature), data, cashCount);
    }

    /** The yearly cash count (type 210) of the shop for the year of the date. */
    public Result loadYearlyCashCount(String name, Date date) throws Exception {
        int shopId = configuration.getShop().shopId;
        CashCountsRemote remote = newRemote();
        String periodId = new SimpleDateFormat("yyyy").format(date);
        YearlyCashCount cashCount = null;
        for (YearlyCashCount each : remote.loadYearlyCashCounts(shopId))
            if (periodId.equals(each.periodId))
                cashCount = each;
        if (cashCount == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        YearlyCashCountData data = remote.getYearlyCashCountInfo(shopId, calendar.get(Calendar.YEAR));
        return new Result(getCashCountEntity(210, name, periodId, data, cashCount.signature, cashCount.previousSignature), data, cashCount);
    }

    /** The first action of the audit (type 207) recorded on the date at or after the time. */
    public Result loadAudit(String name, Date date, Time time) throws Exception {
        // The date is wrapped as a java.sql.Date with the same milliseconds for the DAO.
        ActionAudit audit = daoAudit.getActionAudit(new java.sql.Date(date.getTime()), time);
        if (audit == null)
            return null;
        FiscalEntity entity = new FiscalEntity(207, name);
        entity.date = DateUtils.getDateAsString(audit.actionDate);
        entity.time = getTimeAsString(audit.actionTime);
        // A missing record id becomes an empty string rather than null.
        entity.recordId = audit.recordId == null ? "" : audit.recordId.toString();
        entity.actionId = String.valueOf(audit.actionId);
        entity.sellerId = String.valueOf(audit.sellerId);
        entity.posId = String.valueOf(audit.posId);
        entity.signature = audit.signature;
        // The previous signature is looked up from the action found, with its own date and time,
        // not the ones asked for.
        String previous = daoAudit.getPreviousActionAuditSignature(new java.sql.Date(audit.actionDate.getTime()), audit.actionTime);
        entity.lastSignature = previous == null ? "" : previous;
        return new Result(entity, audit, null);
    }

    /**
     * Shared by the daily, monthly and yearly loads: null data leaves the tax list empty, and both
     * signatures come from the cloud count passed in.
     */
    private FiscalEntity getCashCountEntity(int fiscalType, String name, String periodId, CashCountData data, String signature, String previousSignature) {
        FiscalEntity entity = new FiscalEntity(fiscalType, name);
        entity.periodId = periodId;
        if (data != null)
            addTaxes(entity, data.getTaxes());
        entity.signature = signature;
        entity.lastSignature = previousSignature;
        return entity;
    }

    /**
     * Each cash count tax becomes a DocumentTax with the same percentage, baseAmount as its base
     * and quote as its amount; an empty list adds nothing.
     */
    private static void addTaxes(FiscalEntity entity, List<DailyCashCountTax> taxes) {
        for (DailyCashCountTax tax : taxes) {
            DocumentTax documentTax = new DocumentTax();
            documentTax.percentage = tax.percentage;
            documentTax.setTaxBase(tax.baseAmount);
            documentTax.setTaxAmount(tax.quote);
            entity.taxes.add(documentTax);
        }
    }

    private static String getTimeAsString(Date time) {
        // A null time gives an empty string; any other is formatted as 24 hour HH:mm:ss.
        return time == null ? "" : DateUtils.getTimeAsString(time, "HH:mm:ss");
    }

    private CashCountsRemote newRemote() {
        // A new client per call, built from the local configuration's address, port, SSL flag and
        // webservice name, with the local configuration id as text.
        LocalConfiguration params = configuration.getLocalConfiguration();
        return new CashCountsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }
}
