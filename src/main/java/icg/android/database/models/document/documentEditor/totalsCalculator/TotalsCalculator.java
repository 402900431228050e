/*
 * Computes a sales document's totals: tax bases and amounts, header discount and service charge,
 * payment-mean charges, total rounding and accounting amounts. The entry point is
 * calculateDocument. It first refreshes linked taxes and the discount permission of each line. It
 * then runs calculate_Included or calculate_NotIncluded, depending on whether prices include tax,
 * and each of these builds a TaxTypeSummaryList and writes the header, taxes and payment means. It
 * next rebuilds the header discount lines split by tax group, fills line tax amounts, applies
 * total rounding (shifting any difference onto a payment mean) and finally spreads small remaining
 * differences over the tax bases. Every step reads and writes the passed Document; the only shared
 * setting on the instance is roundTotalType.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.Breakdown;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.ChargeByPaymentMean;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.ChargesByPaymentMeanCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.ServiceChargeCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.RoundTotalOption;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;
import icg.tpv.entities.document.TotalsCalculator.TaxGroupDiscount;
import icg.tpv.entities.document.TotalsCalculator.TaxGroupDiscountList;
import icg.tpv.entities.document.TotalsCalculator.TaxTypeSummary;
import icg.tpv.entities.document.TotalsCalculator.TaxTypeSummaryList;
import icg.tpv.entities.document.TotalsCalculator.TotalsCalculatorHelper;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Keeps no per-document fields. Each public call works entirely on the Document it receives, so
 * the same instance can be reused for successive documents.
 */
public class TotalsCalculator {

    /**
     * Injected collaborators. The DAOs supply the tax-excluded flags of payment means and
     * products, product sizes and discount permission, tax data and discount reason names. user
     * supplies the seller id stamped on every generated discount line.
     */
    private final IConfiguration configuration;
    private final CurrencyChanger currencyChanger;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoTax daoTax;
    private final DaoDiscountReasons daoDiscountReasons;
    private final User user;
    private final DaoProduct daoProduct;

    @Inject
    public TotalsCalculator(IConfiguration configuration, CurrencyChanger currencyChanger, DaoPaymentMean daoPaymentMean,
                            User user, DaoTax daoTax, DaoDiscountReasons daoDiscountReasons, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.currencyChanger = currencyChanger;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
        this.daoDiscountReasons = daoDiscountReasons;
        this.user = user;
        this.daoProduct = daoProduct;
    }

    /**
     * Fallback total-rounding type, used when no payment mean of the document defines its own
     * roundingType; getTotalRoundingType clamps negative values to 0, which means no rounding.
     */
    public int roundTotalType = 0;

    /**
     * Shared divisor and multiplier for every percentage conversion in this class.
     */
    private final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * Both helpers are created per instance rather than injected; taxesCalculator splits or adds
     * tax quotes for generated discount and service-charge amounts.
     */
    private final TaxesCalculator taxesCalculator = new TaxesCalculator();
    private final AccountingCalculator accountingCalculator = new AccountingCalculator();


