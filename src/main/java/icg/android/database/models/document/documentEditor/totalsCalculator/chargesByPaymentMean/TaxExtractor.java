/*
 * Builds per-tax base or net breakdowns of a document's lines, which are used to get the amounts
 * that header discounts and service charges apply to. The public loops merge one TaxBreakdownList
 * per line from extractTaxesOfLine. That method discounts the line amount and splits it across the
 * line's taxes, then adds separate lists for modifiers and for charges or discounts. The header's
 * isTaxIncluded flag decides whether each amount is added as a net or as a base. No state is kept
 * between calls; each call builds new lists.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;

public class TaxExtractor {

    /** analiza las líneas del documento, sacando las bases imponibles de cada impuesto.
     * @param taxModifiersSeparately indica si los impuestos de los modificadores se calculan por
     *                               separado (verdadero) o su importe se suma al de la línea
     *                               de producto (falso).
     * */
    public static TaxBreakdownList extractLines(Document document, boolean taxModifiersSeparately) {
        TaxBreakdownList totals = new TaxBreakdownList();

        // Every line is merged here, deposit lines included, and the header discount is never
        // deducted.
        for (DocumentLine line : document.getLines())
            totals.mergeTaxBreakdownList(extractTaxesOfLine(document, line, taxModifiersSeparately, false));

        return totals;
    }

    public static TaxBreakdownList extractLinesWithoutDeposits(Document document, boolean taxModifiersSeparately) {
        TaxBreakdownList totals = new TaxBreakdownList();

        for (DocumentLine line : document.getLines()) {
            //5: línea de depósito
            if (line.lineType != 5)
                totals.mergeTaxBreakdownList(extractTaxesOfLine(document, line, taxModifiersSeparately, false));
        }

        return totals;
    }

    public static double getServiceChargeBase(Document document, boolean taxModifiersSeparately) {
        // A missing service charge or a zero percentage returns 0 without scanning any lines.
        if (document.getHeader().getServiceCharge() == null || document.getHeader().getServiceCharge().percentage == 0)
            return 0;

        // The header discount is deducted from the lines only when the service charge is applied
        // after it and a header discount exists. extractTaxesOfLine also skips the deduction if
        // that discount's percentage is zero.
        boolean discountIsApplied = !document.getHeader().getServiceCharge().applyBeforeDiscount && document.getHeader().getDiscount() != null;
        TaxBreakdownList totals = new TaxBreakdownList();

        for (DocumentLine line : document.getLines()) {
            //5: línea de depósito
            if (line.lineType != 5)
                totals.mergeTaxBreakdownList(extractTaxesOfLine(document, line, taxModifiersSeparately, discountIsApplied));
        }

        // Net totals are returned when prices include tax and base totals otherwise, matching how
        // extractTaxesOfAmount filled the list.
        if (document.getHeader().isTaxIncluded)
            return totals.getTotalNet();
        else
            return totals.getTotalBase();
    }

    public static double getHeaderDiscountBase(Document document, boolean taxModifiersSeparately) {
        // A missing or zero-percentage header discount yields 0.
        if (document.getHeader().getDiscount() == null || document.getHeader().getDiscount().discountPercentage == 0)
            return 0;

        // The header discount is not deducted here, so it is never taken out of its own base.
        TaxBreakdownList totals = extractLinesWithoutDeposits(document, taxModifiersSeparately);

        // The choice here follows applyDiscountAfterTaxes, not isTaxIncluded.
        if (document.getHeader().applyDiscountAfterTaxes)
            return totals.getTotalNet();
        else
            return totals.getTotalBase();
    }

    /** @param discount se refiere al descuento en cabecera */
    public static TaxBreakdownList extractTaxesOfLine(Document document, DocumentLine line, boolean taxModifiersSeparately, boolean discount) {
        // The gross amount is units times unit price. For example, 5 units at 10 give 50.
        double amount = line.getUnits() * line.getPrice().doubleValue();

        //si los modificadores no van separados, se añaden al importe para calcular los impuestos
        if (line.hasModifiers() && !taxModifiersSeparately)
            for (DocumentLine modifierLine : line.getModifiers())
                amount += getModifierAmount(modifierLine);

        //aplica el descuento de línea
        if (line.isDiscountByAmount) {
            // A by-amount discount takes priority over any percentage in line.discount. The
            // with-taxes figure is used when prices include tax.
            double documentLineDiscount = (document.getHeader().isTaxIncluded ? line.getDiscountAmountWithTaxes() : line.getDiscountAmount()).doubleValue();
            amount -= documentLineDiscount;
        } else if (line.discount != 0) {
            // For example, 50 with a 10% line discount gives 5 off, leaving 45.
            double documentLineDiscount = amount * line.discount / 100.0;
            amount -= documentLineDiscount;
        }

        //aplica el dto.de cabecera, si hay
        if (discount && document.getHeader().getDiscount().discountPercentage != 0)
            amount -= amount * document.getHeader().getDiscount().discountPercentage / 100.0;

        // The header percentage compounds on the already line-discounted amount, so 45 with 20%
        // leaves 36. The result is then spread over the line's own taxes.
        TaxBreakdownList totals = extractTaxesOfAmount(document, line, amount);

        //extrae los impuestos de los modificadores
        if (line.hasModifiers() && taxModifiersSeparately) {
            // Each modifier is taxed with its own taxes rather than the product line's taxes.
            for (DocumentLine modifier : line.getModifiers())
                totals.mergeTaxBreakdownList(extractTaxesOfModifier(document, line, modifier, discount));
        }

        //extrae los impuestos de los cargos y descuentos
        if (line.hasChargesDiscounts()) {
            // Charges and discounts attached to the line get their own tax entries, carrying the
            // same line and header percentages.
            for (DocumentLine chargeDiscount : line.getChargesDiscounts())
                totals.mergeTaxBreakdownList(extractTaxesOfCharge(document, line, chargeDiscount, discount));
        }

        return totals;
    }

    /**
     * Recurses through nested modifiers without applying any discount. For example, 2 × 1.5 plus a
     * sub-modifier of 1 × 0.5 gives 3.5.
     */
    private static double getModifierAmount(DocumentLine modifier) {
        double amount = modifier.getUnits() * modifier.getPrice().doubleValue();

        if (modifier.hasModifiers()) {
            for (DocumentLine modifierLine : modifier.getModifiers())
                amount += getModifierAmount(modifierLine);
        }

        return amount;
    }

    private static TaxBreakdownList extractTaxesOfAmount(Document document, DocumentLine line, double amount) {
        //reparte el importe entre los impuestos de la línea
        TaxBreakdownList totals = new TaxBreakdownList();

        // With weight percentages, each tax gets the share returned by getBaseWithWeight. Without
        // them, every tax receives the full amount, so a line of 100 with two taxes adds 100 to
        // each.
        if (line.getTaxes().hasTaxWeightPercentages()) {
            for (DocumentLineTax tax : line.getTaxes()) {
                double taxedAmount = tax.getBaseWithWeight(amount);

                if (!document.getHeader().isTaxIncluded)
                    totals.addBase(tax.taxId, tax.percentage, taxedAmount);
                else
                    totals.addNet(tax.taxId, tax.percentage, taxedAmount);
            }
        } else {
            for (DocumentLineTax tax : line.getTaxes()) {
                if (!document.getHeader().isTaxIncluded)
                    totals.addBase(tax.taxId, tax.percentage, amount);
                else
                    totals.addNet(tax.taxId, tax.percentage, amount);
            }
        }

        return totals;
    }

    private static TaxBreakdownList extractTaxesOfModifier(Document document, DocumentLine line, DocumentLine modifier, boolean discount) {
        TaxBreakdownList totals = new TaxBreakdownList();
        // Nested modifiers are included. Only a percentage line discount is applied afterwards,
        // and a by-amount line discount is not.
        double amount = getModifierAmount(modifier);

        //aplica el descuento de línea
        if (line.discount != 0)
            amount -= amount * line.discount / 100.0;

        //aplica el dto.de cabecera, si hay, aplica a los modificadores igual que al resto de la línea
        if (discount && document.getHeader().getDiscount().discountPercentage != 0)
            amount -= amount * document.getHeader().getDiscount().discountPercentage / 100.0;

        // A zero amount or a modifier with no taxes returns an empty list, which adds nothing when
        // merged.
        if (amount != 0 && !modifier.getTaxes().isEmpty()) {
            for (DocumentLineTax tax : modifier.getTaxes()) {
                if (!document.getHeader().isTaxIncluded)
                    totals.addBase(tax.taxId, tax.percentage, amount);
                else
                    totals.addNet(tax.taxId, tax.percentage, amount);
            }
        }

        return totals;
    }

    private static TaxBreakdownList extractTaxesOfCharge(Document document, DocumentLine line, DocumentLine charge, boolean discount) {
        TaxBreakdownList totals = new TaxBreakdownList();
        // Unlike a modifier, a charge's nested lines are not summed; only its own units times
        // price are used.
        double amount = charge.getUnits() * charge.getPrice().doubleValue();

        //aplica el descuento de línea
        if (line.discount != 0)
            amount -= amount * line.discount / 100.0;

        //aplica el dto.de cabecera, si hay, aplica a los cargos igual que al resto de la línea
        if (discount && document.getHeader().getDiscount().discountPercentage != 0)
            amount -= amount * document.getHeader().getDiscount().discountPercentage / 100.0;

        // Each tax receives the whole charge amount, with no weight split as in
        // extractTaxesOfAmount.
        if (amount != 0 && !charge.getTaxes().isEmpty()) {
            for (DocumentLineTax tax : charge.getTaxes()) {
                if (!document.getHeader().isTaxIncluded)
                    totals.addBase(tax.taxId, tax.percentage, amount);
                else
                    totals.addNet(tax.taxId, tax.percentage, amount);
            }
        }

        return totals;
    }
}
