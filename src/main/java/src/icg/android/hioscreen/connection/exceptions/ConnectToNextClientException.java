package src.icg.android.hioscreen.connection.exceptions;

/**
 * The screen could not open the connection to its next neighbour of the ring. Unchecked, so the
 * socket callbacks that drop a node can let it pass to whoever handles it.
 */
public class ConnectToNextClientException extends RuntimeException {

    public ConnectToNextClientException(String message) {
        super(message);
    }

    public ConnectToNextClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
