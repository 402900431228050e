package icg.android.database.models.fiscalId;

import icg.tpv.entities.country.Country;
import icg.tpv.entities.utilities.StringUtils;

/**
 * Checks a fiscal id by the rules of the shop's country (ISO alpha-3 code): Spain, Portugal,
 * Angola and Colombia check the digits of their ids; elsewhere any id that is not blank is taken.
 */
public final class FiscalIdHelper {

    private FiscalIdHelper() {
    }

    public static boolean validate(String countryIsoCode, String fiscalId) {
        if (fiscalId == null || fiscalId.trim().isEmpty())
            return false;
        String country = countryIsoCode == null ? "" : countryIsoCode.toUpperCase();
        String id = fiscalId.trim();
        if (country.equals(Country.Spain.getISOCodeAlpha3()))
            return StringUtils.isCorrectSpainFiscalId(id);
        if (country.equals(Country.Portugal.getISOCodeAlpha3()))
            return StringUtils.isCorrectPortugalNIF(id);
        if (country.equals(Country.Angola.getISOCodeAlpha3()))
            return StringUtils.isCorrectAngolaNIF(id);
        if (country.equals(Country.Colombia.getISOCodeAlpha3()))
            return StringUtils.isCorrectColombiaNIF(id);
        return true;
    }
}
