package es.lorlavan.paysys.Exceptions;

/**
 * The server answered nothing usable: it could not be reached or the petition failed on it.
 */
public class RedCLSServerInaccesibleException extends Exception {

	public RedCLSServerInaccesibleException(String message, Throwable cause) {
		super(message, cause);
	}
}
