package icg.android.database.models.configuration;

/**
 * The terminal's configuration lacks what an operation needs (a document type, a serie, a
 * payment mean...); the message says what.
 */
public class ConfigurationException extends Exception {
    private static final long serialVersionUID = 3318540087342113845L;

    public ConfigurationException(String message) {
        super(message);
    }
}
