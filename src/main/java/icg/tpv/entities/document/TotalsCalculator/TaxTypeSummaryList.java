/*
 * Keeps one running summary per tax type, also keyed by whether the tax is returned and whether it
 * comes from a linked tax price, and turns their accumulated bases into rounded tax quotas and
 * totals. Callers first add or subtract gross amounts and fixed tax amounts, then may apply a
 * header discount, then call one of the tax calculations, which overwrite each summary's gross and
 * quote. The totals getters read those fields afterwards. A summary's product deposit travels with
 * its gross so that discounts and deposit-free quotas can leave it out.
 */
package icg.tpv.entities.document.TotalsCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TaxTypeSummaryList extends ArrayList<TaxTypeSummary> {
    /**
     * Percentages are stored as whole numbers, so 21 means 21% and every percentage product is
     * divided by this.
     */
    private final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * Returns the first summary matching all three keys, or null when none does, which tells the
     * add methods to create one.
     */
    public TaxTypeSummary getSummaryByTaxType(int taxType, boolean isTaxToReturn, boolean isLinkedTax) {
        for (TaxTypeSummary taxTypeSummary : this) {
            if (taxTypeSummary.taxType == taxType && taxTypeSummary.isTaxReturn == isTaxToReturn && taxTypeSummary.isLinkedTax == isLinkedTax) {
                return taxTypeSummary;
            }
        }

        return null;
    }

    /**
     * Appends the new summary to this list; the linked flag is left for the caller to set.
     */
    private TaxTypeSummary newTaxTypeSummary( int taxType, double percentage, boolean isTaxToReturn) {
        TaxTypeSummary taxTypeSummary = new TaxTypeSummary();
        taxTypeSummary.taxType = taxType;
        taxTypeSummary.percentage = percentage;
        taxTypeSummary.isTaxReturn = isTaxToReturn;

        add(taxTypeSummary);
        return taxTypeSummary;
    }

    /**
     * Fixed-amount taxes always use the summary that is neither returned nor linked. The amount
     * adds up over calls, but gross is reset to zero each time, dropping any base already added to
     * that summary.
     */
    public void addGrossAmount(int taxType, double fixAmount) {
        TaxTypeSummary taxTypeSummary = getSummaryByTaxType(taxType, false, false);
        if (taxTypeSummary == null) {
            taxTypeSummary = newTaxTypeSummary(taxType, 0, false);
        }
        taxTypeSummary.isTaxByAmount = true;
        taxTypeSummary.fixAmount += fixAmount;
        taxTypeSummary.gross = BigDecimal.ZERO;
        taxTypeSummary.isLinkedTax = false;
    }

    public void addGrossAmount(int taxType, double percentage, BigDecimal gross, boolean isProductDeposit, boolean isTaxToReturn) {
        addGrossAmount(taxType, percentage, gross, isProductDeposit, isTaxToReturn, false);
    }

    /**
     * A null gross is ignored. A deposit amount is counted in both gross and productDeposit, so
     * later steps can subtract it back out.
     */
    public void addGrossAmount(int taxType, double percentage, BigDecimal gross, boolean isProductDeposit, boolean isTaxToReturn, boolean isLinkedTaxPrice) {
        if (gross != null) {
            TaxTypeSummary taxTypeSummary = getSummaryByTaxType(taxType, isTaxToReturn, isLinkedTaxPrice);
            if (taxTypeSummary == null) {
                taxTypeSummary = newTaxTypeSummary(taxType, percentage, isTaxToReturn);
            }
            taxTypeSummary.gross = taxTypeSummary.gross.add(gross);
            // The linked flag is set whenever the gross comes from a linked tax price.
            if (isLinkedTaxPrice) {
                taxTypeSummary.isLinkedTax = true;
            }
            if (isProductDeposit) {
                taxTypeSummary.productDeposit = taxTypeSummary.productDeposit.add(gross);
            }
        }
    }

    /**
     * Only the summary that is neither returned nor linked is affected, and a missing one is
     * skipped. The deposit is reduced by the same amount only while it is still positive.
     */
    public void substractGrossAmount(int taxType, BigDecimal gross) {
        if (gross != null) {
            TaxTypeSummary taxTypeSummary = getSummaryByTaxType(taxType, false, false);
            if (taxTypeSummary != null) {
                taxTypeSummary.gross = taxTypeSummary.gross.subtract(gross);
                if (taxTypeSummary.productDeposit.compareTo(BigDecimal.ZERO) > 0){
                    taxTypeSummary.productDeposit = taxTypeSummary.productDeposit.subtract(gross);
                }
            }
        }
    }

    /**
     * The discount percentage, sign ignored, applies only to the non-deposit part: gross 110,
     * deposit 10, discount 10 gives 110 - 100*10/100 = 100.000000.
     */
    public void applyHeaderDiscount(BigDecimal headerDiscount) {
        for (TaxTypeSummary taxTypeSummary : this) {
            taxTypeSummary.gross = taxTypeSummary.gross.subtract(
                    taxTypeSummary.gross.subtract(taxTypeSummary.productDeposit).multiply(headerDiscount.abs()).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP))
                    .setScale(6, RoundingMode.HALF_UP);
        }
    }

    public HashMap<Integer, BigDecimal> calculateTaxes(int decimalPlaces) {
        HashMap<Integer, BigDecimal> taxRounding = new HashMap<>();

        for (TaxTypeSummary taxTypeSummary : this) {
            // new BigDecimal(double) takes the exact binary value of the percentage; the division
            // to six places bounds the result's scale.
            BigDecimal taxPercentage = new BigDecimal(taxTypeSummary.percentage);

            taxTypeSummary.quote = taxTypeSummary.gross.multiply(taxPercentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

            BigDecimal originalTax = BigDecimal.ZERO.add(taxTypeSummary.quote);
            // The base is rebuilt as the rounded total minus the rounded quota, so base plus tax
            // always equals the rounded total. With gross 10.005 at 21% and two places: quota
            // 2.101050, total 12.11, quota 2.10, base 10.01.
            BigDecimal totalGross = taxTypeSummary.gross.add(taxTypeSummary.quote).setScale(decimalPlaces, RoundingMode.HALF_UP);
            taxTypeSummary.quote = taxTypeSummary.quote.setScale(decimalPlaces, RoundingMode.HALF_UP);
            taxTypeSummary.gross = totalGross.subtract(taxTypeSummary.quote);

            // The map holds unrounded quota minus rounded quota per tax type (0.001050 above).
            // Summaries sharing a tax type overwrite each other's entry.
            if (decimalPlaces > 0) {
                taxRounding.put(taxTypeSummary.taxType, originalTax.subtract(taxTypeSummary.quote));
            }
        }

        return taxRounding;
    }

    public HashMap<Integer, BigDecimal> calculateTaxes2(int decimalPlaces) {
        HashMap<Integer, BigDecimal> taxRounding = new HashMap<>();

        for (TaxTypeSummary taxTypeSummary : this) {
            // A fixed-amount summary takes its rounded fixAmount as quota and carries no base.
            if (taxTypeSummary.isTaxByAmount) {
                taxTypeSummary.quote = BigDecimal.valueOf(taxTypeSummary.fixAmount).setScale(decimalPlaces, RoundingMode.HALF_UP);
                taxTypeSummary.gross = BigDecimal.ZERO;
            } else {
                double taxPercentage = taxTypeSummary.percentage;
                // Here the quota is computed in double arithmetic before being rounded to the
                // requested places.
                taxTypeSummary.quote = BigDecimal.valueOf((taxTypeSummary.gross.doubleValue() * taxPercentage) / (double) 100).setScale(decimalPlaces, RoundingMode.HALF_UP);
                taxTypeSummary.gross = taxTypeSummary.gross.add(taxTypeSummary.quote).setScale(decimalPlaces, RoundingMode.HALF_UP).subtract(taxTypeSummary.quote);        //Calculamos el bruto solo si la tarifa no es de importe fijo.
            }
        }

        return taxRounding;
    }

    /**
     * Computes the quota on gross minus deposit, rounded straight to the requested places; gross
     * itself is left unchanged.
     */
    public void calculateTaxesWithoutDeposit(int decimalPlaces) {
        for (TaxTypeSummary taxTypeSummary : this) {
            BigDecimal taxPercentage = new BigDecimal(taxTypeSummary.percentage);

            taxTypeSummary.quote = (taxTypeSummary.gross.subtract(taxTypeSummary.productDeposit)).multiply(taxPercentage).divide(ONE_HUNDRED, decimalPlaces, RoundingMode.HALF_UP);
        }
    }

    public void adjustGrossAmount() {
        BigDecimal totalGross = BigDecimal.ZERO;
        for (TaxTypeSummary taxTypeSummary : this) {
            totalGross = totalGross.add(taxTypeSummary.gross);
        }

        // Runs only when the summed base has more than two decimals, moving the whole correction
        // onto the single summary from getMaxSummary. An empty list yields null, and nothing is
        // changed.
        if (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) != 0) {

            TaxTypeSummary summary = getMaxSummary();

            if (summary != null) {
                if (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) < 0) {
                    // Steps of 0.001 continue while the sum lies on one side of its two-decimal
                    // rounding. For a sum with three decimals this ends exactly on it, e.g. 10.004
                    // steps down four times to 10.000, and 10.006 steps up to 10.010.
                    while (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) < 0) {
                        substractSummaryGross(summary, BigDecimal.valueOf(0.001));
                        totalGross = totalGross.subtract(BigDecimal.valueOf(0.001));
                    }
                } else {
                    while (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) > 0) {
                        substractSummaryGross(summary, BigDecimal.valueOf(-0.001));
                        totalGross = totalGross.subtract(BigDecimal.valueOf(-0.001));
                    }
                }
            }
        }
    }

    /**
     * A negative argument adds to the gross. The deposit follows only while it is positive, as in
     * substractGrossAmount.
     */
    private void substractSummaryGross(TaxTypeSummary taxTypeSummary, BigDecimal gross) {
        taxTypeSummary.gross = taxTypeSummary.gross.subtract(gross);
        if (taxTypeSummary.productDeposit.compareTo(BigDecimal.ZERO) > 0) {
            taxTypeSummary.productDeposit = taxTypeSummary.productDeposit.subtract(gross);
        }
    }

    /**
     * The fraction is gross minus its integer part, taken in double arithmetic. Since && binds
     * tighter than ||, a candidate replaces the current pick whenever the pick's fraction is below
     * 0.5. Otherwise it must be larger and have a fraction of at least 0.5. For 5.30, 8.70, 2.10
     * the pick becomes 8.70 and stays.
     */
    private TaxTypeSummary getMaxSummary() {

        TaxTypeSummary maxSummary = null;

        for (TaxTypeSummary taxTypeSummary : this) {
            double gross;
            double lastGross = 0.0D;
            if (taxTypeSummary.gross != null) {
                gross = taxTypeSummary.gross.doubleValue() - (double) taxTypeSummary.gross.intValue();
            } else gross = 0.0D;

            if (maxSummary != null && maxSummary.gross != null) {
                lastGross = maxSummary.gross.doubleValue() - (double) maxSummary.gross.intValue();
            }

            if (maxSummary == null || (taxTypeSummary.gross != null && (taxTypeSummary.gross.compareTo(maxSummary.gross) > 0 && (gross >= 0.5D)) || (lastGross < 0.5D))) {
                maxSummary = taxTypeSummary;
            }
        }

        return maxSummary;
    }

    /**
     * Returned and non-returned quotas alike are included. An empty list gives zero.
     */
    public BigDecimal getTotalTaxesAmount() {
        BigDecimal totalTaxes = BigDecimal.ZERO;

        for (TaxTypeSummary taxTypeSummary : this) {
            totalTaxes = totalTaxes.add(taxTypeSummary.quote);
        }

        return totalTaxes;
    }

    public BigDecimal getTotalBaseAmount() {
        BigDecimal totalBase = BigDecimal.ZERO;

        for (TaxTypeSummary taxTypeSummary : this) {
            totalBase = totalBase.add(taxTypeSummary.gross);
        }

        return totalBase;
    }

    /**
     * Sums only the quotas of summaries marked as returned.
     */
    public BigDecimal getTotalTaxesAmountToReturn() {
        BigDecimal totalTaxesToReturn = BigDecimal.ZERO;

        for (TaxTypeSummary taxTypeSummary : this) {
            if (taxTypeSummary.isTaxReturn)
                totalTaxesToReturn = totalTaxesToReturn.add(taxTypeSummary.quote);
        }

        return totalTaxesToReturn;
    }

    public boolean containsTaxesToReturn() {
        for (TaxTypeSummary taxTypeSummary : this) {
            if (taxTypeSummary.isTaxReturn)
                return true;
        }

        return false;
    }

    /**
     * Base and quota are rounded independently, so their sum may differ from the rounded total by
     * one unit in the last place.
     */
    public void roundTaxesAmounts(int decimalPlaces) {
        for (TaxTypeSummary taxTypeSummary : this) {
            taxTypeSummary.gross = taxTypeSummary.gross.setScale(decimalPlaces, RoundingMode.HALF_UP);
            taxTypeSummary.quote = taxTypeSummary.quote.setScale(decimalPlaces, RoundingMode.HALF_UP);
        }
    }

    /**
     * Orders summaries by ascending tax type, in place.
     */
    public void sort() {
        Collections.sort(this, new Comparator<TaxTypeSummary>() {
            @Override
            public int compare(TaxTypeSummary taxTypeSummary1, TaxTypeSummary taxTypeSummary2) {
                return taxTypeSummary1.taxType - taxTypeSummary2.taxType;
            }
        });
    }
}
