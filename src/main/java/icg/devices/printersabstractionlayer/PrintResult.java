package icg.devices.printersabstractionlayer;

/**
 * Result of a print job: its status and the message shown to the user, plus a detailed message
 * (the exception text) for the logs. A new PrintResult() has no status yet, so it is not OK until
 * a status is set.
 */
public class PrintResult {

	private PrintStatus printStatus;
	private String errorMessage = "";
	private String errorDetailedMessage = "";

	public PrintResult() {
	}

	public PrintResult(PrintStatus printStatus, String errorMessage) {
		this.printStatus = printStatus;
		setErrorMessage(errorMessage);
	}

	public PrintStatus getPrintStatus() {
		return printStatus;
	}

	public void setPrintStatus(PrintStatus printStatus) {
		this.printStatus = printStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage == null ? "" : errorMessage;
	}

	public String getErrorDetailedMessage() {
		return errorDetailedMessage;
	}

	public void setErrorDetailedMessage(String errorDetailedMessage) {
		this.errorDetailedMessage = errorDetailedMessage == null ? "" : errorDetailedMessage;
	}

	/**
	 * A document printed on a roll near its end was printed too.
	 */
	public boolean isPrintJobOK() {
		return printStatus == PrintStatus.PRINT_OK || printStatus == PrintStatus.PAPER_ROLL_NEAR_END;
	}
}
