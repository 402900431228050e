package icg.devices.connections;

/**
 * A device failed: the connection could not be made or was lost, or a printer reported a paper or
 * cover state. The code says which; the message, when given, is the device's own text.
 */
public class DeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum ErrorCode {
		CONNECTION_FAILED,
		TCP_UNEXPECTED_FIN,
		NO_PAPER_DETECTED,
		PAPER_ROLL_NEAR_END,
		COVER_OPEN
	}

	private final ErrorCode errorCode;

	public DeviceException(ErrorCode errorCode) {
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	public DeviceException(ErrorCode errorCode, String message) {
		super(message == null || message.isEmpty() ? errorCode.name() : message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
