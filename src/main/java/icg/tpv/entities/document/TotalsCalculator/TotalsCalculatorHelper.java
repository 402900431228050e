package icg.tpv.entities.document.TotalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TotalsCalculatorHelper {

    /**
     * Synchronized on the class, so calls to both summary methods run one at a time.
     */
    public synchronized static TaxTypeSummaryList getTaxTypesSummaryList(
            Document document,
            boolean pbTaxIncluded,
            boolean pbUseFourDecimals,
            boolean splitModifierTaxes,
            boolean splitMenuTaxes) {
        TaxTypeSummaryList taxSummaryList = new TaxTypeSummaryList();
        double discountFactor;
        int numDecimals;
        if (pbUseFourDecimals) {
            numDecimals = 4;
        } else {
            numDecimals = document.getDecimalCount();
        }

        // Linked taxes are applied only when the customer asks for them, and a missing customer
        // turns off both flags.
        boolean billWithoutTaxes = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().billWithoutTaxes;
        boolean applyLinkedTax = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax;


        // apply header discounts
        discountFactor = getDiscountFactor(document);

        // process the lines
        for (DocumentLine line : document.getLines()) {
            // Lines of type 5 and lines that do not allow discounts are added with a factor of 1,
            // so the header discount never reaches them.
            if (line.allowDiscounts && line.lineType != 5) {
                addLine(line, taxSummaryList, numDecimals, pbTaxIncluded, discountFactor, billWithoutTaxes, applyLinkedTax, splitModifierTaxes, splitMenuTaxes);
            } else {
                addLine(line, taxSummaryList, numDecimals, pbTaxIncluded, 1, billWithoutTaxes, applyLinkedTax, splitModifierTaxes, splitMenuTaxes);
            }
        }

        return taxSummaryList;
    }


    public synchronized static TaxTypeSummaryList getTaxTypesSummaryListOfLine(
            Document document,
            DocumentLine documentLine,
            boolean pbUseFourDecimals,
            boolean splitModifierTaxes,
            boolean splitMenuTaxes) {
        boolean pbTaxIncluded = document.getHeader().isTaxIncluded;
        TaxTypeSummaryList taxSummaryList = new TaxTypeSummaryList();
        int numDecimals;
        if (pbUseFourDecimals) {
            numDecimals = 4;
        } else {
            numDecimals = document.getDecimalCount();
        }
        boolean billWithoutTaxes = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().billWithoutTaxes;

        // Unlike the whole-document summary, this applies the header factor whatever the line type
        // or allowDiscounts, and always applies linked taxes.
        double discountFactor = getDiscountFactor(document);

        // process the line (linked taxes are always applied here)
        addLine(documentLine, taxSummaryList, numDecimals, pbTaxIncluded, discountFactor, billWithoutTaxes, true, splitModifierTaxes, splitMenuTaxes);

        return taxSummaryList;
    }


    /**
     * Calculamos el total del documento antes de aplicación del descuento global
     *
     * @return el importe total de todas las líneas sin aplicar el descuento de cabezera
     */
    public static double calculateTotalBeforeDiscount(Document document) {
        double totalBeforeDiscount = 0;
        double discountFactor;
        double amount;

        for (DocumentLine line : document.getLines()) {
            // Uses the same exclusions as the summary: type 5 lines and lines that do not allow
            // discounts add nothing. Each line is rounded to the document's decimals before
            // summing, so the total is a sum of rounded lines.
            if (line.lineType != 5 && line.allowDiscounts) {
                // (price * units + modifiers + dependent discounts) - item discount
                amount = line.getUnits() * line.getPrice().doubleValue() + line.getModifiersAmount(4).doubleValue() + line.getChargeDiscountAmount(document.getHeader().isTaxIncluded).doubleValue();
                // A percentage line discount takes precedence: 2 × 10 with 10% off gives 18.
                if (line.discount != 0) {
                    // substract discount amount for the line
                    discountFactor = line.discount * amount / 100;
                    amount -= discountFactor;
                } else if (line.isDiscountByAmount) {
                    if (line.getDiscountAmount().doubleValue() != 0) {
                        // with taxes when the document prices include them
                        discountFactor = document.getHeader().isTaxIncluded ? line.getAggregateDiscountWithTaxes().doubleValue() : line.getAggregateDiscount().doubleValue();
                        amount -= discountFactor;
                    }
                }
                totalBeforeDiscount += DecimalUtils.round(amount, document.getDecimalCount()).doubleValue();
            }
        }
        return totalBeforeDiscount;
    }

    public static BigDecimal calculateHeaderDiscount(Document document) {
        double headerDiscount = 0;
        double totalBeforeDiscount;

        if (document.getHeader().getDiscount() == null) {
            return BigDecimal.ZERO;
        }
        // A null header discount, or one with both values at zero, gives zero without computing
        // the total.
        if (document.getHeader().getDiscount().discountPercentage == 0 && document.getHeader().getDiscount().discountByAmount == 0) {
            return BigDecimal.ZERO;
        }
        totalBeforeDiscount = calculateTotalBeforeDiscount(document);
        // A by-amount discount takes precedence over the percentage and is capped at the total,
        // keeping its sign: 30 off a total of 25 gives 25, and -30 against a total of -25 gives
        // -25.
        if (document.getHeader().getDiscount().discountByAmount != 0) {
            // se aplica el descuento por valor
            // vigilando que el valor del descuento no sea mayor (en valor absoluto) al total
            headerDiscount = document.getHeader().getDiscount().discountByAmount >= 0 ? Math.min(document.getHeader().getDiscount().discountByAmount, totalBeforeDiscount)
                    : Math.max(document.getHeader().getDiscount().discountByAmount, totalBeforeDiscount);

        } else if (document.getHeader().getDiscount().discountPercentage != 0) {
            // se aplica el descuento del porcentaje
            headerDiscount = totalBeforeDiscount * document.getHeader().getDiscount().discountPercentage / 100;
        }
        return DecimalUtils.round(headerDiscount, document.getDecimalCount());
    }

    /**
     * @return el factor de aplicacion del descuento de cabezera
     */
    private static double getDiscountFactor(Document document) {
        double discountFactor = 1;
        double exactTotalBeforeDiscount;

        // A by-amount header discount takes precedence over a percentage one. It becomes a factor
        // over the total before the header discount: 10 off 50 gives 0.8. A total of 0 leaves the
        // factor at 1, and a percentage of 0 or less also gives 1. The header discount object must
        // be present here.
        if (document.getHeader().getDiscount().discountByAmount != 0) {
            exactTotalBeforeDiscount = calculateTotalBeforeDiscount(document);
            if (exactTotalBeforeDiscount != 0) {
                discountFactor = 1.0d - Math.min(Math.abs(document.getHeader().getDiscount().discountByAmount), Math.abs(exactTotalBeforeDiscount)) / Math.abs(exactTotalBeforeDiscount);
            }

        } else if (document.getHeader().getDiscount().discountPercentage > 0) {
            discountFactor = 1.0 - (document.getHeader().getDiscount().discountPercentage / 100.0);
        }
        return discountFactor;
    }

    /**
     * Añade al listado de sumarios de impuestos (TaxSummaryList), una línea proporcionando
     * el total neto y el importe del impuesto
     *
     * @param documentLine      Línea a añadir
     * @param taxSummaryList    Listado de sumarios de impuestos
     * @param numDecimals       Decimales a usar en el cálculo
     * @param pbTaxIncluded     Indica si el bruto (impuestos incluidos) es conocido
     */
    private static void addLine(
            DocumentLine documentLine,
            TaxTypeSummaryList taxSummaryList,
            int numDecimals,
            boolean pbTaxIncluded,
            double discountFactor,
            boolean pbBillWithoutTaxes,
            boolean pbApplyLinkedTax,
            boolean splitModifierTaxes,
            boolean splitMenuTaxes) {
        // Menu splitting needs at least two taxes. Modifier splitting applies only to non-menu
        // lines that have modifiers, and a menu line is never modifier-split.
        boolean applySplitMenuTaxes = splitMenuTaxes && documentLine.isMenu && (documentLine.getTaxes().size() > 1);
        boolean applySplitModifiersTaxes = splitModifierTaxes && !documentLine.isMenu && !documentLine.getModifiers().isEmpty();

        boolean accumulateForReporting;
        double totalBeforeChargeDiscount;
        double discountRate;

        // Lines of type 5 are flagged for reporting in the summary. Their modifiers are always
        // added without this flag.
        accumulateForReporting = (documentLine.lineType == 5);

        totalBeforeChargeDiscount = documentLine.getUnits() * documentLine.getPrice().doubleValue(); //gross without modifiers

        double totalModifiers = documentLine.getModifiersAmount(numDecimals).doubleValue();

        if (documentLine.discount != 0) {
            discountRate = documentLine.discount;
        } else {
            discountRate = 0;
            // discount by amount as a rate over (price + modifiers)
            if (documentLine.isDiscountByAmount && documentLine.getAggregateDiscountWithTaxes().doubleValue() != 0) {
                double numer = totalBeforeChargeDiscount + totalModifiers;
                if (numer != 0)
                    discountRate = documentLine.getAggregateDiscountWithTaxes().doubleValue() / numer * 100.0;
            }
        }

        // Customers billed without taxes put the whole discounted amount under tax id 0 at 0%.
        // Type 5 lines skip the header factor here.
        if (pbBillWithoutTaxes) {
            addGrossWithoutTaxes(taxSummaryList, (totalBeforeChargeDiscount + totalModifiers) * (1.0 - discountRate / 100.0) * (discountFactor != 1 && documentLine.lineType != 5 ? discountFactor : 1));
        } else if (applySplitMenuTaxes) {
            // dividimos los impuestos del menú
            if (totalBeforeChargeDiscount != 0) {
                double finalBase = totalBeforeChargeDiscount * (1.0 - discountRate / 100.0) * (discountFactor != 1 ? discountFactor : 1);
                for (DocumentLineTax lineTax : documentLine.getTaxes()) {
                    // for the quantity given
                    BigDecimal bigDecimalAmount = lineTax.getBaseWithWeight(BigDecimal.valueOf(finalBase).setScale(4, RoundingMode.HALF_UP));

                    // With taxes included, each share is reduced to its net: 11 at 10% gives 10.
                    if (pbTaxIncluded) {
                        // recalculate the gross base for the quantity
                        bigDecimalAmount = BigDecimal.valueOf(bigDecimalAmount.doubleValue() / (1 + lineTax.percentage / 100.0)).setScale(4, RoundingMode.HALF_UP);
                    }

                    // add tax amount for the quantity
                    taxSummaryList.addGrossAmount(lineTax.taxId, lineTax.percentage, bigDecimalAmount, accumulateForReporting, false);
                }
            }
            // y ahora dividimos los impuestos de los modificadores
            if (totalModifiers != 0) {
                for (DocumentLine itemModif : documentLine.getModifiers()) {
                    addModifierGrossByTax(taxSummaryList, itemModif, discountRate, discountFactor, itemModif.getTaxes(), pbTaxIncluded, pbApplyLinkedTax);
                }
            }
        } else if (applySplitModifiersTaxes) {
            // dividir los impuestos del producto y los modificadores
            double finalBase = totalBeforeChargeDiscount * (1.0 - discountRate / 100.0) * (discountFactor != 1 ? discountFactor : 1);
            addGrossByTax(taxSummaryList, finalBase, documentLine.getUnits(), documentLine.getTaxes(), accumulateForReporting, pbTaxIncluded, pbApplyLinkedTax); //producto
            //y ahora le toca al modificador
            for (DocumentLine itemModif : documentLine.getModifiers()) {
                addModifierGrossByTax(taxSummaryList, itemModif, discountRate, discountFactor, itemModif.getTaxes(), pbTaxIncluded, pbApplyLinkedTax);
            }
        } else {
            // caso normal
            double finalBase = BigDecimal.valueOf((totalBeforeChargeDiscount + totalModifiers) * (1.0 - discountRate / 100.0)).setScale(numDecimals, RoundingMode.HALF_UP).doubleValue();
            addGrossByTax(taxSummaryList, finalBase * (discountFactor != 1 ? discountFactor : 1), documentLine.getUnits(), documentLine.getTaxes(), accumulateForReporting, pbTaxIncluded, pbApplyLinkedTax);
        }

        // charges and discounts
        if (documentLine.hasChargesDiscounts()) {
            int currentTaxId;
            double percentage;

            // Null entries and charges or discounts without taxes are skipped. Only the first tax
            // is used, and the amount is always divided by (1 + rate / 100), whatever
            // pbTaxIncluded is: 12.1 at 21% gives 10.
            for (DocumentLine chargeDiscountLine : documentLine.getChargesDiscounts()) {
                if ((chargeDiscountLine != null) && !chargeDiscountLine.getTaxes().isEmpty()) {
                    // add the net amount of the charge/discount under its first tax
                    currentTaxId = chargeDiscountLine.getTaxes().get(0).taxId;
                    percentage = chargeDiscountLine.getTaxes().get(0).percentage;

                    double netAmount = chargeDiscountLine.getNetAmount().doubleValue();
                    if (discountFactor != 1) {
                        netAmount *= discountFactor;
                    }

                    taxSummaryList.addGrossAmount(currentTaxId, percentage, BigDecimal.valueOf(
                                    netAmount / (1 + percentage / 100.0)).setScale(4, RoundingMode.HALF_UP),
                            false, false);
                }
            }
        }
    }

    // acumular los modificadores por tipo de impuesto
    private static void addModifierGrossByTax(TaxTypeSummaryList taxSummaryList, DocumentLine itemModif, double discountRate, double discountFactor, DocumentLineTaxes listTaxes, boolean pbTaxIncluded, boolean pbApplyLinkedTax) {
        // The modifier's own units are used, and the parent line's rate and header factor are
        // applied in that order. Nested modifiers recurse with the same rate and factor.
        double modifGrossPrice = itemModif.getUnits() * itemModif.getPrice().doubleValue();
        if (discountRate != 0) {
            modifGrossPrice -= modifGrossPrice * discountRate / 100;
        }
        if (discountFactor != 1) {
            modifGrossPrice *= discountFactor;
        }
        addGrossByTax(taxSummaryList, modifGrossPrice, itemModif.getUnits(), listTaxes, false, pbTaxIncluded, pbApplyLinkedTax);
        // nested modifiers
        for (DocumentLine itemModif2 : itemModif.getModifiers()) {
            addModifierGrossByTax(taxSummaryList, itemModif2, discountRate, discountFactor, itemModif2.getTaxes(), pbTaxIncluded, pbApplyLinkedTax);
        }
    }

    /**
     * @return el importe del descuento combinado del lineItem actual
     */
    public static double getCombinedDiscountOfLine(Document document, DocumentLine currentLine, boolean pbUseFourDecimals) {
        double discountFactor;
        int numDecimals;
        if (pbUseFourDecimals) {
            numDecimals = 4;
        } else {
            numDecimals = document.getDecimalCount();
        }
        discountFactor = getDiscountFactor(document);

        double discountValue;
        double amount = currentLine.getUnits() * currentLine.getPrice().doubleValue() + currentLine.getModifiersAmount(numDecimals).doubleValue();
        // A percentage line discount takes precedence over a by-amount one, and the amount with
        // taxes is used when prices include taxes.
        if (currentLine.discount != 0) {
            discountValue = currentLine.discount * amount / 100;
        } else if (currentLine.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
            if (document.getHeader().isTaxIncluded) {
                discountValue = currentLine.getDiscountAmountWithTaxes().doubleValue();
            } else {
                discountValue = currentLine.getDiscountAmount().doubleValue();
            }
        } else {
            discountValue = 0.0;
        }
        // substract discount amount for the line
        amount -= discountValue;

        // discount the discount
        if (discountFactor != 1) {
            // Adds the header discount's share of what is left after the line discount. With 100
            // and a line discount of 10%, 10 is taken and 90 remains; a factor of 0.8 then adds
            // 18, for a total of 28.
            discountValue += amount - (discountFactor * amount);
        }

        return discountValue;
    }

    /**
     * Cálcula los imortes netos y los impuestos de una línea de documento
     *
     * @param list          TaxTypeSummaryList el sumario de impuestos
     * @param pdPriceAmount Importe de la línea
     * @param pdQuantity    Cantidad de unidades
     * @param lineTaxes     DocumentLineTaxes Impuestos de la linea del documento
     * @param isTotalLine   Si es true, indica que se está añadiendo una línea de total
     */
    private static void addGrossByTax(
            TaxTypeSummaryList list,
            double pdPriceAmount,
            double pdQuantity,
            DocumentLineTaxes lineTaxes,
            boolean isTotalLine,
            boolean pbTaxIncluded,
            boolean pbApplyLinkedTax) {
        if (pbTaxIncluded) {
            addGrossByTaxIncluded(list, pdPriceAmount, pdQuantity, lineTaxes, isTotalLine, pbApplyLinkedTax);
        } else {
            addGrossByTaxNotIncluded(list, pdPriceAmount, pdQuantity, lineTaxes, isTotalLine);
        }
    }

    /**
     * Calcula los importes netos y los impuestos de una línea del documento, cuando el importe bruto
     * del documento no incluye a los impuestos
     *
     * @param list          TaxTypeSummaryList El sumario de impuestos
     * @param pdPriceAmount Importe de la línea
     * @param pdQuantity    Cantidad de unidades
     * @param lineTaxes     DocumentLineTaxes Colección de impuestos de la línea de documento
     * @param isTotalLine   Si es true, indica que se está añadiendo una línea de total
     */
    private static void addGrossByTaxNotIncluded(
            TaxTypeSummaryList list,
            double pdPriceAmount,
            double pdQuantity,
            DocumentLineTaxes lineTaxes,
            boolean isTotalLine) {
        BigDecimal bigDecimalAmount;
        BigDecimal lineTaxAmount1 = BigDecimal.ZERO;
        BigDecimal lineNetTaxable = BigDecimal.ZERO;
        BigDecimal lineTaxAmount2 = BigDecimal.ZERO;
        BigDecimal lineTaxAmount3;
        BigDecimal bigDecimalPercentage = BigDecimal.valueOf(100.0);

        // first, the taxes for amount (they are not incremental)
        for (DocumentLineTax lineTax : lineTaxes) {
            // Fixed-amount taxes are recorded as amount × quantity and do not change the
            // percentage base when prices exclude taxes.
            if (lineTax.isTaxByAmount) {
                if (lineTax.fixedAmount != 0) {
                    // for the quantity given
                    double fixedAmount = lineTax.fixedAmount * pdQuantity;

                    // add tax amount for the quantity
                    list.addGrossAmount(lineTax.taxId, fixedAmount);
                }
            }
        }

        // The base is rounded to 4 decimals before the taxes are applied, and tax amounts are kept
        // to 6 decimals.
        bigDecimalAmount = BigDecimal.valueOf(pdPriceAmount).setScale(4, RoundingMode.HALF_UP);

        // Tax line numbers 1, 2 and 3 must come in that order in the list. An accumulated tax 2 or
        // 3 adds the tax amount computed by the previous line, which is still zero if that line
        // has not been seen yet.
        for (DocumentLineTax lineTax : lineTaxes) {
            if (!lineTax.isTaxByAmount) {
                if (lineTax.taxLineNumber == 1) {
                    // add gross value to the summary list
                    list.addGrossAmount(lineTax.taxId, lineTax.percentage, bigDecimalAmount, isTotalLine, false);

                    // calculate the tax amount
                    lineTaxAmount1 = bigDecimalAmount.multiply(new BigDecimal(lineTax.percentage)).divide(bigDecimalPercentage, 6, BigDecimal.ROUND_HALF_UP);

                } else if (lineTax.taxLineNumber == 2) {
                    if (lineTax.isAccumulated) {
                        // add the amount of the first tax
                        lineNetTaxable = bigDecimalAmount.add(lineTaxAmount1);
                    } else {
                        lineNetTaxable = bigDecimalAmount;
                    }

                    // add gross value to the summary list
                    list.addGrossAmount(lineTax.taxId, lineTax.percentage, lineNetTaxable, isTotalLine, false);

                    // calculate the tax amount
                    lineTaxAmount2 = lineNetTaxable.multiply(new BigDecimal(lineTax.percentage)).divide(bigDecimalPercentage, 6, BigDecimal.ROUND_HALF_UP);

                } else if (lineTax.taxLineNumber == 3) {
                    if (lineTax.isAccumulated) {
                        // add the amount of the second tax
                        lineTaxAmount3 = lineNetTaxable.add(lineTaxAmount2);
                    } else {
                        lineTaxAmount3 = lineNetTaxable;
                    }

                    // add gross value to the summary list
                    list.addGrossAmount(lineTax.taxId, lineTax.percentage, lineTaxAmount3, isTotalLine, false);
                }
            }
        }
    }

    /**
     * Calcula los imortes netos y los impuestos de una línea del documento, cuando el importe bruto
     * del documento incluye a los impuestos
     *
     * @param list          TaxTypeSummaryList el sumario de impuestos
     * @param pdPriceAmount Importe de la línea
     * @param pdQuantity    Cantidad de unidades
     * @param taxes         DocumentLineTaxes Impuestos del documentLine
     * @param isTotalLine   Si es true, indica que se está añadiendo una línea de total
     */
    private static void addGrossByTaxIncluded(
            TaxTypeSummaryList list,
            double pdPriceAmount,
            double pdQuantity,
            DocumentLineTaxes taxes,
            boolean isTotalLine,
            boolean pbApplyLinkedTax) {
        DocumentLineTaxes percentageTaxList = new DocumentLineTaxes();
        DocumentLineTaxes byAmountTaxList = new DocumentLineTaxes();
        double fixedAmount;

        // split the list of taxes
        for (DocumentLineTax lineTax : taxes) {
            if (lineTax.isTaxByAmount) {
                byAmountTaxList.add(lineTax);
            } else {
                percentageTaxList.add(lineTax);
            }
        }

        // first, the taxes for amount (they are not incremental)
        for (DocumentLineTax lineTax : byAmountTaxList) {
            if (lineTax.fixedAmount != 0) {
                // for the quantity given
                fixedAmount = lineTax.fixedAmount * pdQuantity;
                if (fixedAmount != 0) {
                    // A fixed tax is capped at what is left of the gross, and absolute values let
                    // negative lines work the same way. With a gross of 5 and a fixed tax of 2 × 3
                    // = 6, the tax takes 5 and the remainder is 0. Fixed taxes run first because
                    // the percentage taxes are then worked back from what remains.
                    if (Math.abs(fixedAmount) <= Math.abs(pdPriceAmount)) {
                        // if it doesn't exceed the total
                        // add tax amount for the quantity
                        list.addGrossAmount(lineTax.taxId, fixedAmount);
                        // discount the amount
                        pdPriceAmount -= fixedAmount;
                    } else {
                        // if the tax amount exceeds the total
                        // add all the amount to this tax
                        list.addGrossAmount(lineTax.taxId, pdPriceAmount);
                        // discount at gross amount all the amount
                        pdPriceAmount = 0;
                    }
                }
            }
        }

        // process the rest of taxes according to the number of them
        switch (percentageTaxList.size()) {
            case 1:
                // one tax (and it must fill the full price)
                fixedAmount = pdPriceAmount / (1 + percentageTaxList.get(0).percentage / 100.0);
                list.addGrossAmount(percentageTaxList.get(0).taxId,
                        percentageTaxList.get(0).percentage,
                        BigDecimal.valueOf(fixedAmount).setScale(4, RoundingMode.HALF_UP),
                        isTotalLine, false);
                break;
            // Two taxes: compounded, linked or simple
            case 2:
                // Compounded case: the first tax's base is the pure net, and the second tax's base
                // is that net plus the first tax. With 10% and 10% on a gross of 121, the bases
                // are 100 and 110. The accumulated flag is read from percentageTaxList.
                if (percentageTaxList.get(1).isAccumulated) {
                    // compounded amount
                    fixedAmount = pdPriceAmount / ((1 + percentageTaxList.get(0).percentage / 100.0) * (1 + percentageTaxList.get(1).percentage / 100.0));
                    list.addGrossAmount(percentageTaxList.get(0).taxId,
                            percentageTaxList.get(0).percentage,
                            BigDecimal.valueOf(fixedAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false);

                    fixedAmount = pdPriceAmount / (1 + percentageTaxList.get(1).percentage / 100.0);
                    list.addGrossAmount(percentageTaxList.get(1).taxId,
                            percentageTaxList.get(1).percentage,
                            BigDecimal.valueOf(fixedAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false);
                }
                // linked tax: both taxes share the same net amount and the second is marked as linked
                else if (pbApplyLinkedTax && percentageTaxList.get(1).isLinkedTax) {
                    double netAmount = pdPriceAmount / (1 + percentageTaxList.get(0).percentage / 100.0);
                    list.addGrossAmount(percentageTaxList.get(0).taxId,
                            percentageTaxList.get(0).percentage,
                            BigDecimal.valueOf(netAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false);
                    list.addGrossAmount(percentageTaxList.get(1).taxId,
                            percentageTaxList.get(1).percentage,
                            BigDecimal.valueOf(netAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false, true);

                } else {
                    // split equitative between taxes
                    fixedAmount = pdPriceAmount / ((percentageTaxList.get(0).percentage + percentageTaxList.get(1).percentage) / 100.0 + 1);
                    list.addGrossAmount(percentageTaxList.get(0).taxId,
                            percentageTaxList.get(0).percentage,
                            BigDecimal.valueOf(fixedAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false);
                    list.addGrossAmount(percentageTaxList.get(1).taxId,
                            percentageTaxList.get(1).percentage,
                            BigDecimal.valueOf(fixedAmount).setScale(4, RoundingMode.HALF_UP),
                            isTotalLine, false);
                }
                break;
            // Three taxes (they can be simple or incremental)
            case 3:
                boolean isAccumulatedBySecond = percentageTaxList.getIsAccumulatedByPosition(1);
                boolean isAccumulatedByThird = percentageTaxList.getIsAccumulatedByPosition(2);
                double priceAmount1;
                double priceAmount2;
                double priceAmount3;
                if (!isAccumulatedBySecond && !isAccumulatedByThird) {    //three simple taxes
                    priceAmount1 = pdPriceAmount / (1 + (percentageTaxList.get(0).percentage + percentageTaxList.get(1).percentage + percentageTaxList.get(2).percentage) / 100.0);
                    priceAmount2 = priceAmount1;
                    priceAmount3 = priceAmount1;
                } else if (!isAccumulatedBySecond)    //two first simple, last compounded by the second
                {
                    // The third tax compounds over the first two simple taxes, so its base is
                    // base1 × (1 + p0 + p1). At 10%, 10% and 10%, a gross of 132 gives 100, 100
                    // and 120.
                    priceAmount1 = pdPriceAmount / ((1 + percentageTaxList.get(0).percentage / 100.0 + percentageTaxList.get(1).percentage / 100.0) * (1 + percentageTaxList.get(2).percentage / 100.0));
                    priceAmount3 = priceAmount1 * (1 + percentageTaxList.get(0).percentage / 100.0 + percentageTaxList.get(1).percentage / 100.0);
                    priceAmount2 = priceAmount1;
                } else if (!isAccumulatedByThird)    //two last simple, first compounded by second
                {
                    // The first tax compounds under the two simple ones, so the second base is
                    // base1 × (1 + p0) and the third stays at base1.
                    priceAmount1 = pdPriceAmount / ((1 + percentageTaxList.get(0).percentage / 100.0) * (1 + percentageTaxList.get(1).percentage / 100.0 + percentageTaxList.get(2).percentage / 100.0));
                    priceAmount2 = priceAmount1 * (1 + percentageTaxList.get(0).percentage / 100.0);
                    priceAmount3 = priceAmount1;
                } else    //three compounded
                {
                    // All three compounded: each base is the previous base plus its tax. At 10%
                    // each, a gross of 133.1 gives bases 100, 110 and 121.
                    priceAmount1 = pdPriceAmount / ((1 + percentageTaxList.get(0).percentage / 100.0) *
                            (1 + percentageTaxList.get(1).percentage / 100.0) *
                            (1 + percentageTaxList.get(2).percentage / 100.0));
                    priceAmount2 = priceAmount1 * (1 + percentageTaxList.get(0).percentage / 100.0);
                    priceAmount3 = priceAmount2 * (1 + percentageTaxList.get(1).percentage / 100.0);
                }
                list.addGrossAmount(percentageTaxList.get(0).taxId,
                        percentageTaxList.get(0).percentage,
                        BigDecimal.valueOf(priceAmount1).setScale(4, RoundingMode.HALF_UP),
                        isTotalLine, false);
                list.addGrossAmount(percentageTaxList.get(1).taxId,
                        percentageTaxList.get(1).percentage,
                        BigDecimal.valueOf(priceAmount2).setScale(4, RoundingMode.HALF_UP),
                        isTotalLine, false);
                list.addGrossAmount(percentageTaxList.get(2).taxId,
                        percentageTaxList.get(2).percentage,
                        BigDecimal.valueOf(priceAmount3).setScale(4, RoundingMode.HALF_UP),
                        isTotalLine, false);
                break;
        }
    }

    /**
     * Utilizado para informar el total neto del documento cuando se cumple que el documento es BillWithoutTaxes.
     *
     * @param taxSummaryList TaxSummaryList
     * @param pdPriceAmount  double
     */
    private static void addGrossWithoutTaxes(
            TaxTypeSummaryList taxSummaryList,
            double pdPriceAmount) {
        // use the values for the no tax
        taxSummaryList.addGrossAmount(0, 0, BigDecimal.valueOf(pdPriceAmount).setScale(4, RoundingMode.HALF_UP), false, false);
    }
}
