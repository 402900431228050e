package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The calculations of a line the line calculator shares with the tax calculators: the amounts of
 * a menu line, the discount of a line as a percentage and the taxes an amount holds or needs.
 * <p>
 * A menu line is worth its price plus the supplements of its dishes (the prices of its
 * modifiers), less its discount, and that whole amount belongs to the menu line (its aggregate
 * amounts too); the dishes keep only their own share, for the tax breakdown. The taxes of the
 * menu are the menu taxes, each on its weight of the amount; with the menu taxes broken down,
 * each dish carries its own taxes on the share of the amount its price weighs in the menu.
 */
public final class LineCalculatorHelper {

    private static final int ROUNDING_DECIMALS = 6;
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
    private static final TaxesCalculator taxesCalculator = new TaxesCalculator();

    private LineCalculatorHelper() {
    }

    /**
     * The discount of the line as a percentage of the line with its modifiers. A discount given
     * as an amount is the amount with taxes when the prices include taxes (the amount without
     * them when it has no amount with taxes yet). 2 units at 5 with modifiers worth 2 and a
     * discount of 3 give 25.
     */
    public static double getDiscountPercentage(DocumentLine line, int decimalCount, boolean taxIncluded) {
        if (!line.isDiscountByAmount)
            return line.discount;
        double totalAmount = line.getUnits() * line.getPrice().doubleValue() + line.getModifiersAmount(decimalCount, true).doubleValue();
        if (totalAmount == 0)
            return 0;
        BigDecimal discountAmount = taxIncluded && line.getDiscountAmountWithTaxes().signum() != 0
                ? line.getDiscountAmountWithTaxes() : line.getDiscountAmount();
        return discountAmount.doubleValue() / totalAmount * 100;
    }

