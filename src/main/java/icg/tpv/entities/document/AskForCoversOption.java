package icg.tpv.entities.document;

/**
 * Whether the number of covers is asked for a table: no (1), yes (2) or mandatory (3).
 */
public class AskForCoversOption {

	/**
	 * A cover count above this one is asked to be confirmed.
	 */
	private static final int CONFIRMATION_LIMIT = 20;

	/**
	 * Checks a cover count typed in: 1 when it is not valid (negative, not whole, or zero while
	 * covers are mandatory), 2 when it is unusually high and should be confirmed, 0 when it can be
	 * applied.
	 */
	public static int checkCorrectCoverNumber(int askForCoversOption, double coverNumber) {
		if (coverNumber < 0 || coverNumber != Math.floor(coverNumber))
			return 1;
		if (coverNumber == 0 && askForCoversOption == 3)
			return 1;
		if (coverNumber > CONFIRMATION_LIMIT)
			return 2;
		return 0;
	}
}
