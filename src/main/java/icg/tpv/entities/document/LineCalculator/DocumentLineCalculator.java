/*
 * Prices a document line and its modifier lines. It fills in the line amounts (base, taxes, net,
 * and the discount with and without taxes) and aggregate amounts that also cover the modifiers.
 * calculateLine is the entry point: it reads from the header whether prices include tax, the
 * currency's decimal count and the customer's linked-tax setting. It then runs either the
 * tax-included or the tax-excluded line and aggregate steps, and last prices the modifiers
 * recursively. Work is done in double and rounded HALF_UP to the currency decimals only when
 * stored as BigDecimal, and DocumentLineTaxExtractor splits out taxes with a flag saying whether
 * the amount already holds them.
 */
package icg.tpv.entities.document.LineCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.TotalsCalculator.DocumentLineTaxExtractor;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stateless: every method is static and writes its results into the DocumentLine it is given.
 */
public class DocumentLineCalculator {

    /**
     * The line step must run before the aggregate step. The aggregate step either copies the line
     * amounts or, for a tax-excluded discount by amount, reads back the discount amount the line
     * step just stored.
     */
    public static void calculateLine(Document document, DocumentLine line) {

        boolean taxIncluded = document.getHeader().isTaxIncluded;
        int decimalCount = document.getHeader().getCurrency().decimalCount;
        boolean discountByAmount = line.isDiscountByAmount;
        // By amount, the tax-excluded path works from the stored discount without taxes and the
        // tax-included path from the one with taxes. By percentage, both paths get the same
        // percentage.
        double discount = discountByAmount ? line.getDiscountAmount().doubleValue() : line.discount;
        double discountWithTaxes = discountByAmount ? getDiscountAmountWithTaxes(line) : line.discount;
        
        DocumentLineTaxes taxes = line.getTaxes();
        // A header with no customer counts as no linked tax.
        boolean taxLinked = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax;

        if (taxIncluded) {
            calculateLineTaxIncluded(line, discountByAmount, discountWithTaxes, taxes, decimalCount, taxLinked);
            calculateAggregatesTaxIncluded(line, discountByAmount, discountWithTaxes, taxes, decimalCount, taxLinked);
        }
        else {
            calculateLineTaxNotIncluded(line, discountByAmount, discount, taxes, decimalCount, taxLinked);
            calculateAggregatesTaxNotIncluded(line, discount, taxes, decimalCount, taxLinked);
        }

        // Taxes flagged isTaxByAmount are dropped, so modifiers are taxed only by the remaining
        // taxes while the parent line keeps all of them.
        if (line.hasModifiers()) {
            DocumentLineTaxes modifierTaxes = new DocumentLineTaxes();
            for (DocumentLineTax tax : taxes) {
                if (!tax.isTaxByAmount)
                    modifierTaxes.add(tax);
            }

            // With a discount by amount, modifiers get zero discount, so the amount stays on the
            // parent line. With a percentage, each priced modifier gets the same percentage.
            calculateModifiers(line, modifierTaxes, taxIncluded, discountByAmount, discountByAmount ? 0 : discount, decimalCount, taxLinked);
            // These overwrite the aggregate amounts set by the step above with the line's own base
            // and net plus calculateAggregateAmount(false) and calculateAggregateAmount(true); the
            // aggregate discounts set above are kept.
            line.setAggregateAmount(line.getBaseAmount().add(line.calculateAggregateAmount(false)));
            line.setAggregateAmountWithTaxes(line.getNetAmount().add(line.calculateAggregateAmount(true)));
        }

        line.setModified(true);
    }

