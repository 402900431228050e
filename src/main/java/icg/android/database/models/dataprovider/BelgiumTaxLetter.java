package icg.android.database.models.dataprovider;

/**
 * The letter Belgian receipts print beside an amount for its VAT rate: A 21 %, B 12 %, C 6 %,
 * D 0 %. Other rates, or no rate (negative), print nothing.
 */
final class BelgiumTaxLetter {

    private BelgiumTaxLetter() {
    }

    static String of(double percentage) {
        if (percentage < 0) return "";
        if (Math.abs(percentage - 21) < 0.001) return "A";
        if (Math.abs(percentage - 12) < 0.001) return "B";
        if (Math.abs(percentage - 6) < 0.001) return "C";
        if (Math.abs(percentage) < 0.001) return "D";
        return "";
    }
}
