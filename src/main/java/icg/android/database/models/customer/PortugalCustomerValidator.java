package icg.android.database.models.customer;

import icg.tpv.entities.contact.Customer;

/**
 * Checks of a Portuguese (or Angolan) customer: the name, and the fiscal id (NIF, 9 digits, the
 * last one a modulo 11 control digit) when it has one.
 */
public class PortugalCustomerValidator {

    private PortugalCustomerValidator() {
    }

    public static ValidationResult validate(Customer customer) {
        ValidationResult result = GenericCustomerValidator.validate(customer);
        if (result.isValid && !GenericCustomerValidator.isEmpty(customer.getFiscalId()) && !isValidNif(GenericCustomerValidator.clean(customer.getFiscalId())))
            result = GenericCustomerValidator.invalid("FiscalIdNotValid");
        return result;
    }

    private static boolean isValidNif(String id) {
        if (!id.matches("[0-9]{9}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 8; i++)
            sum += (id.charAt(i) - '0') * (9 - i);
        int control = 11 - sum % 11;
        if (control >= 10)
            control = 0;
        return control == id.charAt(8) - '0';
    }
}
