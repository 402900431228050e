package icg.android.database.models.customer;

import icg.tpv.entities.contact.Customer;

/**
 * Checks of a Hungarian customer: the name, and the tax number when it has one: 8 digits (the
 * eighth a control digit with weights 9, 7, 3, 1), then optionally the VAT code digit and the 2
 * digit county code.
 */
public class HungaryCustomerValidator {

    private static final int[] WEIGHTS = {9, 7, 3, 1, 9, 7, 3};

    private HungaryCustomerValidator() {
    }

    public static ValidationResult validate(Customer customer) {
        ValidationResult result = GenericCustomerValidator.validate(customer);
        if (result.isValid && !GenericCustomerValidator.isEmpty(customer.getFiscalId()) && !isValidTaxNumber(GenericCustomerValidator.clean(customer.getFiscalId())))
            result = GenericCustomerValidator.invalid("FiscalIdNotValid");
        return result;
    }

    private static boolean isValidTaxNumber(String id) {
        if (id.startsWith("HU"))
            id = id.substring(2);
        if (!id.matches("[0-9]{8}([0-9]{3})?"))
            return false;
        int sum = 0;
        for (int i = 0; i < 7; i++)
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        int control = (10 - sum % 10) % 10;
        return control == id.charAt(7) - '0';
    }
}
