package icg.android.database.models.barcode;

/**
 * A scale barcode that no configured scale barcode format reads, or whose values do not fit.
 */
public class NoBarcodeConfigurationException extends Exception {
    private static final long serialVersionUID = -2179315542095347706L;

    public NoBarcodeConfigurationException() {
        super("No scale barcode configuration reads this barcode");
    }

    public NoBarcodeConfigurationException(String message) {
        super(message);
    }
}
