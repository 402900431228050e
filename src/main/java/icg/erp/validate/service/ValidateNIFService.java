package icg.erp.validate.service;

import icg.android.database.models.fiscalId.FiscalIdHelper;
import icg.tpv.entities.country.Country;

/**
 * Checks the fiscal id of a customer before it is saved or invoiced, by the rules of the
 * customer's country, and gives it back in the form it is stored with. A Hungarian tax number is
 * 8 digits (the eighth a control digit, weights 9, 7, 3, 1), optionally followed by the VAT code
 * digit and the 2 digit county code, and is given back as "12345678" or "12345678-1-23". An id
 * that breaks its country's rules throws.
 */
public class ValidateNIFService {

    private static final int[] HUNGARY_WEIGHTS = {9, 7, 3, 1, 9, 7, 3};

    /**
     * shopCountryIsoCode: the shop's country; customerCountryIsoCode: the ISO alpha-3 code of the
     * customer's country. A blank id has nothing to check and comes back as it is.
     */
    public String validateNif(String shopCountryIsoCode, String customerCountryIsoCode, int fiscalIdDocumentType, String fiscalId) throws Exception {
        if (fiscalId == null || fiscalId.trim().isEmpty())
            return fiscalId;

        String id = fiscalId.trim().toUpperCase().replace(" ", "").replace("-", "").replace(".", "");
        String country = customerCountryIsoCode == null ? "" : customerCountryIsoCode.toUpperCase();

        if (country.equals(Country.Hungary.getISOCodeAlpha3())) {
            if (id.startsWith("HU"))
                id = id.substring(2);
            if (!isValidHungarianTaxNumber(id))
                throw new Exception("FiscalIdNotValid");
            return id.length() == 8 ? id : id.substring(0, 8) + "-" + id.charAt(8) + "-" + id.substring(9);
        }

        if (!FiscalIdHelper.validate(country, id))
            throw new Exception("FiscalIdNotValid");
        return id;
    }

    private static boolean isValidHungarianTaxNumber(String id) {
        if (!id.matches("[0-9]{8}([0-9]{3})?"))
            return false;
        int sum = 0;
        for (int i = 0; i < 7; i++)
            sum += (id.charAt(i) - '0') * HUNGARY_WEIGHTS[i];
        return (10 - sum % 10) % 10 == id.charAt(7) - '0';
    }
}