    /**
     * Rebuilds the header's discount lines: one negative-sign line per tax group for the header
     * discount, plus one line per percentage charge/discount on a line. It reads the header net
     * amount, so it has to run after the totals pass, as calculateDocument does.
     */
    public void calculateDiscountsByTaxGroup(Document document) {
        int decimalCount = document.getDecimalCount();

        // France works at 4 decimals for the gross sum; other countries use the document's decimal
        // count.
        BigDecimal grossAmount = document.getGrossAmountSumWithoutNotAllowed(configuration.isFrance() ? 4 : decimalCount);
        BigDecimal discountAmount = BigDecimal.ZERO;
        BigDecimal discountPercentage = BigDecimal.ZERO;
        BigDecimal totalProductDeposit = document.getProductDepositAmountSum();

        // Deposits and charge/discount sums are made positive because they are subtracted from the
        // absolute gross amount below.
        if (totalProductDeposit.compareTo(BigDecimal.ZERO) < 0)
            totalProductDeposit = totalProductDeposit.negate();

        BigDecimal totalChargeDiscount = getChargeDiscountAmountSum(document.getLines());

        if (totalChargeDiscount.compareTo(BigDecimal.ZERO) < 0)
            totalChargeDiscount = totalChargeDiscount.negate();

        // Header discount type 0 is a percentage. Example: gross 110, deposit 10, charges 0 and
        // 10% give (110 − 10 − 0) × 10 / 100 = 10.00 at 2 decimals.
        if (document.getHeader().discountType == 0) {
            discountPercentage = document.getHeader().getDiscountPercentage();

            BigDecimal absGrossAmount = grossAmount.compareTo(BigDecimal.ZERO) < 0 ? grossAmount.negate() : grossAmount;
            discountAmount = absGrossAmount.subtract(totalProductDeposit).subtract(totalChargeDiscount).multiply(discountPercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
            // The amount takes the sign of the gross, so a refund document with gross −110 yields
            // −10.00.
            discountAmount = grossAmount.compareTo(BigDecimal.ZERO) < 0 ? discountAmount.negate() : discountAmount;

        } else if (document.getHeader().discountType == 1) {
            discountAmount = document.getHeader().getDiscountByAmount();

            // For type 1 the percentage is derived from the amount, skipped when gross is zero to
            // avoid dividing by zero. Example: 5 off a gross of 110 with deposit 10 gives 5 × 100
            // / 100 = 5.0000%. Charge/discount sums are not subtracted here.
            if (grossAmount.compareTo(BigDecimal.ZERO) != 0)
                discountPercentage = BigDecimal.valueOf(discountAmount.doubleValue() * 100 / (grossAmount.doubleValue() - totalProductDeposit.doubleValue())).setScale(4, RoundingMode.HALF_UP);
        }

        TaxGroupDiscountList taxGroups = new TaxGroupDiscountList();
        boolean isNegative;


        // Lines of type 5 are left out of the tax groups, so no header discount is spread onto
        // them.
        for (DocumentLine line : document.getLines()) {
            if (line.lineType != 5) {
                taxGroups.addLine(line);
            }
        }

        // The groups first get the percentage and then the target total amount, so decimal
        // adjustment happens after the per-group amounts exist.
        taxGroups.applyDiscount(discountPercentage, decimalCount);
        taxGroups.adjustDecimals(discountAmount, decimalCount);

        List<DocumentLine> discountByTaxGroupLines = new ArrayList<>();
        BigDecimal discountAmountToAddToTaxes;

        for (TaxGroupDiscount taxGroup : taxGroups) {
            // Despite its name, isNegative is false only when the document net is negative and the
            // group discount is positive. In every other case the stored amounts are negated, so a
            // 10.00 discount on a normal sale becomes a −10.00 line.
            isNegative = !(document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && taxGroup.discountAmount.compareTo(BigDecimal.ZERO) > 0);

            DocumentLine newLine = new DocumentLine();

            newLine.lineType = 1;
            newLine.productId = document.getHeader().getDiscount().discountReasonId;
            newLine.discount = document.getHeader().getDiscount().discountPercentage;
            // Units of −1 together with a positive price make the line's unit arithmetic subtract
            // the discount.
            newLine.setUnits(-1);
            newLine.setPrice(taxGroup.discountAmount);
            newLine.sellerId = user.getSellerId();
            newLine.discountReasonId = document.getHeader().getDiscount().discountReasonId;
            newLine.productSizeId = daoProduct.getProductSizeId(newLine.productId);

            // The line name comes from the header discount's own reason name, then from a lookup
            // of the header reason id, then from a formatted percentage; with "#.###", 12.5
            // becomes "Discount -12.5%". If none applies, the name stays unset.
            if (document.getHeader().getDiscount().discountReasonName != null && !document.getHeader().getDiscount().discountReasonName.isEmpty())
                newLine.setProductName(document.getHeader().getDiscount().discountReasonName);
            else if (document.getHeader().discountReasonId != 0)
                newLine.setProductName(daoDiscountReasons.getDiscountReasonName(document.getHeader().discountReasonId, false));
            else if (document.getHeader().getDiscountPercentage() != null) {
                String discountStr = new DecimalFormat("#.###").format(document.getHeader().getDiscountPercentage());
                newLine.setProductName(MsgCloud.getMessage("Discount") + " -" + discountStr + "%");
            }

            // With tax-included prices the group amount already contains tax, so the tax quote is
            // extracted from it and the base is the remainder. Example: 12.10 at 21% gives a quote
            // of about 2.10 and a base of 10.00.
            if (document.getHeader().isTaxIncluded) {
                discountAmountToAddToTaxes = taxesCalculator.getTotalQuotesTaxIncluded(taxGroup.discountAmount, taxGroup.taxes, daoTax).setScale(6, RoundingMode.HALF_UP);

                if (isNegative) {
                    newLine.setNetAmount(taxGroup.discountAmount.negate());
                    newLine.setBaseAmount((taxGroup.discountAmount.subtract(discountAmountToAddToTaxes)).negate());
                } else {
                    newLine.setNetAmount(taxGroup.discountAmount);
                    newLine.setBaseAmount(taxGroup.discountAmount.subtract(discountAmountToAddToTaxes));
                }
            } else {
                // With tax-excluded prices the group amount is the base and the tax quote is added
                // on top to form the net amount.
                discountAmountToAddToTaxes = taxesCalculator.getTotalQuotesTaxExcluded(taxGroup.discountAmount, taxGroup.taxes).setScale(6, RoundingMode.HALF_UP);

                if (isNegative) {
                    newLine.setBaseAmount(taxGroup.discountAmount.negate());
                    newLine.setNetAmount((taxGroup.discountAmount.add(discountAmountToAddToTaxes)).negate());
                } else {
                    newLine.setBaseAmount(taxGroup.discountAmount);
                    newLine.setNetAmount(taxGroup.discountAmount.add(discountAmountToAddToTaxes));
                }
            }

            //When the header discount is by amount, the line discount holds the calculated discount percentage
            if (newLine.discount == 0d && document.getHeader().discountType == 1)
                newLine.discount = discountPercentage.doubleValue();

            // The tax amount follows the same sign rule as the base and net, so base + taxes = net
            // still holds after negation.
            if (isNegative)
                newLine.setTaxesAmount(discountAmountToAddToTaxes.negate());
            else
                newLine.setTaxesAmount(discountAmountToAddToTaxes);

            // Aggregate amounts simply mirror base and net for these synthetic lines.
            newLine.setAggregateAmount(newLine.getBaseAmount());
            newLine.setAggregateAmountWithTaxes(newLine.getNetAmount());

            newLine.setTaxes(taxGroup.taxes.cloneWithoutLineNumber());

            discountByTaxGroupLines.add(newLine);
        }

        //Keep the existing header discount lines of type 3
        List<DocumentLine> currentHeaderDiscountLines = document.getHeader().getHeaderDiscountLines();

        // Without copying these, setHeaderDiscountLines at the end would drop the existing type 3
        // lines, because it replaces the whole list.
        if (currentHeaderDiscountLines != null && !currentHeaderDiscountLines.isEmpty()) {
            for (DocumentLine headerDiscountLine : currentHeaderDiscountLines)
                if (headerDiscountLine.lineType == 3)
                    discountByTaxGroupLines.add(headerDiscountLine);
        }

        // Add charges by Percentage
        for (DocumentLine documentLine : document.getLines()) {
            List<DocumentLine> chargesDiscountsList = documentLine.getChargesDiscounts();

            for (DocumentLine chargeDiscountLine : chargesDiscountsList) {
                ChargeDiscountType type = null;

                if (chargeDiscountLine.chargeDiscountInfo != null)
                    type = ChargeDiscountType.getChargeDiscountTypeById(chargeDiscountLine.chargeDiscountInfo.chargeDiscountTypeId);

                // Only percentage-type charges/discounts get a proportional share of the header
                // discount. Example: a 20.00 charge at 10% yields amountToDiscount 2.00.
                if (type == ChargeDiscountType.BY_PERCENTAGE) {
                    BigDecimal amountToDiscount = chargeDiscountLine.getNetAmount().multiply(discountPercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
                    isNegative = !(document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && chargeDiscountLine.getNetAmount().compareTo(BigDecimal.ZERO) > 0);

                    DocumentLine newLine = new DocumentLine();
                    newLine.lineType = 1;
                    newLine.productId = chargeDiscountLine.productId;
                    newLine.discount = discountPercentage.doubleValue();
                    newLine.setUnits(-1);
                    newLine.setPrice(amountToDiscount);
                    newLine.sellerId = user.getSellerId();

                    // The first product size is used. If the lookup fails with
                    // ConnectionException, productSizeId keeps its default value and the line is
                    // still added.
                    try {
                        List<ProductSize> productSizes = daoProduct.getProductSizes(newLine.productId);

                        if (!productSizes.isEmpty())
                            newLine.productSizeId = productSizes.get(0).productSizeId;
                    } catch (ConnectionException e) {
                        // Ignored
                    }

                    if (document.getHeader().isTaxIncluded) {
                        discountAmountToAddToTaxes = taxesCalculator.getTotalQuotesTaxIncluded(amountToDiscount, chargeDiscountLine.getTaxes(), daoTax).setScale(6, RoundingMode.HALF_UP);

                        if (isNegative) {
                            newLine.setNetAmount(amountToDiscount.negate());
                            newLine.setBaseAmount((amountToDiscount.subtract(discountAmountToAddToTaxes)).negate());
                        } else {
                            newLine.setNetAmount(amountToDiscount);
                            newLine.setBaseAmount(amountToDiscount.subtract(discountAmountToAddToTaxes));
                        }
                    } else {
                        discountAmountToAddToTaxes = taxesCalculator.getTotalQuotesTaxExcluded(amountToDiscount, chargeDiscountLine.getTaxes()).setScale(6, RoundingMode.HALF_UP);

                        if (isNegative) {
                            newLine.setBaseAmount(amountToDiscount.negate());
                            newLine.setNetAmount((amountToDiscount.add(discountAmountToAddToTaxes)).negate());
                        } else {
                            newLine.setBaseAmount(amountToDiscount);
                            newLine.setNetAmount(amountToDiscount.add(discountAmountToAddToTaxes));
                        }
                    }

                    newLine.setAggregateAmount(newLine.getBaseAmount());
                    newLine.setAggregateAmountWithTaxes(newLine.getNetAmount());

                    if (isNegative)
                        newLine.setTaxesAmount(discountAmountToAddToTaxes.negate());
                    else
                        newLine.setTaxesAmount(discountAmountToAddToTaxes);

                    newLine.setTaxes(chargeDiscountLine.getTaxes());

                    discountByTaxGroupLines.add(newLine);
                }
            }
        }

        // Replaces the previous header discount lines entirely with the list built here.
        document.getHeader().setHeaderDiscountLines(discountByTaxGroupLines);
    }

    /**
     * Copies the fiscal id and exemption data from each tax definition onto the document taxes and
     * marks each updated tax as modified. It returns false on null or empty input, and stops with
     * false at the first lookup that throws, leaving earlier taxes already updated. Taxes not
     * found are skipped. It uses the daoTax argument, not the field.
     */
    public boolean getAuxiliarTaxesFields(DocumentTaxes taxes, DaoTax daoTax) {
        if (taxes == null || taxes.isEmpty())
            return false;

        for (DocumentTax tax : taxes) {
            try {
                Tax taxEntity = daoTax.getTaxById(tax.taxId);
                if (taxEntity != null) {
                    tax.fiscalId = taxEntity.getFiscalId();
                    tax.exemptReason = taxEntity.getExemptReason();
                    tax.exemptReasonLaw = taxEntity.getExemptReasonLaw();
                    tax.setModified(true);
                }
            } catch (Exception ex) {
                // Returning here leaves the remaining taxes unvisited.
                return false;
            }
        }

        return true;
    }

    /**
     * Signed sum of the net amounts of all charges/discounts, including those on modifiers at any
     * depth, through the recursive call below.
     */
    public BigDecimal getChargeDiscountAmountSum(DocumentLines lines) {
        BigDecimal sum = BigDecimal.ZERO;

        for (DocumentLine line : lines) {
            if (line.hasChargesDiscounts())
                for (DocumentLine chargeDiscount : line.getChargesDiscounts())
                    sum = sum.add(chargeDiscount.getNetAmount());

            // Modifiers are themselves document lines, so their charges/discounts and nested
            // modifiers are summed the same way.
            if (line.hasModifiers())
                sum = sum.add(getChargeDiscountAmountSum(line.getModifiers()));
        }
        return sum;
    }

    /**
     * Builds the tax-excluded summary without amount taxes: for each line it computes the
     * discounted amount and registers gross amounts per tax, either on the line's own taxes, on
     * weighted shares, or split per modifier for menus.
     */
    private TaxTypeSummaryList getGrossAmountsByTaxType_NotIncluded(Document document) {
        TaxTypeSummaryList taxesSummaryList = new TaxTypeSummaryList();
        int decimalCount = document.getDecimalCount();
        int precisionDecimal = configuration.isFrance() ? 4 : decimalCount;

        for (DocumentLine line : document.getLines()) {
            // When a menu breaks down its taxes, modifiers are taxed with their own rates instead
            // of being folded into the parent line's amount.
            boolean shouldBreakDownHungaryMenu = configuration.isHungary() && !line.isMenu && !line.getModifiers().isEmpty();
            boolean shouldBreakDownOtherMenu = configuration.mustBreakDownMenuTaxes() && line.isMenu;
            BigDecimal lineAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice());

            // Otherwise modifier amounts are added to the line amount, so they are taxed at the
            // parent's rates.
            if (!shouldBreakDownHungaryMenu && !shouldBreakDownOtherMenu)
                lineAmount = lineAmount.add(line.getModifiersAmount(precisionDecimal));

            BigDecimal netAmount;

            // Example: 2 units at 5.00 give 10.00; a 10% line discount leaves 10.00 − 1.00 = 9.00
            // at 2 decimals. A discount by amount subtracts the stored discount amount instead.
            if (line.isDiscountByAmount)
                netAmount = lineAmount.subtract(line.getDiscountAmount());
            else
                netAmount = lineAmount.subtract(lineAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, precisionDecimal, RoundingMode.HALF_UP));

            // These start at zero and are only passed in; the callee's updates never come back to
            // this method.
            BigDecimal tax1Amount = BigDecimal.ZERO;
            BigDecimal tax2Quote = BigDecimal.ZERO;
            BigDecimal tax2Base = BigDecimal.ZERO;

            // Type 5 lines are flagged as tax-return entries in the summary.
            boolean isTaxReturn = (line.lineType == 5);

            if (shouldBreakDownHungaryMenu) {
                addGrossAmountPerLineNotIncluded(line, taxesSummaryList, netAmount, isTaxReturn, tax1Amount, tax2Quote, tax2Base);

                // We have to add the modifiers tax too
                for (DocumentLine modifier : line.getModifiers()) {
                    addGrossAmountRecursivelyNotIncluded(line, modifier, precisionDecimal, taxesSummaryList, isTaxReturn, tax1Amount, tax2Quote, tax2Base);
                }
            } else if (line.getTaxes().hasTaxWeightPercentages()) {
                int taxesSize = line.getTaxes().size();

                if (taxesSize > 0) {
                    BigDecimal grossAmount = line.getTaxes().get(0).getBaseWithWeight(netAmount);
                    taxesSummaryList.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, grossAmount, isTaxReturn, false);
                }

                if (taxesSize > 1) {
                    BigDecimal grossAmount = line.getTaxes().get(1).getBaseWithWeight(netAmount);
                    taxesSummaryList.addGrossAmount(line.getTaxes().get(1).taxId, line.getTaxes().get(1).percentage, grossAmount, isTaxReturn, false);
                }

                if (taxesSize > 2) {
                    BigDecimal grossAmount = line.getTaxes().get(2).getBaseWithWeight(netAmount);
                    taxesSummaryList.addGrossAmount(line.getTaxes().get(2).taxId, line.getTaxes().get(2).percentage, grossAmount, isTaxReturn, false);
                }

                if (shouldBreakDownOtherMenu) {
                    for (DocumentLine modifier : line.getModifiers())
                        addGrossAmountRecursivelyNotIncluded(line, modifier, precisionDecimal, taxesSummaryList, isTaxReturn, tax1Amount, tax2Quote, tax2Base);
                }
            } else {
                //Add the gross amount of the line charges/discounts, taken out of their first tax
                if (line.hasChargesDiscounts()) {
                    Iterator<DocumentLine> chargesDiscountsIterator = line.getChargesDiscounts().iterator();
                    DocumentLine chargeDiscountLine;

                    while (chargesDiscountsIterator.hasNext()) {
                        chargeDiscountLine = chargesDiscountsIterator.next();

                        if (chargeDiscountLine != null && !chargeDiscountLine.getTaxes().isEmpty()) {
                            // The first tax's rate is removed from the charge/discount net amount.
                            // Example: −12.10 at 21% gives −12.10 / 1.21 = −10.000000, registered
                            // as non-return.
                            BigDecimal taxBase = new BigDecimal(chargeDiscountLine.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
                            BigDecimal taxAmount = chargeDiscountLine.getNetAmount().divide(taxBase, 6, RoundingMode.HALF_UP);

                            taxesSummaryList.addGrossAmount(chargeDiscountLine.getTaxes().get(0).taxId, chargeDiscountLine.getTaxes().get(0).percentage, taxAmount, false, false);
                        }
                    }
                }

                // The line's own taxes are registered after its charges/discounts.
                addGrossAmountPerLineNotIncluded(line, taxesSummaryList, netAmount, isTaxReturn, tax1Amount, tax2Quote, tax2Base);

                if (shouldBreakDownOtherMenu) {
                    for (DocumentLine modifier : line.getModifiers())
                        addGrossAmountRecursivelyNotIncluded(line, modifier, precisionDecimal, taxesSummaryList, isTaxReturn, tax1Amount, tax2Quote, tax2Base);
                }
            }
        }
        return taxesSummaryList;
    }

