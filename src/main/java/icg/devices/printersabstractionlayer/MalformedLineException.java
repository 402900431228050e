package icg.devices.printersabstractionlayer;

/**
 * Thrown when a text segment does not fit in the columns left on the open row of a PrinterManager.
 */
public class MalformedLineException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int freeColumns;
	private final int requestedColumns;

	public MalformedLineException(int freeColumns, int requestedColumns) {
		super("The line has " + freeColumns + " free columns and " + requestedColumns + " were requested");
		this.freeColumns = freeColumns;
		this.requestedColumns = requestedColumns;
	}

	public int getFreeColumns() {
		return freeColumns;
	}

	public int getRequestedColumns() {
		return requestedColumns;
	}
}
