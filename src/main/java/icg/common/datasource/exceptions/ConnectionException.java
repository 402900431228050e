package icg.common.datasource.exceptions;

/**
 * Raised by the data layer when a statement cannot be run or a result cannot be read. It carries
 * either a plain message or the exception that caused it, whose message then becomes its own.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
