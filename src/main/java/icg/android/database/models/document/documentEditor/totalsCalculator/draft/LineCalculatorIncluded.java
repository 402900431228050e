package icg.android.database.models.document.documentEditor.totalsCalculator.draft;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Computes a line's amounts from tax-included prices and writes them into the line, its tax
 * entries and its modifiers. The calculation works in double, and each stored value is rounded
 * HALF_UP to the document's decimal count.
 */
public class LineCalculatorIncluded {

    //region Public Methods -------------------------------------------
    public static void calculateLine(Document document, DocumentLine docLine, boolean roundTaxes) {

        int decPlaces = document.getDecimalCount();
        double bruto = docLine.getUnits() * docLine.getPrice().doubleValue();
        // A direct discount wins over a discount by amount. The resulting percentage is reused for
        // the aggregate amounts and for every modifier.
        double discount = getDiscountPercentage(docLine, decPlaces);
        double discountAmount = 0;

        double tax;
        if (discount != 0)
            discountAmount = bruto * discount / 100.0;

        double neto = bruto - discountAmount;

        // Menu lines split their gross among their taxes by weight.
        if (docLine.isMenu) {
            tax = getTaxAmountWithWeights(neto, docLine.getTaxes());
        }
        else if (docLine.getTaxes().size() == 2 && docLine.getTaxes().get(1).isLinkedTax) {
            tax = getTaxAmountWithLinkedTaxes(neto, docLine.getTaxes());
            updateLinkedLineTaxes(neto, docLine.getTaxes(), decPlaces);
            // This must run after the two calls above, which take the neto before the linked tax
            // is added. The linked tax is charged on top of the tax-included price. For example,
            // 121 at 21% with a 5.2% linked tax gives a base of 100, taxes of 26.2 and a net of
            // 126.2.
            neto += getReqAmountWithLinkedTaxes(neto, docLine.getTaxes());
        }
        else {
            tax = getTaxAmount(neto, docLine.getTaxes());
            updateLineTaxes(neto, docLine.getTaxes(), decPlaces);
        }

        //we round the net total and the taxes total and calculate the base amount as the difference.
        docLine.setNetAmount(BigDecimal.valueOf(neto).setScale(decPlaces, RoundingMode.HALF_UP));
        docLine.setTaxesAmount(BigDecimal.valueOf(tax).setScale(decPlaces, RoundingMode.HALF_UP));

        // The base is the difference of the two rounded values, so base plus taxes always equals
        // the net amount exactly. Rounding the base on its own could leave a cent over or short.
        docLine.setBaseAmount(docLine.getNetAmount().subtract(docLine.getTaxesAmount()));

        docLine.setDiscountAmountWithTaxes(BigDecimal.valueOf(discountAmount).setScale(decPlaces, RoundingMode.HALF_UP));
        // The tax share of the discount is always removed with the weighted split, whichever path
        // computed the line tax.
        docLine.setDiscountAmount(BigDecimal.valueOf(discountAmount - getTaxAmountWithWeights(discountAmount, docLine.getTaxes())).setScale(decPlaces, RoundingMode.HALF_UP));

        // we calculate the same for the aggregate values (aggregate_... amounts)
        bruto = docLine.getUnits() * docLine.getPrice().doubleValue();
        // The aggregate amounts include the modifier prices, while the amounts above cover the
        // line alone. The same discount percentage applies to both.
        bruto += docLine.getModifiersAmount(decPlaces).doubleValue();

        double aggregateDiscount = 0.0;
        if (discount != 0)
            aggregateDiscount = bruto * discount / 100.0;

        double aggregateNeto = bruto - aggregateDiscount;

        double aggregateTax = getTaxAmountWithWeights(aggregateNeto,docLine.getTaxes());
        double aggregateDiscountTax = getTaxAmountWithWeights(aggregateDiscount,docLine.getTaxes());

        docLine.setAggregateAmountWithTaxes(BigDecimal.valueOf(aggregateNeto).setScale(decPlaces, RoundingMode.HALF_UP));
        docLine.setAggregateDiscountWithTaxes(BigDecimal.valueOf(aggregateDiscount).setScale(decPlaces, RoundingMode.HALF_UP));

        docLine.setAggregateAmount(BigDecimal.valueOf(aggregateNeto-aggregateTax).setScale(decPlaces, RoundingMode.HALF_UP));

        docLine.setAggregateDiscount(BigDecimal.valueOf(aggregateDiscount-aggregateDiscountTax).setScale(decPlaces, RoundingMode.HALF_UP));

        //finally we mark the line as modified.
        docLine.setModified(true);

        //we calculate similarly each one of the modifiers, only if the line has any
        if (!docLine.getModifiers().isEmpty())
            calculateModifiers(docLine, roundTaxes?null:docLine.getTaxes(), discount, decPlaces);
    }
    //endregion

