package icg.android.database.models.customer;

/**
 * The outcome of validating a customer's data: valid, or the message saying what is wrong.
 */
public class ValidationResult {

    public boolean isValid = true;
    public String errorMessage = "";
}
