package icg.android.database.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * The checks a customer passes before it is saved in any country: it must have a name.
 */
public class GenericCustomerValidator {

    private GenericCustomerValidator() {
    }

    public static ValidationResult validate(Customer customer) {
        ValidationResult result = new ValidationResult();
        if (customer.getName() == null || customer.getName().trim().isEmpty()) {
            result.isValid = false;
            result.errorMessage = MsgCloud.getMessage("InvalidName");
        }
        return result;
    }

    /**
     * A result that fails with the message of that key.
     */
    static ValidationResult invalid(String messageKey) {
        ValidationResult result = new ValidationResult();
        result.isValid = false;
        result.errorMessage = MsgCloud.getMessage(messageKey);
        return result;
    }

    /**
     * The fiscal id without spaces, dots and dashes, in capitals.
     */
    static String clean(String fiscalId) {
        return fiscalId == null ? "" : fiscalId.replaceAll("[\\s.\\-]", "").toUpperCase();
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
