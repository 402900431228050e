/*
 * Turns a header-level discount on a document into tax-split discount lines. One method checks
 * whether the document qualifies, and the other builds the lines. calculateDiscountsByTax first
 * drops the existing header discount lines of type 1. It then adds the discountable lines and
 * their nested modifiers to a TaxBreakdownList, using each line's first tax. When needed, it
 * converts an amount discount into a percentage of that sum. Finally it appends one negative
 * discount line per breakdown entry to the header's discount lines. Both public methods are
 * synchronized static, so they share the class lock.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountCalculatorHelper {

    /**
     * Returns true only when all of these hold: the header carries a non-zero percentage or amount
     * discount, there is no enabled service charge with a non-zero percentage, no header discount
     * line has type 9, 4 or 2, and no document line has more than one tax. A null discount returns
     * false before any other check.
     */
    public synchronized static boolean canCalculateDiscountsByTax(Document document){
        if(document.getHeader().getDiscount() != null &&
                (document.getHeader().getDiscount().discountPercentage != 0 ||
                 document.getHeader().getDiscount().discountByAmount != 0)) {

            if(document.getHeader().serviceCharge != null &&
                    document.getHeader().serviceCharge.isEnabled &&
                    document.getHeader().serviceCharge.percentage != 0)
                return false;

            for(DocumentLine line : document.getHeader().getHeaderDiscountLines()){
                if(line.lineType == 9 ||
                        line.lineType == 4 ||
                        line.lineType == 2)
                    return false;
            }

            // A line with several taxes cannot be placed under a single rate, since the split
            // below uses only each line's first tax.
            for (DocumentLine line : document.getLines()) {
                if (line.getTaxes().size() > 1) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Rebuilds the discount lines from scratch on each call: old type 1 header lines are removed
     * first, so repeated calls replace lines rather than add more. sellerId, discountSizeId and
     * discountDescription are copied onto every generated line.
     */
    public synchronized static void calculateDiscountsByTax(Document document, int sellerId, int discountSizeId, String discountDescription) {

        removeHeaderDiscountLines(document);

        TaxBreakdownList taxBreakdownList = new TaxBreakdownList();


        for (DocumentLine line : document.getLines()) {

            // Lines that disallow discounts and lines of type 5 add nothing to the breakdown, so
            // they neither receive the discount nor affect an amount-to-percentage conversion. A
            // line with no taxes is grouped under tax id 0 and rate 0.
            if(line.allowDiscounts && line.lineType != 5) {

                int taxId = line.getTaxes().isEmpty() ? 0 : line.getTaxes().get(0).taxId;
                double taxPercentage = line.getTaxes().isEmpty() ? 0 : line.getTaxes().get(0).percentage;

                taxBreakdownList.addBreakDown(taxId, taxPercentage, line.getBaseAmount().doubleValue(), line.getTaxesAmount().doubleValue(), line.getNetAmount().doubleValue());

                //Modifiers
                addModifierAmounts(taxBreakdownList, line);
            }
        }

        // The header percentage takes precedence; the amount discount is used only when that
        // percentage is zero.
        double discountPercentage = document.getHeader().getDiscountPercentage().doubleValue();

        // Example: an amount of 5 against a summed total of 50 gives 10, so every breakdown entry
        // is discounted by 10%.
        if(discountPercentage == 0 && document.getHeader().getDiscount().discountByAmount != 0) {
            //calcular el porcentaje que representa el importe respecto al total del ticket
            discountPercentage = calculateEquivalentPercentage(taxBreakdownList, document.getHeader().getDiscount().discountByAmount, document.getHeader().isTaxIncluded);
        }

        //Now, add one discount line per different tax rate
        BigDecimal bdNetAmount;
        BigDecimal bdBaseAmount;
        BigDecimal bdTaxAmount;
        DocumentLine discountLine;
        DocumentLineTax discountLineTax;

        int decimalCount = document.getDecimalCount();

        // Tax included: the discount is a share of the entry's net, and base and tax are extracted
        // from it. For net 121 at 10% and rate 21 this gives net 12.1, base 10 and tax 2.1. Tax
        // excluded: the share is taken of the base, and tax is added on top.
        for (TaxBreakdown item : taxBreakdownList) {

            if(document.getHeader().isTaxIncluded){ //includes amount
                item.net = item.net * discountPercentage / 100.0;
                item.base = item.net / (1 + item.taxPercentage / 100);
                item.quote = item.base * item.taxPercentage / 100;
            }
            else{ //taxes not included
                item.base = item.base * discountPercentage / 100.0;
                item.quote = item.base * item.taxPercentage / 100;
                // The net computed here is not used in the excluded case, because the net is
                // rebuilt further down from the rounded base plus tax.
                item.net = item.base + item.net;
            }

            //generate one discount line per different tax
            discountLine = new DocumentLine();
            discountLine.lineType = 1;
            discountLine.productId = document.getHeader().getDiscount().discountReasonId;
            discountLine.discountReasonId = document.getHeader().getDiscount().discountReasonId;
            discountLine.productSizeId = discountSizeId;
            discountLine.setDescription(discountDescription);
            discountLine.discount = discountPercentage;
            discountLine.setUnits(-1);
            discountLine.sellerId = sellerId;

            // Each amount is rounded to the document's decimal count, and then the dependent one
            // is derived from the other two so base plus tax equals net exactly. For example, net
            // 12.10 and tax 2.10 give base 10.00 even if the raw base rounded differently.
            bdNetAmount = DecimalUtils.round(item.net, decimalCount);
            bdBaseAmount = DecimalUtils.round(item.base, decimalCount);
            bdTaxAmount = DecimalUtils.round(item.quote, decimalCount);

            if (document.getHeader().isTaxIncluded) {
                bdBaseAmount = bdNetAmount.subtract(bdTaxAmount);
            } else {
                bdNetAmount = bdBaseAmount.add(bdTaxAmount);
            }

            // Price stays positive while units are -1 and all amounts are negated, so the line
            // subtracts from the totals. The accounting and aggregate amounts reuse the negated
            // values.
            discountLine.setPrice(document.getHeader().isTaxIncluded ? bdNetAmount : bdBaseAmount);
            discountLine.setNetAmount(bdNetAmount.negate());
            discountLine.setTaxesAmount(bdTaxAmount.negate());
            discountLine.setBaseAmount(bdBaseAmount.negate());
            discountLine.setAccountingBaseAmount(discountLine.getBaseAmount());
            discountLine.setAccountingTaxesAmount(discountLine.getTaxesAmount());
            discountLine.setAggregateAmount(discountLine.getBaseAmount());
            discountLine.setAggregateAmountWithTaxes(discountLine.getNetAmount());

            //add the tax associated to the discount line
            discountLineTax = new DocumentLineTax();
            discountLineTax.taxId = item.taxId;
            discountLineTax.percentage = item.taxPercentage;
            discountLineTax.lineNumber = 1;
            discountLineTax.setBaseAmount(discountLine.getBaseAmount());
            discountLineTax.setTaxAmount(discountLine.getTaxesAmount());

            discountLine.getTaxes().add(discountLineTax);

            //Add discount line
            document.getHeader().getHeaderDiscountLines().add(discountLine);
        }
    }


    /**
     * Walks the modifier tree depth first, adding each modifier at every depth to the breakdown
     * under its own first tax, independent of its parent's tax.
     */
    private static void addModifierAmounts(TaxBreakdownList taxBreakdownList, DocumentLine line) {

        //Modifiers
        if(!line.getModifiers().isEmpty()) {
            for (DocumentLine modifierLine : line.getModifiers()) {
                taxBreakdownList.addBreakDown(
                        modifierLine.getTaxes().isEmpty() ? 0 : modifierLine.getTaxes().get(0).taxId,
                        modifierLine.getTaxes().isEmpty() ? 0 : modifierLine.getTaxes().get(0).percentage,
                        modifierLine.getBaseAmount().doubleValue(),
                        modifierLine.getTaxesAmount().doubleValue(),
                        modifierLine.getNetAmount().doubleValue()
                );

                addModifierAmounts(taxBreakdownList, modifierLine);
            }
        }
    }


    /**
     * Matching lines are gathered first and removed in a second pass, so the list is not modified
     * while it is being iterated. Lines of other types stay.
     */
    private static void removeHeaderDiscountLines(Document document){
        List<DocumentLine> selectedDiscounts = new ArrayList<>();

        for (DocumentLine discountLine : document.getHeader().getHeaderDiscountLines()) {
            if (discountLine.lineType == 1)
                selectedDiscounts.add(discountLine);
        }

        for (DocumentLine discountLine : selectedDiscounts)
            document.getHeader().getHeaderDiscountLines().remove(discountLine);
    }


    /**
     * Sums net amounts when prices include tax and base amounts otherwise, then expresses the
     * discount amount as a percentage of that sum.
     */
    private static double calculateEquivalentPercentage(TaxBreakdownList taxBreakdownList, double discountByAmount, boolean isTaxIncluded){
        double baseAmount = 0;

        for (TaxBreakdown item : taxBreakdownList) {
            if(isTaxIncluded)
                baseAmount += item.net;
            else
                baseAmount += item.base;
        }

        return discountByAmount * 100 / baseAmount;
    }

}
