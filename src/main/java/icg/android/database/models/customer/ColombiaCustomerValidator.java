package icg.android.database.models.customer;

import icg.tpv.entities.contact.Customer;

/**
 * Checks of a Colombian customer: the name, and the fiscal id when it has one: digits only (a NIT
 * may end in its control digit after a dash, which must then match the DIAN modulo 11 rule).
 */
public class ColombiaCustomerValidator {

    private static final int[] NIT_WEIGHTS = {3, 7, 13, 17, 19, 23, 29, 37, 41, 43, 47, 53, 59, 67, 71};

    private ColombiaCustomerValidator() {
    }

    /**
     * Writes the customer as Colombian documents show it: the name in capitals, without surrounding
     * spaces, and the fiscal id without dots or spaces.
     */
    public static void formatCustomer(Customer customer) {
        if (customer == null)
            return;
        if (customer.getName() != null)
            customer.setName(customer.getName().trim().toUpperCase());
        if (customer.getFiscalId() != null)
            customer.setFiscalId(customer.getFiscalId().replaceAll("[\\s.]", ""));
    }

    public static ValidationResult validate(Customer customer) {
        ValidationResult result = GenericCustomerValidator.validate(customer);
        if (result.isValid && !GenericCustomerValidator.isEmpty(customer.getFiscalId()) && !isValidFiscalId(customer.getFiscalId()))
            result = GenericCustomerValidator.invalid("FiscalIdNotValid");
        return result;
    }

    private static boolean isValidFiscalId(String fiscalId) {
        String id = fiscalId.replaceAll("[\\s.]", "");
        if (id.matches("[0-9]{5,15}"))
            return true;
        if (!id.matches("[0-9]{5,15}-[0-9]"))
            return false;
        String number = id.substring(0, id.indexOf('-'));
        int sum = 0;
        for (int i = 0; i < number.length(); i++)
            sum += (number.charAt(number.length() - 1 - i) - '0') * NIT_WEIGHTS[i];
        int remainder = sum % 11;
        int control = remainder > 1 ? 11 - remainder : remainder;
        return control == id.charAt(id.length() - 1) - '0';
    }
}