    /**
     * Returns the discount amount with taxes, falling back to the discount amount when only that one is set.
     */
    private static double getDiscountAmountWithTaxes(DocumentLine line) {
        // Both zero returns zero. For example, amount 5 with-taxes 0 returns 5, while amount 5
        // with-taxes 6.05 returns 6.05.
        if (line.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0 && line.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) == 0) {
            return line.getDiscountAmount().doubleValue();
        }
        else {
            return line.getDiscountAmountWithTaxes().doubleValue();
        }
    }

    /**
     * Tax included: units times price already holds the taxes, so taxes are extracted from the
     * discounted amount and the base is what is left. Here discount is either the amount with
     * taxes or a percentage.
     */
    private static void calculateLineTaxIncluded(DocumentLine line, boolean discountByAmount, double discount, DocumentLineTaxes taxes, int decimalCount, boolean taxLinked) {

        double lineAmount = line.getUnits() * line.getPrice().doubleValue();
        double lineDiscount = calculateLineDiscount(lineAmount, discountByAmount, discount);
        double lineAmountAfterDiscount = lineAmount - lineDiscount;

        TaxBreakdownList taxBreakdownList = DocumentLineTaxExtractor.extractLineTaxes(lineAmountAfterDiscount, line.getUnits(), taxes, true, taxLinked);
        double taxesAmount = taxBreakdownList.getTotalQuotes();

        //discount amount without taxes
        double discountAmount = lineDiscount - DocumentLineTaxExtractor.getTaxesAmount(lineDiscount, taxes, true);

        // Net is the discounted amount with taxes and base is net minus the extracted taxes; for
        // example, net 24.2 with taxes 4.2 gives base 20.
        line.setNetAmount(BigDecimal.valueOf(lineAmountAfterDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setDiscountAmountWithTaxes(BigDecimal.valueOf(lineDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setBaseAmount(BigDecimal.valueOf(lineAmountAfterDiscount - taxesAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setTaxesAmount(BigDecimal.valueOf(taxesAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setDiscountAmount(BigDecimal.valueOf(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP));

        // Uses the line's own flag and turns the amount into the percentage it takes off the
        // undiscounted amount. For example, 2 units at 10 with 5 off gives 25, and a zero amount
        // gives 0 instead of dividing by zero.
        if (line.isDiscountByAmount) {
            line.discount = lineAmount != 0 ? (100 * (lineDiscount / lineAmount)) : 0;
        }
    }

    /**
     * Recomputes totals over the line plus its modifiers; without priced modifiers, the aggregates
     * are copies of the line amounts.
     */
    private static void calculateAggregatesTaxIncluded(DocumentLine line, boolean discountByAmount, double discount, DocumentLineTaxes taxes, int decimalCount, boolean taxLinked) {

        if (!line.hasModifiersWithPrices()) {
            line.setAggregateAmount(line.getBaseAmount());
            line.setAggregateDiscount(line.getDiscountAmount());
            line.setAggregateAmountWithTaxes(line.getNetAmount());
            line.setAggregateDiscountWithTaxes(line.getDiscountAmountWithTaxes());
            return;
        }

        double aggregateAmount = line.getUnits() * line.getPrice().doubleValue() + line.getModifiersAmount(decimalCount).doubleValue();
        // By amount, the discount is taken as given, with no cap against the aggregate. By
        // percentage, for example, 10 percent of an aggregate of 25 is 2.5.
        double aggregateDiscount = discountByAmount ? discount : aggregateAmount * discount / 100;
        double aggregateAmountAfterDiscount = aggregateAmount - aggregateDiscount;

        TaxBreakdownList taxBreakdownList = DocumentLineTaxExtractor.extractLineTaxes(aggregateAmountAfterDiscount, line.getUnits(), taxes, true, taxLinked);
        double taxesAmount = taxBreakdownList.getTotalQuotes();
        double realAmount = aggregateAmountAfterDiscount - taxesAmount;
        // realDiscount stays 0 unless the discount is positive, so a zero or negative discount
        // stores no discount without taxes.
        double realDiscount = 0;
        //discount amount without taxes
        if (aggregateDiscount > 0) {
            realDiscount = aggregateDiscount - DocumentLineTaxExtractor.getTaxesAmount(aggregateDiscount, line.getTaxes(), true);
        }

        line.setAggregateAmountWithTaxes(BigDecimal.valueOf(aggregateAmountAfterDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateDiscountWithTaxes(BigDecimal.valueOf(aggregateDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateAmount(BigDecimal.valueOf(realAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateDiscount(BigDecimal.valueOf(realDiscount).setScale(decimalCount, RoundingMode.HALF_UP));

        if (line.isDiscountByAmount) {
            line.discount = aggregateAmount != 0 ? (aggregateDiscount / aggregateAmount) * 100 : 0;
        }
    }

    /**
     * Tax excluded: units times price is the base, and taxes are added on top of the discounted
     * base. The discount with taxes is the discount plus the taxes it would carry.
     */
    private static void calculateLineTaxNotIncluded(DocumentLine line, boolean discountByAmount, double discount, DocumentLineTaxes taxes, int decimalCount, boolean taxLinked) {

        double lineAmount = line.getUnits() * line.getPrice().doubleValue();
        // With a discount by amount, the discount is capped against the line plus its modifiers,
        // which carry no discount of their own, so it covers both.
        double discountBase = lineAmount;
        if (discountByAmount)
            discountBase = calculateAggregateAmountWithModifiers(lineAmount, line, decimalCount);

        double discountLine = calculateLineDiscount(discountBase, discountByAmount, discount);
        double baseAmount = lineAmount - discountLine;

        TaxBreakdownList taxBreakdownList = DocumentLineTaxExtractor.extractLineTaxes(baseAmount, line.getUnits(), taxes, false, taxLinked);
        double taxesAmount = taxBreakdownList.getTotalQuotes();
        double netAmount = taxesAmount + baseAmount;

        double discountAmountWithTaxes = DocumentLineTaxExtractor.getTaxesAmount(discountLine, taxes, false) + discountLine;

        line.setBaseAmount(BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setTaxesAmount(BigDecimal.valueOf(taxesAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setNetAmount(BigDecimal.valueOf(netAmount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setDiscountAmount(BigDecimal.valueOf(discountLine).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setDiscountAmountWithTaxes(BigDecimal.valueOf(discountAmountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP));

        if (line.isDiscountByAmount) {
            // The percentage is taken over discountBase, so the example above stores 20.
            line.discount = discountBase != 0 ? (100 * (discountLine / discountBase)) : 0;
        }
    }

    /**
     * Must run after calculateLineTaxNotIncluded: with a discount by amount, it reuses the rounded
     * discount amount that step stored and ignores the discount argument.
     */
    private static void calculateAggregatesTaxNotIncluded(DocumentLine line, double discount, DocumentLineTaxes taxes, int decimalCount, boolean taxLinked) {
        if (!line.hasModifiersWithPrices()) {
            line.setAggregateAmount(line.getBaseAmount());
            line.setAggregateDiscount(line.getDiscountAmount());
            line.setAggregateAmountWithTaxes(line.getNetAmount());
            line.setAggregateDiscountWithTaxes(line.getDiscountAmountWithTaxes());
            return;
        }

        double aggregateAmount = (line.getUnits() * line.getPrice().doubleValue());
        aggregateAmount = calculateAggregateAmountWithModifiers(aggregateAmount, line, decimalCount);

        double aggregateDiscount = line.isDiscountByAmount ? line.getDiscountAmount().doubleValue() : aggregateAmount * discount / 100;
        double aggregateAmountAfterDiscount = aggregateAmount - aggregateDiscount;

        TaxBreakdownList taxBreakdownList = DocumentLineTaxExtractor.extractLineTaxes(aggregateAmountAfterDiscount, line.getUnits(), taxes, false, taxLinked);
        double taxesAmount = taxBreakdownList.getTotalQuotes();
        // Taxes are computed on the discounted aggregate and added on top, and the discount's own
        // taxes are added to it the same way.
        double aggregateAmountWithTaxes = aggregateAmountAfterDiscount + taxesAmount;
        double aggregateDiscountWithTaxes = aggregateDiscount + DocumentLineTaxExtractor.getTaxesAmount(aggregateDiscount, taxes, false);

        line.setAggregateDiscount(BigDecimal.valueOf(aggregateDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateAmount(BigDecimal.valueOf(aggregateAmountAfterDiscount).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateAmountWithTaxes(BigDecimal.valueOf(aggregateAmountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP));
        line.setAggregateDiscountWithTaxes(BigDecimal.valueOf(aggregateDiscountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP));
    }

    /**
     * Moves the amount away from zero by the modifiers' amount: 20 with modifiers 5 gives 25, and
     * -20 gives -25. Zero is treated as non-negative.
     */
    private static double calculateAggregateAmountWithModifiers(double aggregateAmount, DocumentLine line, int decimalCount) {
        if (aggregateAmount >= 0)
            aggregateAmount += line.getModifiersAmount(decimalCount).doubleValue();
        else
            aggregateAmount -= line.getModifiersAmount(decimalCount).doubleValue();

        return aggregateAmount;
    }

    /**
     * Returns the discount to take off amount. By amount, a discount larger than the amount's
     * magnitude is capped at that magnitude, so 30 on 20 gives 20 and 30 on -20 also gives 20;
     * smaller or negative discounts pass through unchanged. By percentage, the result follows the
     * sign of amount, so 10 on -20 gives -2.
     */
    private static double calculateLineDiscount(double amount, boolean discountByAmount, double discount) {
        if (discountByAmount) {
            if (amount >= 0 && discount > amount)
                return amount;

            //we can work with negative lines (with negative amount)
            if (amount < 0 && discount > 0 && discount > Math.abs(amount)) {
                return Math.abs(amount);
            }
            return discount;
        }
        else {
            return (amount * discount / 100);
        }
    }


    /**
     * Prices each modifier as if it were a line, using the parent's filtered taxes and discount,
     * then descends into its own modifiers with the same arguments, so nesting of any depth is
     * covered. Each modifier's aggregates are zeroed, so totals are kept on the parent line only.
     */
    private static void calculateModifiers(DocumentLine line, DocumentLineTaxes taxes, boolean taxIncluded, boolean discountByAmount, double discount, int decimalCount, boolean taxLinked) {
        for (DocumentLine modifier : line.getModifiers()) {
            // The check is on the double value, so any nonzero price, negative included, is
            // priced.
            if (modifier.getPrice().doubleValue() != 0) {
                discount = discountByAmount ? 0 : discount;
                if (taxIncluded)
                    calculateLineTaxIncluded(modifier, discountByAmount, discount, taxes, decimalCount, taxLinked);
                else
                    calculateLineTaxNotIncluded(modifier, discountByAmount, discount, taxes, decimalCount, taxLinked);
            }
            else { //modifiers without price carry no amounts
                setAmountsToZero(modifier);
            }

            setAggregateAmountsToZero(modifier);
            modifier.setModified(true);

            calculateModifiers(modifier, taxes, taxIncluded, discountByAmount, discount, decimalCount, taxLinked);
        }
    }

    /**
     * Clears the five line amounts, leaving the aggregates to setAggregateAmountsToZero.
     */
    private static void setAmountsToZero(DocumentLine line) {
        line.setDiscountAmount(BigDecimal.ZERO);
        line.setBaseAmount(BigDecimal.ZERO);
        line.setTaxesAmount(BigDecimal.ZERO);
        line.setNetAmount(BigDecimal.ZERO);
        line.setDiscountAmountWithTaxes(BigDecimal.ZERO);
    }

    /**
     * Clears the four aggregate amounts of a modifier.
     */
    private static void setAggregateAmountsToZero(DocumentLine line) {
        line.setAggregateAmount(BigDecimal.ZERO);
        line.setAggregateAmountWithTaxes(BigDecimal.ZERO);
        line.setAggregateDiscount(BigDecimal.ZERO);
        line.setAggregateDiscountWithTaxes(BigDecimal.ZERO);
    }
}
