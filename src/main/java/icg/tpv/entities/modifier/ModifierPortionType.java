package icg.tpv.entities.modifier;

/**
 * Portions a modifier can cover on a divisible product (a pizza, for example), seen as four
 * quarters numbered clockwise from the top left one: 1 to 4 are single quarters, 5 is the whole
 * product, 6 the left half (quarters 1 and 4), 7 the right half (2 and 3), 8 the top half (1 and
 * 2) and 9 the bottom half (3 and 4). 0 means no portion.
 */
public class ModifierPortionType {

	/**
	 * Share of the product the portion covers: 0.25 for a quarter, 0.5 for a half and 1 for the
	 * whole product or no portion.
	 */
	public static double getPortionMultiplier(int portionId) {
		if (portionId >= 1 && portionId <= 4)
			return 0.25;
		if (portionId >= 6 && portionId <= 9)
			return 0.5;
		return 1;
	}

	/**
	 * The text shown after the modifier's name: "(1/4)" for a quarter, "(1/2)" for a half and
	 * nothing for the whole product.
	 */
	public static String getPortionName(int portionId) {
		if (portionId >= 1 && portionId <= 4)
			return "(1/4)";
		if (portionId >= 6 && portionId <= 9)
			return "(1/2)";
		return "";
	}

	/**
	 * The portion texts are fractions, the same in every language.
	 */
	public static String getPortionName(int portionId, int languageId) {
		return getPortionName(portionId);
	}
}
