/*
 * Turns a decimal amount into Portuguese words. writeNumber rounds the amount, splits it into a
 * whole part and a fraction held as an integer, and writes each part through writeWhole.
 * writeWhole breaks a number into groups of thousands and names each scale, and writeHundreds
 * spells one group. The only shared state is the three constant word tables.
 */
package icg.tpv.entities.utilities.write.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Portuguese words, as Angolan invoices print their total: 1250.50 with two
 * decimals gives "mil duzentos e cinquenta vírgula cinquenta". The caller adds the currency name.
 */
public class NumberWriterPT {

    /**
     * Indexed directly by values 0 to 19, so numbers below twenty need no tens lookup.
     */
    private static final String[] UNITS = {"zero", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove",
            "dez", "onze", "doze", "treze", "catorze", "quinze", "dezasseis", "dezassete", "dezoito", "dezanove"};
    /**
     * Indexed by the tens digit; the two empty slots are never read, because rests below 20 go to
     * UNITS.
     */
    private static final String[] TENS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
    /**
     * Index 1 is the form for 101 to 199; exactly 100 is caught earlier as "cem".
     */
    private static final String[] HUNDREDS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
            "seiscentos", "setecentos", "oitocentos", "novecentos"};

    /**
     * The whole part in words and, when the amount has a fraction at the given decimals, "vírgula"
     * and the fraction in words.
     */
    public static String writeNumber(BigDecimal amount, int decimalCount) {
        if (amount == null)
            amount = BigDecimal.ZERO;
        int decimals = Math.max(decimalCount, 0);
        // Rounding happens before the split, so 2.999 at two decimals becomes 3.00 and prints
        // "três" with no fraction.
        BigDecimal value = amount.abs().setScale(decimals, RoundingMode.HALF_UP);
        long whole = value.longValue();
        // The fraction is read as an integer of decimals digits: 1250.50 at two decimals gives 50,
        // and 1250.05 gives 5, written "cinco".
        long fraction = value.subtract(BigDecimal.valueOf(whole)).movePointRight(decimals).longValue();

        StringBuilder text = new StringBuilder();
        // The sign comes from the original amount, but only when rounding left something, so
        // -0.004 at two decimals prints just "zero".
        if (amount.signum() < 0 && value.signum() != 0)
            text.append("menos ");
        text.append(writeWhole(whole));
        if (fraction > 0)
            text.append(" vírgula ").append(writeWhole(fraction));
        return text.toString();
    }

    private static String writeWhole(long number) {
        if (number == 0)
            return UNITS[0];
        // Groups are billions, millions, thousands and units; for example 2000005 gives {0, 2, 0,
        // 5}.
        long[] groups = {number / 1000000000L, (number / 1000000) % 1000, (number / 1000) % 1000, number % 1000};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            int group = (int) groups[i];
            if (group == 0)
                continue;
            if (text.length() > 0) {
                // "e" joins the last group when it is below one hundred or a round hundred
                boolean lastGroup = true;
                // Only the last non-zero group can take "e": 2000005 gives "dois milhões e cinco",
                // while 1250 gives "mil duzentos e cinquenta" with no "e" after "mil".
                for (int j = i + 1; j < groups.length; j++)
                    lastGroup &= groups[j] == 0;
                text.append(lastGroup && (group < 100 || group % 100 == 0) ? " e " : " ");
            }
            switch (i) {
                case 0:
                    text.append(group == 1 ? "mil milhões" : writeHundreds(group) + " mil milhões");
                    break;
                case 1:
                    text.append(group == 1 ? "um milhão" : writeHundreds(group) + " milhões");
                    break;
                case 2:
                    // A single thousand is "mil", not "um mil", while a single million keeps "um".
                    text.append(group == 1 ? "mil" : writeHundreds(group) + " mil");
                    break;
                default:
                    text.append(writeHundreds(group));
            }
        }
        return text.toString();
    }

    private static String writeHundreds(int number) {
        // Only exactly 100 is "cem"; above it HUNDREDS gives "cento", as in 125, "cento e vinte e
        // cinco".
        if (number == 100)
            return "cem";
        int hundreds = number / 100;
        int rest = number % 100;
        StringBuilder text = new StringBuilder(HUNDREDS[hundreds]);
        if (rest > 0) {
            // Below 100 the hundreds word is empty, so no leading "e" is written, as in 45,
            // "quarenta e cinco".
            if (text.length() > 0)
                text.append(" e ");
            if (rest < 20)
                text.append(UNITS[rest]);
            else {
                text.append(TENS[rest / 10]);
                if (rest % 10 > 0)
                    text.append(" e ").append(UNITS[rest % 10]);
            }
        }
        return text.toString();
    }
}
