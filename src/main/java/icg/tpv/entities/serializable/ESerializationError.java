package icg.tpv.entities.serializable;

/**
 * Raised when an entity cannot be written to XML or read back from it, and when a coded value in
 * the XML (a date, a time, a uuid or an image) cannot be decoded.
 */
public class ESerializationError extends Exception {

    private static final long serialVersionUID = 3270581940261532853L;

    public ESerializationError(String message) {
        super(message);
    }

    public ESerializationError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
