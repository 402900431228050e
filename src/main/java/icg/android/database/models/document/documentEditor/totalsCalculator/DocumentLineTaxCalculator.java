/*
 * Recomputes the base and tax amounts stored on the tax records of a document's lines, rounding
 * HALF_UP to the currency's decimal count. calculateTaxLineAmounts picks one of three paths per
 * line. Menu lines with exactly two taxes, the second linked, take the linked-tax path. Other menu
 * lines with several taxes are split by tax weight. All remaining lines go through
 * DocumentLineTaxExtractor and recurse into modifiers and charge or discount lines. The menu paths
 * apply the line's discount percentage to its modifiers too. Header discount lines are handled
 * last by copying their own amounts into their first tax.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.TotalsCalculator.DocumentLineTaxExtractor;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DocumentLineTaxCalculator {

    /**
     * All settings are read from the header once. Linked taxes in the general path apply only when
     * a customer is set and has applyLinkedTax enabled.
     */
    public synchronized static void calculateTaxLineAmounts(Document document){

        boolean taxIncluded = document.getHeader().isTaxIncluded;
        int decimalCount = document.getHeader().getCurrency().decimalCount;
        boolean applyLinkedTaxes = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax;

        for (DocumentLine line : document.getLines()) {
            // Order matters: a linked-tax menu line also has more than one tax, so this test must
            // come before the multi-tax one. The size check guards the get(1) access.
            if (line.isMenu && line.getTaxes().size() == 2 && line.getTaxes().get(1).isLinkedTax) {
                calculateMenuLineLinkedTaxes(line, decimalCount, taxIncluded);

            } else if (line.isMenu && line.getTaxes().size() > 1) {
                calculateMenuLineMultiTaxes(line, decimalCount, taxIncluded);
            } else {
                calculateLine(line, decimalCount, taxIncluded, applyLinkedTaxes);
            }
        }

        // Header discount lines are not among the document lines; they are handled after those
        // lines and only copy their stored amounts into their tax.
        for (DocumentLine discountLine : document.getHeader().getHeaderDiscountLines()) {
            calculateDiscountLine(discountLine, decimalCount);
        }
    }


    /**
     * The gross amount is units times price. A percentage discount takes precedence over a fixed
     * discount amount with taxes. Example: 2 units at 10 with 15% gives 20 - 3 = 17.
     */
    private static void calculateLine(DocumentLine line, int decimalCount, boolean taxIncluded, boolean applyLinkedTaxes){
        double amount = line.getUnits() * line.getPrice().doubleValue();

        if(amount != 0) {

            //discount on line
            double discountByAmount = 0;

            if (line.discount != 0) {
                discountByAmount = line.discount * amount / 100;
                amount -= discountByAmount;
            } else if (line.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
                discountByAmount = line.getDiscountAmountWithTaxes().doubleValue();
                amount -= discountByAmount;
            }

            // Rounding happens before the split, so the extractor receives an amount at currency
            // precision.
            amount = BigDecimal.valueOf(amount).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue();

            // The extractor returns per-tax figures, which are matched back to the line's tax
            // records by tax id.
            TaxBreakdownList taxBreakdownList = DocumentLineTaxExtractor.extractLineTaxes(amount, line.getUnits(), line.getTaxes(), taxIncluded, applyLinkedTaxes);
            setBasesAndQuotes(line.getTaxes(), taxBreakdownList, decimalCount);
        }
        else{
            // A zero amount, such as zero units or a zero price, clears every tax instead of
            // calling the extractor.
            for (DocumentLineTax tax : line.getTaxes())
                tax.setBaseAnTaxToZero();
        }

        // Modifiers and nested charges or discounts are recalculated with the same settings even
        // when the parent amount is zero; each uses its own units, price and discount.
        for (DocumentLine modifier : line.getModifiers())
            calculateLine(modifier, decimalCount, taxIncluded, applyLinkedTaxes);

        for (DocumentLine discountOrCharge : line.getChargesDiscounts())
            calculateLine(discountOrCharge, decimalCount, taxIncluded, applyLinkedTaxes);
    }


    private static void calculateMenuLineMultiTaxes(DocumentLine line, int decimalCount, boolean taxIncluded){

        if (taxIncluded)
            calculateMenuLineMultiTaxesIncluded(line, decimalCount);
        else
            calculateMenuLineMultiTaxesNotIncluded(line, decimalCount);
    }


    /**
     * Splits the discounted menu amount across the line's taxes by weight and extracts a base from
     * each tax-inclusive share.
     */
    private static void calculateMenuLineMultiTaxesIncluded(DocumentLine line, int decimalCount){
        //UNTIL NOW, MENUS DONT SUPPORT DIFFERENT TAX WEIGTHS ON MODIFIERS
        //TODO: different weights for menu modifiers

        double discountPercentage; //positive, in %
        double discountOnLine;

        double amount = line.getUnits() * line.getPrice().doubleValue();

        // The positive percentage is also passed to the modifiers below, so they get the same
        // relative discount as the line.
        discountPercentage = LineCalculatorHelper.getDiscountPercentage(line, decimalCount, true);


        if (discountPercentage != 0) {
            discountOnLine = discountPercentage / 100 * amount;
            amount -= discountOnLine;
        }

        double affectedAmount;
        double baseAmount;
        double taxAmount;
        double taxWeightPercentage;

        BigDecimal bdBaseAmount;
        BigDecimal bdTaxAmount;


        for (DocumentLineTax tax : line.getTaxes()) {
            // A missing weight counts as 100, meaning the whole amount falls under that tax. A
            // weight of zero or less gives zero base and tax.
            taxWeightPercentage = tax.taxWeightPercentage == null ? 100 : tax.getTaxWeightPercentage().doubleValue(); //percentages of weight 0-100

            affectedAmount = taxWeightPercentage > 0 ? amount * taxWeightPercentage / 100 : 0; //affected amount
            // Example: amount 30 with weights 60 and 40 at rates 10 and 21 gives shares 18 and 12,
            // bases 16.36 and 9.92, and taxes 1.64 and 2.08.
            baseAmount = affectedAmount / (1 + tax.percentage / 100);
            taxAmount = (baseAmount * tax.percentage) / 100;

            bdBaseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
            bdTaxAmount = BigDecimal.valueOf(taxAmount).setScale(decimalCount, RoundingMode.HALF_UP);

            //se recalcula si los valores son diferentes a los anteriores
            if (bdBaseAmount.compareTo(tax.getBaseAmount()) != 0 || bdTaxAmount.compareTo(tax.getTaxAmount()) != 0) {
                tax.setBaseAmount(bdBaseAmount);
                tax.setTaxAmount(bdTaxAmount);
                tax.setModified(true);
            }
        }

        calculateMenuModifiersMultiTaxesIncluded(line, discountPercentage, decimalCount);
    }


    /**
     * Applies the parent's discount percentage to each modifier's units times price, then extracts
     * the base from that amount using only the modifier's first tax, with no weights.
     */
    private static void calculateMenuModifiersMultiTaxesIncluded(DocumentLine line, double discountPercentage, int decimalCount) {

        double modifierAmount;
        double baseAmount;
        double taxAmount;
        BigDecimal bdBaseAmount;
        BigDecimal bdTaxAmount;
        DocumentLineTax tax;


        for (DocumentLine modifier : line.getModifiers()) {

            //Modifiers without taxes are skipped
            if (modifier.getTaxes().isEmpty())
                continue;

            modifierAmount = modifier.getUnits() * modifier.getPrice().doubleValue();

            // Example: 4.00 with a 25% discount becomes 3.00.
            if (discountPercentage != 0)
                modifierAmount *= (1 - discountPercentage / 100);



            //Use the first tax only
            tax = modifier.getTaxes().get(0);

            baseAmount = modifierAmount / (1 + tax.percentage / 100);
            taxAmount = (baseAmount * tax.percentage) / 100;

            bdBaseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
            bdTaxAmount = BigDecimal.valueOf(taxAmount).setScale(decimalCount, RoundingMode.HALF_UP);

            //se recalcula si los valores son diferentes a los anteriores
            if (bdBaseAmount.compareTo(tax.getBaseAmount()) != 0 || bdTaxAmount.compareTo(tax.getTaxAmount()) != 0) {
                tax.setBaseAmount(bdBaseAmount);
                tax.setTaxAmount(bdTaxAmount);
                tax.setModified(true);
            }


            // Nested modifiers receive the same discount percentage as the menu line, not a
            // compounded one.
            if (!modifier.getModifiers().isEmpty())
                calculateMenuModifiersMultiTaxesIncluded(modifier, discountPercentage, decimalCount);
        }
    }


    /**
     * Same as the included variant, except that the weighted share is itself the base and tax is
     * added on top. For example, amount 30, weight 60 and rate 10 give base 18 and tax 1.8.
     */
    private static void calculateMenuLineMultiTaxesNotIncluded(DocumentLine line, int decimalCount) {
        double discountPercentage; //positive, in %
        double discountOnLine;

        double amount = line.getUnits() * line.getPrice().doubleValue();

        discountPercentage = LineCalculatorHelper.getDiscountPercentage(line, decimalCount, false);


        if (discountPercentage != 0) {
            discountOnLine = discountPercentage / 100 * amount;
            amount -= discountOnLine;
        }

        double baseAmount;
        double taxAmount;
        double taxWeightPercentage;

        BigDecimal bdBaseAmount;
        BigDecimal bdTaxAmount;


        for (DocumentLineTax tax : line.getTaxes()) {
            taxWeightPercentage = tax.taxWeightPercentage == null ? 100 : tax.getTaxWeightPercentage().doubleValue(); //percentages of weight 0-100

            baseAmount = taxWeightPercentage > 0 ? amount * taxWeightPercentage / 100 : 0; //affected amount
            taxAmount = (baseAmount * tax.percentage) / 100;

            bdBaseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
            bdTaxAmount = BigDecimal.valueOf(taxAmount).setScale(decimalCount, RoundingMode.HALF_UP);

            //se recalcula si los valores son diferentes a los anteriores
            if (bdBaseAmount.compareTo(tax.getBaseAmount()) != 0 || bdTaxAmount.compareTo(tax.getTaxAmount()) != 0) {
                tax.setBaseAmount(bdBaseAmount);
                tax.setTaxAmount(bdTaxAmount);
                tax.setModified(true);
            }
        }

        calculateMenuModifiersMultiTaxesNotIncluded(line, discountPercentage, decimalCount);
    }


    /**
     * Uses only the first tax; the base equals the discounted modifier amount and tax is computed
     * on top. Tax-less modifiers and their children are skipped, as in the included variant.
     */
    private static void calculateMenuModifiersMultiTaxesNotIncluded(DocumentLine line, double discountPercentage, int decimalCount) {

        double modifierAmount;
        double baseAmount;
        double taxAmount;
        BigDecimal bdBaseAmount;
        BigDecimal bdTaxAmount;
        DocumentLineTax tax;


        for (DocumentLine modifier : line.getModifiers()) {

            //Modifiers without taxes are skipped
            if (modifier.getTaxes().isEmpty())
                continue;

            modifierAmount = modifier.getUnits() * modifier.getPrice().doubleValue();

            if (discountPercentage != 0)
                modifierAmount *= (1 - discountPercentage / 100);



            //Use the first tax only
            tax = modifier.getTaxes().get(0);

            baseAmount = modifierAmount;
            taxAmount = (baseAmount * tax.percentage) / 100;

            bdBaseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
            bdTaxAmount = BigDecimal.valueOf(taxAmount).setScale(decimalCount, RoundingMode.HALF_UP);

            //se recalcula si los valores son diferentes a los anteriores
            if (bdBaseAmount.compareTo(tax.getBaseAmount()) != 0 || bdTaxAmount.compareTo(tax.getTaxAmount()) != 0) {
                tax.setBaseAmount(bdBaseAmount);
                tax.setTaxAmount(bdTaxAmount);
                tax.setModified(true);
            }


            if (!modifier.getModifiers().isEmpty())
                calculateMenuModifiersMultiTaxesNotIncluded(modifier, discountPercentage, decimalCount);
        }
    }


    /**
     * Calculates the base and tax amounts for a menu line with two linked taxes.
     */
    private static void calculateMenuLineLinkedTaxes(DocumentLine line, int decimalCount, boolean taxIncluded){
        if(taxIncluded){
            calculateMenuLineLinkedTaxesTaxIncluded(line, decimalCount);
        }
        else{
            calculateMenuLineLinkedTaxesTaxNotIncluded(line, decimalCount);
        }
    }


    /**
     * Both taxes share one base, extracted from the discounted amount using only the first rate,
     * and the second tax is charged on that base. Example: 110 with rates 10 and 5 gives base 100,
     * first tax 10 and second tax 5.
     */
    private static void calculateMenuLineLinkedTaxesTaxIncluded(DocumentLine line, int decimalCount){
        //UNTIL NOW, MENUS DONT SUPPORT DIFFERENT TAX WEIGTHS ON MODIFIERS
        //TODO: different weights for menu modifiers

        double discountPercentage;

        //the value of the line, before discount
        double lineAmount = line.getUnits() * line.getPrice().doubleValue();

        discountPercentage = LineCalculatorHelper.getDiscountPercentage(line, decimalCount, true);

        if (discountPercentage != 0)
            lineAmount -= (discountPercentage / 100 * lineAmount);

        double baseAmount;

        double percentage1 = line.getTaxes().get(0).percentage;
        double percentage2 = line.getTaxes().get(1).percentage;

        baseAmount = lineAmount / (1 + percentage1 / 100);

        // Values are written straight to the fields without comparing them with the old ones, so
        // the modified flag is not set on this path.
        line.getTaxes().get(0).baseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
        line.getTaxes().get(0).taxAmount = BigDecimal.valueOf(baseAmount * percentage1 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

        line.getTaxes().get(1).baseAmount = line.getTaxes().get(0).baseAmount;
        line.getTaxes().get(1).taxAmount = BigDecimal.valueOf(baseAmount * percentage2 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

        if(!line.getModifiers().isEmpty()) {
            calculateModifiersLinkedTaxesIncluded(line, discountPercentage, decimalCount);
        }
    }


    /**
     * Only modifiers with a non-zero amount and exactly two taxes are recalculated; others keep
     * their stored amounts. The recursion below still runs for every modifier.
     */
    private static void calculateModifiersLinkedTaxesIncluded(DocumentLine line, double discountPercentage, int decimalCount){
        double modifierAmount;
        double discountOnLine;
        double baseAmount;

        double percentage1;
        double percentage2;

        for (DocumentLine modifier : line.getModifiers()) {

            modifierAmount = modifier.getUnits() * modifier.getPrice().doubleValue();
            discountOnLine = 0;

            if (modifierAmount != 0) {
                if (modifier.getTaxes().size() == 2) {

                    if (discountPercentage != 0)
                        discountOnLine = modifierAmount * discountPercentage / 100;

                    modifierAmount -= discountOnLine;

                    percentage1 = modifier.getTaxes().get(0).percentage;
                    percentage2 = modifier.getTaxes().get(1).percentage;

                    baseAmount = modifierAmount / (1 + percentage1 / 100);

                    modifier.getTaxes().get(0).baseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
                    modifier.getTaxes().get(0).taxAmount = BigDecimal.valueOf(baseAmount * percentage1 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

                    modifier.getTaxes().get(1).baseAmount = modifier.getTaxes().get(0).baseAmount;
                    modifier.getTaxes().get(1).taxAmount = BigDecimal.valueOf(baseAmount * percentage2 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

                }
            }

            if (!modifier.getModifiers().isEmpty())
                calculateModifiersLinkedTaxesIncluded(modifier, discountPercentage, decimalCount);
        }
    }



    /**
     * The discounted amount is itself the shared base, and both rates are charged on it. For
     * example, 100 with rates 10 and 5 gives taxes 10 and 5.
     */
    private static void calculateMenuLineLinkedTaxesTaxNotIncluded(DocumentLine line, int decimalCount){
        //UNTIL NOW, MENUS DONT SUPPORT DIFFERENT TAX WEIGTHS ON MODIFIERS
        //TODO: different weights for menu modifiers

        double discountPercentage;

        //the value of the line, before discount
        double lineAmount = line.getUnits() * line.getPrice().doubleValue();

        discountPercentage = LineCalculatorHelper.getDiscountPercentage(line, decimalCount, false);

        if (discountPercentage != 0)
            lineAmount -= (discountPercentage / 100 * lineAmount);

        double baseAmount;

        double percentage1 = line.getTaxes().get(0).percentage;
        double percentage2 = line.getTaxes().get(1).percentage;

        baseAmount = lineAmount;

        line.getTaxes().get(0).baseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
        line.getTaxes().get(0).taxAmount = BigDecimal.valueOf(baseAmount * percentage1 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

        line.getTaxes().get(1).baseAmount = line.getTaxes().get(0).baseAmount;
        line.getTaxes().get(1).taxAmount = BigDecimal.valueOf(baseAmount * percentage2 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

        if(!line.getModifiers().isEmpty()) {
            calculateModifiersLinkedTaxesNotIncluded(line, discountPercentage, decimalCount);
        }
    }


    /**
     * Follows the included modifier walk but takes the discounted modifier amount as the shared
     * base, with both taxes charged on top.
     */
    private static void calculateModifiersLinkedTaxesNotIncluded(DocumentLine line, double discountPercentage, int decimalCount){

        double modifierAmount;
        double discountOnLine;
        double baseAmount;

        double percentage1;
        double percentage2;

        for (DocumentLine modifier : line.getModifiers()) {

            modifierAmount = modifier.getUnits() * modifier.getPrice().doubleValue();
            discountOnLine = 0;
            if (modifierAmount != 0) {

                if (modifier.getTaxes().size() == 2) {

                    if (discountPercentage != 0)
                        discountOnLine = modifierAmount * discountPercentage / 100;

                    modifierAmount -= discountOnLine;

                    percentage1 = modifier.getTaxes().get(0).percentage;
                    percentage2 = modifier.getTaxes().get(1).percentage;

                    baseAmount = modifierAmount;

                    modifier.getTaxes().get(0).baseAmount = BigDecimal.valueOf(baseAmount).setScale(decimalCount, RoundingMode.HALF_UP);
                    modifier.getTaxes().get(0).taxAmount = BigDecimal.valueOf(baseAmount * percentage1 / 100).setScale(decimalCount, RoundingMode.HALF_UP);

                    modifier.getTaxes().get(1).baseAmount = modifier.getTaxes().get(0).baseAmount;
                    modifier.getTaxes().get(1).taxAmount = BigDecimal.valueOf(baseAmount * percentage2 / 100).setScale(decimalCount, RoundingMode.HALF_UP);
                }
            }

            if (!modifier.getModifiers().isEmpty())
                calculateModifiersLinkedTaxesNotIncluded(modifier, discountPercentage, decimalCount);
        }
    }


    /**
     * Copies the discount line's base and tax amounts into its first tax when they differ
     * and marks the line as modified.
     */
    private static void calculateDiscountLine(DocumentLine discountLine, int decimalCount){
        // Lines without taxes are left unchanged.
        if(!discountLine.getTaxes().isEmpty()) {
            BigDecimal baseAmount = discountLine.getTaxes().get(0).baseAmount;
            BigDecimal taxAmount = discountLine.getTaxes().get(0).taxAmount;

            // A null base or tax in the record counts as a difference, so an unset record is
            // always filled. compareTo ignores scale.
            if (baseAmount == null || taxAmount == null || baseAmount.compareTo(discountLine.getBaseAmount()) != 0 ||
                    taxAmount.compareTo(discountLine.getTaxesAmount()) != 0) {

                // Only the copies are rounded; the line's own amounts keep their precision.
                discountLine.getTaxes().get(0).baseAmount = discountLine.getBaseAmount().setScale(decimalCount, RoundingMode.HALF_UP);
                discountLine.getTaxes().get(0).taxAmount = discountLine.getTaxesAmount().setScale(decimalCount, RoundingMode.HALF_UP);
                discountLine.setModified(true);
            }
        }
    }


    /**
     * For each line tax, the first breakdown entry with the same tax id supplies the base and tax.
     * A tax with no matching entry keeps its previous values. The old values are read before
     * overwriting, so the modified flag is set only on a real change.
     */
    private static void setBasesAndQuotes(DocumentLineTaxes lineTaxes, TaxBreakdownList taxBreakdownList, int decimalCount) {
        BigDecimal oldBase;
        BigDecimal oldQuote;

        for (DocumentLineTax documentLineTax : lineTaxes) {
            for (TaxBreakdown breakdown : taxBreakdownList) {
                if (documentLineTax.taxId == breakdown.taxId) {
                    oldBase = documentLineTax.getBaseAmount();
                    oldQuote = documentLineTax.getTaxAmount();

                    documentLineTax.baseAmount = BigDecimal.valueOf(breakdown.base).setScale(decimalCount, RoundingMode.HALF_UP);
                    documentLineTax.taxAmount = BigDecimal.valueOf(breakdown.quote).setScale(decimalCount, RoundingMode.HALF_UP);

                    if (oldBase.compareTo(documentLineTax.baseAmount) != 0 || oldQuote.compareTo(documentLineTax.taxAmount) != 0)
                        documentLineTax.setModified(true);

                    // Stops at the first matching entry, so a repeated tax id in the breakdown is
                    // applied only once.
                    break;
                }
            }
        }
    }
}