    //region Private Methods -------------------------------------------
    private static double getDiscountPercentage(DocumentLine docLine, int decPlaces){
        double discount = 0.0;
        double bruto=docLine.getUnits()*docLine.getPrice().doubleValue();

        // if the line has direct discount, that is the only one applicable.
        if (docLine.discount!=0.0)
            discount=docLine.discount;

        // if not, we check if we have a discount by amount,
        // and in this case we need to calculate the discount percentage in function of the amounts of the line without discount
        else if (docLine.isDiscountByAmount && docLine.getDiscountAmount().doubleValue()!=0){

            double discountAmount;
            // The amount with taxes is preferred because the percentage is applied to a
            // tax-included gross.
            if (docLine.getDiscountAmountWithTaxes().doubleValue()!=0)
                discountAmount=docLine.getDiscountAmountWithTaxes().doubleValue();
            else discountAmount=docLine.getDiscountAmount().doubleValue();

            //if there are modifiers with price in the line, we must add it´s price to the line´s gross prior
            //to the discount calculation.
            if (docLine.hasModifiersWithPrice())
                bruto+=docLine.getModifiersAmount(decPlaces).doubleValue();

            // With a zero gross the percentage stays 0 instead of dividing by zero. For example,
            // an amount of 5 on a gross of 20 gives 25%.
            if (bruto!=0)
                discount=discountAmount/bruto*100;

            //we will make sure the discount does not go over 100%
            discount=Math.min(discount,100);
        }

        return discount;
    }

    private static void calculateModifiers(DocumentLine docLine, DocumentLineTaxes taxes, double lineDiscount, int decPlaces){
        double bruto,neto,tax,discountAmount;

        //now for each modifier.
        for(DocumentLine modifier:docLine.getModifiers()) {
            DocumentLineTaxes modifierTaxes=modifier.getTaxes();

            // modifierTaxes is the modifier's own list, so filling it here changes the modifier
            // itself, and the calls below see these taxes.
            if (modifierTaxes.isEmpty())
                modifierTaxes.addAll(taxes);

            //menu components keep only their own tax
            if (modifierTaxes.size()>1 && modifier.menuComponentTaxId!=0)
                modifierTaxes.leaveOnlyOneTax(modifier.menuComponentTaxId);

            // Only priced modifiers get the line's discount percentage; a modifier's amounts never
            // feed back into the line's own net or tax.
            if (modifier.getPrice().doubleValue()!=0.0){
                bruto = modifier.getUnits() * modifier.getPrice().doubleValue();
                discountAmount=0;

                if (lineDiscount != 0)
                    discountAmount = bruto * lineDiscount / 100.0;

                neto = bruto - discountAmount;

                if (modifier.getTaxes().size() == 2 && modifier.getTaxes().get(1).isLinkedTax) {
                    tax = getTaxAmountWithLinkedTaxes(neto, modifier.getTaxes());
                    updateLinkedLineTaxes(neto, modifier.getTaxes(), decPlaces);
                    neto += getReqAmountWithLinkedTaxes(neto, modifier.getTaxes());
                }
                else {
                    tax = getTaxAmount(neto, modifier.getTaxes());
                    updateLineTaxes(neto, modifier.getTaxes(), decPlaces);
                }

                modifier.setNetAmount(BigDecimal.valueOf(neto).setScale(decPlaces, RoundingMode.HALF_UP));
                modifier.setTaxesAmount(BigDecimal.valueOf(tax).setScale(decPlaces, RoundingMode.HALF_UP));
                modifier.setBaseAmount(modifier.getNetAmount().subtract(modifier.getTaxesAmount()));

                modifier.setDiscountAmountWithTaxes(BigDecimal.valueOf(discountAmount).setScale(decPlaces, RoundingMode.HALF_UP));
                // For modifiers, the discount's tax part is removed with getTaxAmount over the
                // modifier's own taxes.
                modifier.setDiscountAmount(BigDecimal.valueOf(discountAmount - getTaxAmount(discountAmount, modifierTaxes)).setScale(decPlaces, RoundingMode.HALF_UP));

            }
            else{
                // modifiers with zero price should have all values to zero
                modifier.setBaseAmount(BigDecimal.ZERO);
                modifier.setTaxesAmount(BigDecimal.ZERO);
                modifier.setNetAmount(BigDecimal.ZERO);
                modifier.setDiscountAmount(BigDecimal.ZERO);
                modifier.setDiscountAmountWithTaxes(BigDecimal.ZERO);
            }
            // aggregate totals are set to zero as well on modifiers
            modifier.setAggregateAmount(BigDecimal.ZERO);
            modifier.setAggregateAmountWithTaxes(BigDecimal.ZERO);
            modifier.setAggregateDiscount(BigDecimal.ZERO);
            modifier.setAggregateDiscountWithTaxes(BigDecimal.ZERO);

            modifier.setModified(true);

            //we call again for the recursion on the sub-modifiers.
            if (!modifier.getModifiers().isEmpty())
                calculateModifiers(modifier,taxes,lineDiscount,decPlaces);
        }
    }
    //endregion

