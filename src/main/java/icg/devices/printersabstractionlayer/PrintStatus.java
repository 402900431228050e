package icg.devices.printersabstractionlayer;

/**
 * Outcome of a print job. PAPER_ROLL_NEAR_END is still a printed job: the document went out and
 * the user is only warned.
 */
public enum PrintStatus {
	PRINT_OK,
	PAPER_ROLL_NEAR_END,
	NO_PAPER,
	CONNECTION_FAILED,
	TCP_UNEXPECTED_FIN,
	ERROR
}
