/*
 * Reads payment means with every stored setting and writes them back as a whole row. All single
 * and list reads share PAYMENT_MEAN_COLUMNS and readPaymentMean, adding either the plain name or a
 * translated name with COALESCE. The shop-scoped queries join ShopPaymentMean against
 * CURRENT_SHOP_SQL, which resolves this terminal's shop from LocalConfiguration and Pos at query
 * time. Writes use update-then-insert for a single payment mean and one transaction for a delete
 * across three tables.
 */
package icg.android.database.services.paymentMean;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads the payment means (PaymentMean), the ones this shop offers (ShopPaymentMean) and the ones
 * each terminal type shows (PosTypePaymentMean). Fixed ids: 1 cash, 1000000 cash machine,
 * 1000001 loyalty card, 1000002 on account, 1000003 voucher.
 */
public class DaoPaymentMean extends DaoBase {

    private static final int CASH = 1;
    private static final int CASHDRO = 1000000;
    private static final int LOYALTY_CARD = 1000001;

    /**
     * Every column readPaymentMean reads except Name, which each query appends itself, plain or
     * translated; a column dropped here makes its getter throw for every row.
     */
    private static final String PAYMENT_MEAN_COLUMNS = "PM.PaymentMeanId, PM.IsCash, PM.IsCredit, PM.IsVisible, PM.IsCustomerRequired, \n" +
            " PM.IsTaxExcluded, PM.OpenCashDrawer, PM.RoundingType, PM.OverPaymentType, PM.SupportOverPayment, PM.MustRecalculatePromotions, \n" +
            " PM.ExpirationDays, PM.Image, PM.ChargeDiscountTaxId, PM.ChargeOrDiscountValue, PM.TypeOfChargeDiscount, PM.ShowSuggestedTips, \n" +
            " PM.ShowTipInputOnPrint, PM.IsVipTablePaymentVoucher, PM.TenderType, PM.PaymentGatewayName ";

    /**
     * The shop of this terminal.
     */
    private static final String CURRENT_SHOP_SQL = "(SELECT P.ShopId FROM Pos P WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1))";

    @Inject
    public DaoPaymentMean() {
    }

    public PaymentMean getPaymentMeanById(int paymentMeanId) throws ConnectionException {
        // Reads the payment mean whatever its visibility or shop; getEntity yields null when the
        // id does not exist.
        return getConnection().getEntity("SELECT " + PAYMENT_MEAN_COLUMNS + ", PM.Name FROM PaymentMean PM WHERE PM.PaymentMeanId = ?", this::readPaymentMean)
                .withParameters(paymentMeanId).go();
    }

    /**
     * The payment mean with its name in that language when translated is true and it has a
     * translation; otherwise with its own name.
     */
    public PaymentMean getPaymentMeanById(int paymentMeanId, int languageId, boolean translated) throws ConnectionException {
        // With translated false the language is ignored and the plain query above is used.
        if (!translated)
            return getPaymentMeanById(paymentMeanId);
        // The LEFT JOIN keeps the payment mean when no translation row exists for that language;
        // COALESCE then falls back to PM.Name. Parameters go in placeholder order: languageId for
        // the join, then paymentMeanId.
        return getConnection().getEntity("SELECT " + PAYMENT_MEAN_COLUMNS + ", COALESCE(T.Name, PM.Name) AS Name FROM PaymentMean PM \n" +
                        " LEFT JOIN PaymentMeanTranslation T ON (T.PaymentMeanId = PM.PaymentMeanId AND T.LanguageId = ?) \n" +
                        " WHERE PM.PaymentMeanId = ?", this::readPaymentMean)
                .withParameters(languageId, paymentMeanId).go();
    }

    public PaymentMean getCashPaymentMean() throws ConnectionException {
        // Fixed id 1, read through the untranslated lookup, so the shop and IsVisible play no
        // part.
        return getPaymentMeanById(CASH);
    }

    public PaymentMean getCashDroPaymentMean() throws ConnectionException {
        return getPaymentMeanById(CASHDRO);
    }

    public PaymentMean getLoyaltyCardPaymentMean() throws ConnectionException {
        return getPaymentMeanById(LOYALTY_CARD);
    }

