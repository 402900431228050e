package icg.android.database.models.customer;

import icg.tpv.entities.contact.Customer;

/**
 * Checks of a Spanish customer: the name, and the fiscal id when it has one, a NIF (8 digits and
 * their control letter), a NIE (X, Y or Z, 7 digits and the letter) or a company CIF (letter, 7
 * digits and a control digit or letter).
 */
public class SpainCustomerValidator {

    private static final String NIF_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final String CIF_LETTERS = "JABCDEFGHI";

    private SpainCustomerValidator() {
    }

    public static ValidationResult validate(Customer customer) {
        ValidationResult result = GenericCustomerValidator.validate(customer);
        if (result.isValid && !GenericCustomerValidator.isEmpty(customer.getFiscalId()))
            result = validateFiscalId(customer.getFiscalId());
        return result;
    }

    public static ValidationResult validateFiscalId(String fiscalId) {
        String id = GenericCustomerValidator.clean(fiscalId);
        if (isValidNif(id) || isValidNie(id) || isValidCif(id))
            return new ValidationResult();
        return GenericCustomerValidator.invalid("FiscalIdNotValid");
    }

    private static boolean isValidNif(String id) {
        if (!id.matches("[0-9]{8}[A-Z]"))
            return false;
        int number = Integer.parseInt(id.substring(0, 8));
        return NIF_LETTERS.charAt(number % 23) == id.charAt(8);
    }

    private static boolean isValidNie(String id) {
        if (!id.matches("[XYZ][0-9]{7}[A-Z]"))
            return false;
        String prefix = String.valueOf("XYZ".indexOf(id.charAt(0)));
        return isValidNif(prefix + id.substring(1));
    }

    private static boolean isValidCif(String id) {
        if (!id.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]"))
            return false;
        int sum = 0;
        for (int i = 1; i <= 7; i++) {
            int digit = id.charAt(i) - '0';
            if (i % 2 == 1) {
                int doubled = digit * 2;
                sum += doubled / 10 + doubled % 10;
            } else {
                sum += digit;
            }
        }
        int control = (10 - sum % 10) % 10;
        char last = id.charAt(8);
        return last == (char) ('0' + control) || last == CIF_LETTERS.charAt(control);
    }
}
