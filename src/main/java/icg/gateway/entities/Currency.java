package icg.gateway.entities;

/**
 * Currencies the gateways handle. The constant name is the alphabetic ISO 4217 code, and each
 * one carries its numeric ISO 4217 code, which is how the card terminals report a currency.
 */
public enum Currency {
    EUR("978"),
    USD("840"),
    CRC("188"),
    HNL("340"),
    GBP("826"),
    CHF("756"),
    JPY("392"),
    CNY("156"),
    CAD("124"),
    AUD("036"),
    MXN("484"),
    BRL("986"),
    ARS("032"),
    CLP("152"),
    COP("170"),
    SEK("752"),
    NOK("578"),
    DKK("208"),
    PLN("985"),
    CZK("203"),
    HUF("348"),
    RUB("643"),
    TRY("949"),
    INR("356"),
    KRW("410"),
    HKD("344"),
    SGD("702"),
    AED("784"),
    SAR("682"),
    ZAR("710"),
    MAD("504");

    private final String numericCode;

    Currency(String numericCode) {
        this.numericCode = numericCode;
    }

    /**
     * The alphabetic code of the currency with the given numeric ISO code. Leading zeros do not
     * matter ("36" and "036" are the same). An unknown code is returned as given.
     */
    public static String getCurrencyNameFromNumberISO(String numericISO) {
        Currency currency = findByNumericCode(numericISO);
        return currency != null ? currency.name() : numericISO;
    }

    /**
     * The alphabetic code of a currency given either by its numeric or by its alphabetic ISO code.
     * An unknown code is returned as given.
     */
    public static String getCurrencyNameFromISO(String iso) {
        if (iso == null)
            return "";
        Currency currency = findByNumericCode(iso);
        if (currency != null)
            return currency.name();
        for (Currency value : values())
            if (value.name().equalsIgnoreCase(iso.trim()))
                return value.name();
        return iso;
    }

    /**
     * The currency of an alphabetic or numeric ISO code, or null when the code is not one of these
     * currencies. (The name keeps the spelling its callers use.)
     */
    public static Currency getCurrecyFromISO(String iso) {
        if (iso == null)
            return null;
        Currency currency = findByNumericCode(iso);
        if (currency != null)
            return currency;
        for (Currency value : values())
            if (value.name().equalsIgnoreCase(iso.trim()))
                return value;
        return null;
    }

    private static Currency findByNumericCode(String numericISO) {
        if (numericISO == null)
            return null;
        String code = numericISO.trim();
        if (code.isEmpty() || !code.chars().allMatch(Character::isDigit))
            return null;
        int value = Integer.parseInt(code);
        for (Currency currency : values())
            if (Integer.parseInt(currency.numericCode) == value)
                return currency;
        return null;
    }
}
