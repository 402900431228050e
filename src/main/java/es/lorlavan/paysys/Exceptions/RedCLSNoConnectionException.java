package es.lorlavan.paysys.Exceptions;

/**
 * The device has no network connection to send the petition.
 */
public class RedCLSNoConnectionException extends Exception {

	public RedCLSNoConnectionException(String message) {
		super(message);
	}
}
