/*
 * Builds the charge lines of a sale line from the charges and discounts in the database. Each one
 * that applies to all products, or has a value stored for the line's product, becomes a child
 * DocumentLine carrying its amount, its taxes and a DocumentLineChargeDiscount record.
 * generateChargeDiscountsOfLine first clears the line's charges and queues the saved ones for
 * deletion, then calls buildChargeLine for each entry that applies. Amounts are rounded to the
 * document's decimals and split into base and taxes by TaxesCalculator, depending on whether the
 * header includes taxes.
 */
package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Works out the charges and discounts a line carries (a deposit, an eco tax ...): each charge or
 * discount set up for all products, or with a value for the line's product, becomes a charge line
 * of the line, an amount per unit or a percentage of the line's amount, with the product's taxes.
 */
public class ChargeDiscountEditor {

    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
    /**
     * Ids of ChargeDiscountTaxApplyMethod.PRODUCT_TAX and ChargeDiscountCalculationMethod.NET_AMOUNT.
     */
    private static final int PRODUCT_TAX = 2;
    /**
     * Every charge record built here carries these two ids, whatever the ChargeDiscount's own
     * settings.
     */
    private static final int NET_AMOUNT = 2;

    private final DaoChargeDiscount daoChargeDiscount;
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    /**
     * Created here rather than injected; daoTax is passed to it only when taxes are included.
     */
    private final TaxesCalculator taxesCalculator = new TaxesCalculator();

    @Inject
    public ChargeDiscountEditor(IConfiguration configuration, DaoChargeDiscount daoChargeDiscount, DaoTax daoTax, DaoProduct daoProduct) {
        this.daoChargeDiscount = daoChargeDiscount;
        this.daoTax = daoTax;
        this.daoProduct = daoProduct;
    }

    /**
     * Replaces the charge lines of the line with those its product carries now; the lines saved
     * before are kept to be deleted.
     */
    public void generateChargeDiscountsOfLine(DocumentLine line, Document document) {
        // The old charges are copied before clearing, so the catch block can put them back.
        List<DocumentLine> previous = new ArrayList<>(line.getChargesDiscounts());
        line.getChargesDiscounts().clear();
        // Only charges already saved are queued for deletion; new ones were never stored and are
        // simply dropped.
        for (DocumentLine old : previous)
            if (!old.isNew())
                line.chargesDiscountsToDelete.add(old);
        // Only plain lines (lineType 0) with a real product get charges; any other line ends with
        // none, its old charges already queued for deletion.
        if (line.lineType != 0 || line.productId <= 0)
            return;
        try {
            for (ChargeDiscount chargeDiscount : daoChargeDiscount.getChargeDiscounts()) {
                Double productValue = daoChargeDiscount.getChargeValueOfProduct(chargeDiscount.productSizeId, line.productId);
                // A value stored for the product overrides the general value; without one, only
                // charges set for all products apply.
                if (productValue == null && !chargeDiscount.allProducts)
                    continue;
                double value = productValue != null ? productValue : chargeDiscount.value;
                // A zero value adds no charge line.
                if (value == 0)
                    continue;
                line.getChargesDiscounts().add(buildChargeLine(line, document, chargeDiscount, value));
            }
        } catch (Exception ignored) {
            // the line keeps its previous charges when they cannot be read
            line.getChargesDiscounts().clear();
            // The old lines are also taken back out of the deletion queue, so a failed read leaves
            // the line as it was before the call.
            line.getChargesDiscounts().addAll(previous);
            line.chargesDiscountsToDelete.removeAll(previous);
        }
    }

    private DocumentLine buildChargeLine(DocumentLine line, Document document, ChargeDiscount chargeDiscount, double value) throws Exception {
        int decimals = document.getDecimalCount();
        ChargeDiscountType type = ChargeDiscountType.getChargeDiscountTypeById(chargeDiscount.chargeDiscountTypeId);
        BigDecimal units = BigDecimal.valueOf(line.getUnits());
        BigDecimal amount;
        // The percentage is taken of the net amount whether taxes are included or not. For
        // example, net 12.50 at 10 gives 12.50*10/100 = 1.25 at two decimals. A per-unit value of
        // 0.10 on 3 units gives 0.30.
        if (type == ChargeDiscountType.BY_PERCENTAGE)
            amount = line.getNetAmount().multiply(BigDecimal.valueOf(value)).divide(ONE_HUNDRED, decimals, RoundingMode.HALF_UP);
        else
            amount = BigDecimal.valueOf(value).multiply(units).setScale(decimals, RoundingMode.HALF_UP);

        DocumentLine chargeLine = new DocumentLine();
        chargeLine.setNew(true);
        chargeLine.setDocumentId(line.getDocumentId());
        // The charge line and its record both take the parent's document id and line number.
        chargeLine.lineNumber = line.lineNumber;
        chargeLine.productSizeId = chargeDiscount.productSizeId;
        // The charge's product size is turned into its product id by lookup.
        chargeLine.productId = daoProduct.getProductIdFromProductSize(chargeDiscount.productSizeId);
        chargeLine.setProductName(chargeDiscount.getName());
        chargeLine.setUnits(line.getUnits());
        // The price is the amount per unit to six decimals, so 0.30 over 3 units gives 0.100000.
        // With zero units the whole amount becomes the price, which avoids dividing by zero.
        chargeLine.setPrice(units.signum() == 0 ? amount : amount.divide(units, 6, RoundingMode.HALF_UP));
        DocumentLineTaxes taxes = line.getTaxes();
        chargeLine.setTaxes(taxes);

        BigDecimal taxesAmount;
        // With taxes included, the amount is the net and the base is what remains after the
        // calculated taxes. Otherwise the amount is the base, and the taxes are added to it to
        // form the net.
        if (document.getHeader().isTaxIncluded) {
            taxesAmount = taxesCalculator.getTotalQuotesTaxIncluded(amount, taxes, daoTax).setScale(decimals, RoundingMode.HALF_UP);
            chargeLine.setNetAmount(amount);
            chargeLine.setBaseAmount(amount.subtract(taxesAmount));
        } else {
            taxesAmount = taxesCalculator.getTotalQuotesTaxExcluded(amount, taxes).setScale(decimals, RoundingMode.HALF_UP);
            chargeLine.setBaseAmount(amount);
            chargeLine.setNetAmount(amount.add(taxesAmount));
        }
        chargeLine.setTaxesAmount(taxesAmount);
        // The aggregate amounts are set to the line's own base and net.
        chargeLine.setAggregateAmount(chargeLine.getBaseAmount());
        chargeLine.setAggregateAmountWithTaxes(chargeLine.getNetAmount());

        DocumentLineChargeDiscount info = new DocumentLineChargeDiscount();
        info.setNew(true);
        info.setDocumentId(line.getDocumentId());
        info.lineNumber = line.lineNumber;
        info.productSizeId = chargeDiscount.productSizeId;
        info.chargeDiscountTypeId = chargeDiscount.chargeDiscountTypeId;
        info.chargeDiscountTaxApplyMethodId = PRODUCT_TAX;
        info.chargeDiscountAmountCalculationMethodId = NET_AMOUNT;
        info.value = BigDecimal.valueOf(value);
        // The record mirrors the line's net, base and taxes, so both always agree.
        info.amount = chargeLine.getNetAmount();
        info.baseAmount = chargeLine.getBaseAmount();
        info.taxesAmount = taxesAmount;
        chargeLine.chargeDiscountInfo = info;
        return chargeLine;
    }
}