    /**
     * The taxes an amount that includes them holds: 121 at 21 % holds 21.
     */
    public static double getTaxAmountIncluded(double amount, DocumentLineTaxes taxes) {
        return taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(amount), taxes, null).doubleValue();
    }

    /**
     * The taxes an amount without them needs: 100 at 21 % needs 21.
     */
    public static double getTaxAmountNotIncluded(double amount, DocumentLineTaxes taxes) {
        return taxesCalculator.getTotalQuotesTaxExcluded(BigDecimal.valueOf(amount), taxes).doubleValue();
    }

    /**
     * The amounts of a menu line whose price includes the taxes.
     */
    public static void calculateMenuLineTaxIncluded(Document document, DocumentLine menuLine, boolean breakDownMenuTaxes) {
        int decimalCount = document.getDecimalCount();
        BigDecimal totalAmount = getTotalAmount(menuLine);
        BigDecimal discount = getDiscount(menuLine, totalAmount, decimalCount, true);
        BigDecimal netAmount = totalAmount.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);

        BigDecimal taxesAmount = getMenuTaxes(menuLine, netAmount, breakDownMenuTaxes, true).setScale(decimalCount, RoundingMode.HALF_UP);
        BigDecimal baseAmount = netAmount.signum() == 0 ? BigDecimal.ZERO : netAmount.subtract(taxesAmount);
        BigDecimal discountTaxes = getMenuTaxes(menuLine, discount, breakDownMenuTaxes, true).setScale(decimalCount, RoundingMode.HALF_UP);
        BigDecimal discountWithoutTaxes = discount.setScale(decimalCount, RoundingMode.HALF_UP).subtract(discountTaxes);

        menuLine.setNetAmount(netAmount);
        menuLine.setTaxesAmount(taxesAmount);
        menuLine.setBaseAmount(baseAmount);
        menuLine.setDiscountAmountWithTaxes(discount.setScale(decimalCount, RoundingMode.HALF_UP));
        menuLine.setDiscountAmount(discountWithoutTaxes);
        setAggregateAmounts(menuLine, baseAmount, netAmount, discountWithoutTaxes, discount.setScale(decimalCount, RoundingMode.HALF_UP));
        setDiscountPercentage(menuLine, discount, totalAmount);

        double discountPercentage = totalAmount.signum() == 0 ? 0 : discount.doubleValue() / totalAmount.doubleValue() * 100;
        calculateDishes(menuLine, discountPercentage, decimalCount, true);
    }

    /**
     * The amounts of a menu line whose price does not include the taxes.
     */
    public static void calculateMenuLineTaxNotIncluded(Document document, DocumentLine menuLine, boolean breakDownMenuTaxes) {
        int decimalCount = document.getDecimalCount();
        BigDecimal totalAmount = getTotalAmount(menuLine);
        BigDecimal discount = getDiscount(menuLine, totalAmount, decimalCount, false).setScale(decimalCount, RoundingMode.HALF_UP);
        BigDecimal baseAmount = totalAmount.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);

        BigDecimal taxesAmount = getMenuTaxes(menuLine, baseAmount, breakDownMenuTaxes, false).setScale(decimalCount, RoundingMode.HALF_UP);
        BigDecimal netAmount = baseAmount.add(taxesAmount);
        BigDecimal discountWithTaxes = discount.signum() == 0 ? BigDecimal.ZERO
                : discount.add(getMenuTaxes(menuLine, discount, breakDownMenuTaxes, false)).setScale(decimalCount, RoundingMode.HALF_UP);

        menuLine.setBaseAmount(baseAmount);
        menuLine.setTaxesAmount(taxesAmount);
        menuLine.setNetAmount(netAmount);
        menuLine.setDiscountAmount(discount);
        menuLine.setDiscountAmountWithTaxes(discountWithTaxes);
        setAggregateAmounts(menuLine, baseAmount, netAmount, discount, discountWithTaxes);
        setDiscountPercentage(menuLine, discount, totalAmount);

        double discountPercentage = totalAmount.signum() == 0 ? 0 : discount.doubleValue() / totalAmount.doubleValue() * 100;
        calculateDishes(menuLine, discountPercentage, decimalCount, false);
    }

    /**
     * The menu price for its units plus the supplements of its dishes.
     */
    private static BigDecimal getTotalAmount(DocumentLine menuLine) {
        BigDecimal price = menuLine.getPrice() == null ? BigDecimal.ZERO : menuLine.getPrice();
        BigDecimal amount = BigDecimal.valueOf(menuLine.getUnits()).multiply(price);
        return amount.add(getSupplements(menuLine)).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
    }

    private static BigDecimal getSupplements(DocumentLine line) {
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentLine dish : line.getModifiers())
            amount = amount.add(getOwnAmount(dish)).add(getSupplements(dish));
        return amount;
    }

    private static BigDecimal getOwnAmount(DocumentLine line) {
        BigDecimal price = line.getPrice() == null ? BigDecimal.ZERO : line.getPrice();
        return BigDecimal.valueOf(line.getUnits()).multiply(price);
    }

    /**
     * The discount as an amount (with taxes when the prices include them).
     */
    private static BigDecimal getDiscount(DocumentLine menuLine, BigDecimal totalAmount, int decimalCount, boolean taxIncluded) {
        if (menuLine.isDiscountByAmount) {
            BigDecimal discount = taxIncluded && menuLine.getDiscountAmountWithTaxes().signum() != 0
                    ? menuLine.getDiscountAmountWithTaxes() : menuLine.getDiscountAmount();
            return discount.setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
        }
        if (menuLine.discount == 0)
            return BigDecimal.ZERO;
        return totalAmount.multiply(BigDecimal.valueOf(menuLine.discount)).divide(ONE_HUNDRED, ROUNDING_DECIMALS, RoundingMode.HALF_UP);
    }

    /**
     * The taxes of an amount of the menu: on the weight of each menu tax, or, broken down, on
     * the share of each dish with its own taxes (the menu taxes for a dish without taxes).
     */
    private static BigDecimal getMenuTaxes(DocumentLine menuLine, BigDecimal amount, boolean breakDownMenuTaxes, boolean taxIncluded) {
        if (amount.signum() == 0)
            return BigDecimal.ZERO;
        if (breakDownMenuTaxes && !menuLine.getModifiers().isEmpty())
            return getBrokenDownTaxes(menuLine, amount, taxIncluded);

        BigDecimal taxes = BigDecimal.ZERO;
        DocumentLineTaxes menuTaxes = menuLine.getTaxes();
        if (menuTaxes.size() > 1 && menuTaxes.hasTaxWeightPercentages()) {
            for (DocumentLineTax tax : menuTaxes) {
                DocumentLineTaxes single = new DocumentLineTaxes();
                single.add(tax);
                taxes = taxes.add(getTaxes(tax.getBaseWithWeight(amount), single, taxIncluded));
            }
            return taxes;
        }
        return getTaxes(amount, menuTaxes, taxIncluded);
    }

    private static BigDecimal getBrokenDownTaxes(DocumentLine menuLine, BigDecimal amount, boolean taxIncluded) {
        BigDecimal totalWeight = BigDecimal.ZERO;
        BigDecimal[] weights = new BigDecimal[menuLine.getModifiers().size()];
        for (int i = 0; i < weights.length; i++) {
            DocumentLine dish = menuLine.getModifiers().get(i);
            BigDecimal proRated = dish.menuProRatedAmount == null ? BigDecimal.ZERO : dish.menuProRatedAmount;
            weights[i] = proRated.add(getOwnAmount(dish)).add(getSupplements(dish));
            totalWeight = totalWeight.add(weights[i]);
        }
        if (totalWeight.signum() == 0) {
            for (int i = 0; i < weights.length; i++) {
                weights[i] = BigDecimal.valueOf(menuLine.getModifiers().get(i).getUnits());
                totalWeight = totalWeight.add(weights[i]);
            }
        }
        if (totalWeight.signum() == 0)
            return getTaxes(amount, menuLine.getTaxes(), taxIncluded);

        BigDecimal taxes = BigDecimal.ZERO;
        for (int i = 0; i < weights.length; i++) {
            DocumentLine dish = menuLine.getModifiers().get(i);
            BigDecimal share = amount.multiply(weights[i]).divide(totalWeight, ROUNDING_DECIMALS, RoundingMode.HALF_UP);
            taxes = taxes.add(getTaxes(share, dish.getTaxes().isEmpty() ? menuLine.getTaxes() : dish.getTaxes(), taxIncluded));
        }
        return taxes;
    }

    private static BigDecimal getTaxes(BigDecimal amount, DocumentLineTaxes taxes, boolean taxIncluded) {
        if (taxIncluded)
            return taxesCalculator.getTotalQuotesTaxIncluded(amount, taxes, null);
        return taxesCalculator.getTotalQuotesTaxExcluded(amount, taxes);
    }

    private static void setAggregateAmounts(DocumentLine line, BigDecimal base, BigDecimal net, BigDecimal discount, BigDecimal discountWithTaxes) {
        line.setAggregateAmount(base);
        line.setAggregateAmountWithTaxes(net);
        line.setAggregateDiscount(discount);
        line.setAggregateDiscountWithTaxes(discountWithTaxes);
    }

    /**
     * A discount given as an amount is kept as a percentage too, as the other lines do.
     */
    private static void setDiscountPercentage(DocumentLine line, BigDecimal discount, BigDecimal totalAmount) {
        if (!line.isDiscountByAmount)
            return;
        line.discount = totalAmount.signum() == 0 ? 0 : discount.doubleValue() / totalAmount.doubleValue() * 100;
    }

    /**
     * Each dish gets its supplement with the discount of the menu; its aggregate amounts are
     * zero, as the menu line holds them.
     */
    private static void calculateDishes(DocumentLine line, double discountPercentage, int decimalCount, boolean taxIncluded) {
        for (DocumentLine dish : line.getModifiers()) {
            BigDecimal amount = getOwnAmount(dish);
            BigDecimal discount = amount.multiply(BigDecimal.valueOf(discountPercentage)).divide(ONE_HUNDRED, ROUNDING_DECIMALS, RoundingMode.HALF_UP);
            BigDecimal discounted = amount.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
            BigDecimal taxes = getTaxes(discounted, dish.getTaxes(), taxIncluded).setScale(decimalCount, RoundingMode.HALF_UP);
            if (taxIncluded) {
                dish.setNetAmount(discounted);
                dish.setBaseAmount(discounted.subtract(taxes));
                dish.setDiscountAmountWithTaxes(discount.setScale(decimalCount, RoundingMode.HALF_UP));
                dish.setDiscountAmount(discount.subtract(getTaxes(discount, dish.getTaxes(), true)).setScale(decimalCount, RoundingMode.HALF_UP));
            } else {
                dish.setBaseAmount(discounted);
                dish.setNetAmount(discounted.add(taxes));
                dish.setDiscountAmount(discount.setScale(decimalCount, RoundingMode.HALF_UP));
                dish.setDiscountAmountWithTaxes(discount.add(getTaxes(discount, dish.getTaxes(), false)).setScale(decimalCount, RoundingMode.HALF_UP));
            }
            dish.setTaxesAmount(taxes);
            setAggregateAmounts(dish, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            dish.setModified(true);
            calculateDishes(dish, discountPercentage, decimalCount, taxIncluded);
        }
    }
}