    //region Private Methods for Taxes -------------------------------------------
    private static double getTaxAmountWithWeights(double gross, DocumentLineTaxes taxes){
        // Each of up to three taxes takes its weight's share of the gross, and the tax is
        // extracted from that share. For example, a gross of 110 with 10% and 21% taxes at weight
        // 50 each gives shares of 55 and taxes of 5 and about 9.55. Taxes past the third are
        // ignored, and a weight of 0 or less contributes nothing.
        double tax1, tax2, tax3;
        tax1=0;
        tax2=0;
        tax3=0;

        // we check all taxes, multiplying by the weight first, then dividing per (1+tax)
        if (!taxes.isEmpty()){
            double weight1;
            // A null weight counts as 100%, so an unweighted tax applies to the whole gross.
            weight1=taxes.get(0).taxWeightPercentage==null?100.0:taxes.get(0).getTaxWeightPercentage().doubleValue();

            tax1=weight1>0?gross*weight1/100.0:0;
            tax1=tax1/(1+taxes.get(0).percentage/100.0);
            tax1=tax1*taxes.get(0).percentage/100.0;
        }
        if (taxes.size()>1) {
            double weight2;
            weight2=taxes.get(1).taxWeightPercentage==null?100.0:taxes.get(1).getTaxWeightPercentage().doubleValue();

            tax2 = weight2>0?gross*weight2/100.0:0;
            tax2 = tax2/(1 + taxes.get(1).percentage/100.0);
            tax2 = tax2*taxes.get(1).percentage/100.0;
        }
        if (taxes.size()>2) {
            double weight3;
            weight3=taxes.get(2).taxWeightPercentage==null?100.0:taxes.get(2).getTaxWeightPercentage().doubleValue();

            tax3 = weight3>0?gross*weight3/100.0:0;
            tax3 = tax3/(1+taxes.get(2).percentage/100.0);
            tax3 = tax3*taxes.get(2).percentage/100.0;
        }
        return tax1+tax2+tax3;
    }

    private static double getTaxAmountWithLinkedTaxes(double gross, DocumentLineTaxes taxes){
        //we get the taxes divider and the taxes percentage ratio
        double tax1 = taxes.get(0).percentage;
        // Both taxes are taken on the base extracted with tax1 alone, because tax2 is added on top
        // of the price rather than contained in it.
        double tax2 = taxes.get(1).percentage;
        // first for tax1 that is the simplest
        double neto = gross / (tax1 / 100.0 + 1.0);

        double amount = (neto * tax1 / 100.0) + (neto *tax2 / 100.0);
        return amount;
    }