    /**
     * The first credit payment mean this shop offers, or null.
     */
    public PaymentMean getFirstCreditPaymentMean() throws ConnectionException {
        // Only credit means that are visible and offered by this terminal's shop; ORDER BY id with
        // LIMIT 1 picks the lowest id among them.
        return getConnection().getEntity("SELECT " + PAYMENT_MEAN_COLUMNS + ", PM.Name FROM PaymentMean PM \n" +
                " INNER JOIN ShopPaymentMean SPM ON (SPM.PaymentMeanId = PM.PaymentMeanId AND SPM.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " WHERE PM.IsCredit = 1 AND PM.IsVisible = 1 ORDER BY PM.PaymentMeanId LIMIT 1", this::readPaymentMean).go();
    }

    /**
     * The payment means this shop offers and shows, by id.
     */
    public List<PaymentMean> getVisiblePaymentMeanList() throws ConnectionException {
        return getConnection().query("SELECT " + PAYMENT_MEAN_COLUMNS + ", PM.Name FROM PaymentMean PM \n" +
                " INNER JOIN ShopPaymentMean SPM ON (SPM.PaymentMeanId = PM.PaymentMeanId AND SPM.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " WHERE PM.IsVisible = 1 ORDER BY PM.PaymentMeanId", this::readPaymentMean).go();
    }

    /**
     * As getVisiblePaymentMeanList, with the names in the given language where translated: the
     * payment means a kiosk can be set up to take.
     */
    public List<PaymentMean> getPaymentMeanListAssignableToTQuiosk(int languageId) throws ConnectionException {
        // Same filter and order as getVisiblePaymentMeanList; the only bound parameter is
        // languageId, used by the translation join.
        return getConnection().query("SELECT " + PAYMENT_MEAN_COLUMNS + ", COALESCE(PMT.Name, PM.Name) AS Name FROM PaymentMean PM \n" +
                " INNER JOIN ShopPaymentMean SPM ON (SPM.PaymentMeanId = PM.PaymentMeanId AND SPM.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " LEFT JOIN PaymentMeanTranslation PMT ON (PMT.PaymentMeanId = PM.PaymentMeanId AND PMT.LanguageId = ?) \n" +
                " WHERE PM.IsVisible = 1 ORDER BY PM.PaymentMeanId", this::readPaymentMean).withParameters(languageId).go();
    }

    public boolean isCashVisibleInShop() throws ConnectionException {
        // Counts the cash id (1) only when it is both visible and linked to this terminal's shop,
        // so 0 means hidden or not offered.
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM PaymentMean PM \n" +
                " INNER JOIN ShopPaymentMean SPM ON (SPM.PaymentMeanId = PM.PaymentMeanId AND SPM.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " WHERE PM.PaymentMeanId = ? AND PM.IsVisible = 1", 0).withParameters(CASH).go();
        // A null count is read as false, the same as zero.
        return count != null && count.intValue() > 0;
    }

    public boolean existsPaymentMeanThatMustRecalculatePromotions() throws ConnectionException {
        // Not restricted by shop or visibility: any stored payment mean with the flag makes this
        // true.
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM PaymentMean WHERE MustRecalculatePromotions = 1", 0).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * The payment means a terminal type shows, in their order.
     */
    public List<PosTypePaymentMean> getPaymentMeansByPosType(int posTypeId) throws ConnectionException {
        // Rows are ordered by Position, the order in which the terminal type lists its payment
        // means.
        return getConnection().query("SELECT PosTypeId, PaymentMeanId, Position FROM PosTypePaymentMean WHERE PosTypeId = ? ORDER BY Position", rs -> {
            PosTypePaymentMean posTypePaymentMean = new PosTypePaymentMean();
            posTypePaymentMean.posTypeId = rs.getInt("PosTypeId");
            posTypePaymentMean.paymentMeanId = rs.getInt("PaymentMeanId");
            posTypePaymentMean.position = rs.getInt("Position");
            return posTypePaymentMean;
        }).withParameters(posTypeId).go();
    }

    /**
     * Deletes the payments stored with a sale that is still being edited. When they cannot be
     * deleted the failure is logged and the stored payments stay.
     */
    public void removePaymentMeans(UUID saleId) {
        // Only ConnectionException is caught; saleId must not be null, because its text form is
        // the bound parameter.
        try {
            getConnection().execute("DELETE FROM SalePaymentMean WHERE SaleId = ?").withParameters(saleId.toString()).go();
        } catch (ConnectionException e) {
            // The sale id is passed along so the logged error shows which sale's payments stayed.
            DatabaseConnection.logDatabaseError(e, "removePaymentMeans", saleId.toString());
        }
    }

    /**
     * Writes the payment mean as the cloud saved it, replacing the one with its id.
     */
    public void savePaymentMean(PaymentMean paymentMean) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Name", paymentMean.getName());
        values.put("IsCash", paymentMean.isCash);
        values.put("IsCredit", paymentMean.isCredit);
        values.put("IsVisible", paymentMean.isVisible);
        values.put("IsCustomerRequired", paymentMean.isCustomerRequired);
        values.put("IsTaxExcluded", paymentMean.isTaxExcluded);
        values.put("OpenCashDrawer", paymentMean.openCashDrawer);
        values.put("RoundingType", paymentMean.roundingType);
        values.put("OverPaymentType", paymentMean.overPaymentType);
        values.put("SupportOverPayment", paymentMean.supportOverPayment);
        values.put("MustRecalculatePromotions", paymentMean.mustRecalculatePromotions);
        values.put("ExpirationDays", paymentMean.expirationDays);
        values.put("Image", paymentMean.image);
        values.put("ChargeDiscountTaxId", paymentMean.chargeDiscountTaxId);
        values.put("ChargeOrDiscountValue", paymentMean.chargeOrDiscountValue);
        values.put("TypeOfChargeDiscount", paymentMean.typeOfChargeDiscount);
        values.put("ShowSuggestedTips", paymentMean.showSuggestedTips);
        values.put("ShowTipInputOnPrint", paymentMean.showTipInputOnPrint);
        values.put("IsVipTablePaymentVoucher", paymentMean.isVipTablePaymentVoucher);
        // A missing tender type is stored as 0, and readPaymentMean hands 0 to
        // TenderType.getTenderTypeById when it reads the row back.
        values.put("TenderType", paymentMean.tenderType == null ? 0 : paymentMean.tenderType.getId());
        values.put("PaymentGatewayName", paymentMean.getPaymentGatewayName());
        // A zero update count means the id is new, so the id is added to the same values and
        // inserted. Otherwise every listed column is overwritten and the row keeps its id.
        if (getConnection().update("PaymentMean", values, "PaymentMeanId = ?", paymentMean.paymentMeanId) == 0) {
            values.put("PaymentMeanId", paymentMean.paymentMeanId);
            getConnection().insert("PaymentMean", values);
        }
    }

    /**
     * Removes the payment mean, its translations and the shops that offer it.
     */
    public void deletePaymentMean(int paymentMeanId) throws ConnectionException {
        // The three deletes commit together or not at all.
        getConnection().transactionOpen();
        try {
            // Translations and shop links go first, and then the payment mean itself.
            getConnection().delete("PaymentMeanTranslation", "PaymentMeanId = ?", paymentMeanId);
            getConnection().delete("ShopPaymentMean", "PaymentMeanId = ?", paymentMeanId);
            getConnection().delete("PaymentMean", "PaymentMeanId = ?", paymentMeanId);
            getConnection().transactionCommit();
        } catch (ConnectionException e) {
            // On failure the rollback restores all three tables before the exception reaches the
            // caller.
            getConnection().transactionRollback();
            throw e;
        }
    }

    /**
     * Shared by every read; it expects a Name column, so each query aliases its translated name as
     * Name.
     */
    private PaymentMean readPaymentMean(ResultSet rs) throws SQLException {
        PaymentMean paymentMean = new PaymentMean();
        paymentMean.paymentMeanId = rs.getInt("PaymentMeanId");
        paymentMean.setName(rs.getString("Name"));
        paymentMean.isCash = rs.getBoolean("IsCash");
        paymentMean.isCredit = rs.getBoolean("IsCredit");
        paymentMean.isVisible = rs.getBoolean("IsVisible");
        paymentMean.isCustomerRequired = rs.getBoolean("IsCustomerRequired");
        paymentMean.isTaxExcluded = rs.getBoolean("IsTaxExcluded");
        paymentMean.openCashDrawer = rs.getBoolean("OpenCashDrawer");
        paymentMean.roundingType = rs.getInt("RoundingType");
        paymentMean.overPaymentType = rs.getInt("OverPaymentType");
        paymentMean.supportOverPayment = rs.getBoolean("SupportOverPayment");
        paymentMean.mustRecalculatePromotions = rs.getBoolean("MustRecalculatePromotions");
        paymentMean.expirationDays = rs.getInt("ExpirationDays");
        paymentMean.image = rs.getBytes("Image");
        paymentMean.chargeDiscountTaxId = rs.getInt("ChargeDiscountTaxId");
        // Read as an int, while savePaymentMean writes whatever value the field holds.
        paymentMean.chargeOrDiscountValue = rs.getInt("ChargeOrDiscountValue");
        paymentMean.typeOfChargeDiscount = rs.getInt("TypeOfChargeDiscount");
        paymentMean.showSuggestedTips = rs.getBoolean("ShowSuggestedTips");
        paymentMean.showTipInputOnPrint = rs.getBoolean("ShowTipInputOnPrint");
        paymentMean.isVipTablePaymentVoucher = rs.getBoolean("IsVipTablePaymentVoucher");
        paymentMean.tenderType = TenderType.getTenderTypeById(rs.getInt("TenderType"));
        paymentMean.setPaymentGatewayName(rs.getString("PaymentGatewayName"));
        return paymentMean;
    }
}
