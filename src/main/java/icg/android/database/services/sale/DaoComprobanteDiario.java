/*
 * Gathers the daily voucher figures from the closed sales of one terminal and day. These are the
 * number range and count per series, the tax bases and amounts per tax and rate, and the totals
 * per payment mean. Every query filters Sale through DAY_SALES, whose two placeholders take posId
 * and then day.
 */
package icg.android.database.services.sale;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;

import java.util.List;

/**
 * The closed sales of one day of one terminal, as the daily voucher sums them up. The day is
 * given as the text the sales keep in their Date column (yyyy-MM-dd).
 */
public class DaoComprobanteDiario extends DaoBase {

    /**
     * Each query binds posId and then day, so a parameter placed before this fragment would shift
     * both bindings.
     */
    private static final String DAY_SALES = "S.PosId = ? AND S.Date = ? AND S.IsClosed = 1";

    public List<ComprobanteDiario.SerieNumbers> getSerieNumbers(int posId, String day) throws ConnectionException {
        // MIN and MAX give each series' first and last number but say nothing about gaps: numbers
        // 10, 11 and 14 give 10 to 14 with a count of 3.
        return getConnection().query("SELECT S.Serie, MIN(S.Number) AS FirstNumber, MAX(S.Number) AS LastNumber, COUNT(*) AS SaleCount " +
                "FROM Sale S WHERE " + DAY_SALES + " GROUP BY S.Serie ORDER BY S.Serie", rs -> {
            ComprobanteDiario.SerieNumbers serie = new ComprobanteDiario.SerieNumbers();
            serie.serie = rs.getString("Serie");
            serie.firstNumber = rs.getInt("FirstNumber");
            serie.lastNumber = rs.getInt("LastNumber");
            serie.count = rs.getInt("SaleCount");
            return serie;
        }).withParameters(posId, day).go();
    }

    public List<ComprobanteDiario.Total> getTaxTotals(int posId, String day) throws ConnectionException {
        // Grouping by TaxId and Percentage splits a tax used at two rates into two rows.
        // MAX(T.Name) just yields the one name in each group.
        return getConnection().query("SELECT MAX(T.Name) AS Name, ST.Percentage, SUM(ST.TaxBase) AS Base, SUM(ST.TaxAmount) AS Amount " +
                "FROM SaleTax ST INNER JOIN Sale S ON S.SaleId = ST.SaleId LEFT JOIN Tax T ON T.TaxId = ST.TaxId " +
                "WHERE " + DAY_SALES + " GROUP BY ST.TaxId, ST.Percentage ORDER BY ST.Percentage", rs -> {
            ComprobanteDiario.Total tax = new ComprobanteDiario.Total();
            tax.name = rs.getString("Name");
            if (tax.name == null || tax.name.isEmpty())
                tax.name = rs.getBigDecimal("Percentage").stripTrailingZeros().toPlainString() + "%";
            tax.base = rs.getBigDecimal("Base");
            tax.amount = rs.getBigDecimal("Amount");
            return tax;
        }).withParameters(posId, day).go();
    }

    public List<ComprobanteDiario.Total> getPaymentMeanTotals(int posId, String day) throws ConnectionException {
        // The PaymentMean name wins. The name stored on the sale's payment line is used only when
        // no PaymentMean name is found.
        return getConnection().query("SELECT MAX(IFNULL(PM.Name, SPM.Name)) AS Name, SUM(SPM.NetAmount) AS Amount " +
                "FROM SalePaymentMean SPM INNER JOIN Sale S ON S.SaleId = SPM.SaleId LEFT JOIN PaymentMean PM ON PM.PaymentMeanId = SPM.PaymentMeanId " +
                "WHERE " + DAY_SALES + " GROUP BY SPM.PaymentMeanId ORDER BY SPM.PaymentMeanId", rs -> {
            ComprobanteDiario.Total paymentMean = new ComprobanteDiario.Total();
            paymentMean.name = rs.getString("Name");
            paymentMean.amount = rs.getBigDecimal("Amount");
            return paymentMean;
        }).withParameters(posId, day).go();
    }
}
