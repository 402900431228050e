package es.lorlavan.paysys.Exceptions;

/**
 * A cipher or digest operation of the library failed.
 */
public class RedCLSCifradoException extends Exception {

	public RedCLSCifradoException(String message, Throwable cause) {
		super(message, cause);
	}
}