    /**
     * Registers the gross for each tax of a line, chaining by taxLineNumber. Assignments to the
     * tax1Amount, tax2Quote and tax2Base parameters stay local to this call, so tax 2 and tax 3
     * only see values set by taxes 1 and 2 earlier in this same loop.
     */
    private void addGrossAmountPerLineNotIncluded(DocumentLine line, TaxTypeSummaryList taxTypeSummaryList, BigDecimal lineNetAmount, boolean isTaxReturn, BigDecimal tax1Amount, BigDecimal tax2Quote, BigDecimal tax2Base) {

        for (DocumentLineTax lineTax : line.getTaxes()) {
            if (lineTax.taxLineNumber == 1) {
                taxTypeSummaryList.addGrossAmount(lineTax.taxId, lineTax.percentage, lineNetAmount, isTaxReturn, false);
                // Example: a base of 100 at 10% stores tax1Amount 10.000000.
                tax1Amount = lineNetAmount.multiply(new BigDecimal(lineTax.percentage)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

            } else if (lineTax.taxLineNumber == 2) {
                BigDecimal taxBase = lineNetAmount;

                // An accumulated second tax is charged on base plus the first tax quote: 100 + 10
                // = 110 in the example above.
                if (lineTax.isAccumulated)
                    taxBase = taxBase.add(tax1Amount);

                taxTypeSummaryList.addGrossAmount(lineTax.taxId, lineTax.percentage, taxBase, isTaxReturn, false);
                tax2Quote = taxBase.multiply(new BigDecimal(lineTax.percentage)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
                tax2Base = taxBase;

            } else if (lineTax.taxLineNumber == 3) {
                BigDecimal taxBase;

                // An accumulated third tax uses the second tax's base plus its quote; otherwise it
                // uses the second tax's base alone.
                if (lineTax.isAccumulated)
                    taxBase = tax2Base.add(tax2Quote);
                else
                    taxBase = tax2Base;

                taxTypeSummaryList.addGrossAmount(lineTax.taxId, lineTax.percentage, taxBase, isTaxReturn, false);
            }
        }
    }

    /**
     * Registers a modifier and, recursively, its nested modifiers under their own taxes. The
     * discount type and percentage come from the top-level line, while a discount by amount uses
     * the modifier's own discount amount.
     */
    private void addGrossAmountRecursivelyNotIncluded(DocumentLine line, DocumentLine modifier, int precisionDecimal, TaxTypeSummaryList taxTypeSummaryList,
                                                      boolean isTaxReturn, BigDecimal tax1Amount, BigDecimal tax2Quote, BigDecimal tax2Base) {
        BigDecimal modifierAmount = BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice());
        BigDecimal modifierNetAmount;

        if (line.isDiscountByAmount)
            modifierNetAmount = modifierAmount.subtract(modifier.getDiscountAmount());
        else
            modifierNetAmount = modifierAmount.subtract(modifierAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));

        // Scaled to the same precision as line amounts (4 decimals in France) before registering.
        modifierNetAmount = modifierNetAmount.setScale(precisionDecimal, RoundingMode.HALF_UP);

        addGrossAmountPerLineNotIncluded(modifier, taxTypeSummaryList, modifierNetAmount, isTaxReturn, tax1Amount, tax2Quote, tax2Base);

        for (DocumentLine lineModifier : modifier.getModifiers())
            addGrossAmountRecursivelyNotIncluded(line, lineModifier, precisionDecimal, taxTypeSummaryList, isTaxReturn, tax1Amount, tax2Quote, tax2Base);
    }