    private static double getReqAmountWithLinkedTaxes(double gross, DocumentLineTaxes taxes){
        //we get the taxes divider and the taxes percentage ratio
        double tax1 = taxes.get(0).percentage;
        // This returns only the linked tax2 part, which the caller adds to the net.
        double tax2 = taxes.get(1).percentage;

        // first for tax1 that is the simplest
        double amount = gross/ (tax1 / 100.0 + 1.0);
        amount = amount * tax2 / 100.0;
        return amount;
    }

    private static void updateLinkedLineTaxes(double gross, DocumentLineTaxes taxes, int decPlaces) {
        //we get the taxes divider and the taxes percentage ratio
        double tax1 = taxes.get(0).percentage;
        double tax2 = taxes.get(1).percentage;

        // first for tax1 that is the simplest
        double neto = gross/ (tax1 / 100.0 + 1.0);
        double amount1 = neto * tax1 / 100.0;
        // and then for the linked tax2 over the same neto
        double amount2 = neto * tax2 / 100.0;

        //finally, we round the gross amount and the taxes amount. The base amount is the gross amount
        //minus the first tax amount.

        BigDecimal valueGross =BigDecimal.valueOf(gross).setScale(decPlaces, RoundingMode.HALF_UP);
        BigDecimal valueTax1 =BigDecimal.valueOf(amount1).setScale(decPlaces, RoundingMode.HALF_UP);
        BigDecimal valueTax2 =BigDecimal.valueOf(amount2).setScale(decPlaces, RoundingMode.HALF_UP);

        BigDecimal valueBase=valueGross.subtract(valueTax1); // in linked taxes both have the same base amount

        // Both entries get the same base: the rounded gross minus tax1, with tax2 ignored.
        taxes.get(0).setBaseAmount(valueBase);
        taxes.get(0).setTaxAmount(valueTax1);
        taxes.get(1).setBaseAmount(valueBase);
        taxes.get(1).setTaxAmount(valueTax2);
    }

    /**
     * Extracts the total tax from a tax-included gross for one to three taxes; any other count
     * returns 0. An accumulated tax is charged on the neto plus the taxes before it.
     */
    private static double getTaxAmount(double gross, DocumentLineTaxes taxes) {
        double neto, amount1, amount2, amount3, divider;
        double tax1, tax2, tax3;

        //we calculate the neto and tax amounts depending on the amount of taxes and their accumulation property
        int taxCount = taxes.getTaxesCount();

        switch (taxCount) {
            case 1:
                tax1 = taxes.getPercentageByPosition(0) / 100.0;
                divider = 1 + tax1;
                neto = gross / divider;
                return neto * tax1;

            case 2:
                tax1 = taxes.getPercentageByPosition(0);
                tax2 = taxes.getPercentageByPosition(1);

                if (taxes.getIsAccumulatedByPosition(1)) {
                    // compound tax2 over tax1
                    divider = 1 + tax2 / 100.0;
                    // Example with 10% and 10% compounded on a gross of 121: the neto is 100, tax1
                    // is 10 on 100 and tax2 is 11 on 110, for a total of 21.
                    neto = gross / ((1 + tax1 / 100.0) * divider);
                    amount1 = neto;                 // tax1 applies over the neto
                    amount2 = gross / divider;      // tax2 applies over the neto plus tax1
                }
                else {
                    // non compounded tax
                    divider = 1 + (tax1 + tax2) / 100.0;
                    // Example with 10% and 10% not compounded on a gross of 120: the neto is 100
                    // and the total tax is 20.
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = neto;
                }
                return amount1 * tax1 / 100.0 + amount2 * tax2 / 100.0;
            case 3:
                tax1 = taxes.getPercentageByPosition(0);
                tax2 = taxes.getPercentageByPosition(1);
                tax3 = taxes.getPercentageByPosition(2);

                boolean accum2 = taxes.getIsAccumulatedByPosition(1);
                boolean accum3 = taxes.getIsAccumulatedByPosition(2);

                if (!accum2 && !accum3) {
                    divider=1 + (tax1 + tax2 + tax3) / 100.0;
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = neto;
                    amount3 = neto;
                }
                else if (accum2 && accum3) {
                    divider=(1 + tax1 / 100.0) * (1 + tax2 / 100.0) * (1 + tax3 / 100.0);

                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = amount1 * (1 + tax1 / 100.0);   // tax2 compounds over tax1
                    amount3 = amount2 * (1 + tax2 / 100.0);   // tax3 compounds over tax1 and tax2

                }
                else if (accum2) {
                    // 1=non-accum, 2=accum, 3=non-accum
                    divider=(1 + tax2 / 100.0 + tax3 / 100.0) * (1 + tax1 / 100.0);
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = neto * (1 + tax1 / 100.0);      // tax2 and tax3 apply over the neto plus tax1
                    amount3 = amount2;
                }
                else {
                    // 1=non-accum, 2=non-accum, 3=accum
                    divider=1 + tax1 / 100.0 + tax2 / 100.0;

                    // divider holds 1 + tax1 + tax2, so it is both part of the full divisor and
                    // the factor that gives tax3's base.
                    neto = gross / ((1 + tax3 / 100.0) * divider);
                    amount1=neto;
                    amount2=neto;
                    amount3=divider * neto;   // tax3 applies over the neto plus tax1 and tax2
                }
                return (amount1 * tax1 / 100.0) + (amount2 * tax2 / 100.0) + (amount3 * tax3 / 100.0);

            default:
                return 0;
        }
    }

