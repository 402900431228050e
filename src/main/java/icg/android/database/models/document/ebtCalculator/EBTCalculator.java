/*
 * Works out how much of a stored sale food stamps (EBT) may pay and keeps the amount to collect
 * inside that limit. loadDocument must run first: it reads the sale, adds up the lines of EBT
 * products, caps the sum at the sale's net total and sets it as both the maximum and the starting
 * amount. setAmountToCollect then clamps any later amount between zero and that maximum. Results
 * and failures go to the listener when one is set.
 */
package icg.android.database.models.document.ebtCalculator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The part of a sale food stamps (EBT) may pay: the lines of EBT products, without their sales
 * taxes (EBT purchases are exempt), and never more than the sale's total. The amount to collect
 * starts there and may be lowered, not raised.
 */
public class EBTCalculator {

    private final DaoProduct daoProduct;
    private final DaoSale daoSale;
    private final IConfiguration configuration;
    private final LineCalculator lineCalculator;
    private OnEBTCalculatorListener listener;

    private Document document;
    private BigDecimal maxAmountToCollect = BigDecimal.ZERO;
    private BigDecimal amountToCollect = BigDecimal.ZERO;

    @Inject
    public EBTCalculator(DaoProduct daoProduct, DaoSale daoSale, IConfiguration configuration, TotalsCalculator totalsCalculator, DaoTax daoTax, LineCalculator lineCalculator) {
        this.daoProduct = daoProduct;
        this.daoSale = daoSale;
        this.configuration = configuration;
        this.lineCalculator = lineCalculator;
    }

    public void setOnEBTCalculatorListener(OnEBTCalculatorListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the sale from the local database and works out what EBT may pay of it.
     */
    public void loadDocument(UUID documentId) {
        try {
            // Both amounts are reset before anything can fail, so a missing sale, an exception or
            // a sale without EBT lines leaves them at zero; with the maximum at zero,
            // setAmountToCollect can only give zero afterwards.
            maxAmountToCollect = BigDecimal.ZERO;
            amountToCollect = BigDecimal.ZERO;
            document = daoSale.getSale(documentId);
            // A missing sale is thrown so that it reaches the catch below and the listener gets
            // onException.
            if (document == null)
                throw new Exception("Document " + documentId + " not found");

            BigDecimal eligible = BigDecimal.ZERO;
            boolean hasEBTLines = false;
            for (DocumentLine line : document.getLines()) {
                // Lines with no product id (productId 0 or less) are skipped before the database
                // is asked about them.
                if (line.productId > 0 && daoProduct.isEBTProduct(line.productId)) {
                    hasEBTLines = true;
                    BigDecimal amount = line.getNetAmount();
                    // When the sale's prices include taxes, the taxes are taken off each line, so
                    // the eligible sum is always an amount without taxes.
                    if (document.getHeader().isTaxIncluded)
                        amount = lineCalculator.calculateAmountWithoutTaxes(amount, line.getTaxes());
                    eligible = eligible.add(amount);
                }
            }

            // The listener hears of the sale before the EBT check, so onDocumentLoaded fires even
            // when onNotAvailableEBTLines follows.
            if (listener != null)
                listener.onDocumentLoaded(document);

            if (!hasEBTLines) {
                if (listener != null)
                    listener.onNotAvailableEBTLines();
                return;
            }

            BigDecimal total = document.getHeader().getNetAmount();
            // Example: eligible 12.345 and net total 10.00 give min 10.00, so the maximum is
            // 10.00; a negative eligible sum is floored to zero before scaling.
            maxAmountToCollect = scale(eligible.min(total).max(BigDecimal.ZERO));
            setAmountToCollect(maxAmountToCollect);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    public BigDecimal getAmountToCollect() {
        return amountToCollect;
    }

    /**
     * Takes the amount, up to what EBT may pay of the sale.
     */
    public void setAmountToCollect(BigDecimal amount) {
        BigDecimal value = amount == null ? BigDecimal.ZERO : amount.max(BigDecimal.ZERO);
        // Example with a maximum of 10.00: 15 becomes 10.00, -3 or null becomes 0.00, and 7.5
        // becomes 7.50.
        amountToCollect = scale(value.min(maxAmountToCollect));
        if (listener != null)
            listener.onAmountToCollectChanged(amountToCollect);
    }

    private BigDecimal scale(BigDecimal amount) {
        // Uses the decimals of the default currency, or 2 when there is none; with 2 decimals
        // HALF_UP turns 12.345 into 12.35.
        int decimals = configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2;
        return amount.setScale(decimals, RoundingMode.HALF_UP);
    }
}