    /**
     * Adds negative gross amounts for tax-excluded products paid with tax-excluded payment means.
     * Each product tax's share of the line total is applied to the tax-excluded payment amount and
     * converted to a base.
     */
    private void addNegativeGrossAmountsByTaxType(TaxTypeSummaryList taxesSummaryList, Document document) {
        int decimalCount = document.getDecimalCount();
        BigDecimal paymentMeansAmount = BigDecimal.ZERO;

        for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
            if (isPaymentMeanTaxExcluded(documentPaymentMean.paymentMeanId))
                paymentMeansAmount = paymentMeansAmount.add(documentPaymentMean.getNetAmount());
        }

        // When every payment mean is tax-excluded, the whole line net total is used instead of the
        // sum of payment amounts.
        if (areAllPaymentMeansTaxExcluded(document))
            paymentMeansAmount = document.getLines().getTotalNetAmount(decimalCount);

        HashMap<Integer, BigDecimal> productsAmount = new HashMap<>();

        for (DocumentLine line : document.getLines()) {
            // Product net amounts are accumulated per tax id; a tax id seen again adds to its
            // running total.
            if (isProductTaxExcluded(line.productId)) {
                boolean isTaxReturn = (line.lineType == 5);

                for (DocumentLineTax lineTax : line.getTaxes()) {
                    if (productsAmount.containsKey(lineTax.taxId)) {
                        BigDecimal amount = productsAmount.get(lineTax.taxId);
                        productsAmount.put(lineTax.taxId, amount.add(line.getNetAmount()));
                    } else
                        productsAmount.put(lineTax.taxId, line.getNetAmount());

                    // A zero-amount entry is registered so that each such tax exists in the
                    // summary before the loop below looks it up.
                    taxesSummaryList.addGrossAmount(lineTax.taxId, lineTax.percentage, BigDecimal.ZERO, isTaxReturn, true);
                }
            }
        }

        for (TaxTypeSummary taxTypeSummary : taxesSummaryList) {
            if (taxTypeSummary.isTaxReturn && productsAmount.containsKey(taxTypeSummary.taxType)) {
                // Example: product net 50 on a 21% tax, line total 100 and tax-excluded payments
                // 100 give a share of 50%, taxAmount −50 and base −50 / 1.21 = −41.322314.
                BigDecimal percentage = productsAmount.get(taxTypeSummary.taxType).multiply(ONE_HUNDRED).divide(document.getLines().getTotalNetAmount(decimalCount), 6, RoundingMode.HALF_UP);
                BigDecimal taxAmount = paymentMeansAmount.multiply(percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).negate();
                BigDecimal taxBase = taxAmount.divide(BigDecimal.valueOf((taxTypeSummary.percentage / 100.0) + 1.0), 6, RoundingMode.HALF_UP);

                taxesSummaryList.addGrossAmount(taxTypeSummary.taxType, taxTypeSummary.percentage, taxBase, (taxTypeSummary.productDeposit.compareTo(BigDecimal.ZERO) > 0), true);
            }
        }

