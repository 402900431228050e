package icg.tpv.entities.utilities.write.number;

/**
 * Writes a whole number in Spanish words, in lower case, as invoices print their total in words:
 * 1250 gives "mil doscientos cincuenta". With feminine the units that agree with the noun take the
 * feminine form ("una", "veintiuna", "doscientas"), for currencies whose name is feminine; the
 * millions always stay masculine ("un millón").
 */
public class NumberWriterES {

    private static final String[] UNITS = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve",
            "diez", "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho", "diecinueve",
            "veinte", "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis", "veintisiete", "veintiocho", "veintinueve"};
    private static final String[] TENS = {"", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa"};
    private static final String[] HUNDREDS = {"", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos",
            "seiscientos", "setecientos", "ochocientos", "novecientos"};

    public String writeNumber(int number, boolean feminine) {
        if (number == 0)
            return UNITS[0];
        long value = number;
        String sign = "";
        if (value < 0) {
            sign = "menos ";
            value = -value;
        }
        long millions = value / 1000000;
        long thousands = (value / 1000) % 1000;
        long rest = value % 1000;

        StringBuilder text = new StringBuilder();
        if (millions > 0) {
            if (millions == 1)
                text.append("un millón");
            else
                text.append(writeMillions((int) millions)).append(" millones");
        }
        if (thousands > 0) {
            if (text.length() > 0)
                text.append(' ');
            if (thousands == 1)
                text.append("mil");
            else
                text.append(writeHundreds((int) thousands, feminine, true)).append(" mil");
        }
        if (rest > 0) {
            if (text.length() > 0)
                text.append(' ');
            text.append(writeHundreds((int) rest, feminine, false));
        }
        return sign + text;
    }

    /**
     * The count of millions, from 2 up, in the masculine short form said before "millones".
     */
    private String writeMillions(int number) {
        String text = number % 1000 > 0 ? writeHundreds(number % 1000, false, true) : "";
        if (number >= 1000)
            text = (number >= 2000 ? writeHundreds(number / 1000, false, true) + " mil" : "mil")
                    + (text.isEmpty() ? "" : " " + text);
        return text;
    }

    /**
     * A number from 1 to 999. beforeNoun shortens "uno" to "un" (and "veintiuno" to "veintiún")
     * in the masculine, as it is said before "mil" or "millones".
     */
    private String writeHundreds(int number, boolean feminine, boolean beforeNoun) {
        int hundreds = number / 100;
        int rest = number % 100;
        StringBuilder text = new StringBuilder();
        if (hundreds > 0) {
            if (hundreds == 1 && rest == 0)
                text.append("cien");
            else {
                String word = HUNDREDS[hundreds];
                if (feminine && hundreds > 1)
                    word = word.substring(0, word.length() - 2) + "as";
                text.append(word);
            }
        }
        if (rest > 0) {
            if (text.length() > 0)
                text.append(' ');
            text.append(writeTens(rest, feminine, beforeNoun));
        }
        return text.toString();
    }

    private String writeTens(int number, boolean feminine, boolean beforeNoun) {
        if (number < 30) {
            String word = UNITS[number];
            if (number == 1 || number == 21) {
                if (feminine)
                    word = word.substring(0, word.length() - 1) + "a";
                else if (beforeNoun)
                    word = number == 1 ? "un" : "veintiún";
            }
            return word;
        }
        int tens = number / 10;
        int units = number % 10;
        if (units == 0)
            return TENS[tens];
        String unit = UNITS[units];
        if (units == 1) {
            if (feminine)
                unit = "una";
            else if (beforeNoun)
                unit = "un";
        }
        return TENS[tens] + " y " + unit;
    }
}
