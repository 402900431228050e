package icg.tpv.entities.utilities;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formats amounts, prices and units the way a sale with a scale shows them: weights with three
 * decimals and the scale's measure ("1.250 kg"), plain units without trailing zeros ("2", "2.5"),
 * prices and amounts with the decimals of the currency. The sale screens call initialize with the
 * default currency and the measure of the default scale before showing any line.
 */
public class ScaleFormatter {

    private static Currency currency;
    private static String weightMeasure = "";
    private static String unitsMeasure = "";

    public static void initialize(Currency defaultCurrency, String scaleWeightMeasure, String scaleUnitsMeasure) {
        currency = defaultCurrency;
        weightMeasure = scaleWeightMeasure == null ? "" : scaleWeightMeasure;
        unitsMeasure = scaleUnitsMeasure == null ? "" : scaleUnitsMeasure;
    }

    public static int getCurrencyDecimalCount() {
        return currency == null ? 2 : currency.decimalCount;
    }

    public static String getCurrencyInitials() {
        return currency == null ? "" : currency.getInitials();
    }

    public static String getWeightMeasure() {
        return weightMeasure;
    }

    public static String getUnitsMeasure() {
        return unitsMeasure;
    }

    public static String formatAmount(BigDecimal amount) {
        return DecimalUtils.getAmountAsString(amount, getCurrencyDecimalCount());
    }

    public static String formatPrice(BigDecimal price) {
        return DecimalUtils.getAmountAsString(price, getCurrencyDecimalCount());
    }

    /**
     * The price of one unit of weight: "2.50/kg".
     */
    public static String formatWeightedPrice(BigDecimal price) {
        return withMeasure(formatPrice(price), "/", weightMeasure);
    }

    public static String formatUnits(double units) {
        DecimalFormat format = new DecimalFormat("#,##0.###");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return withMeasure(format.format(units), " ", unitsMeasure);
    }

    public static String formatWeightedUnits(double units) {
        DecimalFormat format = new DecimalFormat("#,##0.000");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return withMeasure(format.format(units), " ", weightMeasure);
    }

    /**
     * "2 x 1.50 €".
     */
    public static String formatUnitsXPrice(double units, BigDecimal price) {
        return formatUnits(units) + " x " + StringUtils.formatPrice(price, currency);
    }

    /**
     * "1.250 kg x 2.50 €/kg".
     */
    public static String formatWeightedUnitsXPrice(double units, BigDecimal price) {
        return formatWeightedUnits(units) + " x " + withMeasure(StringUtils.formatPrice(price, currency), "/", weightMeasure);
    }

    private static String withMeasure(String value, String separator, String measure) {
        return measure == null || measure.isEmpty() ? value : value + separator + measure;
    }
}