        // Sorted after the new entries are appended.
        taxesSummaryList.sort();
    }

    /**
     * True only when at least one payment mean and at least one line product are both
     * tax-excluded; any failed lookup counts as not excluded.
     */
    private boolean mustBeCalculatedTaxesExcluded(Document document) {
        for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
            if (isPaymentMeanTaxExcluded(documentPaymentMean.paymentMeanId))
                for (DocumentLine line : document.getLines())
                    if (isProductTaxExcluded(line.productId))
                        return true;
        }

        return false;
    }

    /**
     * Returns true when there are no payment means, since the loop then never finds a non-excluded
     * one.
     */
    private boolean areAllPaymentMeansTaxExcluded(Document document) {
        for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans())
            if (!isPaymentMeanTaxExcluded(documentPaymentMean.paymentMeanId))
                return false;
        return true;
    }

    /**
     * Any lookup exception or missing payment mean counts as not tax-excluded.
     */
    private boolean isPaymentMeanTaxExcluded(int paymentMeanId) {
        try {
            PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
            if (paymentMean != null && paymentMean.isTaxExcluded)
                return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Any lookup exception or missing product counts as not tax-excluded.
     */
    private boolean isProductTaxExcluded(int productId) {
        try {
            Product product = daoProduct.getProduct(productId);
            if (product != null && product.isTaxExcluded)
                return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    /*
     * Calculates the following document fields:
     * -header discountAmount
     * -header service charge amounts
     * -header taxesAmount
     * -header netAmount
     * -taxes: taxBase and taxAmount
     * -Accounting amounts
     *
     * Also, if the net amount is zero, the payment means are cleared
     * */
    public void calculate_NotIncluded(Document document, boolean considerPaymentChargesAndDiscounts) {
        // Works in order: derive the discount percentage, then service charge, then the tax
        // summary, then taxes and net, then payment charges, then accounting amounts. Each later
        // step uses the values of the earlier ones.
        int decimalCount = document.getDecimalCount();
        BigDecimal discountPercentage = document.getHeader().getDiscountPercentage();
        BigDecimal discountByAmount = document.getHeader().getDiscountByAmount();
        BigDecimal grossAmount = document.getGrossAmountSum(configuration.isFrance() ? 4 : decimalCount);
        BigDecimal totalProductDeposit = document.getProductDepositAmountSum();

        if (totalProductDeposit.compareTo(BigDecimal.ZERO) < 0)
            totalProductDeposit = totalProductDeposit.negate();

        // Passed to addGrossAmount as the flag for the service-charge tax entry below.
        boolean hasProductDeposit = (totalProductDeposit.compareTo(BigDecimal.ZERO) != 0);

        // A discount by amount is turned into a percentage, capped by the gross minus deposits.
        // Example: 150 off a gross of 110 with deposit 10 is clamped to 100, giving 100%; 20 off
        // gives 20%.
        if ((discountByAmount.compareTo(BigDecimal.ZERO) != 0) && (grossAmount.compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal discount = (discountByAmount.abs().compareTo(grossAmount.abs().subtract(totalProductDeposit.abs())) > 0) ? grossAmount.subtract(totalProductDeposit) : discountByAmount;
            discountPercentage = discount.multiply(ONE_HUNDRED).divide(grossAmount.subtract(totalProductDeposit), 6, RoundingMode.HALF_UP);

            if (discountPercentage.compareTo(ONE_HUNDRED) > 0)
                discountPercentage = ONE_HUNDRED;

            discountPercentage = discountPercentage.abs();
        }

        BigDecimal serviceChargePercentage = document.getHeader().getServiceChargePercentage();
        boolean serviceChargeBeforeDiscounts = document.getHeader().serviceChargeBeforeDiscounts;
        BigDecimal serviceChargeAmountWhenBeforeDiscounts = BigDecimal.ZERO;
        BigDecimal discountAmount = BigDecimal.ZERO;

        // Example: gross 100, 10% discount and 5% service charge give 5.00 when the charge is
        // computed before discounts, and (100 − 10) × 5 / 100 = 4.50 after them.
        if ((serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0) && serviceChargeBeforeDiscounts)
            serviceChargeAmountWhenBeforeDiscounts = grossAmount.subtract(totalProductDeposit).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);

        BigDecimal discount = grossAmount.subtract(totalProductDeposit).multiply(discountPercentage);

        if (discountPercentage.compareTo(BigDecimal.ZERO) != 0)
            discountAmount = discount.divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);

        BigDecimal serviceChargeAmount;

        if ((serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0) && !serviceChargeBeforeDiscounts)
            serviceChargeAmount = grossAmount.subtract(totalProductDeposit).subtract(discountAmount).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
        else
            serviceChargeAmount = serviceChargeAmountWhenBeforeDiscounts;

        TaxTypeSummaryList taxTypeSummaryList;

        // The amount-tax setting chooses the shared helper over the local per-line breakdown. In
        // that case the header discount is not applied to the summary below.
        if (configuration.useAmountTaxes())
            taxTypeSummaryList = TotalsCalculatorHelper.getTaxTypesSummaryList(document, false, configuration.isFrance(), configuration.isHungary(), configuration.mustBreakDownMenuTaxes());
        else
            taxTypeSummaryList = this.getGrossAmountsByTaxType_NotIncluded(document);


        // Must run before the header discount is applied, so the negative bases are discounted
        // too.
        if (mustBeCalculatedTaxesExcluded(document))
            addNegativeGrossAmountsByTaxType(taxTypeSummaryList, document);

        // The discount is applied to the summary as a percentage even when the header holds a
        // discount by amount, because the percentage was derived from that amount above.
        if ((discountPercentage.compareTo(BigDecimal.ZERO) != 0) && !configuration.useAmountTaxes())
            taxTypeSummaryList.applyHeaderDiscount(discountPercentage);

        // The service charge is added as its own gross entry under its tax only when a percentage
        // and a tax are both present.
        if (document.getHeader().serviceCharge != null) {
            Tax serviceChargeTax = document.getHeader().serviceCharge.tax;

            if ((serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0) && (serviceChargeTax != null))
                taxTypeSummaryList.addGrossAmount(serviceChargeTax.taxId, serviceChargeTax.percentage, serviceChargeAmount, hasProductDeposit, false);
        }

        // Both variants return the rounding difference that is stored on the document.
        if (configuration.useAmountTaxes())
            document.taxesRounding = taxTypeSummaryList.calculateTaxes2(decimalCount);
        else
            document.taxesRounding = taxTypeSummaryList.calculateTaxes(decimalCount);

        // Example: gross 100, discount 10, service 4.50 and taxes 19.85 give a net of 114.35.
        BigDecimal totalTaxes = taxTypeSummaryList.getTotalTaxesAmount().setScale(decimalCount, RoundingMode.HALF_UP);
        BigDecimal netAmount = grossAmount.subtract(discountAmount).add(serviceChargeAmount).add(totalTaxes).setScale(decimalCount, RoundingMode.HALF_UP);

        //assign fields
        if (document.getHeader().getDiscount() != null)
            document.getHeader().getDiscount().setDiscountAmount(discountAmount);

        // Service charge with taxes is its amount plus the tax quotes of the service charge's own
        // taxes.
        if (document.getHeader().serviceCharge != null) {
            document.getHeader().serviceCharge.setAmount(serviceChargeAmount);
            BigDecimal serviceChargeTaxesAmount = taxesCalculator.getTotalQuotesTaxExcluded(serviceChargeAmount, document.getHeader().serviceCharge.getTaxes()).setScale(decimalCount, RoundingMode.HALF_UP);
            document.getHeader().serviceCharge.setAmountWithTaxes(serviceChargeAmount.add(serviceChargeTaxesAmount));
        }

        document.getHeader().setTaxesAmount(totalTaxes);

        // Payment means are cleared before payment charges are added, so a zero subtotal drops
        // them even if charges would follow.
        if (netAmount.compareTo(BigDecimal.ZERO) == 0)
            document.getPaymentMeans().clearAll();

        DocumentTaxes documentTaxes = new DocumentTaxes();

        // Document taxes are rebuilt from scratch out of the summary entries.
        for (TaxTypeSummary taxTypeSummary : taxTypeSummaryList) {
            documentTaxes.addValue(document.getHeader().getDocumentId(), taxTypeSummary.taxType, taxTypeSummary.isTaxByAmount,
                    taxTypeSummary.fixAmount, taxTypeSummary.percentage, taxTypeSummary.gross, taxTypeSummary.quote, taxTypeSummary.isTaxReturn);
        }

        // When true, charges/discounts per payment mean are recalculated and their taxes merged.
        // Otherwise only the existing header discount lines of type 3 are merged and the stored
        // total of charges and discounts is added.
        if (considerPaymentChargesAndDiscounts) {
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                if (paymentMean.paymentMeanChargeDiscountTaxId > 0)
                    paymentMean.paymentMeanChargeDiscountTaxPercentage = daoTax.getTaxPercentage(paymentMean.paymentMeanChargeDiscountTaxId);
            }

            // Tax percentages are loaded onto the payment means first because the charge
            // calculation reads them.
            List<ChargeByPaymentMean> chargesByPaymentMean = ChargesByPaymentMeanCalculator.calculateAndSetCharges(document, configuration);

            if (!chargesByPaymentMean.isEmpty()) {
                for (ChargeByPaymentMean chargeByPaymentMean : chargesByPaymentMean) {
                    //merge the charge taxes
                    ChargesByPaymentMeanCalculator.mergeTaxes(document, documentTaxes, chargeByPaymentMean.bases);

                    //add the charge to the netAmount
                    netAmount = netAmount.add(BigDecimal.valueOf(chargeByPaymentMean.chargeAmount).setScale(decimalCount, RoundingMode.HALF_UP));
                }
            }
        } else {
            assignTaxesFromPaymentChargeDiscounts(document, documentTaxes);
            netAmount = netAmount.add(document.getTotalChargesAndDiscounts());
        }

        // Header taxesAmount is overwritten with the merged total, replacing the value set earlier
        // from the summary.
        document.getTaxes().assignNewTaxes(documentTaxes);
        document.getHeader().setTaxesAmount(documentTaxes.getTotalTaxes());

        document.getHeader().setNetAmount(netAmount);

        // Runs last because it reads the final net amount and taxes.
        accountingCalculator.calculateAccountingAmounts(document);
        document.setModified(true);
    }


    /*
     * Calculates the following document fields:
     * -header discountAmountWithTaxes
     * -header service charge amounts
     * -header taxesAmount
     * -header netAmount
     * -taxes: taxBase and taxAmount
     * -Accounting amounts
     *
     * Also, if the net amount is zero, the payment means are cleared
     * */
    public void calculate_Included(Document document, boolean calculatePaymentChargesAndDiscounts) {
        // Mirrors calculate_NotIncluded for tax-included prices: the gross already holds tax, so
        // the header discount and service charge come from helpers instead of being derived here.
        int decimalCount = document.getDecimalCount();
        boolean isHungary = configuration.isHungary();
        BigDecimal grossAmount = document.getGrossAmountSum(configuration.isFrance() ? 4 : decimalCount);
        TaxTypeSummaryList taxTypeSummaryList = TotalsCalculatorHelper.getTaxTypesSummaryList(document, true, configuration.isFrance(), configuration.isHungary(), configuration.mustBreakDownMenuTaxes());

        if (mustBeCalculatedTaxesExcluded(document))
            addNegativeGrossAmountsByTaxType(taxTypeSummaryList, document);

        // calculate the taxes
        if (configuration.useAmountTaxes())
            document.taxesRounding = taxTypeSummaryList.calculateTaxes2(decimalCount);
        else
            document.taxesRounding = taxTypeSummaryList.calculateTaxes(decimalCount);

        // Tax amounts are rounded to the document decimals before linked-tax quotes are added to
        // the gross.
        taxTypeSummaryList.roundTaxesAmounts(document.getDecimalCount());

        // Linked tax quotes are added to the gross only when the summary has more than one entry.
        if (taxTypeSummaryList.size() > 1)
            for (TaxTypeSummary taxTypeSummary : taxTypeSummaryList)
                if (taxTypeSummary.isLinkedTax)
                    grossAmount = grossAmount.add(taxTypeSummary.quote);

        BigDecimal headerDiscount = TotalsCalculatorHelper.calculateHeaderDiscount(document);
        Breakdown serviceCharge = ServiceChargeCalculator.calculateServiceCharge(document, isHungary);

        // Only tax-return amounts are added, since other taxes are already inside the tax-included
        // gross.
        BigDecimal netAmount = grossAmount.subtract(headerDiscount).add(serviceCharge.net).add(taxTypeSummaryList.getTotalTaxesAmountToReturn()).setScale(decimalCount, RoundingMode.HALF_UP);

        //assign fields
        if (document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
            // A discount by amount is stored as is, tax included; otherwise the computed header
            // discount is stored.
            document.getHeader().getDiscount().setDiscountAmountWithTaxes(document.getHeader().getDiscountByAmount());
            document.getHeader().getDiscount().discountByAmount = document.getHeader().getDiscountByAmount().doubleValue();
        } else if (document.getHeader().getDiscount() != null)
            document.getHeader().getDiscount().setDiscountAmountWithTaxes(headerDiscount);

        if (document.getHeader().serviceCharge != null) {
            document.getHeader().serviceCharge.setAmount(serviceCharge.base);
            document.getHeader().serviceCharge.setAmountWithTaxes(serviceCharge.net);
        }

        // As in the tax-excluded path, a zero subtotal clears payment means before any payment
        // charges are added.
        if (netAmount.compareTo(BigDecimal.ZERO) == 0)
            document.getPaymentMeans().clearAll();

        DocumentTaxes documentTaxes = new DocumentTaxes();

        for (TaxTypeSummary taxTypeSummary : taxTypeSummaryList) {
            documentTaxes.addValue(document.getHeader().getDocumentId(), taxTypeSummary.taxType, taxTypeSummary.isTaxByAmount,
                    taxTypeSummary.fixAmount, taxTypeSummary.percentage, taxTypeSummary.gross, taxTypeSummary.quote, taxTypeSummary.isTaxReturn);
        }

        // The service charge is added as a separate tax entry only when its base is non-zero.
        if (serviceCharge.base.compareTo(BigDecimal.ZERO) != 0) {
            documentTaxes.addValue(document.getHeader().getDocumentId(), serviceCharge.taxId, false,
                    0, serviceCharge.taxPercentage, serviceCharge.base, serviceCharge.tax, false);
        }

        // merge with taxes from payment means charge discounts, and add their amount to netAmount
        if (calculatePaymentChargesAndDiscounts) {
            // Tax percentages are loaded onto the payment means first because the charge
            // calculation reads them.
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                if (paymentMean.paymentMeanChargeDiscountTaxId > 0)
                    paymentMean.paymentMeanChargeDiscountTaxPercentage = daoTax.getTaxPercentage(paymentMean.paymentMeanChargeDiscountTaxId);
            }

            List<ChargeByPaymentMean> chargesByPaymentMean = ChargesByPaymentMeanCalculator.calculateAndSetCharges(document, configuration);

            if (!chargesByPaymentMean.isEmpty()) {
                for (ChargeByPaymentMean chargeByPaymentMean : chargesByPaymentMean) {
                    //merge the charge taxes
                    ChargesByPaymentMeanCalculator.mergeTaxes(document, documentTaxes, chargeByPaymentMean.bases);

                    //add the charge to the netAmount
                    netAmount = netAmount.add(BigDecimal.valueOf(chargeByPaymentMean.chargeAmount).setScale(decimalCount, RoundingMode.HALF_UP));
                }
            }
        } else {
            assignTaxesFromPaymentChargeDiscounts(document, documentTaxes);
            netAmount = netAmount.add(document.getTotalChargesAndDiscounts());
        }

        // Replaces the document taxes and recomputes the header tax total from them.
        document.getTaxes().assignNewTaxes(documentTaxes);
        document.getHeader().setTaxesAmount(documentTaxes.getTotalTaxes());

        document.getHeader().setNetAmount(netAmount);

        accountingCalculator.calculateAccountingAmounts(document);
        document.setModified(true);
    }


    /**
     * Merges each header discount line of type 3 as one zero-rate tax breakdown whose base and net
     * equal base amount × units. Example: base 2.50 with units −1 gives −2.5.
     */
    private void assignTaxesFromPaymentChargeDiscounts(Document document, DocumentTaxes documentTaxes) {
        List<DocumentLine> lines = document.getHeader().getHeaderDiscountLines();

        for (DocumentLine line : lines) {
            if (line.lineType == 3) {
                TaxBreakdownList taxBases = new TaxBreakdownList();
                TaxBreakdown taxBreakdown = new TaxBreakdown();
                taxBreakdown.taxId = 0;
                taxBreakdown.taxPercentage = 0d;
                taxBreakdown.base = line.getBaseAmount().doubleValue() * line.getUnits();
                taxBreakdown.net = line.getBaseAmount().doubleValue() * line.getUnits();
                taxBreakdown.quote = 0d;

                taxBases.add(taxBreakdown);

                ChargesByPaymentMeanCalculator.mergeTaxes(document, documentTaxes, taxBases);
            }
        }
    }


    /**
     * Rounds the header net amount according to roundTotalType, stores the delta as totalRounding
     * and then moves the difference onto a payment mean.
     */
    private void roundTotal(Document document, int roundTotalType) {
        int decimalCount = document.getDecimalCount();

        // decimal becomes 10^decimalCount, so 2 decimals give 100.
        int decimal = 1;
        for (int i = 0; i < decimalCount; i++) {
            decimal *= 10;
        }


        BigDecimal netInMinorUnits = document.getHeader().getNetAmount().multiply(new BigDecimal(decimal));

        // Example: a net of 12.37 gives 1237 minor units, so cents is 7 for single-digit rounding
        // or 37 for double-digit rounding. The sign is dropped here and restored below.
        int cents = Math.abs(netInMinorUnits.intValue());
        cents = !RoundTotalOption.isDoubleDigitRounding(roundTotalType) ? cents % 10 : cents % 100;

        // The delta from RoundTotalOption is in minor units and is converted back to currency by
        // dividing by decimal.
        double round = (double) RoundTotalOption.getRoundingDeltaByType(cents, roundTotalType) / decimal;
        BigDecimal bdRound = (new BigDecimal(round)).setScale(decimalCount, RoundingMode.HALF_UP);

        // Negative documents are rounded symmetrically.
        if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0)
            bdRound = bdRound.negate();

        document.getHeader().setTotalRounding(bdRound);
        document.getHeader().setNetAmount(document.getHeader().getNetAmount().add(bdRound));

        // Must follow setNetAmount because the adjustment compares payments against the new net.
        adjustPaymentMeansToRounding(document);
    }

    private void adjustPaymentMeansToRounding(Document document) {

        DocumentPaymentMean paymentMeanFirst = document.getPaymentMeans().getFirstPaymentMean();
        //with several payment means, or a payment mean with charge/discount, the rounding goes to the last payment mean
        if (document.getPaymentMeans().getPaymentMeansCount() > 1
                || (paymentMeanFirst != null && paymentMeanFirst.paymentMeanChargeDiscountType > 0)) {
            // Only applies with more than one payment mean, or when the first one has a
            // charge/discount; a single plain payment mean is left unchanged.
            BigDecimal total = BigDecimal.ZERO;
            DocumentPaymentMean targetPaymentMean = null;
            //first, we obtain the net amount of the payment means of type 0 and 4, changed to document currency

            for (DocumentPaymentMean paymentMeanTemp : document.getPaymentMeans()) {
                //we store a reference to the payment mean to change
                targetPaymentMean = paymentMeanTemp;

                // targetPaymentMean is set before this check, so it ends up as the last payment
                // mean whatever its type; only types 0 and 4 add to the total.
                if (paymentMeanTemp.type != 0 && paymentMeanTemp.type != 4)
                    continue;

                // Each amount is converted to the document currency and scaled to its payment
                // mean's currency decimals.
                total = total.add(
                        currencyChanger.getAmountWithOtherCurrency(targetPaymentMean.getNetAmount(), targetPaymentMean.currencyId, document.getHeader().currencyId)
                                .setScale(targetPaymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP));
            }


            //then, we compare the total with the net amount of the order
            BigDecimal roundingDiff = document.getHeader().getNetAmount().subtract(total);

            //we add the difference in change format (already in document currency)
            if (targetPaymentMean != null && roundingDiff.compareTo(BigDecimal.ZERO) != 0 && targetPaymentMean != document.getPaymentMeans().getChangeLine()) {
                // The difference is not applied when the last payment mean is the change line.
                targetPaymentMean.setNetAmount(targetPaymentMean.getNetAmount().add(roundingDiff));
                // The amount is rebuilt as net plus tip so both stay consistent.
                targetPaymentMean.setAmount(targetPaymentMean.getNetAmount().add(targetPaymentMean.getTipAmount()));
                targetPaymentMean.setModified(true);
            }
        }
    }

    /**
     * Default calculation, with payment-mean charges recalculated.
     */
    public void calculateDocument(Document document) {
        calculateDocument(document, true);
    }

    /**
     * Rounding type comes from the document's own payment means.
     */
    public void calculateDocument(Document document, boolean calculatePaymentChargesAndDiscounts) {
        calculateDocument(document, calculatePaymentChargesAndDiscounts, null);
    }

    /**
     * The order matters: totals set the header net that the discount-line rebuild reads, and
     * totalRounding is set before adjustTaxesWithTotal subtracts it. originalPaymentMeans, when
     * given, only chooses the rounding type.
     */
    public void calculateDocument(Document document, boolean calculatePaymentChargesAndDiscounts, DocumentPaymentMeans originalPaymentMeans) {
        //check linked taxes and discount permission of every line
        for (DocumentLine line : document.getLines()) {
            // Linked taxes are checked and allowDiscounts is filled once per line, only when it is
            // null, before any amount is computed.
            daoTax.checkLinkedTaxes(line);

            if (line.allowDiscounts == null)
                line.allowDiscounts = daoProduct.allowDiscounts(line.productId);
        }

        if (document.getHeader().isTaxIncluded)
            calculate_Included(document, calculatePaymentChargesAndDiscounts);
        else
            calculate_NotIncluded(document, calculatePaymentChargesAndDiscounts);

        // The helper's per-tax discount path takes priority; the local per-group rebuild runs only
        // when a header discount percentage or amount exists.
        if (DiscountCalculatorHelper.canCalculateDiscountsByTax(document)) {
            int discountProductSizeId = daoProduct.getProductSizeId(document.getHeader().discountReasonId);
            String discountReasonName = daoDiscountReasons.getDiscountReasonName(document.getHeader().discountReasonId, false);
            DiscountCalculatorHelper.calculateDiscountsByTax(document, user.getSellerId(), discountProductSizeId, discountReasonName);
        } else if ((document.getHeader().getDiscountPercentage().doubleValue() != 0) || (document.getHeader().getDiscountByAmount().doubleValue() != 0)) { // If there is a HeaderDiscount

            calculateDiscountsByTaxGroup(document);
        }

        // Line tax amounts are filled after the discount lines are final.
        DocumentLineTaxCalculator.calculateTaxLineAmounts(document);

        // A type of 0 or less means no rounding, and totalRounding is then reset to zero.
        int roundingType = getTotalRoundingType(document, originalPaymentMeans);

        if (roundingType > 0)
            roundTotal(document, roundingType);
        else
            document.getHeader().setTotalRounding(BigDecimal.ZERO);

        // Runs last, on the final taxes and rounding.
        adjustTaxesWithTotal(document);
    }

    /**
     * Picks the rounding type: zero for small Belgian totals, otherwise the first payment mean
     * that defines one, otherwise roundTotalType.
     */
    private int getTotalRoundingType(Document document, DocumentPaymentMeans originalPaymentMeans) {
        //no rounding in Belgium for net amounts under 0.05
        if (configuration.isBelgium() && document.getHeader().getNetAmount().compareTo(BigDecimal.valueOf(0.05)) < 0)
            return 0;

        // Math.max keeps a negative field value from being used as a rounding type.
        return getPaymentMeanRoundingType(document, originalPaymentMeans, Math.max(roundTotalType, 0));
    }

    /**
     * The first payment mean with a positive roundingType wins. A lookup failure at any point
     * returns defaultType.
     */
    private int getPaymentMeanRoundingType(Document document, DocumentPaymentMeans originalPaymentMeans, int defaultType) {
        try {
            // The supplied original payment means take precedence over the document's current
            // ones.
            DocumentPaymentMeans paymentMeans = (originalPaymentMeans == null) ? document.getPaymentMeans() : originalPaymentMeans;

            for (DocumentPaymentMean paymentMean : paymentMeans) {
                PaymentMean pmDetail = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
                if (pmDetail != null && pmDetail.roundingType > 0)
                    return pmDetail.roundingType;
            }
        } catch (Exception e) {
            // Ignored
        }

        return defaultType;
    }

    /**
     * Moves a small gap between the unrounded net and the sum of tax bases plus taxes onto the tax
     * bases, one interval per tax. Documents with taxes to return are skipped.
     */
    private void adjustTaxesWithTotal(Document document) {
        if (document.containsTaxesToReturn())
            return;

        // Total rounding is removed so only the tax-level difference remains.
        BigDecimal total = document.getHeader().getNetAmount().subtract(document.getHeader().getTotalRounding());
        BigDecimal rounding;
        BigDecimal taxesBase = BigDecimal.ZERO;
        BigDecimal taxesAmount = BigDecimal.ZERO;
        double maxRounding;

        //calculate total taxesBase
        for (DocumentTax documentTax : document.getTaxes()) {
            // taxesBase accumulates base plus tax, so it is comparable with the net amount.
            taxesBase = taxesBase.add(documentTax.getTaxBase().add(documentTax.getTaxAmount()));
            taxesAmount = taxesAmount.add(documentTax.getTaxAmount());
        }

        //compute total rounding
        rounding = total.subtract(taxesBase);

        // A service charge without a tax is not part of any tax base, so its amount is removed
        // from the gap.
        if ((document.getHeader().serviceCharge != null) && (document.getHeader().serviceCharge.taxId == 0))
            rounding = rounding.subtract(document.getHeader().serviceCharge.getAmount());

        // Payment-mean charge amounts are likewise removed from the gap.
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            if (paymentMean.getChargeAmount().compareTo(BigDecimal.ZERO) != 0)
                rounding = rounding.subtract(paymentMean.getChargeAmount());

        BigDecimal intervalRounding;
        // The step is one unit for currencies with 0 decimals and 0.01 otherwise.
        if (document.getHeader().getCurrency().decimalCount == 0)
            intervalRounding = new BigDecimal("1");
        else
            intervalRounding = new BigDecimal("0.01");

        // The gap is only corrected when it is at most one step per tax. Example: 2 taxes at 0.01
        // allow up to 0.02.
        maxRounding = document.getTaxes().size() * intervalRounding.doubleValue();

        if ((rounding.compareTo(BigDecimal.ZERO) != 0) && (rounding.abs().doubleValue() <= maxRounding)) {
            boolean isPositive = (rounding.compareTo(BigDecimal.ZERO) > 0);
            // Example: a gap of 0.02 with steps of 0.01 adds 0.01 to each of the first two taxes
            // with a non-zero rate; a gap of 0.005 is applied in full to the first one.
            BigDecimal partialRounding = (rounding.abs().compareTo(intervalRounding) < 0) ? rounding.abs() : intervalRounding;

            if (!isPositive)
                partialRounding = partialRounding.negate();

            for (DocumentTax documentTax : document.getTaxes()) {
                // Zero-rate taxes never absorb rounding.
                if (documentTax.percentage == 0)
                    continue;

                documentTax.setTaxBase(documentTax.getTaxBase().add(partialRounding));
                documentTax.setModified(true);
                // The loop stops once the gap reaches zero. Otherwise it continues to the next
                // tax, and any remainder left after the last tax stays uncorrected.
                rounding = rounding.subtract(partialRounding);

                if (rounding.compareTo(BigDecimal.ZERO) == 0)
                    break;

                // The next step is recomputed so the final adjustment never overshoots the
                // remaining gap.
                partialRounding = (rounding.abs().compareTo(intervalRounding) < 0) ? rounding.abs() : intervalRounding;

                if (!isPositive)
                    partialRounding = partialRounding.negate();
            }
        }
    }
}