    /**
     * Stores a rounded base and tax amount in each tax entry. Counts other than 1 to 3 leave the
     * entries untouched. The total tax is rounded separately by the caller, so the sum of the
     * entries can differ from it by rounding.
     */
    private static void updateLineTaxes(double gross, DocumentLineTaxes taxes, int decPlaces) {
        double neto, amount1, amount2, amount3, divider;
        double tax1, tax2, tax3;
        BigDecimal taxAmount1, taxAmount2, taxAmount3;
        BigDecimal valueGross, neto1, neto2, neto3;

        //we calculate the neto and tax amounts depending on the amount of taxes and their accumulation property
        int taxCount = taxes.getTaxesCount();

        //we round the gross amount; each tax amount is rounded on its own.
        valueGross = BigDecimal.valueOf(gross).setScale(decPlaces, RoundingMode.HALF_UP);

        switch (taxCount) {
            case 1:
                tax1 = taxes.getPercentageByPosition(0) / 100.0;
                divider = 1 + tax1;
                neto = gross / divider;

                taxAmount1 = BigDecimal.valueOf(neto * tax1).setScale(decPlaces, RoundingMode.HALF_UP);
                // The base is the rounded gross minus the rounded tax, so the entry's base plus
                // tax equals the rounded gross.
                neto1 = valueGross.subtract(taxAmount1);

                taxes.get(0).setBaseAmount(neto1);
                taxes.get(0).setTaxAmount(taxAmount1);
                taxes.get(0).setModified(true);
                break;

            case 2:
                tax1 = taxes.getPercentageByPosition(0);
                tax2 = taxes.getPercentageByPosition(1);

                boolean accum2 = taxes.getIsAccumulatedByPosition(1);

                if (accum2) {
                    // compound tax2 over tax1
                    divider = 1 + tax2/100.0;
                    neto = gross / ((1 + tax1/100.0) * divider);
                    amount1 = neto;
                    amount2 = gross / divider;

                    taxAmount1 = BigDecimal.valueOf(amount1 * tax1/100.0).setScale(decPlaces, RoundingMode.HALF_UP);
                    taxAmount2 = BigDecimal.valueOf(amount2 * tax2/100.0).setScale(decPlaces, RoundingMode.HALF_UP);

                    // Compounded taxes have different bases, each rounded on its own; tax2's base
                    // includes tax1.
                    neto1 = BigDecimal.valueOf(amount1).setScale(decPlaces, RoundingMode.HALF_UP);
                    neto2 = BigDecimal.valueOf(amount2).setScale(decPlaces, RoundingMode.HALF_UP);
                }
                else {
                    // non compounded tax
                    divider = 1 + (tax1 + tax2) / 100.0;
                    neto = gross / divider;
                    amount1 = neto * tax1/100.0;
                    amount2 = neto * tax2/100.0;

                    taxAmount1 = BigDecimal.valueOf(amount1).setScale(decPlaces, RoundingMode.HALF_UP);
                    taxAmount2 = BigDecimal.valueOf(amount2).setScale(decPlaces, RoundingMode.HALF_UP);

                    // Non-compounded taxes share one base: the rounded gross minus both rounded
                    // taxes.
                    neto1 = valueGross.subtract(taxAmount1).subtract(taxAmount2);
                    neto2 = neto1;
                }
                taxes.get(0).setBaseAmount(neto1);
                taxes.get(0).setTaxAmount(taxAmount1);
                taxes.get(1).setBaseAmount(neto2);
                taxes.get(1).setTaxAmount(taxAmount2);

                taxes.get(0).setModified(true);
                taxes.get(1).setModified(true);
                break;

            case 3:
                tax1 = taxes.getPercentageByPosition(0);
                tax2 = taxes.getPercentageByPosition(1);
                tax3 = taxes.getPercentageByPosition(2);

                accum2 = taxes.getIsAccumulatedByPosition(1);
                boolean accum3 = taxes.getIsAccumulatedByPosition(2);

                if (!accum2 && !accum3) {
                    divider = 1 + (tax1 + tax2 + tax3) /100.0;
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = amount1;
                    amount3 = amount2;
                }
                else if (accum2 && accum3) {
                    divider =(1 + tax1 / 100.0) * (1 + tax2 / 100.0) * (1 + tax3 / 100.0);
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = amount1 * (1 + tax1/100.0);   // tax2 applies over the neto plus tax1
                    amount3 = amount2 * (1 + tax2/100.0);   // tax3 applies over the neto plus tax1 and tax2
                }
                else if (accum2) {
                    // 1=non-accum, 2=accum, 3=non-accum
                    divider =(1 + tax2 / 100.0 + tax3 / 100.0) * (1 + tax1 / 100.0);
                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = amount1 * (1 + tax1/100.0);   // tax2 and tax3 apply over the neto plus tax1
                    amount3 = amount2;
                }
                else {
                    // 1=non-accum, 2=non-accum, 3=accum
                    divider = (1 + tax1 / 100.0 + tax2 / 100.0) * (1 + tax3/100.0);

                    neto = gross / divider;
                    amount1 = neto;
                    amount2 = amount1;
                    amount3 = amount1 * (1 + tax1 / 100.0 + tax2 / 100.0);   // tax3 applies over the neto plus tax1 and tax2
                }

                taxAmount1 = BigDecimal.valueOf(tax1*amount1/100.0).setScale(decPlaces, RoundingMode.HALF_UP);
                taxAmount2 = BigDecimal.valueOf(tax2*amount2/100.0).setScale(decPlaces, RoundingMode.HALF_UP);
                taxAmount3 = BigDecimal.valueOf(tax3*amount3/100.0).setScale(decPlaces, RoundingMode.HALF_UP);

                neto1 = BigDecimal.valueOf(amount1).setScale(decPlaces, RoundingMode.HALF_UP);
                neto2 = BigDecimal.valueOf(amount2).setScale(decPlaces, RoundingMode.HALF_UP);
                neto3 = BigDecimal.valueOf(amount3).setScale(decPlaces, RoundingMode.HALF_UP);

                taxes.get(0).setBaseAmount(neto1);
                taxes.get(0).setTaxAmount(taxAmount1);
                taxes.get(1).setBaseAmount(neto2);
                taxes.get(1).setTaxAmount(taxAmount2);
                taxes.get(2).setBaseAmount(neto3);
                taxes.get(2).setTaxAmount(taxAmount3);

                taxes.get(0).setModified(true);
                taxes.get(1).setModified(true);
                taxes.get(2).setModified(true);
        }
    }

    //endregion
}
