package icg.android.database.models.validation;

public interface OnLicenseValidatorListener {

    /**
     * The message is the server's, or "" when it gave none (the screen then words it).
     */
    void onLicenseValidated(EValidationResult licenseValidationResult, String message);
}
