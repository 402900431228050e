package es.lorlavan.paysys.Exceptions;

/**
 * Error of a library process: a message for the caller and the library's error code
 * (see {@link es.lorlavan.paysys.Utils.RedCLSErrorCodes}).
 */
public class RedCLSProcesoErroneoException extends Exception {

	private final String msgReturn;
	private final int errorCode;

	public RedCLSProcesoErroneoException(String msgReturn, int errorCode) {
		super(msgReturn);
		this.msgReturn = msgReturn;
		this.errorCode = errorCode;
	}

	public RedCLSProcesoErroneoException(Throwable cause, String msgReturn, int errorCode) {
		super(msgReturn, cause);
		this.msgReturn = msgReturn;
		this.errorCode = errorCode;
	}

	public String getMsgReturn() {
		return msgReturn;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
