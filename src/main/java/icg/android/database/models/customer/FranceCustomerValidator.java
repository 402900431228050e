package icg.android.database.models.customer;

import icg.tpv.entities.contact.Customer;

/**
 * Checks of a French customer: to be saved it needs a name; to be invoiced also an address and a
 * city.
 */
public class FranceCustomerValidator {

    private FranceCustomerValidator() {
    }

    public static ValidationResult validateForCreate(Customer customer) {
        return GenericCustomerValidator.validate(customer);
    }

    public static ValidationResult validateForTotal(Customer customer) {
        if (customer == null || GenericCustomerValidator.isEmpty(customer.getName()) || GenericCustomerValidator.isEmpty(customer.getAddress())
                || GenericCustomerValidator.isEmpty(customer.getCity()))
            return GenericCustomerValidator.invalid("CustomerFieldsNameAddressCityAreRequired");
        return new ValidationResult();
    }
}
